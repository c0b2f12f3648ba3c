/*
 * Wraps a CustomSeekBar with a label and an arrow that float above its thumb, inflated from one
 * layout and added as the only child. Construction reads attributes for thumb, track colours,
 * label style, max and initial progress, then places arrow and label after a delay. This view
 * registers itself as the seek bar's listener, so each progress change re-runs setInfoPosition.
 * That method computes the thumb x from padding, width and progress, and clamps the label inside
 * the bar.
 */
package com.valsadex.itest24.view.ui.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.valsadex.itest24.R;

public class DynamicSeekBarView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private CustomSeekBar seekBar;
    private View arrow;
    private TextView infoText;
    private LinearLayout infoLayout;

    public DynamicSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    /**
     * Resolves a colour resource without a theme.
     */
    private int resolveColor(int colorResId) {
        return ResourcesCompat.getColor(getResources(), colorResId, null);
    }
    /**
     * Integer math over the padded track: width 500, paddings 20 and progress 50 of 100 give 20 +
     * 460*50/100 = 250. Max must be above zero for the division.
     */
    private int getThumbX(SeekBar seekbar) {
        return seekbar.getPaddingLeft()
                + ((seekbar.getWidth() - seekbar.getPaddingLeft() - seekbar.getPaddingRight()) * seekbar.getProgress() / seekbar.getMax());
    }

    /**
     * With a gap of 1 the division and multiplication leave the value unchanged, e.g. 37 stays 37.
     */
    private int roundProgress(int original) {
        int gap = 1;
        return Math.round(original / gap) * gap;
    }

    // Centers the view over the thumb while keeping it inside the seek bar
    private int getInfoX(SeekBar seekbar, View tv) {
        // With a 500 px bar and a 100 px label: a thumb at 470 reaches the right edge and gives
        // 400. A thumb at 40 with padding 20 gives the bar's own x, and a thumb at 250 gives 200.
        int x = getThumbX(seekbar);
        int width = seekbar.getWidth();
        if (x + tv.getWidth() / 2 >= width) {
            x = width - tv.getWidth();
        } else if (x - tv.getWidth() / 2 <= seekbar.getPaddingLeft()) {
            x = (int) seekbar.getX();
        } else {
            x = x - tv.getWidth() / 2;
        }
        return x;
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater linflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the views can be configured first; addView at the end
        // attaches the tree.
        View view = linflater.inflate(R.layout.dynamic_seek_bar_view, this, false);
        seekBar = view.findViewById(R.id.seekBar);
        arrow = view.findViewById(R.id.arrow);
        infoText = view.findViewById(R.id.tvInfo);
        infoLayout = view.findViewById(R.id.llInfo);
        seekBar.setOnSeekBarChangeListener(this);
        // Initial text before attributes are read; overwritten below when attributes are present.
        infoText.setText(seekBar.getProgress() + "");
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicSeekBarView, 0, 0);
            // Falls back to the default_thumb_size dimension when the attribute is absent.
            int size = array.getDimensionPixelSize(R.styleable.DynamicSeekBarView_dsb_n_thumb_size, getResources().getDimensionPixelSize(R.dimen.default_thumb_size));

            int thumbResId = array.getResourceId(R.styleable.DynamicSeekBarView_dsb_m_thumb, 0);
            int drawableRes = array.getResourceId(R.styleable.DynamicSeekBarView_dsb_l_progress_drawable, 0);
            int progressColorRes = array.getResourceId(R.styleable.DynamicSeekBarView_dsb_k_progress_color, 0);
            int backgroundColorRes = array.getResourceId(R.styleable.DynamicSeekBarView_dsb_j_progress_background_color, 0);

            int tvWidth = array.getDimensionPixelSize(R.styleable.DynamicSeekBarView_dsb_d_info_width, 0);
            int tvTextSize = array.getDimensionPixelSize(R.styleable.DynamicSeekBarView_dsb_f_info_text_size, 0);

            int tvTextColorRes = array.getResourceId(R.styleable.DynamicSeekBarView_dsb_e_info_text_color, 0);
            int tvBackgroundColorRes = array.getResourceId(R.styleable.DynamicSeekBarView_dsb_a_info_background, 0);
            // Read as a plain integer and later used directly as a pixel radius, not as a
            // dimension.
            int tvCornerRadius = array.getInt(R.styleable.DynamicSeekBarView_dsb_c_info_corner_radius, 0);

            int max = array.getInt(R.styleable.DynamicSeekBarView_dsb_h_max, 100);
            int progress = array.getInt(R.styleable.DynamicSeekBarView_dsb_i_progress, 0);
            boolean alwaysHideTvInfo = array.getBoolean(R.styleable.DynamicSeekBarView_dsb_g_info_always_hidden, false);

            String tvText = array.getString(R.styleable.DynamicSeekBarView_dsb_b_info_text);
            if (thumbResId != 0) {
                seekBar.setScaledThumb(thumbResId, size);
            }

            Drawable progressDrawable;
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            // An explicit progress drawable wins over the two colours. Otherwise the existing
            // drawable must be a LayerDrawable with progress and background layers, which are
            // tinted with SRC_ATOP.
            if (drawableRes != 0) {
                progressDrawable = getResources().getDrawable(drawableRes);
                seekBar.setProgressDrawable(progressDrawable);
            } else {
                LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
                if (progressColorRes != 0) {
                    progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                    progressDrawable.setColorFilter(resolveColor(progressColorRes), mode);
                    layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
                }
                if (backgroundColorRes != 0) {
                    progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
                    progressDrawable.setColorFilter(resolveColor(backgroundColorRes), mode);
                    layerDrawable.setDrawableByLayerId(android.R.id.background, progressDrawable);
                }
            }
            // Max is set before progress so that a progress above the previous max is not clamped
            // to it.
            seekBar.setMax(max);
            seekBar.setProgress(progress);

            if (!alwaysHideTvInfo) {
                infoLayout.setVisibility(VISIBLE);

                if (tvWidth != 0) {
                    LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) infoText.getLayoutParams();
                    tvParams.width = tvWidth;
                    infoText.setLayoutParams(tvParams);
                }

                if (tvTextSize != 0) {
                    infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
                }

                if (tvTextColorRes != 0) {
                    infoText.setTextColor(resolveColor(tvTextColorRes));
                }
                // The arrow is tinted with the same colour as the label background, using
                // default_color when none is given.
                if (tvBackgroundColorRes != 0) {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    if (tvCornerRadius != 0)
                        gd.setCornerRadius(tvCornerRadius);
                    gd.setColor(resolveColor(tvBackgroundColorRes));
                    infoText.setBackground(gd);
                    arrow.getBackground().setColorFilter(resolveColor(tvBackgroundColorRes), mode);
                } else {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    if (tvCornerRadius != 0)
                        gd.setCornerRadius(tvCornerRadius);
                    gd.setColor(resolveColor(R.color.default_color));
                    infoText.setBackground(gd);
                    arrow.getBackground().setColorFilter(resolveColor(R.color.default_color), mode);
                }
                // Position the info label once the views have been laid out
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Uses the looper of the thread constructing the view; setInfoPosition
                        // also re-applies the attribute progress captured here.
                        setInfoPosition(progress);
                    }
                }, 500);

                // Custom text shows only until the first progress change, when onProgressChanged
                // writes the number.
                if (!TextUtils.isEmpty(tvText)) {
                    infoText.setText(tvText);
                } else {
                    infoText.setText(progress + "");
                }
            } else {
                // A hidden label is still moved by onProgressChanged but stays invisible.
                infoLayout.setVisibility(GONE);
            }
        }
        addView(view);
    }

    private void setInfoPosition(int progress) {
        // Re-applies the rounded progress before measuring the thumb so arrow and label follow the
        // stored value. The arrow is centred on the thumb x: a 20 px arrow at thumb 250 sits at
        // 240.
        int gapProgress = roundProgress(progress);
        seekBar.setProgress(gapProgress);
        arrow.setX(getThumbX(seekBar) - arrow.getWidth() / 2);
        infoText.setX(getInfoX(seekBar, infoText));
    }

    public void showInfo(String info, int progress) {
        setInfoPosition(progress);
        // Text is set after positioning because a changed progress triggers onProgressChanged,
        // which writes the number into the label.
        infoText.setText(info);
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getMin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return seekBar.getMin();
        } else {
            // Below API 26 SeekBar has no minimum, so progress starts at 0.
            return 0;
        }
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps label and arrow over the thumb and shows the raw progress, whether the change came
        // from the user or from code.
        setInfoPosition(progress);
        infoText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setMin(int min) {
        // Does nothing below API 26, where getMin reports 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(min);
        }
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Replaces this view as the listener, so the label and arrow stop following progress.
     */
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }
}
