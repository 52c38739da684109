/*
 * A stateless Drawable whose callbacks all do nothing, so it ignores alpha and color filters and
 * reports itself fully transparent.
 */
package jp.pellelor.start.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stands for "no icon" in the icon cache, which cannot hold null. It draws nothing.
 */
public class PlaceholderDrawable extends Drawable {

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // TRANSPARENT tells the framework that the drawable covers no pixel.
        return PixelFormat.TRANSPARENT;
    }
}
