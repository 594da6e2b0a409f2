/*
 * Boots the app under Robolectric with native graphics against a StubServer on a free port, then
 * follows the launch chain. The manifest's launcher intent starts the first activity, and each
 * activity the showing one starts replaces it. The loop ends only after four quiet seconds with no
 * new start. Then the decor view of the last activity is drawn into an ARGB bitmap, written out as
 * PNG, and the server is stopped.
 */
package com.quaretec.gtjewel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (`mvn test -Dtest=Launch`): the stand-in server, the app pointed at it, the launcher activity
 * started from the manifest's MAIN/LAUNCHER intent, and each activity it starts followed until the screen
 * settles; prints the activity showing and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0);
        // Set before the first activity is built, so any read of this property during startup
        // already sees the server's address.
        System.setProperty("gtjewel.server", server.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity showing = start(intent);
        // Each new start pushes the deadline four seconds further out, so a chain of screens of
        // any length is followed. Only the latest activity is checked for further starts.
        long settled = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < settled) {
            // idleFor moves the main looper's clock 100 ms and runs delayed messages that come
            // due. The real sleep gives background threads time to post their replies back.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(showing).getNextStartedActivity();
            if (next != null) {
                showing = start(next);
                settled = System.currentTimeMillis() + 4000;
            }
        }
        System.out.println("Showing: " + showing.getClass().getName());
        View screen = showing.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity. setup drives
        // it through create, start, resume and visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
