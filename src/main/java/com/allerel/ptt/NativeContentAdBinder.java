/*
 * Wires a Google Mobile Ads native content ad into its view. bindView binds fields with
 * ButterKnife and registers them with the NativeContentAdView; one of the populate methods then
 * loads an image with Glide and fills the texts. bindView must come first, because every populate
 * path reads headline and calls setNativeAd on the stored adView. Optional views missing from the
 * layout stay null and are skipped.
 */
package com.allerel.ptt;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.allerel.ptt.model.config.AppRequestManager;
import com.allerel.ptt.view.custom.LabelView;

public class NativeContentAdBinder {

    @BindView(R.id.image)
    @Nullable
    ImageView image;

    @BindView(R.id.callToAction)
    @Nullable
    LabelView callToAction;

    @BindView(R.id.headline)
    LabelView headline;

    @BindView(R.id.body)
    @Nullable
    LabelView body;

    @BindView(R.id.advertiser)
    @Nullable
    LabelView advertiser;

    NativeContentAdView adView;


    public final void bindView(NativeContentAdView adView) {
        ButterKnife.bind(this, adView);
        this.adView = adView;

        adView.setImageView(image);
        adView.setCallToActionView(callToAction);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setAdvertiserView(advertiser);
    }

    public final void populate(Context context, NativeContentAd nativeContentAd) {

        loadLogo(context, nativeContentAd);

        bindTexts(nativeContentAd);
    }

    /**
     * Loads only the logo, not the image list, then sizes the headline before filling the texts.
     */
    public final void populateWithTextSize(Context context, NativeContentAd nativeContentAd, float textSize) {

        loadLogo(context, nativeContentAd);

        applyHeadlineSize(nativeContentAd, textSize);
    }

    /**
     * Shows the first entry of the ad's image list instead of the logo, so the ad must carry at
     * least one image.
     */
    public final void populateWithImage(Context context, NativeContentAd nativeContentAd, float textSize) {

        loadImage(context, nativeContentAd);

        applyHeadlineSize(nativeContentAd, textSize);
    }

    private void loadLogo(Context context, NativeContentAd nativeContentAd) {
        // Nothing is loaded when the layout has no image view or the ad has no logo.
        if (image != null && nativeContentAd.getLogo() != null) {
            AppRequestManager appRM = (AppRequestManager) Glide.with(context);
            appRM
                    .loadUri(nativeContentAd.getLogo().getUri())
                    .setDefaultImages()
                    .into(image);
        }
    }

    private void loadImage(Context context, NativeContentAd nativeContentAd) {
        if (image != null) {
            AppRequestManager appRM = (AppRequestManager) Glide.with(context);
            appRM
                    .loadUri(nativeContentAd.getImages().get(0).getUri())
                    .setDefaultImages()
                    .into(image);
        }
    }

    private void applyHeadlineSize(NativeContentAd nativeContentAd, float textSize) {
        headline.setTextSize(textSize);

        bindTexts(nativeContentAd);
    }

    private void bindTexts(NativeContentAd nativeContentAd) {
        headline.setText(nativeContentAd.getHeadline());
        if (body != null)
            body.setText(nativeContentAd.getBody());
        if (callToAction != null)
            callToAction.setText(nativeContentAd.getCallToAction());
        if (advertiser != null)
            advertiser.setText("贊助商：" + nativeContentAd.getAdvertiser());

        // Runs on every populate path, after all texts have been set.
        adView.setNativeAd(nativeContentAd);
    }
}
