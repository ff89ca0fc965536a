/*
 * Feeds a RecyclerView with a list of ArticleBean rows that mixes board articles, mail and native
 * ad slots. getItemViewType sorts each bean into a numeric view type and caches that type on the
 * bean. onCreateViewHolder then inflates a layout and holder per type, and onBindViewHolder calls
 * the holder's bind hooks; these do nothing in BaseItemHolder and are overridden only by holders
 * that own the needed views. serialToPosition maps a non-ad article's serial number to its list
 * index and backs every serial-based lookup. connectedSerials, readSerials and selectedSerial
 * mirror per-bean flags, so selection and read state can be applied again after the list is
 * rebuilt.
 */
package com.allerel.ptt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.AdMobNativeAdManager;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.custom.LabelView;
import com.mopub.nativeads.NativeAd;

import com.allerel.ptt.model.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ArticlesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // References
    private Context context = null;
    /**
     * Maps a serial number to an index in articles. Ad beans are never keys but still take up
     * indexes, so the stored positions count them.
     */
    Map<Integer, Integer> serialToPosition = new LinkedHashMap<>();
    /**
     * Serials of articles that share the selected article's title and category, kept in step with
     * each bean's connected flag by selectArticle and addArticle.
     */
    HashSet<Integer> connectedSerials = new HashSet<>();
    /**
     * Serials marked read through this adapter; applySerialState marks these beans read again
     * after the list is replaced.
     */
    HashSet<Integer> readSerials = new HashSet<>();
    /**
     * Serial of the selected article, or -1 when nothing is selected.
     */
    int selectedSerial = -1;
    // Data Sets and Settings
    List<ArticleBean> articles;
    /**
     * Text size handed to title labels and ad views at bind time; it stays 0 until
     * updateDisplaySettings is called.
     */
    private float fontSize = 0;
    /**
     * Starts from the settings default; only a non-null set passed to updateDisplaySettings
     * replaces it.
     */
    private AnsiColorSetBean colorSet = PttSettings.getInstance().defaultAnsiColorSet;
    /**
     * Lowercase author names compared with getLowercaseAuthor(). An author who is also in
     * whitelistedAuthors is not treated as blocked.
     */
    private HashSet<String> blockedAuthors = new HashSet<>();
    private HashSet<String> whitelistedAuthors = new HashSet<>();
    // Theme Resources
    private int readBackgroundRes;
    private int normalBackgroundRes;
    private int changedBackgroundRes;
    private int repliedBackgroundRes;
    /**
     * Guards the one-time theme lookup, so a theme change after the first holder is created does
     * not reach this adapter instance.
     */
    private boolean themeInitialized = false;

    /**
     * The caller's list object itself is kept, so later edits by either side are seen by both.
     * serialToPosition starts empty and is filled only by addArticle or updateData.
     */
    public ArticlesRecyclerAdapter(List<ArticleBean> articles,
                                   BaseItemHolder.OnItemClickListener itemClickListener,
                                   BaseItemHolder.OnItemLongClickListener itemLongClickListener) {
        this.articles = articles;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * A stored view type of 0 means the bean has not been sorted yet. setViewType's return value
     * is returned directly, so each branch both caches the type and answers. Codes 1, 2 and 3 are
     * always-top, normal and mail rows; 4, 5 and 6 are their masked forms; 103 to 109 are ad
     * kinds; 199 is an empty ad slot.
     */
    @Override
    public final int getItemViewType(int position) {
        ArticleBean articleBean = articles.get(position);
        // A cached type is reused only while the bean's recorded black/white list version equals
        // the current one. For example, a bean cached as 2 at version 3, with settings now at
        // version 4, gets version 4 and is sorted again, which is how list changes reach rows
        // already seen.
        if (articleBean.getViewType() != 0) {
            PttSettings pttSettings = PttSettings.getInstance();
            boolean hasBlackWhiteListVersionChanged = false;
            if (articleBean.getBlackWhiteListVersion()
                    != pttSettings.blackWhiteListVersion) {
                // Refresh black white list version
                articleBean.setBlackWhiteListVersion(pttSettings.blackWhiteListVersion);
                hasBlackWhiteListVersionChanged = true;
            }
            if (!hasBlackWhiteListVersionChanged) {
                return articleBean.getViewType();
            }
        }
        if (articleBean.isSponsor()) {
            // The ad holder's type selects the ad layout: 0 gives 104, 1 gives 103 or 105
            // depending on hasImage, 2 gives 107, 3 gives 109, and any other value gives the empty
            // slot 199.
            switch (articleBean.getNativeAdHolder().type) {
                case 0:
                    return articleBean.setViewType(104);
                case 1:
                    if (articleBean.getNativeAdHolder().hasImage)
                        return articleBean.setViewType(103);
                    else
                        return articleBean.setViewType(105);
                case 2:
                    return articleBean.setViewType(107);
                case 3:
                    return articleBean.setViewType(109);
                default:
                    return articleBean.setViewType(199);
            }
        }
        // A filtered article is masked before the author lists are checked, and its blocked and
        // deleted flags are left as they were.
        if (articleBean.isFiltered()) {
            if (articleBean.getArticleType().getCode() == 1) {
                // Always top
                return articleBean.setViewType(4);
            } else if (!articleBean.isMail()) {
                return articleBean.setViewType(5);
            } else { // Is Mail
                return articleBean.setViewType(6);
            }
        }

        // The whitelist overrides the blacklist. For an author in both lists, isBlocked and
        // isInWhiteList are both true, so the row is not masked and its blocked flag is cleared
        // below.
        boolean isBlocked = blockedAuthors.contains(articleBean.getLowercaseAuthor());
        boolean isInWhiteList = whitelistedAuthors.contains(articleBean.getLowercaseAuthor());

        int articleType = articleBean.getArticleType().getCode();
        // A row is masked when its author is blocked or its type code is 2. Both flags are
        // recomputed here so MaskItemHolder can choose its label. For example, code 2 with an
        // unlisted author sets deleted true and blocked false, and returns 5 for a non-mail row.
        if (isBlocked && !isInWhiteList || articleType == 2) {
            if (articleType == 2)
                articleBean.setDeleted(true);
            else
                articleBean.setDeleted(false);
            if (isBlocked && !isInWhiteList)
                articleBean.setBlocked(true);
            else
                articleBean.setBlocked(false);
            if (articleBean.getArticleType().getCode() == 1) {
                // Always top
                return articleBean.setViewType(4);
            } else if (!articleBean.isMail()) {
                return articleBean.setViewType(5);
            } else { // Is Mail
                return articleBean.setViewType(6);
            }
        } else {
            // Clearing the flag undoes an earlier block once the author leaves the blacklist or
            // joins the whitelist.
            articleBean.setBlocked(false);
        }

        // Code 1 rows are tested first, so an always-top mail item still gets type 1; only the
        // remaining rows are split into normal and mail.
        if (articleBean.getArticleType().getCode() == 1) {
            // Always top
            return articleBean.setViewType(1);
        } else if (!articleBean.isMail()) {
            return articleBean.setViewType(2);
        } else { // Is Mail
            return articleBean.setViewType(3);
        }
    }

    /**
     * Switches on the holder's own view type instead of sorting the bean again. context is set in
     * onCreateViewHolder, which RecyclerView runs before any bind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItemHolder baseItemHolder = (BaseItemHolder) holder;
        ArticleBean articleBean = articles.get(position);
        switch (baseItemHolder.getItemViewType()) {
            case 103:
            case 105:
                baseItemHolder.bindContentAd(context, articleBean.getNativeAdHolder().contentAd,
                        fontSize);
                break;
            case 104:
                baseItemHolder.bindInstallAd(context, articleBean.getNativeAdHolder().installAd, fontSize);
                break;
            case 107:
                baseItemHolder.bindMopubAd(articleBean.getNativeAdHolder().mopubAd);
                break;
            case 109:
                baseItemHolder.bindUnifiedAd(articleBean.getNativeAdHolder().unifiedAd, fontSize);
                break;
            case 199:
                // Empty ad slot, nothing to bind
                break;
            // Article and mail rows bind selection, background, title, pushes, author and serial
            // in turn. A holder without a given view ignores that call, because the base hooks do
            // nothing; for example, MaskItemHolder reacts only to bindArticle.
            default:
                baseItemHolder.setSelected2(articleBean.isSelected());
                baseItemHolder.setBackgroundState(articleBean.isRead(), articleBean.isChanged(),
                        articleBean.isReplied(), readBackgroundRes, changedBackgroundRes,
                        normalBackgroundRes
                        , repliedBackgroundRes);
                // applyTitleStyle uses its primaryColor argument, here colorSet.getSecondary(),
                // for read or changed titles that are not connected, and its secondaryColor
                // argument, here colorSet.getPrimary(), for unread, unchanged ones.
                baseItemHolder.bindArticle(articleBean.getDisplayTitle(), fontSize,
                        articleBean.getArticleHeader().getValue(), articleBean.isRead(),
                        articleBean.isChanged(),
                        articleBean.isConnected(), articleBean.isFiltered(),
                        articleBean.isBlocked(),
                        articleBean.isDeleted(), colorSet, colorSet.getSecondary(),
                        colorSet.getPrimary());
                baseItemHolder.bindPushes(articleBean.getPushes(),
                        articleBean.getPushLevel().getCode(), colorSet);
                baseItemHolder.bindAuthor(articleBean.getDisplayAuthorDate(), colorSet.getMisc());
                baseItemHolder.bindSerial(articleBean.getDisplaySerialNumber(), colorSet.getMisc());
                break;
        }
    }

    @Override
    public final int getItemCount() {
        return articles.size();
    }

    /**
     * With stable ids enabled the id is simply the position; otherwise the result is -1, the value
     * RecyclerView uses as NO_ID.
     */
    @Override
    public final long getItemId(int position) {
        if (hasStableIds())
            return position;
        return -1;
    }

    /**
     * Takes the caller's objects as they are and redraws every row. serialToPosition must already
     * match the new list's indexes, because the adapter does not rebuild it from the articles.
     */
    public final void updateData(List<ArticleBean> articles,
                                 Map<Integer, Integer> serialToPosition,
                                 HashSet<Integer> connectedSerials,
                                 HashSet<Integer> readSerials, int selectedSerial) {
        this.articles = articles;
        this.serialToPosition = serialToPosition;
        this.connectedSerials = connectedSerials;
        this.readSerials = readSerials;
        this.selectedSerial = selectedSerial;
        notifyDataSetChanged();
    }

    /**
     * Only ever sets flags to true from the given sets and never clears them. Serials missing from
     * serialToPosition are skipped. No row is notified here, so the caller must trigger a redraw.
     */
    public final void applySerialState(HashSet<Integer> connectedSerials,
                                       HashSet<Integer> readSerials,
                                       int selectedSerialNumber) {
        this.connectedSerials = connectedSerials;
        this.readSerials = readSerials;
        this.selectedSerial = selectedSerialNumber;

        // Apply selected, connected & read states
        if (selectedSerialNumber != -1 && containsSerial(selectedSerialNumber))
            getArticleBySerial(selectedSerialNumber).setSelected(true);
        for (Integer serial : connectedSerials)
            if (containsSerial(serial))
                getArticleBySerial(serial).setConnected(true);
        for (Integer serial : readSerials)
            if (containsSerial(serial))
                getArticleBySerial(serial).setRead(true);
    }

    /**
     * fontSize is always replaced, while a null set or list keeps the current value. No rows are
     * refreshed here. Because view types are cached, new black/white lists change masking only
     * once PttSettings.blackWhiteListVersion differs from each bean's recorded version.
     */
    public final void updateDisplaySettings(float fontSize,
                                            AnsiColorSetBean ansiColorSet,
                                            HashSet<String> blackList,
                                            HashSet<String> whiteList) {
        this.fontSize = fontSize;
        if (ansiColorSet != null)
            this.colorSet = ansiColorSet;
        if (blackList != null)
            this.blockedAuthors = blackList;
        if (whiteList != null)
            this.whitelistedAuthors = whiteList;

    }

    /**
     * Moves the selection to articleBean and rebuilds the connected group around its title and
     * category. With notifyOnly true, the bean is neither marked read nor flagged as selected, but
     * selectedSerial and the connections still change.
     */
    public final void selectArticle(ArticleBean articleBean,
                                    boolean notifyOnly) {

        // The previous selection is cleared only if its serial still maps to a row.
        if (selectedSerial != -1) {
            ArticleBean selectedArticle = getArticleBySerial(selectedSerial);
            if (selectedArticle != null)
                selectedArticle.setSelected(false);
        }

        selectedSerial = articleBean.getSerialNumber();

        if (!notifyOnly) {
            if (!articleBean.isRead()) {
                articleBean.setRead(true);
                readSerials.add(selectedSerial);
            }

            if (!articleBean.isSelected()) {
                articleBean.setSelected(true);
            }
        }

        // Set Connected
        String category = articleBean.getCategory();
        String title = articleBean.getTitle();

        // Clear previous connections
        for (Integer serialNumber : connectedSerials) {
            ArticleBean legacyArticle = getArticleBySerial(serialNumber);
            if (legacyArticle != null) {
                legacyArticle.setConnected(false);
            }
        }

        ArticleBean searchArticle;
        // Matching uses exact title and category equality and skips ads, so the selected article
        // always matches itself.
        for (ArticleBean article : articles)
            if (!article.isSponsor())
                if (article.getTitle().equals(title)
                        && article.getCategory().equals(category)) {
                    int serialNumber = article.getSerialNumber();
                    article.setConnected(true);
                    connectedSerials.add(serialNumber);
                }

        // Example: with an old set of {10, 11} and new matches 20 and 21, the set becomes {10, 11,
        // 20, 21}, all four rows are redrawn, and then 10 and 11 are removed, leaving {20, 21}.
        // Removals are collected first because removing from connectedSerials while iterating it
        // would throw ConcurrentModificationException.
        List<Integer> removeSerialNumbers = new ArrayList<>();
        for (Integer nSerial : connectedSerials) {
            searchArticle = getArticleBySerial(nSerial);
            if (searchArticle != null) {
                int serialNumber = searchArticle.getSerialNumber();
                if (!searchArticle.isConnected()) {
                    notifyArticleChanged(serialNumber);
                    removeSerialNumbers.add(nSerial);
                } else {
                    notifyArticleChanged(serialNumber);
                }
            }
        }

        for (Integer removeSerialNumber : removeSerialNumbers)
            connectedSerials.remove(removeSerialNumber);
    }

    /**
     * Returns null when position is at or past the item count, so callers can probe indexes taken
     * from serialToPosition.
     */
    public final ArticleBean getArticleAt(int position) {
        if (getItemCount() > position)
            return articles.get(position);
        return null;
    }

    /**
     * Returns null for a serial that has no entry in serialToPosition.
     */
    public final ArticleBean getArticleBySerial(int serialNumber) {
        if (containsSerial(serialNumber))
            return getArticleAt(serialToPosition.get(serialNumber));
        return null;
    }

    private boolean containsSerial(int serialNumber) {
        return serialToPosition.containsKey(serialNumber);
    }

    /**
     * Appends one bean without notifying RecyclerView. Ads are appended unconditionally and get no
     * serial entry; a non-ad whose serial is already mapped is dropped. The size read before the
     * append equals the new index: with 5 items, the new serial maps to 5.
     */
    public final void addArticle(ArticleBean article) {
        if (article == null) {
            Logger.warn("Adding empty data set to recycler adapter.");
            return;
        }
        if (article.isSponsor()) {
            articles.add(article);
        } else {
            int size = articles.size();
            int serialNumber = article.getSerialNumber();
            if (!serialToPosition.containsKey(serialNumber)) {
                serialToPosition.put(serialNumber, size);
                int selectedSerialNumber = selectedSerial;
                // A new article joins the connected group at once when it shares title and
                // category with the current selection, so rows loaded after a selection show the
                // link without another selectArticle call.
                if (selectedSerialNumber != -1) {
                    ArticleBean articleBean = getArticleBySerial(selectedSerialNumber);
                    if (articleBean != null) {
                        String category = articleBean.getCategory();
                        String title = articleBean.getTitle();
                        if (article.getTitle().equals(title)
                                && article.getCategory().equals(category)) {
                            article.setConnected(true);
                            if (!connectedSerials.contains(serialNumber))
                                connectedSerials.add(serialNumber);
                        }
                    }
                }
                articles.add(article);
            }
        }
    }

    /**
     * The serial must be a key in serialToPosition, because the Integer from the map is unboxed
     * for notifyItemChanged.
     */
    public final void notifyArticleChanged(int serial) {
        notifyItemChanged(serialToPosition.get(serial));
    }

    /**
     * Unknown serials and rows already read are ignored, so repeated calls cause no extra redraws.
     */
    public final void markArticleRead(int serial) {
        if (!serialToPosition.containsKey(serial))
            return;
        int position = serialToPosition.get(serial);
        ArticleBean article = articles.get(position);
        if (article != null && !article.isRead()) {
            article.setRead(true);
            readSerials.add(serial);
            notifyItemChanged(position);
        }
    }

    /**
     * Resetting the view type to 0 makes getItemViewType sort the bean again from its new article
     * type during the redraw triggered here.
     */
    public final void markArticleDeleted(int serial) {
        if (!serialToPosition.containsKey(serial))
            return;
        int position = serialToPosition.get(serial);
        ArticleBean article = articles.get(position);
        if (article == null)
            return;
        article.setArticleType(ArticleType.DELETED);
        article.setViewType(0);
        notifyItemChanged(position);
    }

    /**
     * Empties the collections themselves, so the list passed to the constructor or to updateData
     * is emptied for its owner too.
     */
    public final void clearArticles() {
        articles.clear();
        serialToPosition.clear();
        connectedSerials.clear();
        readSerials.clear();
        selectedSerial = -1;
        notifyDataSetChanged();
    }

    // item click listener
    private BaseItemHolder.OnItemClickListener itemClickListener;
    // item long click listener
    private BaseItemHolder.OnItemLongClickListener itemLongClickListener;

    /**
     * The first parent's context is kept for ad binding in onBindViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parentIn, int viewType) {
        if (context == null)
            context = parentIn.getContext();

        if (!themeInitialized) {
            // Set item view background colors
            Theme theme = PttSettings.getInstance().getThemeSettings();
            String themeValue = theme.getValue();
            switch (themeValue) {
                case "white":
                    this.readBackgroundRes = ThemeResources.WhiteColors.readItemBackground;
                    break;
                case "pureBlack":
                    this.readBackgroundRes = ThemeResources.PureBlackColors.readItemBackground;
                    break;
                default:
                    this.readBackgroundRes = ThemeResources.DefaultColors.readItemBackground;
                    break;
            }
            themeValue = theme.getValue();
            switch (themeValue) {
                case "white":
                    this.normalBackgroundRes = ThemeResources.WhiteColors.normalItemBackground;
                    break;
                case "pureBlack":
                    this.normalBackgroundRes = ThemeResources.PureBlackColors.normalItemBackground;
                    break;
                default:
                    this.normalBackgroundRes = ThemeResources.DefaultColors.normalItemBackground;
                    break;
            }
            // The changed state uses ThemeResources.getTextColor instead of a per-theme switch.
            this.changedBackgroundRes = ThemeResources.getTextColor(theme);
            themeValue = theme.getValue();
            switch (themeValue) {
                case "white":
                    this.repliedBackgroundRes = ThemeResources.WhiteColors.repliedItemBackground;
                    break;
                case "pureBlack":
                    this.repliedBackgroundRes = ThemeResources.PureBlackColors.repliedItemBackground;
                    break;
                default:
                    this.repliedBackgroundRes = ThemeResources.DefaultColors.repliedItemBackground;
                    break;
            }
            themeInitialized = true;
        }

        View view;
        // Types 4 to 6 share one masked layout. Types 107 and 109 inflate the same container but
        // get different holders. Any unknown type falls back to ArticleHolder, whose bind hooks
        // all do nothing.
        switch (viewType) {
            case 1:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.article_always_top_item, parentIn, false);
                return new ArticleItemHolder(view, itemClickListener, itemLongClickListener);
            case 2:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.article_item, parentIn, false);
                return new ArticleItemHolder(view, itemClickListener, itemLongClickListener);
            case 3:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.mail_item, parentIn, false);
                return new MailItemHolder(view, itemClickListener, itemLongClickListener);
            case 4:
            case 5:
            case 6:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.article_simple_mask_item, parentIn, false);
                return new MaskItemHolder(view, itemClickListener, itemLongClickListener);
            case 103:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout
                                        .native_content_ad_banner_with_image_articles_item,
                                parentIn, false);
                return new ContentAdHolder(view);
            case 104:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(
                                R.layout.native_install_ad_banner_with_image_articles_item,
                                parentIn, false);
                return new InstallAdHolder(view);
            case 105:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout
                                        .native_content_ad_banner_without_image_articles_item,
                                parentIn, false);
                return new ContentAdHolder(view);
            case 107:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.mopub_native_container_item, parentIn, false);
                return new MopubAdHolder(view);
            case 109:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.mopub_native_container_item, parentIn, false);
                return new UnifiedAdHolder(view);
            case 199:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.native_ad_empty_item, parentIn, false);
                return new EmptyAdHolder(view);
            default:
                view = LayoutInflater
                        .from(parentIn.getContext())
                        .inflate(R.layout.article_item, parentIn, false);
                return new ArticleHolder(view, itemClickListener, itemLongClickListener);
        }
    }

    /**
     * Declares one empty bind hook per kind of data, so the adapter can call every hook on any
     * holder and only subclasses that own the matching views react. Its static helpers hold the
     * styling shared by article and mail rows.
     */
    public static class BaseItemHolder extends RecyclerView.ViewHolder {
        public OnItemClickListener clickListener;
        public OnItemLongClickListener longClickListener;

        public BaseItemHolder(View itemView,
                              final OnItemClickListener clickListener,
                              final OnItemLongClickListener longClickListener) {
            // Field initializers run after super(itemView) and before the rest of this body, so
            // clickHandler and longClickHandler already exist when they are registered.
            super(itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            if (this.clickListener == null)
                itemView.setOnClickListener(null);
            else
                itemView.setOnClickListener(clickHandler);
            if (this.longClickListener == null)
                itemView.setOnLongClickListener(null);
            else
                itemView.setOnLongClickListener(longClickHandler);
        }

        private View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so the listener gets the row's
                // current layout position rather than the one it had at creation.
                int itemAdapterPosition = getLayoutPosition();
                clickListener.onItemClick(view, itemAdapterPosition);
            }
        };

        private View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int itemAdapterPosition = getLayoutPosition();
                longClickListener.onItemLongClick(view, itemAdapterPosition);
                // Returning true consumes the long press.
                return true;
            }
        };

        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int position);
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        /**
         * Default hooks do nothing; ArticleItemHolder and MailItemHolder override the selection
         * and background ones.
         */
        void setSelected2(boolean selected) {
        }

        static void setViewVisibility(View view, boolean toVisible) {
            // A hidden view uses GONE, so it takes no space in the row.
            if (toVisible)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }

        void setBackgroundState(boolean read, boolean changed, boolean replied,
                                int readBackgroundRes, int changedBackgroundRes,
                                int normalBackgroundRes, int repliedBackgroundRes) {
        }

        /**
         * Priority is replied, then read, then changed, then normal; for example, a row that is
         * both read and replied gets repliedBackgroundRes.
         */
        static void setViewBackground(View view, boolean isRead, boolean isChanged,
                                      boolean isReplied, int readBackgroundRes,
                                      int changedBackgroundRes,
                                      int normalBackgroundRes,
                                      int repliedBackgroundRes) {
            if (isReplied) {
                // Replied
                view.setBackgroundResource(repliedBackgroundRes);
            } else if (isRead) {
                // Read
                view.setBackgroundResource(readBackgroundRes);
            } else if (isChanged) {
                // Changed
                view.setBackgroundResource(changedBackgroundRes);
            } else {
                view.setBackgroundResource(normalBackgroundRes);
            }
        }

        void bindArticle(String title, float fontSize, String articleType,
                         boolean isRead, boolean isChanged,
                         boolean isConnected, boolean isFiltered,
                         boolean isBlocked, boolean isDeleted,
                         AnsiColorSetBean colorSet, int primaryColor, int secondaryColor) {
        }

        /**
         * The type string picks a hue: "reply" gives yellow, "forward" gives cyan, and "locked" or
         * any other value gives red. A connected row gets the plain hue when read or changed and
         * the bold hue otherwise. A row that is not connected gets primaryColor when read or
         * changed, else secondaryColor. For example, an unread, unchanged, connected "forward"
         * title gets getCyanBold().
         */
        static void applyTitleStyle(LabelView tvArticleTitle, String title,
                                    float fontSize, String articleType,
                                    boolean isRead, boolean isChanged,
                                    boolean isConnected,
                                    AnsiColorSetBean colorSet,
                                    int primaryColor,
                                    int secondaryColor) {
            // Title Color
            switch (articleType) {
                case "reply":
                    if (isRead) {
                        if (isConnected)
                            tvArticleTitle.setTextColor(colorSet.getYellow());
                        else
                            tvArticleTitle.setTextColor(primaryColor);
                    } else {
                        if (isConnected) {
                            if (isChanged)
                                tvArticleTitle.setTextColor(colorSet.getYellow());
                            else
                                tvArticleTitle.setTextColor(colorSet.getYellowBold());
                        } else {
                            if (isChanged)
                                tvArticleTitle.setTextColor(primaryColor);
                            else
                                tvArticleTitle.setTextColor(secondaryColor);
                        }
                    }
                    break;
                case "forward":
                    if (isRead) {
                        if (isConnected)
                            tvArticleTitle.setTextColor(colorSet.getCyan());
                        else
                            tvArticleTitle.setTextColor(primaryColor);
                    } else {
                        if (isConnected) {
                            if (isChanged)
                                tvArticleTitle.setTextColor(colorSet.getCyan());
                            else
                                tvArticleTitle.setTextColor(colorSet.getCyanBold());
                        } else {
                            if (isChanged)
                                tvArticleTitle.setTextColor(primaryColor);
                            else
                                tvArticleTitle.setTextColor(secondaryColor);
                        }
                    }
                    break;
                case "locked":
                    if (isRead) {
                        if (isConnected)
                            tvArticleTitle.setTextColor(colorSet.getRed());
                        else
                            tvArticleTitle.setTextColor(primaryColor);
                    } else {
                        if (isConnected) {
                            if (isChanged)
                                tvArticleTitle.setTextColor(colorSet.getRed());
                            else
                                tvArticleTitle.setTextColor(colorSet.getRedBold());
                        } else {
                            if (isChanged)
                                tvArticleTitle.setTextColor(primaryColor);
                            else
                                tvArticleTitle.setTextColor(secondaryColor);
                        }
                    }
                    break;
                default:
                    if (isRead) {
                        if (isConnected)
                            tvArticleTitle.setTextColor(colorSet.getRed());
                        else
                            tvArticleTitle.setTextColor(primaryColor);
                    } else {
                        if (isConnected) {
                            if (isChanged)
                                tvArticleTitle.setTextColor(colorSet.getRed());
                            else
                                tvArticleTitle.setTextColor(colorSet.getRedBold());
                        } else {
                            if (isChanged)
                                tvArticleTitle.setTextColor(primaryColor);
                            else
                                tvArticleTitle.setTextColor(secondaryColor);
                        }
                    }
                    break;
            }

            // Size and text are set after the colour on every branch.
            tvArticleTitle.setTextSize(fontSize);
            tvArticleTitle.setText(title);
        }

        void bindPushes(String pushes, int pushLevel, AnsiColorSetBean colorSet) {
        }

        void bindAuthor(String author, int authorLabelColor) {
        }

        static void applyAuthorStyle(LabelView tvArticleAuthor, String author, int authorLabelColor) {
            tvArticleAuthor.setTextColor(authorLabelColor);
            tvArticleAuthor.setText(author);
        }

        void bindSerial(String serial, int serialLabelColor) {
        }

        static void applySerialStyle(LabelView tvArticleSerial, String serial, int serialLabelColor) {
            tvArticleSerial.setTextColor(serialLabelColor);
            tvArticleSerial.setText(serial);
        }

        void bindInstallAd(Context context, NativeAppInstallAd nativeAppInstallAd, float fontSize) {
        }

        void bindContentAd(Context context, NativeContentAd nativeContentAd, float fontSize) {
        }

        void bindMopubAd(NativeAd nativeAd) {
        }

        void bindUnifiedAd(UnifiedNativeAd unifiedNativeAd, float fontSize) {
        }
    }

    /****************** Layout Specific ***********************/

    public static final class EmptyAdHolder extends BaseItemHolder {

        /**
         * Holds an empty ad slot with no click listeners and no bound views, so every bind hook
         * stays a no-op.
         */
        public EmptyAdHolder(final View itemView) {
            super(itemView, null, null);
        }
    }

    public static final class UnifiedAdHolder extends BaseItemHolder {
        AdMobNativeAdManager unifiedAdBinder = AdMobNativeAdManager.getInstance();
        /**
         * Set to true in the constructor and not changed in this class, so populateAdView always
         * receives true.
         */
        boolean isViewAttachedToWindow = false;

        public UnifiedAdHolder(final View view) {
            super(view, null, null);
            ButterKnife.bind(this, view);
            isViewAttachedToWindow = true;
        }

        @Override
        final void bindUnifiedAd(UnifiedNativeAd unifiedNativeAd, float fontSize) {
            // The item view is cast to ViewGroup, which the container layout inflated for type 109
            // must provide.
            unifiedAdBinder.populateAdView((ViewGroup) this.itemView, unifiedNativeAd, fontSize,
                    isViewAttachedToWindow);
        }
    }

    public static final class MopubAdHolder extends BaseItemHolder {
        MoPubNativeAds nativeAdBinder = MoPubNativeAds.getInstance();

        public MopubAdHolder(View view) {
            // No click listeners are attached; clicks inside the ad are left to the ad view.
            super(view, null, null);
            ButterKnife.bind(this, view);
        }

        @Override
        final void bindMopubAd(NativeAd nativeAd) {
            // The whole item view and the ad go to the shared MoPubNativeAds instance, always with
            // true as the third argument.
            nativeAdBinder.bindAdView((ViewGroup) this.itemView, nativeAd, true);
        }
    }

    public static final class ContentAdHolder extends BaseItemHolder {
        NativeContentAdBinder contentAdBinder = new NativeContentAdBinder();

        public ContentAdHolder(View view) {
            super(view, null, null);
            // The view is registered with its binder once at creation, and each bind only fills in
            // content. The layout root must be a NativeContentAdView or the cast throws
            // ClassCastException.
            contentAdBinder.bindView((NativeContentAdView) view);
        }

        @Override
        final void bindContentAd(Context context, NativeContentAd nativeContentAd, float fontSize) {
            contentAdBinder.populateWithTextSize(context, nativeContentAd, fontSize);
        }
    }

    public static final class InstallAdHolder extends BaseItemHolder {
        NativeInstallAdBinder installAdBinder = new NativeInstallAdBinder();

        public InstallAdHolder(View view) {
            super(view, null, null);
            // As with content ads, the view is attached to its binder once, and the layout root
            // must be a NativeAppInstallAdView.
            installAdBinder.bindAdView((NativeAppInstallAdView) view);
        }

        @Override
        final void bindInstallAd(Context context, NativeAppInstallAd nativeAppInstallAd, float fontSize) {
            installAdBinder.bindAdWithTextSize(context, nativeAppInstallAd, fontSize);
        }
    }

    public static final class ArticleHolder extends BaseItemHolder {

        public ArticleHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            // Fallback holder with click listeners but no bound views, used for unknown view
            // types.
            super(itemView, clickListener, longClickListener);
        }
    }

    public static class ArticleItemHolder extends BaseItemHolder {
        @BindView(R.id.articleItemSymbol)
        View articleItemSymbol;
        @BindView(R.id.articleItemPushes)
        LabelView articleItemPushes;
        @BindView(R.id.articleSelectedHeader)
        View articleSelectedHeader;
        @BindView(R.id.articleItemTitle)
        LabelView articleItemTitle;
        @BindView(R.id.articleItemAuthor)
        LabelView articleItemAuthor;
        @BindView(R.id.articleItemSerial)
        LabelView articleItemSerial;

        public ArticleItemHolder(View itemView,
                                 OnItemClickListener clickListener,
                                 OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            // ButterKnife.bind fills the annotated fields through the matching ArticleItemHolder
            // view binding; always-top and normal rows both use this holder.
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void setSelected2(boolean selected) {
            setViewVisibility(articleSelectedHeader, selected);
        }

        @Override
        final void setBackgroundState(boolean read, boolean changed, boolean replied,
                                      int readBackgroundRes, int changedBackgroundRes,
                                      int normalBackgroundRes, int repliedBackgroundRes) {
            setViewBackground(articleItemSymbol, read, changed, replied,
                    readBackgroundRes, changedBackgroundRes, normalBackgroundRes,
                    repliedBackgroundRes);
        }

        @Override
        final void bindArticle(String title, float fontSize, String articleType,
                               boolean isRead, boolean isChanged, boolean isConnected,
                               boolean isFiltered, boolean isBlocked, boolean isDeleted,
                               AnsiColorSetBean colorSet, int primaryColor, int secondaryColor) {
            applyTitleStyle(articleItemTitle, title, fontSize, articleType,
                    isRead, isChanged, isConnected,
                    colorSet, primaryColor, secondaryColor);
        }

        @Override
        final void bindPushes(String pushes, int pushLevel, AnsiColorSetBean colorSet) {
            // Levels 0 and 1 give black bold, 3 gives yellow bold, 4 gives red bold, and any other
            // level, including 2, gives white bold.
            switch (pushLevel) {
                case 0:
                    articleItemPushes.setTextColor(colorSet.getBlackBold());
                    break;
                case 1:
                    articleItemPushes.setTextColor(colorSet.getBlackBold());
                    break;
                case 3:
                    articleItemPushes.setTextColor(colorSet.getYellowBold());
                    break;
                case 4:
                    articleItemPushes.setTextColor(colorSet.getRedBold());
                    break;
                default:
                    articleItemPushes.setTextColor(colorSet.getWhiteBold());
                    break;
            }
            articleItemPushes.setText(pushes);
        }

        @Override
        final void bindAuthor(String author, int authorLabelColor) {
            applyAuthorStyle(articleItemAuthor, author, authorLabelColor);
        }

        @Override
        final void bindSerial(String serial, int serialLabelColor) {
            applySerialStyle(articleItemSerial, serial, serialLabelColor);
        }
    }

    public static class MailItemHolder extends BaseItemHolder {
        @BindView(R.id.articleItemSymbol)
        View articleItemSymbol;
        @BindView(R.id.articleSelectedHeader)
        View articleSelectedHeader;
        @BindView(R.id.articleItemTitle)
        LabelView articleItemTitle;
        @BindView(R.id.articleItemAuthor)
        LabelView articleItemAuthor;
        @BindView(R.id.articleItemSerial)
        LabelView articleItemSerial;

        public MailItemHolder(View itemView,
                              OnItemClickListener clickListener,
                              OnItemLongClickListener longClickListener) {
            // Mirrors ArticleItemHolder without a push label, so bindPushes stays the base no-op
            // for mail rows.
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void setSelected2(boolean selected) {
            setViewVisibility(articleSelectedHeader, selected);
        }

        @Override
        final void setBackgroundState(boolean read, boolean changed, boolean replied,
                                      int readBackgroundRes, int changedBackgroundRes,
                                      int normalBackgroundRes, int repliedBackgroundRes) {
            setViewBackground(articleItemSymbol, read, changed, replied,
                    readBackgroundRes, changedBackgroundRes, normalBackgroundRes,
                    repliedBackgroundRes);
        }

        @Override
        final void bindArticle(String title, float fontSize, String articleType,
                               boolean isRead, boolean isChanged, boolean isConnected,
                               boolean isFiltered, boolean isBlocked, boolean isDeleted,
                               AnsiColorSetBean colorSet, int primaryColor, int secondaryColor) {
            applyTitleStyle(articleItemTitle, title, fontSize, articleType,
                    isRead, isChanged, isConnected,
                    colorSet, primaryColor, secondaryColor);
        }

        @Override
        final void bindAuthor(String author, int authorLabelColor) {
            applyAuthorStyle(articleItemAuthor, author, authorLabelColor);
        }

        @Override
        final void bindSerial(String serial, int serialLabelColor) {
            applySerialStyle(articleItemSerial, serial, serialLabelColor);
        }
    }

    public static class MaskItemHolder extends BaseItemHolder {
        @BindView(R.id.title)
        TextView title;

        public MaskItemHolder(View itemView,
                              OnItemClickListener clickListener,
                              OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            // Masked rows have only a title, so selection, background, push, author and serial
            // hooks remain no-ops.
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bindArticle(String title, float fontSize, String articleType,
                               boolean isRead, boolean isChanged, boolean isConnected,
                               boolean isFiltered, boolean isBlocked, boolean isDeleted,
                               AnsiColorSetBean colorSet, int primaryColor, int secondaryColor) {
            // Deleted outranks blocked, which outranks filtered; blocked and filtered rows get a
            // fixed prefix before the title. For example, a row both blocked and filtered shows
            // the blocked prefix.
            if (isDeleted)
                this.title.setText(title);
            else if (isBlocked)
                this.title.setText("已封鎖: " + title);
            else if (isFiltered)
                this.title.setText("已過濾: " + title);
        }
    }
}
