/*
 * Scales a bitmap evenly on both axes by an integer factor.
 */
package com.evdatix.weather.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /**
     * The bitmap scaled by the given factor.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // For example, a 100x50 bitmap at scale 2 gives 200x100. The true flag filters the result
        // while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
