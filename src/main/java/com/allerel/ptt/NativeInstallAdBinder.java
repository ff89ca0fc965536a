/*
 * Fills a NativeAppInstallAdView from a NativeAppInstallAd. bindAdView must run first: it looks up
 * the child views, keeps the ad view and registers each child as an asset view. A bindAd method
 * then loads a picture through Glide, writes the ad's text and attaches the ad. Stars, body, image
 * and price may be missing from the layout and are then skipped.
 */
package com.allerel.ptt;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.allerel.ptt.model.config.AppRequestManager;
import com.allerel.ptt.view.custom.LabelView;

public class NativeInstallAdBinder {

    /**
     * Required, like callToAction: binding fails if the layout lacks it, so both are used without
     * a null check.
     */
    @BindView(R.id.headline) LabelView headline;
    @BindView(R.id.stars) @Nullable RatingBar stars;
    @BindView(R.id.body) @Nullable LabelView body;
    @BindView(R.id.image) @Nullable ImageView image;
    @BindView(R.id.price) @Nullable LabelView price;
    @BindView(R.id.callToAction) TextView callToAction;
    NativeAppInstallAdView adView;

    public final void bindAdView(NativeAppInstallAdView adView) {
        ButterKnife.bind(this, adView);
        this.adView = adView;
        this.adView.setHeadlineView(headline);
        this.adView.setStarRatingView(stars);
        this.adView.setBodyView(body);
        this.adView.setImageView(image);
        this.adView.setPriceView(price);
        this.adView.setCallToActionView(callToAction);
    }

    /**
     * Shows the ad's icon, not its main image, in the image view.
     */
    public final void bindAd(Context context, NativeAppInstallAd ad) {
        loadIcon(context, ad);
        populateViews(ad);
    }

    public final void bindAdWithTextSize(Context context, NativeAppInstallAd ad, float sp) {
        loadIcon(context, ad);
        setHeadlineTextSize(ad, sp);
    }

    public final void bindAdWithImageAndTextSize(Context context, NativeAppInstallAd ad, float sp) {
        loadImage(context, ad);
        setHeadlineTextSize(ad, sp);
    }

    private void loadIcon(Context context, NativeAppInstallAd ad) {
        if (image != null)
            ((AppRequestManager) Glide.with(context)).loadUri(ad.getIcon().getUri()).setDefaultImages().into(image);
    }

    private void loadImage(Context context, NativeAppInstallAd ad) {
        // Expects at least one image in the ad, since it reads index 0.
        if (image != null)
            ((AppRequestManager) Glide.with(context)).loadUri(ad.getImages().get(0).getUri()).setDefaultImages().into(image);
    }

    private void setHeadlineTextSize(NativeAppInstallAd ad, float sp) {
        // The size is in sp units and is set before the text is written.
        headline.setTextSize(sp);
        populateViews(ad);
    }

    private void populateViews(NativeAppInstallAd ad) {

        headline.setText(ad.getHeadline());

        // When the ad has no rating, the bar keeps whatever value it already showed.
        if (stars != null && ad.getStarRating() != null)
            stars.setRating(ad.getStarRating().floatValue());

        if (body != null)
            body.setText(ad.getBody());

        if (price != null)
            price.setText(ad.getPrice());

        callToAction.setText(ad.getCallToAction());

        // Runs after all text is set. adView is set only by bindAdView, so calling a bindAd method
        // before it would fail here.
        adView.setNativeAd(ad);
    }
}
