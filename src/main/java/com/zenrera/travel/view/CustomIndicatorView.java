/*
 * Draws its dots straight onto the canvas in onDraw and holds no child views. setCount and
 * setSelectedPosition only store a value and invalidate, so the next draw shows it.
 */
package com.zenrera.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrera.travel.utils.ToolUtils;

/**
 * A row of dots under an image pager, one per page; the dot of the page in view is filled white,
 * the others grey.
 */
public class CustomIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selectedPosition;

    public CustomIndicatorView(Context context) {
        this(context, null);
    }

    public CustomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /**
     * A position outside 0 to count-1 leaves every dot grey, because nothing clamps it.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = ToolUtils.dpToPx(3);
        float gap = ToolUtils.dpToPx(10);
        // The gap runs centre to centre. With width 300px, count 3 and a gap of 30px, start is
        // (300 - 60) / 2 = 120, so the dots sit at 120, 150 and 180. A count of 0 draws nothing.
        float start = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectedPosition ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
