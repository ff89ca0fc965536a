package com.allerel.ptt.model.handler;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a clicked link in a custom tab when the user has chosen that in the settings.
 */
public final class LinkHandler {
  private LinkHandler() {
  }

  /** Returns false, leaving the link to its default handling, when custom tabs are off. */
  public static boolean handleUrl(Context context, String url) {
    if (!PttSettings.getInstance().isUseCustomTab()) return false;
    new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    return true;
  }
}
