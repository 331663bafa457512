/*
 * Walks the app from its launcher entry and records each screen it reaches. open() builds, shows
 * and settles an activity. save() lays the decor view out at a fixed pixel size, draws it into a
 * bitmap, and writes that bitmap and the visible texts to files. The pressed set is shared across
 * screens, so a button already pressed is never pressed again, and the shot counter numbers the
 * files in the order they are written. Native graphics mode lets root.draw paint real pixels.
 */
package com.lx.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program in its host, Robolectric. The Application comes
 * from the manifest; the MAIN/LAUNCHER activity is started, then every activity it starts in turn.
 * Where a screen starts nothing, its first visible button not yet pressed is pressed, as a user
 * would. Each screen is written to target/start/NN-Name.png, with the text on screen in .txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    /**
     * Relative to the working directory of the test run.
     */
    private final File out = new File("target/start");
    /**
     * save() pre-increments this, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // An existing directory is left as it is.
        out.mkdirs();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken, and an empty list throws here. setClassName changes main
        // itself, so main and intent are one object.
        Intent intent = main.setClassName(main.getPackage(), found.get(0).activityInfo.name);
        Activity activity = open(intent);
        Set<View> pressed = new HashSet<>();
        save(activity);
        // Each step either opens a screen or presses one button, and the walk stops after 12 steps
        // even when screens keep starting one another.
        for (int step = 0; step < 12 && activity != null; step++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only intents with a component inside this package are followed; any other queued
            // intent is dropped, and a button is pressed instead.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(main.getPackage())) {
                activity = open(next);
                save(activity);
                continue;
            }
            // Only the activity's own window is searched, so buttons in dialogs or popups in
            // separate windows are not found.
            Button button = firstButton(activity.getWindow().getDecorView(), pressed);
            if (button == null) {
                break;
            }
            // The button is marked before the click, so it is skipped later even if it stays on
            // screen.
            pressed.add(button);
            button.performClick();
            settle();
            // peek leaves the intent queued for the next step. A screen that started another one
            // is not saved here, because the new screen is saved when it is opened.
            if (shadowOf(activity).peekNextStartedActivity() == null) {
                save(activity);
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        // Loads the class named by the intent's explicit component; only intents that have a
        // component reach this call.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        return activity;
    }

    /** Runs the main looper 2 s on; work that worker threads post meanwhile gets up to 3 s more. */
    private void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first in child order. isShown is false when the view or any ancestor is hidden, so a
     * hidden view cuts off its whole subtree.
     */
    private Button firstButton(View view, Set<View> pressed) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof Button && view.isEnabled() && !pressed.contains(view)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = firstButton(group.getChildAt(i), pressed);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720x1280 px is 360x640 dp at xhdpi's scale of 2, so every shot has the same size
        // whatever the window's own layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent, so without this fill the areas behind a
        // wallpaper window would stay see-through.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
            canvas.drawColor(Color.BLACK); // the host has no wallpaper to show behind the window
        }
        root.draw(canvas);
        // For example, the third saved screen of class LauncherAct becomes 03-LauncherAct.
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream o = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            texts(root, w);
        }
        System.out.println("start: " + name + " written");
    }

    /**
     * Writes the non-empty text of every shown TextView, one println each, in depth-first order.
     * Buttons and EditTexts are included because they extend TextView, and a text with line breaks
     * spans several lines.
     */
    private void texts(View view, PrintWriter w) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            w.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), w);
            }
        }
    }
}
