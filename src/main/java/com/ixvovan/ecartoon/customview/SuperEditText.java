package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports every change of its text, as a plain String, to one callback
 * (setCallBack). The search box uses it to go back to its tabs when the text is cleared.
 */
public class SuperEditText extends EditText {

    /** Receives the whole text after each change. */
    public interface TextChangeListener {
        void textChanged(String s);
    }

    private TextChangeListener mCallBack;

    public SuperEditText(Context context) {
        super(context);
        init();
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCallBack != null) {
                    mCallBack.textChanged(s.toString());
                }
            }
        });
    }

    public void setCallBack(TextChangeListener callBack) {
        mCallBack = callBack;
    }
}
