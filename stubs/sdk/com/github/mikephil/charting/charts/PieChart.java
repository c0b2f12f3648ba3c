// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.charts.PieChart), a JitPack-only
// library: a View that draws the pie from its data: one slice per entry with an arc proportional to
// the entry's value in the data set's colours, the hole and its transparent ring, entry labels
// inside the slices, the formatted values (inside, or outside on value lines) and the centre text.
// It draws no legend or description and takes no touch (no rotation, no highlight).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF outerBox = new RectF();
    private final RectF innerBox = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;
    private float phaseY = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** In dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    /** Drag and rotation by touch are not supported by the stand-in. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Nothing is ever highlighted by the stand-in. */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** Grows the slices from nothing to their full sweep. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing is drawn, whereas the real chart draws its no-data text.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float dp = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + extraLeft * dp;
        float top = getPaddingTop() + extraTop * dp;
        float right = getWidth() - getPaddingRight() - extraRight * dp;
        float bottom = getHeight() - getPaddingBottom() - extraBottom * dp;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        boolean valuesOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(right - left, bottom - top) / 2f - set.getSelectionShift() * dp;
        if (valuesOutside) {
            radius /= 1f + set.getValueLinePart1Length();
        }
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (radius <= 0f || total == 0f) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        outerBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        innerBox.set(cx - inner, cy - inner, cx + inner, cy + inner);

        // slices
        paint.setStyle(Paint.Style.FILL);
        float gap = set.getEntryCount() > 1 ? (float) Math.toDegrees(set.getSliceSpace() * dp / radius) : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phaseY;
            float drawn = Math.max(0f, sweep - gap);
            path.reset();
            if (drawn >= 359.99f) {
                path.addCircle(cx, cy, radius, Path.Direction.CW);
                if (inner > 0f) {
                    path.addCircle(cx, cy, inner, Path.Direction.CCW);
                }
            } else if (drawn > 0f) {
                path.arcTo(outerBox, angle + gap / 2f, drawn, true);
                if (inner > 0f) {
                    path.arcTo(innerBox, angle + gap / 2f + drawn, -drawn, false);
                } else {
                    path.lineTo(cx, cy);
                }
                path.close();
            }
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);
            angle += sweep;
        }

        // hole and its transparent ring
        if (drawHole) {
            if (Color.alpha(holeColor) > 0) {
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, inner, paint);
            }
            if (transparentCircleRadius > holeRadius) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                paint.setStrokeWidth(radius * (transparentCircleRadius - holeRadius) / 100f);
                canvas.drawCircle(cx, cy, radius * (transparentCircleRadius + holeRadius) / 200f, paint);
            }
        }

        // entry labels and values
        float labelRadius = drawHole ? (radius + inner) / 2f : radius * 0.64f;
        ValueFormatter formatter = set.getValueFormatter();
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            angle += sweep;
            float value = usePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
            String valueText = formatter == null ? String.valueOf(value) : formatter.getPieLabel(value, entry);
            float lx = cx + labelRadius * cos;
            float ly = cy + labelRadius * sin;
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (drawEntryLabels && entry.getLabel() != null) {
                setTextStyle(entryLabelColor, entryLabelTextSize * dp, entryLabelTypeface);
                drawCenteredText(canvas, entry.getLabel(), lx, valuesOutside ? ly : ly + textPaint.getTextSize());
            }
            setTextStyle(set.getValueTextColor(), set.getValueTextSize() * dp, set.getValueTypeface());
            if (!valuesOutside) {
                drawCenteredText(canvas, valueText, lx, ly);
                continue;
            }
            float startRadius = inner + (radius - inner) * set.getValueLinePart1OffsetPercentage() / 100f;
            float elbowRadius = radius * (1f + set.getValueLinePart1Length());
            float part2 = radius * set.getValueLinePart2Length() * (set.isValueLineVariableLength() ? Math.abs(sin) : 1f);
            float ex = cx + elbowRadius * cos;
            float ey = cy + elbowRadius * sin;
            float endX = cos >= 0f ? ex + part2 : ex - part2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getValueLineWidth() * dp);
            paint.setColor(set.isUsingSliceColorAsValueLineColor() ? set.getColor(i) : set.getValueLineColor());
            path.reset();
            path.moveTo(cx + startRadius * cos, cy + startRadius * sin);
            path.lineTo(ex, ey);
            path.lineTo(endX, ey);
            canvas.drawPath(path, paint);
            textPaint.setTextAlign(cos >= 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
            drawCenteredText(canvas, valueText, cos >= 0f ? endX + 5f * dp : endX - 5f * dp, ey);
        }

        // centre text, in the hole
        if (drawCenterText && centerText.length() > 0) {
            setTextStyle(Color.BLACK, 12f * dp, centerTextTypeface);
            textPaint.setTextAlign(Paint.Align.LEFT);
            int width = (int) Math.max(1f, inner > 0f ? inner * 1.6f : radius);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void setTextStyle(int color, float size, Typeface typeface) {
        textPaint.setColor(color);
        textPaint.setTextSize(size);
        textPaint.setTypeface(typeface);
    }

    private void drawCenteredText(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
