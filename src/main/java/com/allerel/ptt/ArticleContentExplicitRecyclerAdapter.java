/*
 * Feeds a RecyclerView with rows built from ANSI screen matrices, mixed with spacer rows and
 * sponsor rows of several ad kinds. appendContent turns each screen not yet shown into a styled
 * SpannableString entry in the shared items list, and hands the list to MoPubNativeAds at its
 * edges. getItemViewType maps each entry to a view type and caches it on the entry.
 * onCreateViewHolder and onBindViewHolder then pick the holder subclass whose override of a
 * BaseItemHolder hook does the binding. The color set is baked into spans when content is appended
 * and the text size is applied at bind time, so updateDisplaySettings should run before
 * appendContent.
 */
package com.allerel.ptt;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiContentBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.handler.AdMobNativeAdManager;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.view.LinkTouchHandler;
import com.allerel.ptt.view.custom.RecyclerTextView;
import com.mopub.nativeads.NativeAd;

import com.allerel.ptt.model.logging.Logger;

import java.util.List;

public final class ArticleContentExplicitRecyclerAdapter
        extends RecyclerView.Adapter<ArticleContentExplicitRecyclerAdapter.BaseItemHolder> {

    /**
     * View type ids: 1 is an article text row, the others are sponsor row kinds, and 199 is a
     * sponsor entry whose ad type is not recognised. 0 is reserved, because getItemViewType reads
     * it as "not yet computed".
     */
    private static final int VIEW_TYPE_TEXT = 1;
    private static final int VIEW_TYPE_CONTENT_AD_WITH_IMAGE = 103;
    private static final int VIEW_TYPE_INSTALL_AD = 104;
    private static final int VIEW_TYPE_CONTENT_AD_WITHOUT_IMAGE = 105;
    private static final int VIEW_TYPE_MOPUB_AD = 107;
    private static final int VIEW_TYPE_UNIFIED_AD = 109;
    private static final int VIEW_TYPE_EMPTY_AD = 199;

    /**
     * Taken from the first parent seen in onCreateViewHolder and passed to the Google ad binders
     * in onBindViewHolder. It stays null until a holder has been created.
     */
    private Context context = null;

    /**
     * Copied from isContentEnd on each appendContent call. Once it is true, further appends are
     * ignored until clearItems resets it.
     */
    boolean reachedEnd = false;
    /**
     * When false, appendContent may call addAnsiSponsor, subject to its size thresholds. When
     * true, it always calls addAnsiSponsorDefault.
     */
    boolean useAltCache = false;

    /**
     * The caller's list object, stored as given and also the one handed to MoPubNativeAds, so all
     * three share the same entries.
     */
    List<AnsiContentBean> items;

    private float textSize;
    /**
     * Read only while appendContent converts screens, so changing it does not restyle rows that
     * were already added.
     */
    private AnsiColorSetBean colorSet = PttSettings.getInstance().defaultAnsiColorSet;

    private BaseItemHolder.ItemListener itemListener;
    private BaseItemHolder.ActionListener actionListener;

    public ArticleContentExplicitRecyclerAdapter(List<AnsiContentBean> items,
                                                 BaseItemHolder.ItemListener itemListener,
                                                 BaseItemHolder.ActionListener actionListener) {
        this.itemListener = itemListener;
        this.actionListener = actionListener;
        this.items = items;
    }

    /**
     * Computes the type once per entry and stores it through setViewType, whose return value is
     * passed back; later calls read the cached value. Sponsor entries switch on the ad holder's
     * type: 0 is an install ad, 1 a content ad split by hasImage, 2 MoPub, 3 unified, and anything
     * else the empty row. For example, a type 1 sponsor without an image yields 105, and it keeps
     * 105 afterwards even if hasImage changes.
     */
    @Override
    public final int getItemViewType(int position) {
        AnsiContentBean thisItem = items.get(position);
        if (thisItem.getViewType() == 0) {
            if (thisItem.isSponsor()) {
                switch (thisItem.getNativeAdHolder().type) {
                    // Google Play Install Ad View
                    case 0:
                        return thisItem.setViewType(VIEW_TYPE_INSTALL_AD);
                    // Google Play Content Ad View
                    case 1:
                        if (thisItem.getNativeAdHolder().hasImage) {
                            return thisItem.setViewType(VIEW_TYPE_CONTENT_AD_WITH_IMAGE);
                        } else {
                            return thisItem.setViewType(VIEW_TYPE_CONTENT_AD_WITHOUT_IMAGE);
                        }
                    // Mopub Ad View
                    case 2:
                        return thisItem.setViewType(VIEW_TYPE_MOPUB_AD);
                    // AdMob Native View
                    case 3:
                        return thisItem.setViewType(VIEW_TYPE_UNIFIED_AD);
                    // No Ad View
                    default:
                        return thisItem.setViewType(VIEW_TYPE_EMPTY_AD);
                }
            } else {
                return thisItem.setViewType(VIEW_TYPE_TEXT);
            }
        } else {
            return thisItem.getViewType();
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * With stable ids on, the id is the position itself, so an entry's id follows its index rather
     * than its content.
     */
    @Override
    public final long getItemId(int position) {
        return hasStableIds() ? position : RecyclerView.NO_ID;
    }

    /**
     * Inflates one layout per view type without attaching it to parent, as RecyclerView requires.
     * The parent's context is kept for later ad binding.
     */
    @Override
    public final BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (context == null) {
            context = parent.getContext();
        }

        switch (viewType) {
            case VIEW_TYPE_TEXT:
            // Any unrecognised type gets the text row holder.
            default:
                return new AnsiItemHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.article_content_explicit_item, parent, false),
                        itemListener, actionListener);

            case VIEW_TYPE_CONTENT_AD_WITH_IMAGE:
                return new NativeContentAdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_content_ad_banner_with_image_ansi_item,
                                parent, false));

            case VIEW_TYPE_CONTENT_AD_WITHOUT_IMAGE:
                return new NativeContentAdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_content_ad_banner_without_image_ansi_item,
                                parent, false));

            case VIEW_TYPE_INSTALL_AD:
                return new NativeInstallAdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_install_ad_banner_with_image_ansi_item,
                                parent, false));

            case VIEW_TYPE_MOPUB_AD:
                return new MopubAdHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.mopub_native_container_item,
                                parent, false));

            // Unified ads reuse the MoPub container layout but are filled through
            // AdMobNativeAdManager.
            case VIEW_TYPE_UNIFIED_AD:
                return new UnifiedAdHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.mopub_native_container_item,
                                parent, false));

            case VIEW_TYPE_EMPTY_AD:
                return new EmptyAdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_empty_item, parent, false));
        }
    }

    /**
     * Dispatches on the holder's view type to one BaseItemHolder hook. Holders that do not
     * override a hook ignore it, and the empty ad row binds nothing. Ad rows read their ad object
     * from the entry's native ad holder; text rows read the entry's content and the current
     * textSize.
     */
    @Override
    public final void onBindViewHolder(final BaseItemHolder holder, final int position) {

        AnsiContentBean item = items.get(position);

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_INSTALL_AD:
                holder.bindInstallAd(context, item.getNativeAdHolder().installAd);
                break;

            case VIEW_TYPE_CONTENT_AD_WITH_IMAGE:
            case VIEW_TYPE_CONTENT_AD_WITHOUT_IMAGE:
                holder.bindContentAd(context, item.getNativeAdHolder().contentAd);
                break;

            case VIEW_TYPE_MOPUB_AD:
                holder.bindMopubAd(item.getNativeAdHolder().mopubAd);
                break;

            case VIEW_TYPE_UNIFIED_AD:
                holder.bindUnifiedAd(item.getNativeAdHolder().unifiedAd);
                break;

            case VIEW_TYPE_EMPTY_AD:
                break;

            case VIEW_TYPE_TEXT:
            default:
                holder.bindText(item.getContent(), textSize);
        }
    }

    /**
     * Runs on every attach, including recycled rows shown again without a rebind. Only text rows
     * act on it.
     */
    @Override
    public final void onViewAttachedToWindow(BaseItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.refreshOnAttach();
    }

    /**
     * Full screen picks minTextSize, otherwise maxTextSize, and a null colorSet keeps the current
     * one. Nothing is notified here, so rows on screen keep their old size until they are rebound.
     */
    public final void updateDisplaySettings(boolean isFullScreenActive,
                                            float maxTextSize, float minTextSize,
                                            AnsiColorSetBean colorSet) {
        this.textSize = isFullScreenActive ? minTextSize : maxTextSize;
        if (colorSet != null) {
            this.colorSet = colorSet;
        }
    }

    public final void appendContent(ArticleContentBean content,
                                    boolean fromTop,
                                    boolean isContentEnd,
                                    boolean shouldNotify) {

        if (reachedEnd) {
            return;
        }

        // reachedEnd is updated before the null check, so a null content with isContentEnd true
        // still closes the adapter to further appends.
        reachedEnd = isContentEnd;

        if (content == null) {
            Logger.warn("Adding empty data set to recycler adapter.");
            return;
        }

        // The size before this call, used as the start of the inserted range.
        final int count = getItemCount();

        // On the first call the list gets one leading entry. Loading from the bottom adds nine
        // blank lines, loading from the top adds an empty line, and either is followed by the
        // MoPubNativeAds call chosen by useAltCache.
        if (!fromTop && (items.isEmpty())) {
            // Dummy Item
            items.add(AnsiContentBean.Builder.anAnsiContentBean()
                    .withContent(new SpannableString("\n\n\n\n\n\n\n\n\n"))
                    .build());
            if (!useAltCache) {
                cacheItems();
            } else {
                releaseItems();
            }
        }

        if (fromTop && (items.isEmpty())) {
            items.add(AnsiContentBean.Builder.anAnsiContentBean()
                    .withContent(new SpannableString(""))
                    .build());
            if (!useAltCache) {
                cacheItems();
            } else {
                releaseItems();
            }
        }

        // The two lists are indexed in parallel, so the font list must be at least as long as the
        // text list.
        List<String[][]> m = content.getMatrixList();
        List<AnsiFont[][]> mf = content.getFontMatrixList();

        // The start index is fixed once, from the size before the loop, and assumes the list holds
        // two entries beyond the screens already converted, so only new screens are added.
        // Example: with 2 entries and 5 screens, screens 0 to 4 are added; a later call that sees
        // 7 entries and 8 screens adds screens 5 to 7.
        for (int i=getItemCount()-2,j=m.size(); i<j; i++) {
            String[][] x = m.get(i);
            AnsiFont[][] xf = mf.get(i);
            SpannableString article = AnsiScreen.toSpannable(colorSet, x, xf);
            items.add(AnsiContentBean.Builder.anAnsiContentBean()
                    .withContent(article)
                    .build());
        }

        // On the final top-loaded call, addAnsiSponsor runs only if useAltCache is false and there
        // are more than 6 entries; otherwise addAnsiSponsorDefault runs. A nine-line spacer then
        // closes the list.
        if (fromTop && isContentEnd) {
            if (!useAltCache && getItemCount() > 6) {
                cacheItems();
            } else {
                releaseItems();
            }
            items.add(AnsiContentBean.Builder.anAnsiContentBean()
                    .withContent(new SpannableString("\n\n\n\n\n\n\n\n\n"))
                    .build());
        }

        // The final bottom-loaded call makes the same choice with a threshold of more than 16
        // entries, then adds an empty trailing entry.
        if (!fromTop && isContentEnd) {
            if (!useAltCache && getItemCount() > 16) {
                cacheItems();
            } else {
                releaseItems();
            }
            items.add(AnsiContentBean.Builder.anAnsiContentBean()
                    .withContent("")
                    .build());
        }

        // Reports everything past the old size as one inserted range. Example: growing from 10 to
        // 14 entries notifies 4 items starting at position 10.
        if (shouldNotify) {
            notifyItemRangeInserted(count, getItemCount() - count);
        }
    }

    /**
     * Both helpers pass the live items list to the MoPubNativeAds singleton, so any entries it
     * adds land directly in this adapter's data.
     */
    private void cacheItems() {
        MoPubNativeAds.getInstance().addAnsiSponsor(items);
    }

    private void releaseItems() {
        MoPubNativeAds.getInstance().addAnsiSponsorDefault(items);
    }

    /**
     * Also resets reachedEnd, so appendContent accepts content again after a clear.
     */
    public final void clearItems() {
        reachedEnd = false;
        items.clear();
        notifyDataSetChanged();
    }

    @SuppressWarnings("WeakerAccess")
    public static final class EmptyAdHolder extends BaseItemHolder {
        public EmptyAdHolder(View itemView) {
            super(itemView, null, null);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static final class NativeInstallAdHolder extends BaseItemHolder {

        /**
         * The root view is cast to NativeAppInstallAdView and its child views are wired once, at
         * construction. Each bind only fills them with the new ad.
         */
        NativeInstallAdBinder binder = new NativeInstallAdBinder();

        public NativeInstallAdHolder(View itemView) {
            super(itemView, null, null);
            binder.bindAdView((NativeAppInstallAdView) itemView);
        }

        @Override
        final void bindInstallAd(Context context, NativeAppInstallAd item) {
            binder.bindAd(context, item);
        }

    }

    @SuppressWarnings("WeakerAccess")
    public static final class NativeContentAdHolder extends BaseItemHolder {

        /**
         * Wired once to the NativeContentAdView root at construction; populate refills it for each
         * ad.
         */
        NativeContentAdBinder binder = new NativeContentAdBinder();

        public NativeContentAdHolder(View itemView) {
            super(itemView, null, null);
            binder.bindView((NativeContentAdView) itemView);
        }

        @Override
        final void bindContentAd(Context context, NativeContentAd item) {
            binder.populate(context, item);
        }

    }

    public static final class MopubAdHolder extends BaseItemHolder {

        MoPubNativeAds adHandler = MoPubNativeAds.getInstance();

        public MopubAdHolder(View itemView) {
            super(itemView, null, null);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bindMopubAd(NativeAd ad) {
            adHandler.bindAdView((ViewGroup) itemView, ad, true);
        }

    }

    public static final class UnifiedAdHolder extends BaseItemHolder {

        AdMobNativeAdManager adHandler = AdMobNativeAdManager.getInstance();
        /**
         * Set to true straight after binding in the constructor, so it is already true for every
         * bindUnifiedAd call.
         */
        boolean isBound = false;

        public UnifiedAdHolder(View itemView) {
            super(itemView, null, null);
            ButterKnife.bind(this, itemView);
            isBound = true;
        }

        @Override
        final void bindUnifiedAd(UnifiedNativeAd item) {
            adHandler.populateAdView((ViewGroup) itemView, item, 0.0F, isBound);
        }

    }

    /**
     * The bind hooks here are empty, so the adapter can call any hook on any holder and only the
     * subclass for that view type reacts. Ad holders pass null listeners.
     */
    public static class BaseItemHolder extends RecyclerView.ViewHolder {

        public ItemListener itemListener;
        public ActionListener actionListener;

        public BaseItemHolder(View itemView,
                              ItemListener itemListener,
                              ActionListener actionListener) {
            super(itemView);
            this.itemListener = itemListener;
            this.actionListener = actionListener;
        }

        void refreshOnAttach() {}

        void bindInstallAd(Context context, NativeAppInstallAd item) {}

        void bindContentAd(Context context, NativeContentAd item) {}

        void bindUnifiedAd(UnifiedNativeAd item) {}

        void bindMopubAd(NativeAd item) {}

        void bindText(CharSequence content,
                      float textSize) {}

        public interface ActionListener {}

        public interface ItemListener {}

    }

    @SuppressWarnings("WeakerAccess")
    public static class AnsiItemHolder extends BaseItemHolder {

        @BindView(R.id.textView)
        public RecyclerTextView textView;

        public AnsiItemHolder(View itemView,
                              ItemListener itemListener,
                              ActionListener actionListener) {
            super(itemView, itemListener, actionListener);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the text, size, shared link touch handler and current settings typeface on every
         * bind, so a recycled view picks up changed settings.
         */
        @Override
        final void bindText(CharSequence content,
                            float textSize) {
            textView.setText(content);
            textView.setTextSize(textSize);
            textView.setMovementMethod(LinkTouchHandler.getSharedInstance());
            textView.setTypeface(PttSettings.getInstance().typeface);
        }

        /**
         * Turns the text view off and on again each time the row is attached, leaving it enabled.
         */
        @Override
        final void refreshOnAttach() {
            textView.setEnabled(false);
            textView.setEnabled(true);
        }
    }

}
