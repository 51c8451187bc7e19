/*
 * Adds no behaviour: each constructor passes its arguments straight to the library class, so
 * layouts can use this package's name with the same attributes.
 */
package com.zenrera.travel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for makeramen's RoundedImageView, whose riv_* attributes R.styleable.RoundedImageView holds.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
