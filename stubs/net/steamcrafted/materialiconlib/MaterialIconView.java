// Stand-in for materialiconlib 1.1.x (MaterialIconView) in this project, because that library is not served here.
// It draws a placeholder: a filled circle in the icon colour with the icon's name written on it.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mxtech.smartvideoplayer.R;

import java.util.Locale;

public class MaterialIconView extends ImageView {

    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MaterialDrawableBuilder.IconValue icon;
    private int color;

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialIconView);
        try {
            String name = a.getString(R.styleable.MaterialIconView_materialIcon);
            if (name != null) {
                icon = MaterialDrawableBuilder.IconValue.valueOf(name.trim().toUpperCase(Locale.ROOT));
            }
            color = a.getColor(R.styleable.MaterialIconView_materialIconColor, Color.WHITE);
        } finally {
            a.recycle();
        }
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        this.icon = icon;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 40dp before resolveSize, unlike the library, which sets the icon as the ImageView
        // drawable and is measured from it.
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        shapePaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, shapePaint);
        if (icon == null) {
            return;
        }
        String word = icon.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        textPaint.setColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
        textPaint.setTextSize(radius * 0.6f);
        float maxWidth = radius * 1.8f;
        float textWidth = textPaint.measureText(word);
        if (textWidth > maxWidth) {
            textPaint.setTextSize(textPaint.getTextSize() * maxWidth / textWidth);
        }
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(word, cx, baseline, textPaint);
    }
}
