/*
 * Binds the views of the settings screen to fields on a SettingsActivity through Butter Knife,
 * then releases them again. The constructor looks up each view by its resource ID under a given
 * root view and assigns it to the matching activity field, checking its type where one is named.
 * unbind() reverses this by setting every one of those fields to null and dropping its own
 * activity reference. The two methods share that one reference: bind happens once in the
 * constructor, and unbind may then be called once; a second call throws.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements Butter Knife's Unbinder, so the owner can keep this object from binding time and
 * later call unbind() to clear the view fields without knowing their names. It assigns the
 * activity's fields directly, so those fields must not be private and this class must stay in the
 * same package as SettingsActivity.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled in. It is non-null between construction and the first
   * unbind() call. unbind() sets it to null and checks for null on entry, so it doubles as the
   * "still bound" flag.
   */
  private SettingsActivity activity;

  /**
   * Must run on the UI thread, as the annotation states, because it reads the view hierarchy under
   * source. source is normally the activity's content root. Every lookup is a required one: if any
   * ID is missing under source, or a view has a different type than the one named, the constructor
   * throws an IllegalStateException. That exception's message carries the quoted field description
   * passed with the lookup. Lookups run in order, so a failure leaves the fields before it
   * assigned and the rest untouched.
   */
  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity activity, View source) {
    // The reference is stored before any lookup runs. If a later lookup throws, though, the caller
    // never receives this binder, so there is nothing to unbind those partly assigned fields with.
    this.activity = activity;

    // The only lookup without a target class, so mask is kept as a plain View and no type check
    // takes place. Any View subclass in the layout under this ID is accepted.
    activity.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    // From here on each call also casts the found view to the named class. For example, if
    // settingsScrollView were declared in the layout as some other widget, this line would throw
    // with "field 'settingsScrollView'" in the message instead of failing later with a
    // ClassCastException.
    activity.settingsScrollView = Utils.findRequiredViewAsType(source, R.id.settingsScrollView, "field 'settingsScrollView'", ScrollView.class);
    // Each boolean option below is bound as a Switch. Code in the activity that reads or sets the
    // checked state depends on these views really being Switch widgets in the layout.
    activity.settingsAutoLogin = Utils.findRequiredViewAsType(source, R.id.settingsAutoLogin, "field 'settingsAutoLogin'", Switch.class);
    activity.settingsEnableDuplicateLogin = Utils.findRequiredViewAsType(source, R.id.settingsEnableDuplicateLogin, "field 'settingsEnableDuplicateLogin'", Switch.class);
    activity.settingsDisableDuplicateLogin = Utils.findRequiredViewAsType(source, R.id.settingsDisableDuplicateLogin, "field 'settingsDisableDuplicateLogin'", Switch.class);
    // A clickable RelativeLayout row bound together with the TextView inside it that shows the
    // current choice. The pattern recurs for the image download client, marketing name and theme
    // rows below.
    activity.settingsProtocol = Utils.findRequiredViewAsType(source, R.id.settingsProtocol, "field 'settingsProtocol'", RelativeLayout.class);
    activity.settingsProtocolName = Utils.findRequiredViewAsType(source, R.id.settingsProtocolName, "field 'settingsProtocolName'", TextView.class);
    activity.settingsImageDownloadClient = Utils.findRequiredViewAsType(source, R.id.settingsImageDownloadClient, "field 'settingsImageDownloadClient'", RelativeLayout.class);
    activity.settingsImageDownloadClientName = Utils.findRequiredViewAsType(source, R.id.settingsImageDownloadClientName, "field 'settingsImageDownloadClientName'", TextView.class);
    activity.settingsUseForegroundService = Utils.findRequiredViewAsType(source, R.id.settingsUseForegroundService, "field 'settingsUseForegroundService'", Switch.class);
    activity.settingsDoNotKeepConnection = Utils.findRequiredViewAsType(source, R.id.settingsDoNotKeepConnection, "field 'settingsDoNotKeepConnection'", Switch.class);
    activity.settingsUseDomainNameOnly = Utils.findRequiredViewAsType(source, R.id.settingsUseDomainNameOnly, "field 'settingsUseDomainNameOnly'", Switch.class);
    activity.settingsDisconnectByNetworkState = Utils.findRequiredViewAsType(source, R.id.settingsDisconnectByNetworkState, "field 'settingsDisconnectByNetworkState'", Switch.class);
    activity.settingsAutoDownloadImages = Utils.findRequiredViewAsType(source, R.id.settingsAutoDownloadImages, "field 'settingsAutoDownloadImages'", Switch.class);
    activity.settingsAutoDownloadLinks = Utils.findRequiredViewAsType(source, R.id.settingsAutoDownloadLinks, "field 'settingsAutoDownloadLinks'", Switch.class);
    activity.settingsAutoDownloadImagesWhileWiFiEnabled = Utils.findRequiredViewAsType(source, R.id.settingsAutoDownloadImagesWhileWiFiEnabled, "field 'settingsAutoDownloadImagesWhileWiFiEnabled'", Switch.class);
    activity.settingsPreviewTopicImage = Utils.findRequiredViewAsType(source, R.id.settingsPreviewTopicImage, "field 'settingsPreviewTopicImage'", Switch.class);
    activity.settingsFullscreen = Utils.findRequiredViewAsType(source, R.id.settingsFullscreen, "field 'settingsFullscreen'", Switch.class);
    activity.settingsSolidToolbar = Utils.findRequiredViewAsType(source, R.id.settingsSolidToolbar, "field 'settingsSolidToolbar'", Switch.class);
    activity.settingsUseToolbar = Utils.findRequiredViewAsType(source, R.id.settingsUseToolbar, "field 'settingsUseToolbar'", Switch.class);
    activity.settingsMainMenuAlignRight = Utils.findRequiredViewAsType(source, R.id.settingsMainMenuAlignRight, "field 'settingsMainMenuAlignRight'", Switch.class);
    activity.settingsInverseCFAM = Utils.findRequiredViewAsType(source, R.id.settingsInverseCFAM, "field 'settingsInverseCFAM'", Switch.class);
    activity.settingsLeftHandCFAM = Utils.findRequiredViewAsType(source, R.id.settingsLeftHandCFAM, "field 'settingsLeftHandCFAM'", Switch.class);
    activity.settingsUseCustomTab = Utils.findRequiredViewAsType(source, R.id.settingsUseCustomTab, "field 'settingsUseCustomTab'", Switch.class);
    activity.settingsArticleContentKeepAnsiMode = Utils.findRequiredViewAsType(source, R.id.settingsArticleContentKeepAnsiMode, "field 'settingsArticleContentKeepAnsiMode'", Switch.class);
    activity.settingsSkipArticleLog = Utils.findRequiredViewAsType(source, R.id.settingsSkipArticleLog, "field 'settingsSkipArticleLog'", Switch.class);
    activity.settingsMergePush = Utils.findRequiredViewAsType(source, R.id.settingsMergePush, "field 'settingsMergePush'", Switch.class);
    activity.settingsSmallPushIcon = Utils.findRequiredViewAsType(source, R.id.settingsSmallPushIcon, "field 'settingsSmallPushIcon'", Switch.class);
    activity.settingsEnableLoadMore = Utils.findRequiredViewAsType(source, R.id.settingsEnableLoadMore, "field 'settingsEnableLoadMore'", Switch.class);
    activity.settingsInverseArticles = Utils.findRequiredViewAsType(source, R.id.settingsInverseArticles, "field 'settingsInverseArticles'", Switch.class);
    activity.settingsSkipAlwaysTop = Utils.findRequiredViewAsType(source, R.id.settingsSkipAlwaysTop, "field 'settingsSkipAlwaysTop'", Switch.class);
    activity.settingsDoNotKeepSearchArticleKeywords = Utils.findRequiredViewAsType(source, R.id.settingsDoNotKeepSearchArticleKeywords, "field 'settingsDoNotKeepSearchArticleKeywords'", Switch.class);
    activity.settingsSendNotification = Utils.findRequiredViewAsType(source, R.id.settingsSendNotification, "field 'settingsSendNotification'", Switch.class);
    // The one SeekBar in the screen, bound next to the Switch options but separate from the alpha
    // buttons and editor bound further down. The activity has to keep the two in step itself.
    activity.settingsCfamAlphaSlider = Utils.findRequiredViewAsType(source, R.id.settingsCfamAlphaSlider, "field 'settingsCfamAlphaSlider'", SeekBar.class);
    activity.settingsTopBannerAds = Utils.findRequiredViewAsType(source, R.id.settingsTopBannerAds, "field 'settingsTopBannerAds'", Switch.class);
    activity.settingsUseNativeAds = Utils.findRequiredViewAsType(source, R.id.settingsUseNativeAds, "field 'settingsUseNativeAds'", Switch.class);
    activity.settingsUseSmallNativeAds = Utils.findRequiredViewAsType(source, R.id.settingsUseSmallNativeAds, "field 'settingsUseSmallNativeAds'", Switch.class);
    // Portrait and landscape orientation are two separate Switch fields, not one control. Any rule
    // that keeps them exclusive must live in the activity, since binding only stores the
    // references.
    activity.settingsScreenOrientationPortrait = Utils.findRequiredViewAsType(source, R.id.settingsScreenOrientationPortrait, "field 'settingsScreenOrientationPortrait'", Switch.class);
    activity.settingsScreenOrientationLandscape = Utils.findRequiredViewAsType(source, R.id.settingsScreenOrientationLandscape, "field 'settingsScreenOrientationLandscape'", Switch.class);
    activity.settingsShowAccountListButton = Utils.findRequiredViewAsType(source, R.id.settingsShowAccountListButton, "field 'settingsShowAccountListButton'", Switch.class);
    activity.settingsNewFeatures = Utils.findRequiredViewAsType(source, R.id.settingsNewFeatures, "field 'settingsNewFeatures'", Switch.class);
    activity.settingsTagUserNotification = Utils.findRequiredViewAsType(source, R.id.settingsTagUserNotification, "field 'settingsTagUserNotification'", Switch.class);
    activity.settingsMailUserNotification = Utils.findRequiredViewAsType(source, R.id.settingsMailUserNotification, "field 'settingsMailUserNotification'", Switch.class);
    activity.settingsPauseNotification = Utils.findRequiredViewAsType(source, R.id.settingsPauseNotification, "field 'settingsPauseNotification'", Switch.class);
    activity.settingsRingNotification = Utils.findRequiredViewAsType(source, R.id.settingsRingNotification, "field 'settingsRingNotification'", Switch.class);
    activity.settingsVibrateNotification = Utils.findRequiredViewAsType(source, R.id.settingsVibrateNotification, "field 'settingsVibrateNotification'", Switch.class);
    activity.settingsLedNotification = Utils.findRequiredViewAsType(source, R.id.settingsLedNotification, "field 'settingsLedNotification'", Switch.class);
    activity.settingsDefaultSaveSentMail = Utils.findRequiredViewAsType(source, R.id.settingsDefaultSaveSentMail, "field 'settingsDefaultSaveSentMail'", Switch.class);
    activity.settingsEnableWatermark = Utils.findRequiredViewAsType(source, R.id.settingsEnableWatermark, "field 'settingsEnableWatermark'", Switch.class);
    // Another row and value pair: the RelativeLayout row and the TextView that displays the chosen
    // marketing name.
    activity.settingsMarketingName = Utils.findRequiredViewAsType(source, R.id.settingsMarketingName, "field 'settingsMarketingName'", RelativeLayout.class);
    activity.settingsMarketingNameValue = Utils.findRequiredViewAsType(source, R.id.settingsMarketingNameValue, "field 'settingsMarketingNameValue'", TextView.class);
    // The reset control is a FrameLayout, while the decrease and increase controls are
    // RelativeLayouts. Changing any of these widget types in the layout means changing the class
    // named here as well, or binding fails.
    activity.settingsCfamAlphaResetButton = Utils.findRequiredViewAsType(source, R.id.settingsCfamAlphaResetButton, "field 'settingsCfamAlphaResetButton'", FrameLayout.class);
    activity.settingsCfamAlphaDecreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsCfamAlphaDecreaseButton, "field 'settingsCfamAlphaDecreaseButton'", RelativeLayout.class);
    // The EditText for typing the alpha value directly, bound alongside the decrease and increase
    // buttons on either side of it.
    activity.settingsCfamAlphaEditor = Utils.findRequiredViewAsType(source, R.id.settingsCfamAlphaEditor, "field 'settingsCfamAlphaEditor'", EditText.class);
    activity.settingsCfamAlphaIncreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsCfamAlphaIncreaseButton, "field 'settingsCfamAlphaIncreaseButton'", RelativeLayout.class);
    // These rows (clear cache, backup and restore, report issue, migrate signature preferences)
    // are bound as RelativeLayouts only. Whatever actions they start are wired up elsewhere in the
    // activity.
    activity.settingsClearCache = Utils.findRequiredViewAsType(source, R.id.settingsClearCache, "field 'settingsClearCache'", RelativeLayout.class);
    activity.settingsBackupRestore = Utils.findRequiredViewAsType(source, R.id.settingsBackupRestore, "field 'settingsBackupRestore'", RelativeLayout.class);
    activity.settingsReportIssue = Utils.findRequiredViewAsType(source, R.id.settingsReportIssue, "field 'settingsReportIssue'", RelativeLayout.class);
    activity.settingsMigrateSignaturePreferences = Utils.findRequiredViewAsType(source, R.id.settingsMigrateSignaturePreferences, "field 'settingsMigrateSignaturePreferences'", RelativeLayout.class);
    activity.settingsArticleContentMobiFont = Utils.findRequiredViewAsType(source, R.id.settingsArticleContentMobiFont, "field 'settingsArticleContentMobiFont'", RelativeLayout.class);
    // A ViewStub is bound rather than the panel it will show. When a stub is inflated it removes
    // itself from its parent and returns the new view, so this field keeps pointing at the
    // detached stub. The activity has to hold the inflated panel in its own variable.
    activity.mobiFontSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.mobiFontSettingsPanelStub, "field 'mobiFontSettingsPanelStub'", ViewStub.class);
    activity.settingsArticleContentAnsiFont = Utils.findRequiredViewAsType(source, R.id.settingsArticleContentAnsiFont, "field 'settingsArticleContentAnsiFont'", RelativeLayout.class);
    activity.ansiFontSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.ansiFontSettingsPanelStub, "field 'ansiFontSettingsPanelStub'", ViewStub.class);
    activity.settingsListItemFont = Utils.findRequiredViewAsType(source, R.id.settingsListItemFont, "field 'settingsListItemFont'", RelativeLayout.class);
    activity.listItemFontSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.listItemFontSettingsPanelStub, "field 'listItemFontSettingsPanelStub'", ViewStub.class);
    // The theme entry has all three parts: the row, the TextView for the current theme name, and
    // the stub for its panel on the next lines.
    activity.settingsTheme = Utils.findRequiredViewAsType(source, R.id.settingsTheme, "field 'settingsTheme'", RelativeLayout.class);
    activity.settingsThemeName = Utils.findRequiredViewAsType(source, R.id.settingsThemeName, "field 'settingsThemeName'", TextView.class);
    activity.themeSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.themeSettingsPanelStub, "field 'themeSettingsPanelStub'", ViewStub.class);
    // Bound as a RelativeLayout row, not as a toolbar widget. The type named here must match the
    // layout's root element for this ID.
    activity.settingsToolbar = Utils.findRequiredViewAsType(source, R.id.settingsToolbar, "field 'settingsToolbar'", RelativeLayout.class);
    activity.settingsAnsiColor = Utils.findRequiredViewAsType(source, R.id.settingsAnsiColor, "field 'settingsAnsiColor'", RelativeLayout.class);
    activity.ansiColorSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.ansiColorSettingsPanelStub, "field 'ansiColorSettingsPanelStub'", ViewStub.class);
    // A Switch placed between RelativeLayout rows. Its position in this list has no effect on
    // behaviour, since each field is looked up independently by its ID.
    activity.settingsInverseFlingOutDirection = Utils.findRequiredViewAsType(source, R.id.settingsInverseFlingOutDirection, "field 'settingsInverseFlingOutDirection'", Switch.class);
    activity.settingsFlingOperation = Utils.findRequiredViewAsType(source, R.id.settingsFlingOperation, "field 'settingsFlingOperation'", RelativeLayout.class);
    activity.flingOperationSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.flingOperationSettingsPanelStub, "field 'flingOperationSettingsPanelStub'", ViewStub.class);
    activity.settingsBlacklist = Utils.findRequiredViewAsType(source, R.id.settingsBlacklist, "field 'settingsBlacklist'", RelativeLayout.class);
    activity.blacklistSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.blacklistSettingsPanelStub, "field 'blacklistSettingsPanelStub'", ViewStub.class);
    activity.settingsWhitelist = Utils.findRequiredViewAsType(source, R.id.settingsWhitelist, "field 'settingsWhitelist'", RelativeLayout.class);
    activity.whitelistSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.whitelistSettingsPanelStub, "field 'whitelistSettingsPanelStub'", ViewStub.class);
    // The following-user and keyword-filter rows have no stub bound next to them, unlike the
    // blacklist and whitelist rows before them.
    activity.settingsFollowingUser = Utils.findRequiredViewAsType(source, R.id.settingsFollowingUser, "field 'settingsFollowingUser'", RelativeLayout.class);
    activity.settingsArticleKeywordFilter = Utils.findRequiredViewAsType(source, R.id.settingsArticleKeywordFilter, "field 'settingsArticleKeywordFilter'", RelativeLayout.class);
    activity.settingsHotTopicBoard = Utils.findRequiredViewAsType(source, R.id.settingsHotTopicBoard, "field 'settingsHotTopicBoard'", RelativeLayout.class);
    activity.hotTopicBoardSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.hotTopicBoardSettingsPanelStub, "field 'hotTopicBoardSettingsPanelStub'", ViewStub.class);
    activity.settingsSubsTopicBoard = Utils.findRequiredViewAsType(source, R.id.settingsSubsTopicBoard, "field 'settingsSubsTopicBoard'", RelativeLayout.class);
    activity.subsTopicBoardSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.subsTopicBoardSettingsPanelStub, "field 'subsTopicBoardSettingsPanelStub'", ViewStub.class);
    activity.settingsArticleContentAnsiCategory = Utils.findRequiredViewAsType(source, R.id.settingsArticleContentAnsiCategory, "field 'settingsArticleContentAnsiCategory'", RelativeLayout.class);
    activity.ansiCategorySettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.ansiCategorySettingsPanelStub, "field 'ansiCategorySettingsPanelStub'", ViewStub.class);
    // The last pair bound: the view pager ordering row and its panel stub. Any new field added to
    // the constructor also needs a matching null assignment in unbind().
    activity.settingsViewPagerOrdering = Utils.findRequiredViewAsType(source, R.id.settingsViewPagerOrdering, "field 'settingsViewPagerOrdering'", RelativeLayout.class);
    activity.viewPagerOrderingSettingsPanelStub = Utils.findRequiredViewAsType(source, R.id.viewPagerOrderingSettingsPanelStub, "field 'viewPagerOrderingSettingsPanelStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference into a local first, because this.activity is cleared before the fields
    // are. All the nulling that follows goes through this local.
    SettingsActivity activity = this.activity;
    // Guards against a second unbind(). After the first call this.activity is null, so a repeat
    // call fails here and does not quietly clear the fields again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing this reference first means the binder no longer holds the activity, even if one of
    // the later assignments were to be interrupted.
    this.activity = null;
    // Each assignment drops the activity's reference to a view, so the activity no longer keeps
    // the view tree reachable through these fields. Code in the activity that touches a field
    // after unbind() will get a NullPointerException, so any listener or callback that runs late
    // has to check for null.
    activity.mask = null;
    activity.settingsScrollView = null;
    activity.settingsAutoLogin = null;
    activity.settingsEnableDuplicateLogin = null;
    activity.settingsDisableDuplicateLogin = null;
    activity.settingsProtocol = null;
    activity.settingsProtocolName = null;
    activity.settingsImageDownloadClient = null;
    activity.settingsImageDownloadClientName = null;
    activity.settingsUseForegroundService = null;
    activity.settingsDoNotKeepConnection = null;
    activity.settingsUseDomainNameOnly = null;
    activity.settingsDisconnectByNetworkState = null;
    activity.settingsAutoDownloadImages = null;
    activity.settingsAutoDownloadLinks = null;
    activity.settingsAutoDownloadImagesWhileWiFiEnabled = null;
    activity.settingsPreviewTopicImage = null;
    activity.settingsFullscreen = null;
    activity.settingsSolidToolbar = null;
    activity.settingsUseToolbar = null;
    activity.settingsMainMenuAlignRight = null;
    activity.settingsInverseCFAM = null;
    activity.settingsLeftHandCFAM = null;
    activity.settingsUseCustomTab = null;
    activity.settingsArticleContentKeepAnsiMode = null;
    activity.settingsSkipArticleLog = null;
    activity.settingsMergePush = null;
    activity.settingsSmallPushIcon = null;
    activity.settingsEnableLoadMore = null;
    activity.settingsInverseArticles = null;
    activity.settingsSkipAlwaysTop = null;
    activity.settingsDoNotKeepSearchArticleKeywords = null;
    activity.settingsSendNotification = null;
    activity.settingsCfamAlphaSlider = null;
    activity.settingsTopBannerAds = null;
    activity.settingsUseNativeAds = null;
    activity.settingsUseSmallNativeAds = null;
    activity.settingsScreenOrientationPortrait = null;
    activity.settingsScreenOrientationLandscape = null;
    activity.settingsShowAccountListButton = null;
    activity.settingsNewFeatures = null;
    activity.settingsTagUserNotification = null;
    activity.settingsMailUserNotification = null;
    activity.settingsPauseNotification = null;
    activity.settingsRingNotification = null;
    activity.settingsVibrateNotification = null;
    activity.settingsLedNotification = null;
    activity.settingsDefaultSaveSentMail = null;
    activity.settingsEnableWatermark = null;
    activity.settingsMarketingName = null;
    activity.settingsMarketingNameValue = null;
    activity.settingsCfamAlphaResetButton = null;
    activity.settingsCfamAlphaDecreaseButton = null;
    activity.settingsCfamAlphaEditor = null;
    activity.settingsCfamAlphaIncreaseButton = null;
    activity.settingsClearCache = null;
    activity.settingsBackupRestore = null;
    activity.settingsReportIssue = null;
    activity.settingsMigrateSignaturePreferences = null;
    activity.settingsArticleContentMobiFont = null;
    // The ViewStub fields are cleared like the others. A panel the activity inflated from a stub
    // and kept elsewhere is not touched by this method.
    activity.mobiFontSettingsPanelStub = null;
    activity.settingsArticleContentAnsiFont = null;
    activity.ansiFontSettingsPanelStub = null;
    activity.settingsListItemFont = null;
    activity.listItemFontSettingsPanelStub = null;
    activity.settingsTheme = null;
    activity.settingsThemeName = null;
    activity.themeSettingsPanelStub = null;
    activity.settingsToolbar = null;
    activity.settingsAnsiColor = null;
    activity.ansiColorSettingsPanelStub = null;
    activity.settingsInverseFlingOutDirection = null;
    activity.settingsFlingOperation = null;
    activity.flingOperationSettingsPanelStub = null;
    activity.settingsBlacklist = null;
    activity.blacklistSettingsPanelStub = null;
    activity.settingsWhitelist = null;
    activity.whitelistSettingsPanelStub = null;
    activity.settingsFollowingUser = null;
    activity.settingsArticleKeywordFilter = null;
    activity.settingsHotTopicBoard = null;
    activity.hotTopicBoardSettingsPanelStub = null;
    activity.settingsSubsTopicBoard = null;
    activity.subsTopicBoardSettingsPanelStub = null;
    activity.settingsArticleContentAnsiCategory = null;
    activity.ansiCategorySettingsPanelStub = null;
    activity.settingsViewPagerOrdering = null;
    // Ends the list, which mirrors the constructor field for field. A field bound there but
    // missing here would keep its view alive after unbind().
    activity.viewPagerOrderingSettingsPanelStub = null;
  }
}
