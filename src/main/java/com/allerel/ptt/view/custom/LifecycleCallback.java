/*
 * Callback contract with two argument-free, void hooks: onPrepare and onFinish.
 */
package com.allerel.ptt.view.custom;

public interface LifecycleCallback {
    void onPrepare();

    void onFinish();
}
