/*
 * Keeps a Context behind a weak reference for subclasses, so getContext returns null once that
 * Context has been collected.
 */
package com.allerel.ptt.model.handler;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextHolder {

    protected WeakReference<Context> contextRef;

    ContextHolder(Context context) {
        contextRef = new WeakReference<>(context);
    }

    protected final Context getContext() {
        return contextRef.get();
    }

}
