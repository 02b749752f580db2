/*
 * Drives the app like a user under Robolectric and reports what each screen shows. start reads
 * newline-separated arguments from the app.args property and can log in first. It then either
 * opens one named activity with typed extras, or starts at the launcher activity, idles until that
 * activity starts the next one and clicks through every tab in TabConfig. show waits for a screen
 * to settle, prints its texts and saves a PNG; texts walks the view tree for both the settle check
 * and the printout.
 */
package cn.ralbevel.saigcn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ralbevel.saigcn.config.TabConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host of the start (run by {@link AppMain}; not a test: surefire skips the name). The server replacement and
 * the setting saigcn.api.base come from AppTestCase, the App from the manifest; from there the app's own classes run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost extends AppTestCase {
    @Test
    public void start() throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(System.getProperty("app.args", "").split("\n")));
        // Splitting an empty property gives one empty string; removing it means no arguments leads
        // to the launch path.
        args.removeIf(String::isEmpty);
        // login may appear anywhere in the list; remove takes it out so it is not read as a class
        // name or extra.
        if (args.remove("login")) login();
        if (!args.isEmpty()) {
            Intent intent = new Intent(context(), Class.forName(args.remove(0)));
            // Each extra splits at its first '=', so a value may itself hold '='; an extra without
            // '=' makes substring throw.
            for (String extra : args) putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            show(open(intent), null, true);
            return;
        }
        Activity splash = open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
        show(splash, null, false);
        Intent next;
        // getNextStartedActivity hands each started intent out once, so the loop ends at the first
        // activity the splash starts; each round idles the looper one second and prints the splash
        // texts.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) { // the splash counts down, then opens Main
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.print(texts(splash.getWindow().getDecorView(), new StringBuilder()));
        }
        Activity main = open(next);
        TabHost tabs = main.findViewById(R.id.main_tab_bar);
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < TabConfig.tabTags.length; i++) {
            // A failing tab is recorded and the loop goes on, so one run reports every broken tab;
            // the assert after the loop fails the run if any failed.
            try {
                tabs.getTabWidget().getChildTabViewAt(i).performClick();
                show(main, TabConfig.tabTags[i], true);
            } catch (RuntimeException e) { // the other tabs still show
                System.out.println("== tab " + TabConfig.tabTags[i] + " failed: " + e);
                failed.add(TabConfig.tabTags[i]);
            }
        }
        assertTrue("tabs that failed: " + failed, failed.isEmpty());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out before show measures and draws them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void putExtra(Intent intent, String key, String value) {
        // Typed by form: "5L" becomes long 5, "true" or "false" a boolean, "7" an int, and
        // anything else, such as "5.0" or a number past int range, stays a string.
        if (value.matches("-?\\d+L")) intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
        else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
        else try {
            intent.putExtra(key, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            intent.putExtra(key, value);
        }
    }

    /** Lets the server answer (settle: until the texts shown stay the same for a second), prints them, saves a screenshot. */
    private static void show(Activity a, String tab, boolean settle) throws Exception {
        View root = a.getWindow().getDecorView();
        String shown = texts(root, new StringBuilder()).toString();
        // Each round idles the looper 100 ms and sleeps 100 ms of real time. The loop ends after
        // 10 unchanged rounds in a row, or after 150 rounds (about 15 s of idled time). With
        // settle false it skips straight to the printout.
        for (int same = 0, waited = 0; settle && same < 10 && waited < 150; waited++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            String now = texts(root, new StringBuilder()).toString();
            // Any change resets the count, so the ten unchanged rounds must be consecutive.
            same = now.equals(shown) ? same + 1 : 0;
            shown = now;
        }
        String name = a.getClass().getSimpleName() + (tab == null ? "" : "-" + tab);
        System.out.println("== " + name + "\n" + shown);
        // Needs a laid-out decor view; Bitmap.createBitmap throws for a width or height of 0.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens under the working directory when it is missing.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        System.out.println("-> " + out.getAbsolutePath());
    }

    /** The texts of the visible views, one a line. */
    private static StringBuilder texts(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, since the walk
        // starts at the decor view and checks each ancestor on the way down.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Empty texts are left out; each kept text gets a two-space indent and its own line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
