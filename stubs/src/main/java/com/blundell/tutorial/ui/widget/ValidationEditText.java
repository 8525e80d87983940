// Small working replacement for a validating text box (not served): the input is valid when not blank.
package com.blundell.tutorial.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ValidationEditText extends EditText {

    public ValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasValidInput() {
        return getText().toString().trim().length() > 0;
    }
}
