package com.allerel.ptt.model.handler;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-based throttle: a key is granted at most once per window. A refused call leaves the key's
 * time as it was; recordTime restarts the window, forget clears it. The toast helpers show their
 * text only when the key is granted.
 */
public final class ToastThrottle {
  /** Window of the calls that give none: as long as a short toast stays on screen. */
  public static final long DEFAULT_INTERVAL = 2000L;

  private static final Map<String, Long> lastTimes = new HashMap<>();

  private ToastThrottle() {
  }

  public static synchronized boolean tryAcquire(String key, long intervalMillis) {
    long now = SystemClock.elapsedRealtime();
    Long last = lastTimes.get(key);
    if (last != null && now - last < intervalMillis) return false;
    lastTimes.put(key, now);
    return true;
  }

  public static boolean tryAcquire(String key) {
    return tryAcquire(key, DEFAULT_INTERVAL);
  }

  public static boolean tryAcquireDefault(String key) {
    return tryAcquire(key, DEFAULT_INTERVAL);
  }

  public static boolean showToast(String key) {
    return tryAcquire(key, DEFAULT_INTERVAL);
  }

  public static synchronized void recordTime(String key) {
    lastTimes.put(key, SystemClock.elapsedRealtime());
  }

  public static synchronized void forget(String key) {
    lastTimes.remove(key);
  }

  public static void showThrottledToast(Context context, String key, String text) {
    if (tryAcquire(key)) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  public static void showThrottledToast(Context context, String key, int textRes) {
    if (tryAcquire(key)) Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
  }

  public static void showThrottledToastRes(Context context, String key, int textRes) {
    showThrottledToast(context, key, textRes);
  }

  public static void show(Context context, String key, String text) {
    showThrottledToast(context, key, text);
  }

  public static void showToast(Context context, String key, String text) {
    showThrottledToast(context, key, text);
  }

  public static void showToast(Context context, String key, int textRes) {
    showThrottledToast(context, key, textRes);
  }

  /** The text is its own key. */
  public static void showToast(Context context, String text) {
    showThrottledToast(context, text, text);
  }
}
