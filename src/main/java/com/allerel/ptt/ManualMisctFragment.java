/*
 * Shows a screen of miscellaneous switches, fills each with its current value when the view is
 * built, and writes every later toggle straight to the user preference service. One shared
 * listener handles all ten switches by view id. It is attached only after the initial values are
 * set. The three auto-download switches are kept consistent: turning the Wi-Fi option on forces
 * images and links on, and having both images and links off forces the Wi-Fi option off. On pause,
 * the native-ads switch state is handed to a restart checker held by PttSettings.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.RestartPropertyChecker;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class ManualMisctFragment extends BaseFragment {
    View rootView;

    @BindView(R.id.hintButton)
    ImageView hintButton;
    @BindView(R.id.hintHolder)
    FrameLayout hintHolder;
    @BindView(R.id.settingsUseDomainNameOnly)
    Switch settingsUseDomainNameOnly;
    @BindView(R.id.settingsAutoDownloadImages)
    Switch settingsAutoDownloadImages;
    @BindView(R.id.settingsAutoDownloadLinks)
    Switch settingsAutoDownloadLinks;
    @BindView(R.id.settingsAutoDownloadImagesWhileWiFiEnabled)
    Switch settingsAutoDownloadImagesWhileWiFiEnabled;
    @BindView(R.id.settingsPreviewTopicImage)
    Switch settingsPreviewTopicImage;
    @BindView(R.id.settingsTopBannerAds)
    Switch settingsTopBannerAds;
    @BindView(R.id.settingsUseNativeAds)
    Switch settingsUseNativeAds;
    @BindView(R.id.settingsUseSmallNativeAds)
    Switch settingsUseSmallNativeAds;
    @BindView(R.id.settingsDoNotKeepSearchArticleKeywords)
    Switch settingsDoNotKeepSearchArticleKeywords;
    @BindView(R.id.settingsMergePush)
    Switch settingsMergePush;

    /**
     * Dispatches on the id of the switch that changed, and each case persists the new state. A
     * SQLException or UnsupportedEncodingException is logged, not rethrown, so a failed save
     * leaves the switch showing a value that was not stored.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.settingsUseDomainNameOnly:
                    // This case catches the two exceptions in separate blocks but logs them the
                    // same way as the multi-catch blocks in the other cases.
                    try {
                        serviceLocator.getUserPreferenceService().setUseDomainNameOnly(isChecked);
                    } catch (SQLException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    } catch (UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsAutoDownloadImages:
                    // The coupling is decided from the other switches' on-screen states, not from
                    // stored values.
                    boolean autoDLLinks = settingsAutoDownloadLinks.isChecked();
                    boolean autoDLImagesOnWiFi = settingsAutoDownloadImagesWhileWiFiEnabled.isChecked();
                    // Turning images off while links are already off leaves no download kind on,
                    // so the Wi-Fi option is cleared too. For example, with links off and images
                    // going from on to off, the Wi-Fi switch goes false and false is saved for it.
                    // Otherwise the Wi-Fi value read from its switch is saved unchanged.
                    if (!autoDLLinks && !isChecked) {
                        // Detach the listener so the programmatic change does not trigger it
                        settingsAutoDownloadImagesWhileWiFiEnabled.setOnCheckedChangeListener(null);
                        settingsAutoDownloadImagesWhileWiFiEnabled.setChecked(false);
                        // The listener is reattached at once, so later user taps on the Wi-Fi
                        // switch are still handled.
                        settingsAutoDownloadImagesWhileWiFiEnabled.setOnCheckedChangeListener(checkedChangeListener);
                        autoDLImagesOnWiFi = false;
                    }
                    try {
                        // Both values are written even when only images changed, so the stored
                        // Wi-Fi flag follows any change forced above.
                        serviceLocator.getUserPreferenceService().setAutoDownloadImages(isChecked);
                        serviceLocator.getUserPreferenceService().setAutoDownloadImagesWhileWiFiEnabled(autoDLImagesOnWiFi);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsAutoDownloadLinks:
                    boolean autoDLImages = settingsAutoDownloadImages.isChecked();
                    autoDLImagesOnWiFi = settingsAutoDownloadImagesWhileWiFiEnabled.isChecked();
                    // This mirrors the images case: links going off while images are already off
                    // clears the Wi-Fi option, both on screen and in what is saved below.
                    if (!isChecked && !autoDLImages) {
                        settingsAutoDownloadImagesWhileWiFiEnabled.setOnCheckedChangeListener(null);
                        settingsAutoDownloadImagesWhileWiFiEnabled.setChecked(false);
                        settingsAutoDownloadImagesWhileWiFiEnabled.setOnCheckedChangeListener(checkedChangeListener);
                        autoDLImagesOnWiFi = false;
                    }
                    try {
                        serviceLocator.getUserPreferenceService().setAutoDownloadLinks(isChecked);
                        serviceLocator.getUserPreferenceService().setAutoDownloadImagesWhileWiFiEnabled(autoDLImagesOnWiFi);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsAutoDownloadImagesWhileWiFiEnabled:
                    autoDLImages = settingsAutoDownloadImages.isChecked();
                    autoDLLinks = settingsAutoDownloadLinks.isChecked();
                    // Turning the Wi-Fi option on switches both images and links on, with their
                    // listeners detached so their own cases do not run and save again. For
                    // example, with images off, links off and Wi-Fi turned on, all three are saved
                    // as true. Turning Wi-Fi off leaves images and links as they are and re-saves
                    // their current values.
                    if (isChecked) {
                        settingsAutoDownloadImages.setOnCheckedChangeListener(null);
                        settingsAutoDownloadLinks.setOnCheckedChangeListener(null);
                        settingsAutoDownloadImages.setChecked(true);
                        settingsAutoDownloadLinks.setChecked(true);
                        settingsAutoDownloadImages.setOnCheckedChangeListener(checkedChangeListener);
                        settingsAutoDownloadLinks.setOnCheckedChangeListener(checkedChangeListener);
                        autoDLImages = true;
                        autoDLLinks = true;
                    }
                    try {
                        serviceLocator.getUserPreferenceService().setAutoDownloadImages(autoDLImages);
                        serviceLocator.getUserPreferenceService().setAutoDownloadLinks(autoDLLinks);
                        serviceLocator.getUserPreferenceService().setAutoDownloadImagesWhileWiFiEnabled(isChecked);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsPreviewTopicImage:
                    try {
                        serviceLocator.getUserPreferenceService().setTopicImagePreviewEnabled(isChecked);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsTopBannerAds:
                    try {
                        serviceLocator.getUserPreferenceService().setTopBannerAds(isChecked);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsUseNativeAds:
                    try {
                        serviceLocator.getUserPreferenceService().setUseNativeAds(isChecked);
                        // Besides the stored preference, the PttSettings singleton is updated too.
                        // Because this comes after the service call, a failed save leaves the
                        // singleton unchanged.
                        PttSettings.getInstance().setUseNativeAd(isChecked);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsUseSmallNativeAds:
                    try {
                        serviceLocator.getUserPreferenceService().setUseSmallNativeAds(isChecked);
                        // This uses the same pairing as the native-ads case: the stored value is
                        // written first, then the PttSettings copy.
                        PttSettings.getInstance().setUseSmallNativeAd(isChecked);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsDoNotKeepSearchArticleKeywords:
                    try {
                        serviceLocator.getUserPreferenceService().setDoNotKeepSearchArticleKeywords(isChecked);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                case R.id.settingsMergePush:
                    try {
                        serviceLocator.getUserPreferenceService().setMergePush(isChecked);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        timber.log.Timber.e(e, "Save settings failed.");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This is a plain factory; no arguments are passed or stored in a bundle.
     */
    public static ManualMisctFragment newInstance() {
        return new ManualMisctFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // initialize(activity) runs first, ahead of every use of settings and serviceLocator
        // below.
        initialize(activity);

        rootView = inflater.inflate(R.layout.fragment_manual_misc, container, false);
        // Binding fills the @BindView fields from rootView, and every switch reference below
        // depends on it.
        ButterKnife.bind(this, rootView);

        // Initial states come partly from settings and partly from the preference service. If one
        // read throws SQLException, the switches after it keep their layout defaults.
        try {
            settingsUseDomainNameOnly.setChecked(settings.isUseDomainNameOnly());
            settingsAutoDownloadImages.setChecked(serviceLocator.getUserPreferenceService().isAutoDownloadImages());
            settingsAutoDownloadLinks.setChecked(serviceLocator.getUserPreferenceService().isAutoDownloadLinks());
            settingsAutoDownloadImagesWhileWiFiEnabled.setChecked(serviceLocator.getUserPreferenceService().isAutoDownloadImagesWhileWiFiEnabled());
            settingsPreviewTopicImage.setChecked(settings.isPreviewTopicImage());
            settingsTopBannerAds.setChecked(settings.isTopBannerAds());
            settingsUseNativeAds.setChecked(settings.isUseNativeAd());
            settingsUseSmallNativeAds.setChecked(settings.isUseSmallNativeAd());
            settingsDoNotKeepSearchArticleKeywords.setChecked(serviceLocator.getUserPreferenceService().isDoNotKeepSearchArticleKeywords());
            settingsMergePush.setChecked(serviceLocator.getUserPreferenceService().isMergePush());
        } catch (SQLException e) {
            timber.log.Timber.e(e, "Get settings failed.");
        }

        // Listeners are attached only now, after every initial setChecked above, so filling in
        // stored values triggers no writes back to the preference service.
        settingsUseDomainNameOnly.setOnCheckedChangeListener(checkedChangeListener);

        settingsAutoDownloadImages.setOnCheckedChangeListener(checkedChangeListener);
        settingsAutoDownloadLinks.setOnCheckedChangeListener(checkedChangeListener);
        settingsAutoDownloadImagesWhileWiFiEnabled.setOnCheckedChangeListener(checkedChangeListener);

        settingsPreviewTopicImage.setOnCheckedChangeListener(checkedChangeListener);
        settingsTopBannerAds.setOnCheckedChangeListener(checkedChangeListener);
        settingsUseNativeAds.setOnCheckedChangeListener(checkedChangeListener);
        settingsUseSmallNativeAds.setOnCheckedChangeListener(checkedChangeListener);

        settingsDoNotKeepSearchArticleKeywords.setOnCheckedChangeListener(checkedChangeListener);
        settingsMergePush.setOnCheckedChangeListener(checkedChangeListener);

        // The hint holder and button are passed to the base class together with
        // savedInstanceState.
        super.setupHint(hintHolder, hintButton, savedInstanceState);

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Only the native-ads switch is passed on, as bottomChanged, and restartRequired is set to
        // false each time the fragment pauses. The other switches do not touch the checker here.
        RestartPropertyChecker restartPropertyChecker = PttSettings.getInstance().secondaryRestartChecker;

        restartPropertyChecker.bottomChanged = settingsUseNativeAds.isChecked();

        restartPropertyChecker.restartRequired = false;
    }
}
