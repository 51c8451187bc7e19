/*
 * Draws a radio button whose standard circle is replaced by a custom drawable, followed by an
 * optional icon and then the text, laid out left to right. Sizes and paddings read from XML in
 * init drive both onMeasure, which widens the measured size by the extra strip, and onDraw, which
 * places the drawables and shifts the text past them. Touch events set a pressed flag that onDraw
 * turns into a growing shaded circle, redrawing itself until release.
 */
package com.zenrera.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.zenrera.travel.R;

public class CustomRadioButton extends AppCompatRadioButton {

    /**
     * Drawn in place of the standard radio circle and given the view's drawable state, so a state
     * list drawable can show separate checked and unchecked images.
     */
    private Drawable mButtonDrawable;
    private Drawable mLeftIcon;
    /**
     * Sizes and paddings are in pixels and are 0 when the attribute is absent; a size of 0 gives
     * the drawable empty bounds.
     */
    private int mButtonSize;
    private int mLeftIconSize;
    private int mButtonPadding;
    private int mLeftIconPadding;
    private Paint mRipplePaint;
    private boolean mIsPressed = false;
    /**
     * Grows by 2 px per frame while pressed, capped at half the button size.
     */
    private float mRippleRadius = 0;





    public CustomRadioButton(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Initialize paint for ripple effect
        mRipplePaint = new Paint();
        mRipplePaint.setColor(Color.parseColor("#20000000")); // Adjust the alpha as needed

        // Load styled attributes.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CustomRadioButton, defStyle, 0);

        try {
            mButtonDrawable = a.getDrawable(R.styleable.CustomRadioButton_customButtonDrawable);
            mLeftIcon = a.getDrawable(R.styleable.CustomRadioButton_leftIcon);
            mButtonSize = a.getDimensionPixelSize(R.styleable.CustomRadioButton_customButtonSize, 0);
            mLeftIconSize = a.getDimensionPixelSize(R.styleable.CustomRadioButton_leftIconSize, 0);
            mButtonPadding = a.getDimensionPixelSize(R.styleable.CustomRadioButton_customButtonPadding, 0);
            mLeftIconPadding = a.getDimensionPixelSize(R.styleable.CustomRadioButton_leftIconPadding, 0);
        } finally {
            a.recycle();
        }
        // Clears the inherited radio circle so that only the custom drawable painted in onDraw
        // appears.
        setButtonDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = getPaddingLeft();
        int y = getPaddingTop();

        // x walks right across button, icon and text; e.g. left padding 16, button 48, button
        // padding 8, icon 24 and icon padding 8 give x = 72 after the button and 104 after the
        // icon.
        if (mButtonDrawable != null) {
            mButtonDrawable.setState(getDrawableState());
            // Centres vertically: a 64 px tall view with a 48 px button gives a top of 8.
            int buttonTop = (getHeight() - mButtonSize) / 2;
            mButtonDrawable.setBounds(x, buttonTop, x + mButtonSize, buttonTop + mButtonSize);
            mButtonDrawable.draw(canvas);
            x += mButtonSize + mButtonPadding;
        }

        if (mLeftIcon != null) {
            int iconTop = (getHeight() - mLeftIconSize) / 2;
            mLeftIcon.setBounds(x, iconTop, x + mLeftIconSize, iconTop + mLeftIconSize);
            mLeftIcon.draw(canvas);
            x += mLeftIconSize + mLeftIconPadding;
        }

        // The ripple is painted after the button and icon so it shades them; calling invalidate
        // from onDraw schedules another frame, so while the finger stays down the radius steps 0,
        // 2, 4 and stops at 24 for a 48 px button.
        if (mIsPressed) {
            // Draw ripple effect, centred on the button drawable
            canvas.drawCircle(getPaddingLeft() + mButtonSize/2, getHeight()/2, mRippleRadius, mRipplePaint);
            mRippleRadius = Math.min(mRippleRadius + 2, mButtonSize/2);
            invalidate();
        }

        // Draw the text with the adjusted x position
        canvas.save(); // Save the current canvas state
        // super.onDraw lays the text out at its own padding. This translation adds the width taken
        // by the button and icon, so the text starts after them.
        int textLeft = x - getPaddingLeft();
        // With the example above the text moves 104 - 16 = 88 px right; save and restore keep this
        // shift from affecting later drawing.
        canvas.translate(textLeft, 0);
        super.onDraw(canvas);
        canvas.restore(); // Restore the canvas state
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes checked and pressed changes to the drawable as they happen instead of waiting for
        // the next onDraw.
        if (mButtonDrawable != null && mButtonDrawable.isStateful()) {
            mButtonDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Height grows only enough to fit the taller of button and icon; width adds both sizes and
        // both paddings even when a drawable is null, because only the attribute values are
        // counted.
        int iconHeight = Math.max(mButtonSize, mLeftIconSize);
        height = Math.max(height, iconHeight);
        width += mButtonSize + mButtonPadding + mLeftIconSize + mLeftIconPadding;

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change the pressed flag; move events leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                mRippleRadius = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPressed = false;
                invalidate();
                break;
        }
        // Returning the superclass result keeps normal click handling and checking intact.
        return super.onTouchEvent(event);
    }



    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Pins the background ripple to the centre of the button drawable, whatever point was
        // touched.
        if (getBackground() instanceof RippleDrawable) {
            int centerX = getPaddingLeft() + mButtonSize / 2;
            int centerY = getHeight() / 2;
            ((RippleDrawable) getBackground()).setHotspot(centerX, centerY);
        }
    }

}
