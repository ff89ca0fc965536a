package com.allerel.ptt.view;

import android.text.style.URLSpan;
import android.view.View;

import com.allerel.ptt.model.handler.LinkHandler;

/**
 * URLSpan that offers its link to LinkHandler first and opens it the default way only if the
 * handler declines.
 */
public class CustomTabUrlSpan extends URLSpan {
    public CustomTabUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        // Fall back to the default URLSpan behaviour when the handler does not take the link
        if (LinkHandler.handleUrl(widget.getContext(), getURL())) return;
        super.onClick(widget);
    }
}
