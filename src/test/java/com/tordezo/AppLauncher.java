/*
 * Builds an intent from system properties, fills in its extras and drives the activity through
 * Robolectric's lifecycle against the server that BackendTest starts. With -Dfragment set, the
 * activity is a plain AppCompatActivity that hosts the named fragment. After a fixed three-second
 * settle, it follows any screen that finished while starting another. It then walks the visible
 * view tree for texts and draws the decor view into a bitmap saved as PNG. Login runs before the
 * activity is built, so the saved login is in place before the screen starts.
 */
package com.tordezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordezo.tool.entity.SoundFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;

/**
 * The start command (mvn -q test -Pstart): starts the stand-in server and, under Robolectric, the
 * app's launcher activity or the one named by -Dactivity, after logging in when -Dlogin=mobile:password
 * is given. It prints the texts the screen shows and writes a picture of it to -Dpng
 * (target/screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends BackendTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The value is split at its first colon, so "13800000001:pa:ss" gives mobile 13800000001
        // and password "pa:ss"; a value with no colon skips login.
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        String fragment = System.getProperty("fragment", "");
        // A fragment name wins over -Dactivity: the intent then targets AppCompatActivity itself,
        // and the fragment is added only after setup.
        String name = fragment.isEmpty() ? System.getProperty("activity", "") : AppCompatActivity.class.getName();
        // With neither property set, the package's launch intent is used; it is null when the
        // manifest declares no launcher, which the assertion below reports.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        assertNotNull("no launcher activity yet: name one with -Dactivity=<class>", intent);
        // Extras go in before the activity is built, because setup() runs onCreate with this very
        // intent.
        putExtras(intent, System.getProperty("extras", ""));
        // The component set above names the class to build; Class.forName throws if that class is
        // not on the test classpath.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (!fragment.isEmpty()) {
            // The theme is set before the fragment is added, because AppCompat widgets inflated by
            // the fragment need an AppCompat theme; commitNow attaches the fragment synchronously,
            // before the settle wait.
            activity.setTheme(com.tordezo.tool.R.style.AppTheme);
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) Class.forName(fragment).newInstance()).commitNow();
        }
        // A fixed three seconds of main-looper time lets server requests answer and the screen
        // fill; waitUntil idles the looper in 10 ms steps and stays under its own ten-second
        // limit.
        long settle = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        // A screen that hands on at once (the launcher does) is followed to the one it opens.
        Intent next;
        // Each pass builds the activity that the finishing one started and gives it its own three
        // seconds; the loop stops at the first screen that is not finishing or that started
        // nothing.
        while (activity.isFinishing() && (next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
            long settled = System.currentTimeMillis() + 3000;
            waitUntil(() -> System.currentTimeMillis() > settled);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; the w360dp-h640dp xhdpi screen, at two
        // pixels per dp, is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent folder must already exist or FileOutputStream throws; the absolute path is
        // what gets printed.
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png);
    }

    /**
     * Reads semicolon-separated name[:type]=value entries; an entry without "=" is skipped, and
     * only the first "=" splits, so the value may contain more.
     */
    private void putExtras(Intent intent, String extras) throws ClassNotFoundException {
        for (String extra : extras.split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String[] nameAndType = extra.substring(0, eq).split(":");
            String value = extra.substring(eq + 1);
            // The type picks the putExtra overload: int, bool, a dotted class name read from JSON,
            // sounds, or else a string; "lesson_id:int=301" puts the int 301, and
            // "pdf=files/lesson1.pdf" puts that file's server URL.
            String type = nameAndType.length > 1 ? nameAndType[1] : "";
            if (type.equals("int")) {
                intent.putExtra(nameAndType[0], Integer.parseInt(value));
            } else if (type.equals("bool")) {
                intent.putExtra(nameAndType[0], Boolean.parseBoolean(value));
            } else if (type.contains(".")) {
                // The named class must be Serializable, or the cast throws ClassCastException.
                intent.putExtra(nameAndType[0], (java.io.Serializable) new com.google.gson.Gson().fromJson(value, Class.forName(type)));
            } else if (type.equals("sounds")) {
                ArrayList<SoundFile> sounds = new ArrayList<>();
                // Each comma-separated value becomes one SoundFile with only url set, in the given
                // order, the list shape PdfActivity.createIntent takes.
                for (String url : value.split(",")) {
                    SoundFile sound = new SoundFile();
                    sound.url = url(url);
                    sounds.add(sound);
                }
                intent.putExtra(nameAndType[0], sounds);
            } else {
                intent.putExtra(nameAndType[0], url(value));
            }
        }
    }

    /**
     * Only values beginning with "files/" are turned into URLs on the running server; anything
     * else, such as a full URL, passes through unchanged.
     */
    private String url(String value) {
        return value.startsWith("files/") ? server.fileUrl(value) : value;
    }

    /**
     * Depth-first walk that prints non-empty TextView texts in child order; a view that is not
     * VISIBLE is skipped together with all its children, and buttons print too because they are
     * TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
