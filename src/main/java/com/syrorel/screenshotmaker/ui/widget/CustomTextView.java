/*
 * A TextView subclass that adds no behaviour of its own; both constructors pass their arguments
 * straight to TextView.
 */
package com.syrorel.screenshotmaker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 화면과 대화 상자에서 쓰는 텍스트 뷰.
 */
public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
