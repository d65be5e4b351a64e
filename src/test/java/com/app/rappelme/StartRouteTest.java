/*
 * Each test saves a different amount of session state before launching MainActivity and checks the
 * result with the base class helpers: nothing saved, only the IS_VERIFIED flag, or a signed-in
 * number. Only the signed-in case expects MainActivity to stay open; the other two expect it to
 * finish.
 */
package com.app.rappelme;

import com.app.rappelme.activity.MainActivity;
import com.app.rappelme.activity.RegisterPhoneActivity;
import com.app.rappelme.activity.SignUpActivity;
import com.app.rappelme.fragment.ReminderFragment;
import com.app.rappelme.pref.PreferenceManager;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The launcher routes by the session preferences. */
public class StartRouteTest extends AppTestBase {

    @Test
    public void newUserLandsOnPhoneRegistration() {
        MainActivity main = launch(MainActivity.class).get();
        assertTrue(main.isFinishing());
        startNext(main, RegisterPhoneActivity.class);
    }

    @Test
    public void verifiedUserWithoutProfileLandsOnSignUp() {
        PreferenceManager.getInstance().saveBoolean(app, "IS_VERIFIED", true);
        startNext(launch(MainActivity.class).get(), SignUpActivity.class);
    }

    @Test
    public void signedUpUserSeesTheRemindersHome() throws Exception {
        signedIn("91", "9000000001");
        MainActivity main = launch(MainActivity.class).get();
        // Polls instead of checking once, so the test still passes if the fragment is added after
        // the launch returns.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReminderFragment);
        assertTrue(!main.isFinishing());
    }
}
