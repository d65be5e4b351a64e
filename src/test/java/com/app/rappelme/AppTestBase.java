package com.app.rappelme;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.rappelme.pref.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port of this machine and points BASE_URL at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, new File("stubs/server/promo-codes.txt")).start();
        app = org.robolectric.RuntimeEnvironment.getApplication();
        PreferenceManager.getInstance().saveString(app, "BASE_URL", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers of the server arrive on it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but was " + next, next != null
                && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    /** One call to the server as another device would make it; answers the JSON body. */
    protected String call(String method, String path, String key, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (key != null) {
            connection.setRequestProperty("X-Authorization", key);
        }
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers and signs up a user on the server directly; answers its key. */
    protected String serverUser(String code, String phone, String firstName, String lastName) throws Exception {
        call("POST", "/api/otp", null, "code=" + code + "&phone=" + phone);
        call("POST", "/api/user", null, "code=" + code + "&phone=" + phone + "&otp=" + server.otp(code, phone));
        StubServer.User user = server.user(code, phone);
        call("PUT", "/api/user/" + user.id, user.key, "email=x%40y.z&firstName=" + firstName + "&lastName=" + lastName + "&deviceId=d&promoCode=");
        return user.key;
    }

    /** Makes this device a verified, signed-up session of a new server user. */
    protected StubServer.User signedIn(String code, String phone) throws Exception {
        serverUser(code, phone, "Me", "Myself");
        StubServer.User user = server.user(code, phone);
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.saveString(app, "API_KEY", user.key);
        prefs.saveInt(app, "USER_ID", user.id);
        prefs.saveBoolean(app, "IS_VERIFIED", true);
        prefs.saveBoolean(app, "IS_SIGNED_UP", true);
        return user;
    }
}
