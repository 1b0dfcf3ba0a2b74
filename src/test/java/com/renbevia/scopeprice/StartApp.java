/*
 * Runs the app from its launcher entry under Robolectric with native graphics. It resolves the
 * launcher activity for this package, builds Splash with that intent, waits for the activity
 * Splash starts, and builds MainActivity from that intent. Once Deals has rows, it lays out the
 * whole window at 1080 by 1920, prints every visible non-empty text under maincons depth first,
 * and draws the window into a PNG file.
 */
package com.renbevia.scopeprice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.renbevia.scopeprice.AppTest.count;
import static com.renbevia.scopeprice.AppTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (README: `mvn test -Dtest=StartApp`): the launcher activity,
 * then whatever it opens; prints the texts of the first screen and writes target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first activity that answers MAIN with LAUNCHER in this package, and
        // throws if there is none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        final Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Each pass advances the main looper by 100 ms so that Splash's delayed start can fire.
        // peek leaves the intent in place for getNextStartedActivity below.
        idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        // Robolectric records started activities but does not launch them, so MainActivity is
        // built from the intent Splash sent.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView deals = main.findViewById(R.id.products_recycler);
        idleUntil(() -> count(deals) > 0);
        // Two more seconds of looper time let delayed work run before the screen is captured.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Nothing lays the window out in the test, so it is measured and laid out by hand at the
        // same size as the bitmap.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        System.out.println("First screen:");
        printTexts(main.findViewById(R.id.maincons));
        // Drawing needs GraphicsMode NATIVE for the bitmap to get real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Opening the file throws if the target directory does not exist. try-with-resources
        // closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/first-screen.png");
    }

    /**
     * Skips invisible and gone views together with everything under them, and prints only
     * TextViews with text, each on its own indented line.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
