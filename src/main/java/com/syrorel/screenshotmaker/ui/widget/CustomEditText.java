/*
 * An EditText subclass that adds no behaviour of its own; both constructors pass their arguments
 * straight to EditText.
 */
package com.syrorel.screenshotmaker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 대화 상자에서 값을 입력받는 입력 창.
 */
public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
