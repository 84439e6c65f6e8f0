package br.com.cymero.binoculo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: launches the manifest's LAUNCHER activity under Robolectric against the stub
 * server, writes target/screens/login.png, logs in with the seed's first parent and writes
 * target/screens/feed.png. Run with `mvn -B test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BaseServerTest {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's LAUNCHER entry; it is null when no activity
        // declares one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // The class is looked up by name, so this follows whichever activity the manifest
        // launches.
        Activity login = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        screenshot(login, "login.png");

        ((EditText) login.findViewById(R.id.cpf)).setText(CPF_ONE_CHILD);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.buttonlogin).performClick();
        // Peek rather than get, because getNextStartedActivity removes the intent, and the next
        // line needs it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        // Robolectric only records the started intent, so the feed activity has to be built from
        // it here.
        Activity feed = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitUntil(() -> ((android.support.v7.widget.RecyclerView) feed.findViewById(R.id.list)).getAdapter().getItemCount() > 0);
        screenshot(feed, "feed.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Two measure, layout and idle passes, so views changed by work posted during the first
        // pass are laid out again.
        for (int i = 0; i < 2; i++) {
            // Keep these 1080 by 1920 sizes equal to the bitmap's below, or the picture is cropped
            // or padded.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Fresco fetches the pictures on its own threads in real time, and fades each one in over
        // 300 ms from the first draw after it arrives: wait for them, draw, fade, draw again.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(dir, name).getAbsolutePath());
    }
}
