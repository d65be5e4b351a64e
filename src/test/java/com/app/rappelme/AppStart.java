/*
 * Robolectric test that renders the app's opening screen to an image. It optionally signs in
 * first, launches MainActivity, and if that activity started another one, builds and sets up that
 * one from the same intent, so only one hop is followed. After waiting twice around a half-second
 * pause, it draws the decor view into a bitmap and writes it as a PNG, overwriting any earlier
 * file.
 */
package com.app.rappelme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.rappelme.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the launcher against the stand-in server and saves the screen it shows as
 * target/screen.png. Run with: mvn -q test -Dtest=AppStart (-Dstart.signedIn=true starts as a
 * signed-up user).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property, and is true only for the text "true" in
        // any case.
        if (Boolean.getBoolean("start.signedIn")) {
            signedIn("91", "9000000001");
        }
        Activity shown = launch(MainActivity.class).get();
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        waitFor(() -> true);
        Thread.sleep(500);
        waitFor(() -> true);
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + shown.getClass().getSimpleName() + " saved to target/screen.png");
    }
}
