/*
 * Launches the app's LAUNCHER activity under Robolectric and then follows, for up to 8 screens,
 * each activity the previous screen started on its own, with a local server listening on the port
 * of the server_url string. Each screen gets up to 5 s of time, stopping early once it queues
 * another start, and is then printed as an indented view tree and saved as a PNG under
 * target/start. The intent taken after each screen drives the next step, and the server is stopped
 * even if a step throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fastweb.browser.mini.R;
import stubserver.StubServer;

/**
 * The start: runs the app as Android would, under Robolectric (`mvn -B test -Dtest=AppStart`). It
 * creates the Application, launches the LAUNCHER activity, then each activity that the app itself
 * starts next, printing each screen's view tree and saving a picture of it under app/target/start/.
 * It plays the host only (time passes, screens are shown): no clicks. The local stand-in server
 * runs at the address of the app's server setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the port of server_url is used; getPort returns -1 when the string names no
        // explicit port.
        StubServer server = StubServer.start(URI.create(app.getString(R.string.server_url)).getPort());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            // The resolved package and class name turn the generic launcher intent into the
            // explicit one that step 1 builds.
            Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            File dir = new File("target/start");
            dir.mkdirs();
            // The run ends when a screen starts nothing or after the eighth screen, so screens
            // that keep starting others cannot loop forever.
            for (int step = 1; intent != null && step <= 8; step++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
                // The host lets time pass, as the screen would stay up (timers, network answers).
                for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                View root = activity.getWindow().getDecorView();
                System.out.println("== " + step + ". " + type.getName());
                print(root, "  ");
                File png = new File(dir, step + "-" + type.getSimpleName() + ".png");
                save(root, png);
                System.out.println("   picture: " + png.getAbsolutePath());
                // Taking the intent removes it from the queue; null ends the run.
                intent = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("requests to the stand-in server: " + server.requests);
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Views whose id has no resource entry fall back to the raw number.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a root not yet laid out is drawn
        // into a 1x1 bitmap.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
