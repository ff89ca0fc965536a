/*
 * Background task that calls PttSettings.isAutoLoginEnabled while the context is still reachable
 * and discards the result, so its effect lies only in what that call does inside PttSettings.
 */
package com.allerel.ptt.model.task;

import android.content.Context;

public final class RefreshStateTask extends BaseContextTask {
    
    public RefreshStateTask(final Context context) {
        super(context);
    }
    
    @Override
    protected Void doInBackground(String... param) {
        final Context context = contextRef.get();
        if(context == null) {
            return null;
        }
        
        appManager.isAutoLoginEnabled();
        return null;
    }
}
