package com.allerel.ptt.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports the back key released while the input method is shown
 */

public class ImeEditText extends AppCompatEditText {
    public interface ImeBackListener {
        void onImeBack();
    }

    public ImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImeBackListener backListener;

    /**
     * onKeyPreIme sees the key before the input method handles it. The listener fires only on
     * release. The event still goes through dispatchKeyEvent, so the back key keeps its normal
     * effect.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // User has released the Back key, notify the listener
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backListener != null) backListener.onImeBack();
        }
        return super.dispatchKeyEvent(event);
    }

    public void setImeBackListener(ImeBackListener listener) {
        backListener = listener;
    }
}
