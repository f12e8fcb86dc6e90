/*
 * Draws a count in a filled circle in the top-right corner of its bounds, redrawing whenever
 * setCount changes the text. Nothing is drawn until setCount is called, and a count of "0" hides
 * the badge again.
 */
package com.lanvilor.app.Drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lanvilor.app.R;

/**
 * A count drawn in a small red circle at the top right of its bounds; a count of "0" draws nothing.
 */
public class BagdeDrawable extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textRect = new Rect();
    private String count = "";
    private boolean willDraw;

    public BagdeDrawable(Context context) {
        badgePaint.setColor(ContextCompat.getColor(context, R.color.red));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10 scaled pixels, so the digits follow the user's font size setting.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        // Half of half the larger side, in whole pixels: bounds of 48 by 40 give 48/2 = 24, then
        // 24/2 = 12, so the diameter is half the larger side and the circle touches the top and
        // right edges; an odd size rounds down, 45 giving 11.
        float radius = (Math.max(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2) / 2;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        textPaint.getTextBounds(count, 0, count.length(), textRect);
        // The baseline drops by half the measured text height so the digits sit vertically centred
        // on the circle.
        canvas.drawText(count, centerX, centerY + (textRect.bottom - textRect.top) / 2f, textPaint);
    }

    public void setCount(String count) {
        this.count = count;
        // Compared, ignoring case, against "0" only, so "00" or "" still sets willDraw.
        willDraw = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
