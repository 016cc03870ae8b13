/*
 * Runs the app's start against a server process that it launches itself, and prints the simple
 * name of each activity the host reports as started. After twenty more host steps, it draws the
 * top activity's decor view into a bitmap and saves it as a PNG. NATIVE graphics mode is what
 * makes that drawing produce real pixels.
 */
package tordalix.mobile.lockstudy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: runs the app with Robolectric as its host against the server stand-in,
 * prints each activity it reaches and writes a PNG of the screen it lands on
 * (-Dstart.png, default target/start.png). Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // Destroyed in the finally block, so the process doesn't outlive the run when a step
        // throws.
        Process server = AppHost.startServer();
        try {
            AppHost host = new AppHost() {
                @Override
                protected void started(Activity activity) {
                    System.out.println(activity.getClass().getSimpleName());
                }
            };
            Activity top = host.runStart(60000);
            for (int i = 0; i < 20; i++) {
                host.step();
            }
            View root = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // PNG is lossless, so the quality of 100 is ignored.
            try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.destroy();
        }
    }
}
