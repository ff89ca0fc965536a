/*
 * Raw AsyncTask that calls PttSettings.getArticleKeywords on a background thread with the string
 * given at construction. The params are ignored and the result is discarded.
 */
package com.allerel.ptt.model.task;

import android.os.AsyncTask;

import com.allerel.ptt.model.handler.PttSettings;

public final class StringCommandTask extends AsyncTask {

    String value = null;
    PttSettings appManager = PttSettings.getInstance();
    
    public StringCommandTask(final String value) {
        this.value = value;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        appManager.getArticleKeywords(value);
        return null;
    }
}
