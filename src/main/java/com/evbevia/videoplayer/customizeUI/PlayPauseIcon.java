/*
 * A drawable whose shape depends only on progress, between 0 and 1. draw builds two closed
 * four-cornered pieces, and lerp moves each corner between a half of the play triangle and one
 * pause bar. showPlay and showPause either set progress at once or run a 200 ms ValueAnimator from
 * the current progress, redrawing on every frame. Because of that, reversing halfway through an
 * animation starts from the partly morphed shape.
 */
package com.evbevia.videoplayer.customizeUI;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a play triangle or two pause bars, morphing from one to the other when animated.
 */
public class PlayPauseIcon extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 0 shows play, 1 shows pause. */
    private float progress;
    private ValueAnimator animator;

    public PlayPauseIcon() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void showPlay(boolean animate) {
        moveTo(0f, animate);
    }

    public void showPause(boolean animate) {
        moveTo(1f, animate);
    }

    private void moveTo(float target, boolean animate) {
        // Cancelling the running animation first keeps two animators from writing progress at the
        // same time.
        if (animator != null) animator.cancel();
        if (!animate) {
            progress = target;
            invalidateSelf();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    private static float lerp(float from, float to, float fraction) {
        // For example, lerp(10, 20, 0.25) = 12.5.
        return from + (to - from) * fraction;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The icon fills a centred square half the length of the shorter side; bounds of 100 by 80
        // give size 40, spanning 20 either side of the centre.
        float size = Math.min(b.width(), b.height()) / 2f;
        float l = b.exactCenterX() - size / 2, t = b.exactCenterY() - size / 2, r = l + size, btm = t + size;
        // Each bar is a third of the square wide, so at progress 1 the gap between the bars is
        // also a third.
        float bar = size / 3, midX = (l + r) / 2, midY = (t + btm) / 2;
        path.reset();
        // left half of the triangle, or the left bar
        path.moveTo(l, t);
        // At progress 0 this corner sits at the centre x, a quarter of the way down; at 1 it is
        // the top inner corner of the left bar.
        path.lineTo(lerp(midX, l + bar, progress), lerp(t + size / 4, t, progress));
        path.lineTo(lerp(midX, l + bar, progress), lerp(btm - size / 4, btm, progress));
        path.lineTo(l, btm);
        path.close();
        // right half of the triangle, or the right bar
        path.moveTo(lerp(midX, r - bar, progress), lerp(t + size / 4, t, progress));
        // At progress 0 both right-edge corners meet at midY, so this piece becomes the triangle's
        // tip; at 1 they spread to the top and bottom of the right bar.
        path.lineTo(r, lerp(midY, t, progress));
        path.lineTo(r, lerp(midY, btm, progress));
        path.lineTo(lerp(midX, r - bar, progress), lerp(btm - size / 4, btm, progress));
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Anti-aliased edges and the empty area around the shape are see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
