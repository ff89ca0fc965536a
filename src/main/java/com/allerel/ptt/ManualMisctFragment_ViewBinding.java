/*
 * Connects a ManualMisctFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by id in the given root and assigns it to the matching field.
 * unbind clears the same fields and its own target reference. Calls must go construct, then a
 * single unbind, since a second unbind throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManualMisctFragment_ViewBinding implements Unbinder {
  private ManualMisctFragment target;

  @UiThread
  public ManualMisctFragment_ViewBinding(ManualMisctFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class. The
    // string names the field in that failure's message.
    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    target.settingsUseDomainNameOnly = Utils.findRequiredViewAsType(source, R.id.settingsUseDomainNameOnly, "field 'settingsUseDomainNameOnly'", Switch.class);
    target.settingsAutoDownloadImages = Utils.findRequiredViewAsType(source, R.id.settingsAutoDownloadImages, "field 'settingsAutoDownloadImages'", Switch.class);
    target.settingsAutoDownloadLinks = Utils.findRequiredViewAsType(source, R.id.settingsAutoDownloadLinks, "field 'settingsAutoDownloadLinks'", Switch.class);
    target.settingsAutoDownloadImagesWhileWiFiEnabled = Utils.findRequiredViewAsType(source, R.id.settingsAutoDownloadImagesWhileWiFiEnabled, "field 'settingsAutoDownloadImagesWhileWiFiEnabled'", Switch.class);
    target.settingsPreviewTopicImage = Utils.findRequiredViewAsType(source, R.id.settingsPreviewTopicImage, "field 'settingsPreviewTopicImage'", Switch.class);
    target.settingsTopBannerAds = Utils.findRequiredViewAsType(source, R.id.settingsTopBannerAds, "field 'settingsTopBannerAds'", Switch.class);
    target.settingsUseNativeAds = Utils.findRequiredViewAsType(source, R.id.settingsUseNativeAds, "field 'settingsUseNativeAds'", Switch.class);
    target.settingsUseSmallNativeAds = Utils.findRequiredViewAsType(source, R.id.settingsUseSmallNativeAds, "field 'settingsUseSmallNativeAds'", Switch.class);
    target.settingsDoNotKeepSearchArticleKeywords = Utils.findRequiredViewAsType(source, R.id.settingsDoNotKeepSearchArticleKeywords, "field 'settingsDoNotKeepSearchArticleKeywords'", Switch.class);
    target.settingsMergePush = Utils.findRequiredViewAsType(source, R.id.settingsMergePush, "field 'settingsMergePush'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local, and this.target is cleared before the fields. A repeated
    // call therefore finds null and throws IllegalStateException instead of clearing a second
    // time.
    ManualMisctFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the fragment's references to the old view tree.
    target.hintButton = null;
    target.hintHolder = null;
    target.settingsUseDomainNameOnly = null;
    target.settingsAutoDownloadImages = null;
    target.settingsAutoDownloadLinks = null;
    target.settingsAutoDownloadImagesWhileWiFiEnabled = null;
    target.settingsPreviewTopicImage = null;
    target.settingsTopBannerAds = null;
    target.settingsUseNativeAds = null;
    target.settingsUseSmallNativeAds = null;
    target.settingsDoNotKeepSearchArticleKeywords = null;
    target.settingsMergePush = null;
  }
}
