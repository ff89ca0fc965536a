package com.allerel.ptt.model.handler;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Applies the fullscreen setting to an activity's window.
 */
public final class ThemeApplier {
  private ThemeApplier() {
  }

  public static void apply(Activity activity, boolean fullscreen) {
    if (fullscreen) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  public static void applyTheme(Activity activity, boolean fullscreen) {
    apply(activity, fullscreen);
  }
}
