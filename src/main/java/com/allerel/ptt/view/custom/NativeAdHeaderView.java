/*
 * A TextView for ad header text that shortens and flattens any text set through setText before
 * displaying it.
 */
package com.allerel.ptt.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.TextUtil;

public class NativeAdHeaderView extends AppCompatTextView {
    public NativeAdHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 限制字數用
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null text is passed through unchanged; other text is cut by TextUtil.truncateWithSuffix
        // with a limit of 50 and a "..." suffix, then CRLF and LF line breaks are removed so it
        // stays on one line.
        if (text != null) {
            String truncate = TextUtil.truncateWithSuffix(text.toString(), 50, "...");
            text = truncate.replace("\r\n", "").replace("\n", "");
        }
        super.setText(text, type);
    }
}
