/*
 * Extends the AppCompat seek bar with an XML-set thumb, an XML-set progress drawable, and a
 * rotation of 90 or 270 that makes it vertical. The rotation read at construction drives four
 * overrides together. onMeasure and onSizeChanged swap width and height so the base class lays out
 * a horizontal track along the long side. onDraw turns the canvas to stand that track upright, and
 * onTouchEvent maps vertical touch position to progress. setProgress re-runs onSizeChanged so the
 * thumb is redrawn at the new value.
 */
package com.valsadex.itest24.view.ui.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.valsadex.itest24.R;

public class CustomSeekBar extends AppCompatSeekBar {
    /**
     * Only 90 and 270 are acted on; other values, including the default 0, behave as an unrotated
     * seek bar.
     */
    private int rotation = 0;
    private boolean useTransparentProgress;
    private int progressDrawableResId;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0, 0);
    }

    /**
     * The thumb and progress drawable are applied only when a thumb resource is set, because the
     * progress branch sits inside the thumb check. With a thumb size the resource is decoded and
     * scaled into a square bitmap. When decoding yields null, as BitmapFactory does for vector or
     * XML drawables, the drawable is used at its intrinsic size instead.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyle, int defResStyle) {
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar,
                    defStyle, defResStyle);

            rotation = array.getInteger(R.styleable.CustomSeekBar_csb_e_rotation, 0);
            int thumbResId = array.getResourceId(R.styleable.CustomSeekBar_csb_f_thumb, 0);
            progressDrawableResId = array.getResourceId(R.styleable.CustomSeekBar_csb_d_progress_drawable, 0);
            useTransparentProgress = array.getBoolean(R.styleable.CustomSeekBar_csb_b_transparent_progress,
                    false);
            if (thumbResId != 0) {
                int thumbSize = array.getDimensionPixelSize(R.styleable.CustomSeekBar_csb_g_thumb_size, 0);
                Drawable thumb;
                if (thumbSize != 0) {
                    Bitmap source = BitmapFactory.decodeResource(this.getResources(), thumbResId);
                    if (source != null) {
                        // Scales the whole source rectangle into a size-by-size bitmap, so a 96x48
                        // image at size 48 is squeezed to 48x48.
                        Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                        thumb = new BitmapDrawable(getResources(), bitmap);
                        setThumb(thumb);
                    } else {
                        thumb = getResources().getDrawable(thumbResId);
                        Canvas canvas = new Canvas();
                        canvas.setBitmap(Bitmap.createBitmap(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight(), Bitmap.Config.ARGB_8888));
                        thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
                        thumb.draw(canvas);
                        setThumb(thumb);
                    }
                } else {
                    thumb = getResources().getDrawable(thumbResId);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(Bitmap.createBitmap(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight(), Bitmap.Config.ARGB_8888));
                    thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
                    thumb.draw(canvas);
                    setThumb(thumb);
                }
                Drawable progressDrawable;
                // A transparent-progress setting takes precedence over a progress drawable
                // resource.
                if (useTransparentProgress) {
                    progressDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
                    setProgressDrawable(progressDrawable);
                } else if (progressDrawableResId != 0) {
                    progressDrawable = getResources().getDrawable(progressDrawableResId);
                    setProgressDrawable(progressDrawable);
                }
            }
            array.recycle();
        }
    }

    /**
     * Same scaling as the attribute path, usable after construction; falls back to
     * setThumbDrawable when the resource cannot be decoded to a bitmap.
     */
    public void setScaledThumb(int resId, int size) {
        Drawable thumb;
        Bitmap source = BitmapFactory.decodeResource(this.getResources(), resId);
        if (source != null) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            thumb = new BitmapDrawable(getResources(), bitmap);
            setThumb(thumb);
        } else {
            setThumbDrawable(resId);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // At 90 the canvas turns counter-clockwise and shifts by the view height, so track x 0
        // lands at the bottom edge and grows upward. At 270 it turns clockwise and shifts by the
        // width, so x 0 is at the top.
        if (rotation == 90) {
            c.rotate(-90);
            c.translate(-getHeight(), 0);
        } else if (rotation == 270) {
            c.rotate(90);
            c.translate(0, -getWidth());
        }
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // Vertical orientations measure with swapped dimensions
        if (rotation == 90 || rotation == 270) {
            // Passes the specs swapped, then swaps the result back. A parent offering 60x400 gets
            // a bar measured as 400x60 and reported as 60x400.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            width = getMeasuredHeight();
            height = getMeasuredWidth();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (rotation == 90 || rotation == 270) {
            // Hands the base class swapped sizes so track and thumb are laid out along the view's
            // height.
            super.onSizeChanged(h, w, oldh, oldw);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled bars do not consume touches.
        if (!isEnabled()) {
            return false;
        }
        if (rotation == 90 || rotation == 270) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // As drawn: at 90, 0 is at the bottom and max at the top; at 270 the reverse
                    int progress = (int) (getMax() * event.getY() / getHeight());
                    // With max 100 and height 200, a touch at y 50 gives 25, which at 90 becomes
                    // 75.
                    if (rotation == 90) progress = getMax() - progress;

                    this.setProgress(progress);

                    Log.i("Progress", getProgress() + "");
                    this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
            }
            // Every action is consumed in vertical mode, including ones other than down, move and
            // up, which change nothing.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running onSizeChanged with the current size, swapped when rotated, recomputes the
        // thumb position for the new progress.
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Sets the thumb from a resource at its intrinsic size, without scaling; this is the fallback
     * for setScaledThumb.
     */
    public void setThumbDrawable(int thumbResId) {
        Drawable thumb;
        thumb = getResources().getDrawable(thumbResId);
        Canvas canvas = new Canvas();
        canvas.setBitmap(Bitmap.createBitmap(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight(), Bitmap.Config.ARGB_8888));
        thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
        thumb.draw(canvas);
        setThumb(thumb);
    }
}
