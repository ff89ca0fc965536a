/*
 * Base for background tasks that need a Context. It holds the context only weakly, so a queued
 * task does not keep it alive, and shares the PttSettings singleton with its subclasses.
 */
package com.allerel.ptt.model.task;

import android.content.Context;
import android.os.AsyncTask;

import com.allerel.ptt.model.handler.PttSettings;

import java.lang.ref.WeakReference;

abstract class BaseContextTask extends AsyncTask<String, Void, Void> {
    
    WeakReference<Context> contextRef;
    PttSettings appManager = PttSettings.getInstance();
    
    BaseContextTask(final Context activityRef) {
        this.contextRef = new WeakReference<>(activityRef);
    }
}
