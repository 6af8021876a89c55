/*
 * Launches MainActivity with the same MAIN/LAUNCHER intent a home screen sends, starts it through
 * HomeScreenTest.startAndLoad, then prints the visible texts and saves a PNG of the whole window.
 * Native graphics mode makes the drawing produce real pixels, and the qualifiers fix a 360x640 dp
 * screen at xhdpi, so 720x1280 px.
 */
package com.evdatix.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdatix.weather.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=AppStart): the app as the launcher starts it, on the
 * stand-in services. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in services at " + TestSupport.server().url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.evdatix.weather", MainActivity.class.getName());
        MainActivity activity = HomeScreenTest.startAndLoad(launcher);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size so the whole window fits in it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a Maven run from the project root
        // writes it under target/; PNG ignores the quality value.
        FileOutputStream out = new FileOutputStream("target/app-start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/app-start.png");
    }

    /**
     * Depth first in child order: a shown TextView with text is printed, any ViewGroup is walked,
     * and hidden or empty text views print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
