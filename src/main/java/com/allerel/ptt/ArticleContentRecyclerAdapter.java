package com.allerel.ptt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.ContentBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.ImageBean;
import com.allerel.ptt.model.bean.ImageurBean;
import com.allerel.ptt.model.bean.LinkBean;
import com.allerel.ptt.model.bean.LinkInfoBean;
import com.allerel.ptt.model.bean.LoadMoreBean;
import com.allerel.ptt.model.bean.MarginBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.bean.PushRawBean;
import com.allerel.ptt.model.exception.ContentChangedException;
import com.allerel.ptt.model.handler.AdMobNativeAdManager;
import com.allerel.ptt.model.handler.CharWidthUtil;
import com.allerel.ptt.model.handler.DraweeImageLoader;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.SortComparator;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.enums.PushVoteType;
import com.allerel.ptt.model.enums.Status;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.view.LinkTextView;
import com.allerel.ptt.view.LinkTouchHandler;
import com.allerel.ptt.view.custom.LabelView;
import com.allerel.ptt.view.custom.LifecycleCallback;
import com.mopub.nativeads.NativeAd;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.allerel.ptt.model.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

/**
 * The article content recycler view adapter of the article data model. Controls the scrollable
 * content display.
 */
@SuppressWarnings("unused")
public final class ArticleContentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed as the range end to AnsiScreen.joinRange when parsePushLine reads the push marker
     * from the first columns of the parsed grid.
     */
    private static final int MIN_PUSH_LINE_SIZE = 2;
    /**
     * Width of the push line grid in display columns; parsePushLine sizes both of its column
     * arrays with it and also stops reading once the character index reaches this value.
     */
    private static final int MAX_PUSH_LINE_SIZE = 80;

    private final int maxPreviewBytes;
    /**
     * Receives link-info results from the worker thread started in loadLinkInfo; it holds the
     * adapter only weakly, and its context reference is filled in by onCreateViewHolder.
     */
    private AdapterHandler handler;

    /**
     * Stays null until the first onCreateViewHolder call captures the parent's context; it is then
     * used for inflation and passed to ad binders.
     */
    private Context context;
    private Fragment fragment;

    private BaseItemHolder.OnItemClickListener itemClickListener;
    private BaseItemHolder.OnItemLongClickListener itemLongClickListener;
    /**
     * Rows in display order; every positional method (getItem, refreshItem, the highlight helpers)
     * indexes straight into this list, and appendContentWithMap and addContentItem append to it.
     */
    public List<ArticleContentBase> contents;
    public HeaderBean header;
    /**
     * Set from the argument of appendContentWithMap; while it is true every later
     * appendContentWithMap call returns at once, until setData or reset assigns it again.
     */
    public boolean hasMore;
    /**
     * Spacer and load-more rows are built once and the same instances are inserted on every
     * append: the margin goes on top of a non-first page or below a first page that has more
     * without a load-more row.
     */
    private MarginBean marginItem;
    private LoadMoreBean loadMoreItem;

    public boolean highlightEnabled;
    public String highlightUsername;
    /**
     * Positions of pushes highlighted because their username matched highlightUsername;
     * clearUsernameHighlight casts every entry to PushBean, so only push positions may be stored
     * here.
     */
    public List<Integer> highlightPositions;
    public String currentUsernameLower;
    /**
     * Positions marked as highlighted, either by the user through the toggle and range methods or
     * by addContentItem when a cached row no longer matches the fetched one; the toggles keep it
     * in step with each item's highlight flag.
     */
    public HashSet<Integer> selectedPositions;

    /**
     * Link-info results keyed by the raw link; AdapterHandler writes into it, getItemViewType and
     * onBindViewHolder read it, and bind removes an entry after showing a failure so that a later
     * bind can fetch the link again.
     */
    public Map<String, LinkInfoBean> todoMap;

    /**
     * Global position of the most recent push that addContentItem appended; mergeWithPrevious
     * hands it on to pendingMergePosition at the end of each non-first page append.
     */
    int lastPushPosition;
    /**
     * Position of the last push of the previous batch, compared against the first push of the next
     * batch; -1 means there is nothing to compare.
     */
    int pendingMergePosition;

    /**
     * Drawable resources chosen once from the theme in onCreateViewHolder; they all stay 0 until
     * the first holder has been created.
     */
    private int normalBackgroundRes;
    private int highlightLightBackgroundRes;
    private int highlightBackgroundRes;
    private int loadingBackgroundRes;
    private int failedBackgroundRes;

    /**
     * Preview preferences set by setAutoPreviewFlags; the force flags switch previews on
     * regardless, and each preference is ORed with its force flag both when items are added and
     * when view types are computed.
     */
    private boolean autoPreviewEnabled;
    private boolean autoPreviewLinksEnabled;
    boolean forceAutoPreviewImages;
    boolean forceAutoPreviewLinks;

    /**
     * Text sizes handed to TextView.setTextSize, so they are in scaled pixels;
     * setTextSizesAndColors recomputes all seven from one base size.
     */
    private float titleTextSize;
    private float authorTextSize;
    private float dateTextSize;
    private float contentTextSize;
    private float linkTitleTextSize;
    private float linkUrlTextSize;
    private float linkDescTextSize;

    /**
     * Guards the one-time theme resource lookup at the start of onCreateViewHolder.
     */
    private boolean colorsResolved;
    private AnsiColorSetBean colorSet;
    /**
     * Username sets compared against getLowercaseUsername of pushes and against raw item owners;
     * they are replaced only by non-null arguments to setTextSizesAndColors.
     */
    private HashSet<String> blockedUsernames;
    private HashSet<String> friendUsernames;

    /**
     * Turned on by addContentItem once a cached row disagrees with its fetched counterpart; only
     * setData and reset assign it again.
     */
    public boolean mergeNeeded;

    /**
     * Fixed at construction; they choose between header, text and push layouts and suppress
     * onAttached for first and last pages.
     */
    private boolean isFirstPage;
    private boolean isLastPage;

    /**
     * smallIconMode picks the small-icon variant of every push layout in onCreateViewHolder;
     * mergeEnabled allows the merged push types and the call to mergeWithPrevious.
     */
    boolean smallIconMode;
    boolean mergeEnabled;
    private PttSettings configManager;

    /**
     * Adapter of content recycler view.
     */
    public ArticleContentRecyclerAdapter(Fragment fragment, List<ArticleContentBase> contents, HeaderBean header,
                                         boolean firstPage, boolean lastPage,
                                         BaseItemHolder.OnItemClickListener itemClickListener,
                                         BaseItemHolder.OnItemLongClickListener itemLongClickListener) {
        maxPreviewBytes = 3145728;
        context = null;
        this.fragment = null;
        configManager = PttSettings.getInstance();

        highlightEnabled = false;
        highlightUsername = "";
        highlightPositions = new ArrayList<>();
        lastPushPosition = -1;
        pendingMergePosition = -1;

        todoMap = new ConcurrentHashMap<>();
        selectedPositions = new HashSet<>();

        autoPreviewEnabled = false;
        autoPreviewLinksEnabled = false;
        forceAutoPreviewImages = false;
        forceAutoPreviewLinks = false;

        hasMore = false;
        currentUsernameLower = "";

        // Defaults equal what setTextSizesAndColors(17f) would produce, except link description,
        // which that call would set to 12 rather than 14.
        titleTextSize = 20f;
        authorTextSize = 16f;
        dateTextSize = 14f;
        contentTextSize = 17f;
        linkTitleTextSize = 16f;
        linkDescTextSize = 14f;
        linkUrlTextSize = 12f;

        colorsResolved = false;
        // Default color set, used until setTextSizesAndColors supplies a non-null one.
        colorSet = PttSettings.getInstance().defaultAnsiColorSet;
        blockedUsernames = new HashSet<>();
        friendUsernames = new HashSet<>();

        mergeNeeded = false;
        isFirstPage = false;
        isLastPage = false;

        // Both placeholder rows are built once here; appendContentWithMap inserts these same
        // instances rather than new ones.
        marginItem = MarginBean.Builder.aMarginBean().withIndex(0).build();
        loadMoreItem = LoadMoreBean.Builder.aLoadMoreBean().withIndex(0).build();

        smallIconMode = true;
        mergeEnabled = false;

        this.fragment = fragment;
        this.contents = contents;

        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.header = header;
        isFirstPage = firstPage;
        isLastPage = lastPage;
        // The handler is created here, so it is bound to the looper of the thread that constructs
        // the adapter; its contextRef stays null until onCreateViewHolder runs, and until then
        // every result it receives is dropped.
        handler = new AdapterHandler(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItemHolder itemHolder = (BaseItemHolder) holder;
        ArticleContentBase base = contents.get(position);

        switch (itemHolder.getItemViewType()) {
            case 1:
                itemHolder.setTitle(colorSet.getWhite(), titleTextSize, base.getTitle());
                itemHolder.setDate(colorSet.getBlackBold(), dateTextSize, base.getDisplayDate());
                itemHolder.setAuthor(colorSet.getWhite(), authorTextSize, base.getAuthor());
                break;
            case 2:
                itemHolder.setContent(colorSet.getWhite(), contentTextSize, base.getContent());
                break;
            case 4:
                itemHolder.loadImage(base.getLink(), false);
                break;
            case 5:
                itemHolder.loadImage(base.getThumbnail(), false);
                break;
            case 6: {
                String link = base.getLink();
                // Image preview of a link whose MIME was not known at typing time: a cached
                // not-found result shows the failed drawable and drops the entry so a later bind
                // retries, a cached success loads its thumbnail scaled to fit, and no entry shows
                // the loading drawable and starts a fetch.
                if (todoMap.containsKey(link)) {
                    LinkInfoBean linkInfo = todoMap.get(link);
                    if (linkInfo.isNotFound()) {
                        itemHolder.setImageResource(failedBackgroundRes);
                        todoMap.remove(link);
                    } else {
                        base.setThumbnail(linkInfo.getThumbnailUrl());
                        itemHolder.loadImage(base.getThumbnail(), true);
                    }
                } else {
                    itemHolder.setImageResource(loadingBackgroundRes);
                    loadLinkInfo(link, position, base);
                }
                break;
            }
            case 7: {
                base.setImage(false);
                String infoLink = base.getLink();
                // Text-only link preview; reaching here without a cached entry shows the failure
                // texts and removes the key so the link can be fetched again.
                if (todoMap.containsKey(infoLink)) {
                    LinkInfoBean linkInfo = todoMap.get(infoLink);
                    itemHolder.setLinkTitle(linkTitleTextSize, colorSet.getPrimary(), linkInfo.getTitle());
                    itemHolder.setLinkUrl(linkUrlTextSize, colorSet.getSecondary(), linkInfo.getRealLink());
                    itemHolder.setLinkDescription(linkDescTextSize, colorSet.getDesc(), linkInfo.getDescription());
                } else {
                    setFailedLink(itemHolder);
                    todoMap.remove(infoLink);
                }
                break;
            }
            case 8:
                break;
            case 9:
                base.getBoardTitle().isEmpty();
                // The aid-link row reuses the link-title size for its hint text.
                itemHolder.setAidHintText(linkTitleTextSize, base.getDisplayAidLink());
                break;
            case 10:
                // A merged push shows only its content; when it is not highlighted it gets the
                // light highlight background rather than the normal one.
                itemHolder.setHighlightBackground(base.isHighlight(), highlightLightBackgroundRes, highlightBackgroundRes);
                itemHolder.setContentSizeAndText(contentTextSize, base.getContent());
                itemHolder.setContentMovementMethod(base.isHyperlink());
                break;
            case 11:
                bindPushItem(itemHolder, base, true, true);
                break;
            case 12:
                // Passing 0 as the normal resource clears the background of first-page body text
                // when it is not highlighted.
                itemHolder.setHighlightBackground(base.isHighlight(), 0, highlightBackgroundRes);
                itemHolder.setContent(colorSet.getWhite(), contentTextSize, base.getContent());
                break;
            case 13:
                itemHolder.setHighlightBackground(base.isHighlight(), normalBackgroundRes, highlightBackgroundRes);
                itemHolder.setTitle(colorSet.getWhite(), titleTextSize, base.getTitle());
                itemHolder.setDate(colorSet.getBlackBold(), dateTextSize, base.getDisplayDate());
                itemHolder.setAuthor(colorSet.getWhite(), authorTextSize, base.getAuthor());
                break;
            case 16: {
                // An image-typed link is shown through its final encoded URL, which also becomes
                // the item's thumbnail; without a cached result the row shows the failure texts
                // through hooks that ImageItemHolder does not override.
                if (todoMap.containsKey(base.getLink())) {
                    LinkInfoBean linkInfo = todoMap.get(base.getLink());
                    base.setImage(true);
                    base.setThumbnail(linkInfo.getRealLinkEncoded());
                    itemHolder.loadImage(linkInfo.getRealLinkEncoded(), false);
                } else {
                    base.setImage(false);
                    setFailedLink(itemHolder);
                    todoMap.remove(base.getLink());
                }
                break;
            }
            case 17:
                // needReload flips on every bind of this type: when it was false the row shows the
                // failure texts and removes the entry, when it was true the code falls into case
                // 18 and fetches again, so successive binds alternate between the two.
                if (!base.needReload()) {
                    base.reverseNeedReload();
                    base.setImage(false);
                    setFailedLink(itemHolder);
                    todoMap.remove(base.getLink());
                    break;
                }
                base.reverseNeedReload();
                // Reload the link info like a link that has not been fetched yet.
            case 18:
                itemHolder.setLinkTitle(linkTitleTextSize, colorSet.getPrimary(), "讀取中");
                itemHolder.setLinkUrl(linkUrlTextSize, colorSet.getSecondary(), "...");
                itemHolder.setLinkDescription(linkDescTextSize, colorSet.getDesc(), "登登登等～");
                loadLinkInfo(base.getLink(), position, base);
                break;
            case 19: {
                // Link preview with both a thumbnail and text; the thumbnail is loaded scaled to
                // fit and also stored on the item.
                base.setImage(false);
                String imageLink = base.getLink();
                if (todoMap.containsKey(imageLink)) {
                    LinkInfoBean linkInfo = todoMap.get(imageLink);
                    base.setThumbnail(linkInfo.getThumbnailUrl());
                    itemHolder.loadImage(linkInfo.getThumbnailUrl(), true);
                    itemHolder.setLinkTitle(linkTitleTextSize, colorSet.getPrimary(), linkInfo.getTitle());
                    itemHolder.setLinkUrl(linkUrlTextSize, colorSet.getSecondary(), linkInfo.getRealLink());
                    itemHolder.setLinkDescription(linkDescTextSize, colorSet.getDesc(), linkInfo.getDescription());
                } else {
                    setFailedLink(itemHolder);
                    todoMap.remove(imageLink);
                }
                break;
            }
            // Ordinary push layouts: visible true skips setReply, and masked false writes the
            // floor number, content text and link handling.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                bindPushItem(itemHolder, base, true, false);
                break;
            // The mask layout passes masked true, so floor and content only get colors and link
            // handling is switched off.
            case 27:
                bindPushItem(itemHolder, base, true, true);
                break;
            // Reply layouts of the last page pass visible false, so setReply runs and shows or
            // hides the text that followed the push line.
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                bindPushItem(itemHolder, base, false, false);
                break;
            case 33:
                break;
            // 處理廣告
            case 101:
            case 104:
                itemHolder.bindInstallAd(context, base.getNativeAdHolder().installAd, contentTextSize);
                break;
            case 102:
            case 103:
            case 105:
                itemHolder.bindContentAd(context, base.getNativeAdHolder().contentAd, contentTextSize);
                break;
            case 106:
            case 107:
                itemHolder.bindMopubAd(base.getNativeAdHolder().mopubAd);
                break;
            case 108:
            case 109:
                itemHolder.bindUnifiedAd(base.getNativeAdHolder().unifiedAd, contentTextSize);
                break;
            default:
                break;
        }
    }

    private void setFailedLink(BaseItemHolder holder) {
        holder.setLinkTitle(linkTitleTextSize, colorSet.getPrimary(), "失敗了");
        holder.setLinkUrl(linkUrlTextSize, colorSet.getSecondary(), "...");
        holder.setLinkDescription(linkDescTextSize, colorSet.getDesc(), "樓上超弱");
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        BaseItemHolder itemHolder = (BaseItemHolder) holder;
        super.onViewAttachedToWindow(itemHolder);

        if (!isLastPage && !isFirstPage) {
            itemHolder.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseItemHolder itemHolder = (BaseItemHolder) holder;
        super.onViewDetachedFromWindow(itemHolder);

        switch (itemHolder.getItemViewType()) {
            case 4:
            case 5:
                if (!configManager.debugFlag) {
                    itemHolder.onRecycled();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ArticleContentBase base = contents.get(position);

        switch (base.getArticleContentType().getCode()) {
            // Body text uses the markable layout on the first page and the selectable text layout
            // on later pages; this type is not stored on the item.
            case 0:
                if (isFirstPage) {
                    return 12;
                }
                return 2;
            case 1: {
                if (base.getViewType() != 0 && !PttSettings.getInstance().syncBlackWhiteListVersion(base)) {
                    return base.getViewType();
                }

                // On the last page pushes use the reply layouts: author first, then by vote type,
                // with 32 for any other type; blocking, friends and merging are not considered
                // there.
                if (isLastPage) {
                    if (base.isAuthor()) {
                        return base.setViewType(31);
                    }
                    switch (base.getPushType().getValue()) {
                        case "up_vote":
                            return base.setViewType(28);
                        case "down_vote":
                            return base.setViewType(29);
                        case "comment":
                            return base.setViewType(30);
                        default:
                            return base.setViewType(32);
                    }
                }

                // A merged push becomes the content-only row 10, or the mask 11 when its blocker
                // is enabled, its user is blocked and not a friend.
                if (mergeEnabled && base.isMerged()) {
                    boolean enableBlock = base.isEnableBlocker()
                            && blockedUsernames.contains(base.getLowercaseUsername())
                            && !friendUsernames.contains(base.getLowercaseUsername());

                    if (enableBlock) {
                        return base.setViewType(11);
                    }
                    return base.setViewType(10);
                }

                // A blocked friend gets 26 and a blocked user with the blocker enabled gets the
                // mask 27; a blocked user whose blocker is off falls through, so for example such
                // a push of type comment from someone other than the current user or the author
                // ends up as 22.
                boolean blocked = blockedUsernames.contains(base.getLowercaseUsername());
                boolean friend = friendUsernames.contains(base.getLowercaseUsername());

                if (blocked) {
                    if (friend) {
                        return base.setViewType(26);
                    }
                    if (base.isEnableBlocker()) {
                        return base.setViewType(27);
                    }
                } else if (friend) {
                    return base.setViewType(25);
                }

                // currentUsernameLower comes from setData or setSearchKeyword and is compared
                // exactly with the lowercased push username.
                if (base.getLowercaseUsername().equals(currentUsernameLower)) {
                    return base.setViewType(24);
                }
                if (base.isAuthor()) {
                    return base.setViewType(23);
                }
                switch (base.getPushType().getValue()) {
                    case "up_vote":
                        return base.setViewType(20);
                    case "down_vote":
                        return base.setViewType(21);
                    case "comment":
                        return base.setViewType(22);
                    default:
                        // Any vote type other than the three known ones uses the mask layout 27.
                        return base.setViewType(27);
                }
            }
            case 2: {
                if (base.getViewType() != 0 && !PttSettings.getInstance().syncBlackWhiteListVersion(base)) {
                    return base.getViewType();
                }
                // Turning previews on also sets the item's own flag, so a later change of the
                // preferences does not switch an already marked item back off.
                if (autoPreviewEnabled || forceAutoPreviewImages) {
                    base.setAutoPreviewImages(true);
                }
                boolean autoPreview = base.isAutoPreviewImages();

                // The blocked-owner check comes before the preview check, so a blocked owner's
                // image gets the block placeholder 15 even with previews enabled.
                if (isBlockedOwner(base)) {
                    return base.setViewType(15);
                }
                if (autoPreview) {
                    return base.setViewType(4);
                }
                return base.setViewType(14);
            }
            case 3: {
                if (base.getViewType() != 0 && !PttSettings.getInstance().syncBlackWhiteListVersion(base)) {
                    return base.getViewType();
                }
                if (autoPreviewEnabled || forceAutoPreviewImages) {
                    base.setAutoPreviewImages(true);
                }
                boolean autoPreview = base.isAutoPreviewImages();

                if (isBlockedOwner(base)) {
                    return base.setViewType(15);
                }
                if (autoPreview) {
                    return base.setViewType(5);
                }
                return base.setViewType(14);
            }
            case 4: {
                // Unlike the other preview cases this result is never stored on the item, so it is
                // recomputed on every call.
                if (autoPreviewEnabled || forceAutoPreviewImages) {
                    base.setAutoPreviewImages(true);
                }
                boolean autoPreview = base.isAutoPreviewImages();

                if (isBlockedOwner(base)) {
                    return 15;
                }
                if (autoPreview) {
                    return 6;
                }
                return 14;
            }
            case 6: {
                if (base.getViewType() != 0 && !PttSettings.getInstance().syncBlackWhiteListVersion(base)) {
                    return base.getViewType();
                }
                // Links use the link preview preferences instead of the image ones to decide
                // whether to preview.
                if (autoPreviewLinksEnabled || forceAutoPreviewLinks) {
                    base.setAutoPreviewImages(true);
                }
                boolean autoPreview = base.isAutoPreviewImages();

                if (isBlockedOwner(base)) {
                    return base.setViewType(15);
                }
                if (autoPreview) {
                    // With a cached result: not found gives 17, a MIME starting with image gives
                    // 16, a non-empty thumbnail gives 19, and anything else the text-only 7; with
                    // no result yet 18 is used, whose bind starts the fetch.
                    if (todoMap.containsKey(base.getLink())) {
                        LinkInfoBean linkInfo = todoMap.get(base.getLink());
                        if (linkInfo.isNotFound()) {
                            return base.setViewType(17);
                        }
                        if (linkInfo.getMime().indexOf("image") == 0) {
                            return base.setViewType(16);
                        }
                        if (!linkInfo.getThumbnailUrl().isEmpty()) {
                            return base.setViewType(19);
                        }
                        return base.setViewType(7);
                    }
                    return base.setViewType(18);
                }
                return base.setViewType(14);
            }
            case 8:
                // The header uses 13 on the first page, which adds a highlight background, and 1
                // on other pages.
                if (isFirstPage) {
                    return 13;
                }
                return 1;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 33;
            case 101:
                // Ads are typed only once: type 0 is an install ad with or without image, type 1 a
                // content ad whose layout depends on previews and on whether it has an image,
                // types 2 and 3 choose the full layout only when previews are on and small native
                // ads are off, and anything else maps to the empty holder 199.
                if (base.getViewType() == 0) {
                    switch (base.getNativeAdHolder().type) {
                        case 0:
                            return base.setViewType(autoPreviewEnabled ? 101 : 104);
                        case 1:
                            if (autoPreviewEnabled) {
                                return base.setViewType(102);
                            }
                            if (base.getNativeAdHolder().hasImage) {
                                return base.setViewType(103);
                            }
                            return base.setViewType(105);
                        case 2:
                            return base.setViewType(autoPreviewEnabled && !configManager.isUseSmallNativeAd() ? 106 : 107);
                        case 3:
                            return base.setViewType(autoPreviewEnabled && !configManager.isUseSmallNativeAd() ? 108 : 109);
                        default:
                            return base.setViewType(199);
                    }
                }
                return base.getViewType();
            default:
                // Unknown content codes use 999, which onCreateViewHolder sends to its default
                // holder.
                return 999;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept and shared with the handler; until this runs,
        // link-info messages are discarded.
        if (context == null) {
            context = parent.getContext();
            handler.contextRef = new WeakReference<>(context);
        }

        // Theme resources are looked up once per adapter; any theme value other than white or
        // pureBlack uses the default set, and because colorsResolved stays true a later theme
        // change is not read by this instance.
        if (!colorsResolved) {
            Theme currentTheme = PttSettings.getInstance().getThemeSettings();
            switch (currentTheme.getValue()) {
                case "white":
                    normalBackgroundRes = ThemeResources.WhiteColors.normalBackgroundRes;
                    break;
                case "pureBlack":
                    normalBackgroundRes = ThemeResources.PureBlackColors.normalBackgroundRes;
                    break;
                default:
                    normalBackgroundRes = ThemeResources.DefaultColors.normalBackgroundRes;
                    break;
            }

            switch (currentTheme.getValue()) {
                case "white":
                    highlightLightBackgroundRes = ThemeResources.WhiteColors.highlightLightBackgroundRes;
                    break;
                case "pureBlack":
                    highlightLightBackgroundRes = ThemeResources.PureBlackColors.highlightLightBackgroundRes;
                    break;
                default:
                    highlightLightBackgroundRes = ThemeResources.DefaultColors.highlightLightBackgroundRes;
                    break;
            }

            switch (currentTheme.getValue()) {
                case "white":
                    highlightBackgroundRes = ThemeResources.WhiteColors.highlightBackgroundRes;
                    break;
                case "pureBlack":
                    highlightBackgroundRes = ThemeResources.PureBlackColors.highlightBackgroundRes;
                    break;
                default:
                    highlightBackgroundRes = ThemeResources.DefaultColors.highlightBackgroundRes;
                    break;
            }

            switch (currentTheme.getValue()) {
                case "white":
                    loadingBackgroundRes = ThemeResources.WhiteColors.loadingBackgroundRes;
                    break;
                case "pureBlack":
                    loadingBackgroundRes = ThemeResources.PureBlackColors.loadingBackgroundRes;
                    break;
                default:
                    loadingBackgroundRes = ThemeResources.DefaultColors.loadingBackgroundRes;
                    break;
            }

            switch (currentTheme.getValue()) {
                case "white":
                    failedBackgroundRes = ThemeResources.WhiteColors.failedBackgroundRes;
                    break;
                case "pureBlack":
                    failedBackgroundRes = ThemeResources.PureBlackColors.failedBackgroundRes;
                    break;
                default:
                    failedBackgroundRes = ThemeResources.DefaultColors.failedBackgroundRes;
                    break;
            }

            colorsResolved = true;
        }

        switch (viewType) {
            case 199: {
                // Ad rows inflate from the parent's context rather than the cached one.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_empty_item, parent, false);
                return new EmptyAdHolder(v);
            }
            case 1:
            case 13: {
                View headerView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_header, parent, false);
                return new HeaderItemHolder(headerView, itemClickListener, itemLongClickListener);
            }
            case 2: {
                View textView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_text, parent, false);
                return new TextItemHolder(textView, itemClickListener, itemLongClickListener);
            }
            case 4:
            case 5:
            case 6:
            case 16: {
                View v = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_image, parent, false);
                return new ImageItemHolder(v, itemClickListener, itemLongClickListener);
            }
            case 7:
            case 17:
            case 18: {
                View v = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_link, parent, false);
                return new LinkItemHolder(v, itemClickListener, itemLongClickListener);
            }
            case 8: {
                View marginView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_margin, parent, false);
                return new MarginItemHolder(marginView, itemClickListener, itemLongClickListener);
            }
            case 9: {
                View aidLink = LayoutInflater.from(context)
                        .inflate(R.layout.article_content_item_aid_link, parent, false);
                return new AidLinkItemHolder(aidLink, itemClickListener, itemLongClickListener);
            }
            case 10: {
                // smallIconMode selects between the two variants of every push layout below.
                int reference = smallIconMode ? R.layout.article_content_item_merged_push_small_icon : R.layout.article_content_item_merged_push;
                View v = LayoutInflater.from(context).inflate(reference, parent, false);
                return new MergedPushItemHolder(v, itemClickListener, itemLongClickListener);
            }
            // Both mask types share one layout and holder, which only shows the username.
            case 11:
            case 27: {
                View maskView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_simple_mask_item, parent, false);
                return new MaskPushHolder(maskView, itemClickListener, itemLongClickListener);
            }
            case 12: {
                View headerV = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_text, parent, false);
                return new MarkableTextItemHolder(headerV, itemClickListener, itemLongClickListener);
            }
            // The preview hint (14) and the block placeholder (15) use DefaultItemHolder, so
            // binding them changes nothing.
            case 14: {
                View hintView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_preview_hint, parent, false);
                return new DefaultItemHolder(hintView, itemClickListener, itemLongClickListener);
            }
            case 15: {
                View blockerView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_preview_block, parent, false);
                return new DefaultItemHolder(blockerView, itemClickListener, itemLongClickListener);
            }
            case 19: {
                View v = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_image_link, parent, false);
                return new ImageLinkItemHolder(v, itemClickListener, itemLongClickListener);
            }
            case 20: {
                int reference = smallIconMode ? R.layout.article_content_item_push_up_vote_small_icon : R.layout.article_content_item_push_up_vote;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new PushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 21: {
                int reference = smallIconMode ? R.layout.article_content_item_push_down_vote_small_icon : R.layout.article_content_item_push_down_vote;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new PushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 22: {
                int reference = smallIconMode ? R.layout.article_content_item_push_comment_small_icon : R.layout.article_content_item_push_comment;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new PushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 23: {
                int resource = smallIconMode ? R.layout.article_content_item_push_author_small_icon : R.layout.article_content_item_push_author;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(resource, parent, false);
                return new PushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 24: {
                int resource = smallIconMode ? R.layout.article_content_item_push_me_small_icon : R.layout.article_content_item_push_me;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(resource, parent, false);
                return new PushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 25: {
                int resource = smallIconMode ? R.layout.article_content_item_push_friend_small_icon : R.layout.article_content_item_push_friend;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(resource, parent, false);
                return new PushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 26: {
                int resource = smallIconMode ? R.layout.article_content_item_push_best_friend_small_icon : R.layout.article_content_item_push_best_friend;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(resource, parent, false);
                return new PushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 28: {
                int reference = smallIconMode ? R.layout.article_content_item_reply_push_up_vote_small_icon : R.layout.article_content_item_reply_push_up_vote;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new ReplyPushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 29: {
                int reference = smallIconMode ? R.layout.article_content_item_reply_push_down_vote_small_icon : R.layout.article_content_item_reply_push_down_vote;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new ReplyPushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 30: {
                int reference = smallIconMode ? R.layout.article_content_item_reply_push_comment_small_icon : R.layout.article_content_item_reply_push_comment;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new ReplyPushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 31: {
                int reference = smallIconMode ? R.layout.article_content_item_reply_push_author_small_icon : R.layout.article_content_item_reply_push_author;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new ReplyPushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 32: {
                int reference = smallIconMode ? R.layout.article_content_item_reply_push_unknown_small_icon : R.layout.article_content_item_reply_push_unknown;
                View containerView = LayoutInflater
                        .from(context)
                        .inflate(reference, parent, false);
                return new ReplyPushItemHolder(containerView, itemClickListener, itemLongClickListener);
            }
            case 33: {
                View loadMoreView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item_more, parent, false);
                return new MoreItemHolder(loadMoreView, itemClickListener, itemLongClickListener);
            }
            case 101: { // Unified App Install Ad with Image
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_install_ad_with_image_content_item, parent, false);
                return new NativeInstallAdHolder(v);
            }
            case 102: { // Unified Content Ad with Image
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_content_ad_with_image_content_item, parent, false);
                return new NativeContentAdHolder(v);
            }
            case 103: { // Content Ad banner with Image
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_content_ad_banner_with_image_content_item, parent, false);
                return new NativeContentBannerAdHolder(v);
            }
            case 104: { // App Install Ad banner with Image
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_install_ad_banner_with_image_content_item, parent, false);
                return new NativeInstallBannerAdHolder(v);
            }
            case 105: { // Content Ad banner without Image
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_content_ad_banner_without_image_content_item, parent, false);
                return new NativeContentBannerAdHolder(v);
            }
            // Types 106 and 107 inflate the same container but use two holder classes that bind
            // the ad the same way.
            case 106: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mopub_native_container_item, parent, false);
                return new MopubNativeAdHolder(v);
            }
            case 107: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mopub_native_container_item, parent, false);
                return new MopubNativeContainerHolder(v);
            }
            // Types 108 and 109 differ only in the small-ad flag given to the holder.
            case 108: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mopub_native_container_item, parent, false);
                return new MopubUnifiedAdHolder(v, false);
            }
            case 109: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mopub_native_container_item, parent, false);
                return new MopubUnifiedAdHolder(v, true);
            }
            // Covers 999 and any type without its own case.
            default: {
                View otherView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.article_content_item, parent, false);
                return new DefaultItemHolder(otherView, itemClickListener, itemLongClickListener);
            }
        }
    }

    /**
     * Shared binding for every push layout. visible false adds the reply line; masked true colors
     * the floor and content without writing their text and removes link handling. A nameMap entry
     * for the lowercased username replaces the displayed name, dropping the username's spans.
     */
    private void bindPushItem(BaseItemHolder itemHolder, ArticleContentBase base, boolean visible, boolean masked) {
        SpannableString pushUsername = base.getUsername();
        String pushUsernameMapped = configManager.nameMap.get(base.getLowercaseUsername());

        itemHolder.setHighlightBackground(base.isHighlight(), highlightLightBackgroundRes, highlightBackgroundRes);
        itemHolder.setIp(base.isIpInclude(), colorSet.getPushIp(), base.getIp());

        if (!visible) {
            itemHolder.setReply(base.isReplied(), colorSet.getWhite(), contentTextSize, base.getReply());
        }

        if (pushUsernameMapped == null) {
            itemHolder.setUsername(colorSet.getPushUsername(), pushUsername);
        } else {
            itemHolder.setUsername(colorSet.getPushUsername(), pushUsernameMapped);
        }

        // The date is trimmed first; push holders show a dash when the result is empty.
        itemHolder.setDatetime(base.getDate().trim(), colorSet.getPushDate());

        if (masked) {
            itemHolder.setFloorColor(colorSet.getPushFloor());
            itemHolder.setContentColorAndSize(colorSet.getPushBlock(), contentTextSize);
            itemHolder.setContentMovementMethod(false);
        } else {
            itemHolder.setFloor(base.getPushCount(), colorSet.getPushFloor());
            itemHolder.setContentSizeAndText(contentTextSize, base.getContent());
            itemHolder.setContentMovementMethod(base.isHyperlink());
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public long getItemId(int position) {
        return hasStableIds() ? position : RecyclerView.NO_ID;
    }

    /**
     * Replaces all display state with the caller's objects and redraws every row; the lists, set
     * and map are stored by reference, so the caller and the adapter share them from then on.
     */
    public void setData(HeaderBean header,
                        List<ArticleContentBase> contents,
                        List<Integer> highlightPositions,
                        Map<String, LinkInfoBean> linkInfoMap,
                        HashSet<Integer> selectedPositions,
                        String currentUsername,
                        String highlightUsername,
                        boolean highlightEnabled,
                        boolean hasMore,
                        boolean mergeNeeded,
                        int lastPushPosition,
                        int pendingMergePosition) {
        this.contents = contents;
        this.header = header;
        this.highlightPositions = highlightPositions;
        todoMap = linkInfoMap;
        this.selectedPositions = selectedPositions;
        currentUsernameLower = currentUsername;
        this.highlightUsername = highlightUsername;
        this.highlightEnabled = highlightEnabled;
        this.hasMore = hasMore;
        this.mergeNeeded = mergeNeeded;
        this.lastPushPosition = lastPushPosition;
        this.pendingMergePosition = pendingMergePosition;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current contents, highlightPositions and hasMore and replaces everything else
     * through setData, which also redraws all rows.
     */
    public void setDataWithLinks(HeaderBean header, Map<String, LinkInfoBean> todoMap, HashSet<Integer> selectedPositions,
                                 String currentUsername, String highlightUsername, boolean highlightEnabled, boolean mergeNeeded,
                                 int lastPushPosition, int pendingMergePosition) {
        setData(header, contents, highlightPositions, todoMap, selectedPositions, currentUsername,
                highlightUsername, highlightEnabled, hasMore, mergeNeeded, lastPushPosition, pendingMergePosition);
    }

    /**
     * ignoreEnableBlock true checks the blocked set alone; otherwise the item's blocker flag must
     * also be on. A null push is never blocked.
     */
    public boolean isBlocked(ArticleContentBase push, boolean ignoreEnableBlock) {
        if (push == null) {
            return false;
        }
        return ignoreEnableBlock
                ? blockedUsernames.contains(push.getLowercaseUsername())
                : (push.isEnableBlocker() && blockedUsernames.contains(push.getLowercaseUsername()));
    }

    /**
     * A null push is never a friend.
     */
    boolean isFriend(ArticleContentBase push) {
        return push != null && friendUsernames.contains(push.getLowercaseUsername());
    }

    /**
     * Uses the item's owner string as it is, without lowercasing, and a friend owner is never
     * treated as blocked.
     */
    boolean isBlockedOwner(ArticleContentBase push) {
        return push.isEnableBlocker()
                && blockedUsernames.contains(push.getOwner())
                && !friendUsernames.contains(push.getOwner());
    }

    public ArticleContentBase getItem(int position) {
        // Returns null for positions past the end; a negative position still reaches List.get and
        // throws.
        return getItemCount() > position ? contents.get(position) : null;
    }

    /**
     * Derives every size from one base; for example 17 gives title 20, author and link title 16,
     * date 14, content 17, and link description and URL 12. Null arguments keep the current colors
     * and username sets.
     */
    public void setTextSizesAndColors(float textSize, AnsiColorSetBean colorSet, HashSet<String> blockedUsernames,
                                      HashSet<String> friendUsernames) {
        titleTextSize = textSize + 3f;
        authorTextSize = textSize - 1f;
        dateTextSize = textSize - 3f;
        contentTextSize = textSize;
        linkTitleTextSize = authorTextSize;
        linkDescTextSize = contentTextSize - 5f;
        linkUrlTextSize = linkDescTextSize;

        if (colorSet != null) {
            this.colorSet = colorSet;
        }

        if (blockedUsernames != null) {
            this.blockedUsernames = blockedUsernames;
        }

        if (friendUsernames != null) {
            this.friendUsernames = friendUsernames;
        }
    }

    public void setSearchKeyword(String keyword) {
        // The lowercased keyword is what getItemViewType compares with push usernames to pick the
        // current-user layout 24; a null keyword throws.
        currentUsernameLower = keyword.toLowerCase();
    }

    public void removeSelection(int position) {
        // Removes only the position from the set; the item's own highlight flag is left as it is.
        selectedPositions.remove(position);
        refreshItem(position);
    }

    final void removeSelectionNotify(int start, int count) {
        // Bumps the shared list version before notifying, so the rebinding rows can have their
        // view types recomputed through syncBlackWhiteListVersion.
        PttSettings.getInstance().bumpBlackWhiteListVersion();
        notifyItemRangeChanged(start, count);
    }

    final void refreshItem(int position) {
        // Resetting the cached type to 0 makes the next getItemViewType recompute it, which is how
        // highlight, merge and link-info changes reach a different layout; position must lie
        // within contents.
        ArticleContentBase base = getItem(position);
        base.setViewType(0);
        notifyItemChanged(position);
    }

    /**
     * Reads one raw push line into pushItem: characters are laid out on an 80-column grid, the
     * grid goes to ArticleParser.parsePushLine, and the parsed username and content columns are
     * mapped back to character ranges of pushLine so their spans survive. Text after the first
     * grid line becomes the reply. A line without a push marker or without content units gets
     * fixed fallback values.
     */
    public void parsePushLine(String pushBoard, PushBean pushItem, CharSequence pushLine) {
        int pushSize = pushLine.length();
        // parsedLine holds the character drawn in each column and indexMap the pushLine index
        // recorded for that column; -1 marks an unused column.
        String[] parsedLine = new String[MAX_PUSH_LINE_SIZE];
        int[] indexMap = new int[MAX_PUSH_LINE_SIZE];

        for (int i = 0; i < MAX_PUSH_LINE_SIZE; i++) {
            parsedLine[i] = "";
            indexMap[i] = -1;
        }

        // Character index where the rest of the line starts, -1 when the line is used up.
        int lineStartIndex = 0;
        // Display column of the parsed line.
        int column = 0;
        // Walks characters until a newline, the end of input, index 80 or column 80. Example: a
        // 100-character line of normal-width characters fills columns 0 to 79; at index 79 the
        // column reaches 80, so lineStartIndex becomes 80 and characters 80 to 99 later become the
        // reply. An exactly 80-character line stops the same way but leaves no reply.
        while (true) {
            // Running out of input or reaching index 80 sets -1, which the reply step reads as no
            // reply.
            if (lineStartIndex >= MAX_PUSH_LINE_SIZE || lineStartIndex >= pushLine.length()) {
                lineStartIndex = -1;
                break;
            }

            char ch = pushLine.charAt(lineStartIndex);
            // The newline is left unconsumed; the reply step skips it.
            if (ch == '\n') {
                break;
            }

            String str = Character.toString(ch);
            switch (CharWidthUtil.widthOf(ch).getValue()) {
                case "normal":
                    parsedLine[column] = str;
                    indexMap[column] = lineStartIndex;
                    column += 1;
                    break;
                // A wide character takes two columns, and columns c and c+1 record indices i and
                // i+1: a wide character at index 0 gives indexMap[0]=0 and indexMap[1]=1, and the
                // next character, at index 1, lands in column 2. At column 79 there is no room for
                // two, so the character is dropped, the column moves to 80 and the loop ends.
                case "doubleSize":
                    if (column >= 79) {
                        column += 1;
                        break;
                    }
                    parsedLine[column] = str;
                    indexMap[column] = lineStartIndex;
                    indexMap[column + 1] = lineStartIndex + 1;
                    column += 2;
                    break;
                // Same two-column step, but nothing is written to parsedLine, so these columns
                // stay empty strings.
                case "withSpace":
                    if (column >= 79) {
                        column += 1;
                        break;
                    }
                    indexMap[column] = lineStartIndex;
                    indexMap[column + 1] = lineStartIndex + 1;
                    column += 2;
                    break;
                default:
                    break;
            }

            // A full grid consumes the current character before stopping, so lineStartIndex points
            // at the first character of the rest.
            if (column >= 80) {
                lineStartIndex += 1;
                break;
            }
            lineStartIndex += 1;
        }

        String head = com.allerel.ptt.model.parser.AnsiScreen.joinRange(parsedLine, 0, MIN_PUSH_LINE_SIZE);
        PushRawBean rawPush = null;
        boolean validPush;

        // Only lines whose leading columns join to one of these three marker strings go to
        // ArticleParser, and the result must also have at least one content unit to count as a
        // push.
        if (head.equals("推 ") || head.equals("噓 ") || head.equals("→ ")) {
            rawPush = com.allerel.ptt.model.parser.ArticleParser.parsePushLine(parsedLine);
            validPush = !rawPush.getContentUnits().isEmpty();
        } else {
            validPush = false;
        }

        if (validPush) {
            boolean pushIpInclude = rawPush.isIpInclude();
            String pushIp = rawPush.getIp().trim();
            String pushDatetime = rawPush.getDate().trim();
            PushVoteType pushVoteType = rawPush.getPushType();
            int pushUsernameColumnIndex = rawPush.getUsernameStartIndex();
            int pushContentColumnIndex = rawPush.getContentStartIndex();
            String pushUsernameStr = rawPush.getUsernameBuffer().toString();
            int pushUsernameLength = pushUsernameStr.length();
            int pushContentLength = rawPush.getContentBuffer().length();
            // Columns reported by the parser are turned back into pushLine indices through
            // indexMap, so the subsequences below keep their original spans.
            int pushUsernameStartIndex = indexMap[pushUsernameColumnIndex];

            // An unmapped username column or an empty username leaves pushItem's username as it
            // was.
            if (pushUsernameStartIndex != -1 && pushUsernameLength != 0) {
                SpannableString spannableUsername = new SpannableString(
                        pushLine.subSequence(pushUsernameStartIndex, pushUsernameStartIndex + pushUsernameLength));
                ForegroundColorSpan[] fgSpans = spannableUsername.getSpans(0, spannableUsername.length() - 1, ForegroundColorSpan.class);
                BackgroundColorSpan[] bgSpans = spannableUsername.getSpans(0, spannableUsername.length() - 1, BackgroundColorSpan.class);
                boolean allSpansValid = true;

                // Spans are dropped (plain text kept) when every foreground span is the
                // yellow-bold color, every background span is black, and a single foreground span
                // covers the whole username; anything else keeps the colored spans. A username
                // without any spans also ends up as plain text.
                if (fgSpans.length != 0) {
                    for (ForegroundColorSpan span : fgSpans) {
                        if (span.getForegroundColor() != colorSet.getYellowBold()) {
                            allSpansValid = false;
                            break;
                        }
                    }
                }

                if (bgSpans.length != 0) {
                    for (BackgroundColorSpan span : bgSpans) {
                        if (span.getBackgroundColor() != colorSet.getBlack()) {
                            allSpansValid = false;
                            break;
                        }
                    }
                }

                if (allSpansValid && fgSpans.length == 1) {
                    int start = spannableUsername.getSpanStart(fgSpans[0]);
                    int end = spannableUsername.getSpanEnd(fgSpans[0]);
                    if (end - start < pushUsernameLength) {
                        allSpansValid = false;
                    }
                }

                if (allSpansValid) {
                    pushItem.setUsername(new SpannableString(spannableUsername.toString()));
                } else {
                    pushItem.setUsername(spannableUsername);
                }
            }

            // Content is copied by character range from the original line, so its color spans are
            // kept.
            if (pushContentColumnIndex >= 0 && pushContentLength != 0) {
                int pushContentStartIndex = indexMap[pushContentColumnIndex];
                int pushContentEndIndex = pushContentStartIndex + pushContentLength;

                try {
                    CharSequence content = pushLine.subSequence(pushContentStartIndex, pushContentEndIndex);

                    // One leading space is dropped when more than one character remains; for
                    // example content " hi" of length 3 becomes "hi" of length 2.
                    if (content.toString().indexOf(" ") == 0 && pushContentLength > 1) {
                        pushContentStartIndex += 1;
                        pushContentLength -= 1;
                        content = pushLine.subSequence(pushContentStartIndex, pushContentStartIndex + pushContentLength);
                    }

                    pushItem.setContent(new SpannableString(content));
                } catch (IndexOutOfBoundsException e) {
                    Crashlytics.logException(new IllegalArgumentException(
                            "Failed to parse push content. contentLength = " + pushLine.length() + ", " +
                                    "pushContentLength = " + pushContentLength + ", " +
                                    "pushContentStartIndex = " + pushContentStartIndex + ", " +
                                    "pushContentColStartIndex = " + pushContentColumnIndex + ", " +
                                    "content = " + pushLine));
                    throw e;
                }
            }

            pushItem.setDate(pushDatetime);
            pushItem.setIp(pushIp);
            pushItem.setIpInclude(pushIpInclude);
            pushItem.setPushType(pushVoteType);
            // The author flag compares the pushBoard argument with the parsed username exactly,
            // without case folding.
            pushItem.setAuthor(pushBoard.equals(pushUsernameStr));
            pushItem.setHyperlink(false);

            // lineStartIndex -1 (input or index limit reached) or a position at the end means
            // nothing follows the first grid line.
            if (lineStartIndex < 0 || lineStartIndex >= pushSize) {
                pushItem.setReplied(false);
                pushItem.setReply(new SpannableString(""));
            } else {
                CharSequence rest = pushLine.subSequence(lineStartIndex, pushSize);
                boolean skipReply = false;

                // A newline left by the loop is skipped, and a CRLF pair is skipped as two
                // characters; if nothing follows either, there is no reply.
                if (rest.toString().indexOf("\n") == 0) {
                    lineStartIndex += 1;
                    if (pushSize - lineStartIndex <= 0) {
                        skipReply = true;
                        pushItem.setReplied(false);
                        pushItem.setReply(new SpannableString(""));
                    }
                } else if (rest.toString().indexOf("\r\n") == 0) {
                    lineStartIndex += 2;
                    if (pushSize - lineStartIndex <= 0) {
                        skipReply = true;
                        pushItem.setReplied(false);
                        pushItem.setReply(new SpannableString(""));
                    }
                }

                // Whatever remains, newlines inside it included, becomes the reply with its spans
                // intact.
                if (!skipReply) {
                    pushItem.setReplied(true);
                    pushItem.setReply(new SpannableString(pushLine.subSequence(lineStartIndex, pushSize)));
                }
            }
        } else {
            // Fixed fallback texts mark a line that is not a valid push; the whole raw line is
            // kept as the reply so that it still appears in reply layouts.
            pushItem.setUsername(new SpannableString("完了"));
            pushItem.setContent(new SpannableString("推文壞掉了"));
            pushItem.setDate("");
            pushItem.setIp("");
            pushItem.setIpInclude(false);
            pushItem.setPushType(PushVoteType.UNKNOWN);
            pushItem.setAuthor(false);
            pushItem.setHyperlink(false);
            pushItem.setReplied(true);
            pushItem.setReply(new SpannableString(pushLine));
        }

        // Every path stores the raw line and marks the item as edited, out of edit mode and not
        // restored from cache.
        pushItem.setLine(new SpannableString(pushLine));
        pushItem.setEditMode(false);
        pushItem.setEdited(true);
        pushItem.setRestoreFromCache(false);
    }

    public void appendContent(ArticleContentBean contentBean, boolean isFirstPage, boolean hasMore, boolean showLoadMore, boolean animated) {
        // Passing null for the index map means every fetched item is added as it is, without
        // comparing against cached rows.
        appendContentWithMap(contentBean, isFirstPage, hasMore, null, showLoadMore, animated);
    }

    /**
     * Adds one fetched page to contents. indexes maps global positions to items already shown;
     * matching entries are reused or flagged by addContentItem and removed from the map. A first
     * page gets the header on top and, when more follows, a load-more or margin row at the bottom;
     * a later page starts with a margin when contents is empty and gets the header appended when
     * more follows.
     */
    public void appendContentWithMap(ArticleContentBean contentBean, boolean isFirstPage, boolean hasMore,
                                     Map<Integer, ArticleContentBase> indexes, boolean showLoadMore, boolean animated) {
        // While an earlier call left hasMore true, no further page is added.
        if (this.hasMore) {
            return;
        }

        this.hasMore = hasMore;

        // A null page still records the new hasMore value before returning.
        if (contentBean == null) {
            Logger.log("Adding empty data set to recycler adapter.");
            return;
        }

        // The count before any additions is the start of the inserted range reported below.
        int lastPosition = getItemCount();

        if (isFirstPage && contents.isEmpty()) {
            contents.add(header);
        }

        if (!isFirstPage && contents.isEmpty()) {
            contents.add(marginItem);
        }

        List<ArticleContentBase> fetched = contentBean.getContents();
        List<ArticleContentBase> batchPushes = new ArrayList<>();

        int fetchedSize = fetched.size();
        // globalIndex passed to addContentItem is always p + 1, because both start at count - 1
        // and global is increased before the call. With only the header in contents the count is
        // 1, so fetched items 0, 1, 2 go to positions 1, 2, 3; with n rows already present,
        // fetched items before index n - 1 are skipped.
        int global = getItemCount() - 1;
        for (int p = global; p < fetchedSize; p += 1) {
            addContentItem(fetched, batchPushes, p, global += 1, indexes);
        }

        if (isFirstPage && hasMore) {
            if (showLoadMore) {
                contents.add(loadMoreItem);
            } else {
                contents.add(marginItem);
            }
        }

        if (!isFirstPage && hasMore) {
            contents.add(header);
        }

        // Merging across pages runs only for non-first pages, after all of this page's pushes have
        // been collected.
        if (mergeEnabled && !isFirstPage) {
            mergeWithPrevious(batchPushes, hasMore);
        }

        // Without animation no change is notified here.
        if (animated) {
            notifyItemRangeInserted(lastPosition, getItemCount() - lastPosition);
        }
    }

    /**
     * Removes whatever row is last, expecting it to be the load-more row; after removal the old
     * last index equals the new size, which is the position reported as removed. Empty contents
     * throws.
     */
    public void removeLoadMoreItem() {
        contents.remove(contents.size() - 1);
        notifyItemRemoved(contents.size());
    }

    /**
     * Links the previous batch's last push with this batch's first push: a pending position inside
     * contents decides whether the earlier push is merged, and the pending position then moves to
     * this batch's last push.
     */
    private void mergeWithPrevious(List<ArticleContentBase> batchPushes, boolean hasMore) {
        if (pendingMergePosition != -1 && contents.size() > pendingMergePosition) {
            if (!batchPushes.isEmpty()) {
                ArticleContentBase firstPush = batchPushes.get(0);
                ArticleContentBase lastPush = getItem(pendingMergePosition);

                // Only a push at the pending position is changed; its merged flag follows whether
                // the new batch's first push has the same lowercased username, and the row is
                // refreshed either way so its type is recomputed.
                if (lastPush.getArticleContentType().getCode() == 1) {
                    if (lastPush.getLowercaseUsername().equals(firstPush.getLowercaseUsername())) {
                        lastPush.setMerged(true);
                        refreshItem(pendingMergePosition);
                    } else {
                        lastPush.setMerged(false);
                        refreshItem(pendingMergePosition);
                    }
                }

                // With more pages coming, this batch's last push stays unmerged until the next
                // batch decides it.
                if (hasMore) {
                    batchPushes.get(batchPushes.size() - 1).setMerged(false);
                }
            } else if (hasMore) {
                ArticleContentBase lastPush = getItem(pendingMergePosition);
                lastPush.setMerged(false);
                refreshItem(pendingMergePosition);
            }
        }

        // The position carries over even when nothing was merged, so the next call compares
        // against the last push added so far.
        pendingMergePosition = lastPushPosition;
    }

    /**
     * Appends one fetched item at globalIndex, after applying username highlighting and preview
     * flags. When currentContentHolder holds an item for that position, the cached and fetched
     * items are compared: an unchanged item is replaced by the cached object, a changed one is
     * added highlighted, recorded in selectedPositions and sets mergeNeeded.
     */
    private void addContentItem(List<ArticleContentBase> fetched, List<ArticleContentBase> addedPush, int fetchedIndex,
                                int globalIndex, Map<Integer, ArticleContentBase> currentContentHolder) {
        ArticleContentBase base = fetched.get(fetchedIndex);
        Status current = base.getArticleContentType();

        // Pushes by the highlighted user are flagged while loading, and their global positions
        // join highlightPositions.
        if (highlightEnabled && base.getArticleContentType().equals(Status.PUSH)) {
            PushBean currentData = (PushBean) base;

            if (currentData.getLowercaseUsername().equals(highlightUsername)) {
                currentData.setHighlight(true);
                highlightPositions.add(globalIndex);
            }
        }

        // Image and link items take the current preview preferences, and pushes are collected for
        // mergeWithPrevious with their position recorded in lastPushPosition.
        switch (current.getCode()) {
            case 6:
                LinkBean linkBean = (LinkBean) base;
                linkBean.setAutoPreviewImages(autoPreviewLinksEnabled || forceAutoPreviewLinks);
                break;
            case 3:
                ImageurBean ibeanurl = (ImageurBean) base;
                ibeanurl.setAutoPreviewImages(autoPreviewEnabled || forceAutoPreviewImages);
                break;
            case 2:
                ImageBean imageBean = (ImageBean) base;
                imageBean.setAutoPreviewImages(autoPreviewEnabled || forceAutoPreviewImages);
                break;
            case 1:
                addedPush.add(base);
                lastPushPosition = globalIndex;
                break;
            default:
                break;
        }

        if (currentContentHolder != null && currentContentHolder.containsKey(globalIndex)) {
            ArticleContentBase currentContent = currentContentHolder.get(globalIndex);
            int currentContentType = currentContent.getArticleContentType().getCode();
            int fetchedContentType = base.getArticleContentType().getCode();

            if (currentContentType == fetchedContentType) {
                boolean replaceCachedBase = false;

                switch (fetchedContentType) {
                    case 0:
                        ContentBean preservedData = (ContentBean) currentContent;
                        ContentBean fetchedData = (ContentBean) base;

                        // For body text a different index means the text at this position changed,
                        // so the fetched item is highlighted and also marked for history; the same
                        // index keeps the cached object with both highlight flags cleared.
                        if (preservedData.getIndex() != fetchedData.getIndex()) {
                            fetchedData.setHighlight(true);
                            fetchedData.setAddCurrentToHistory(true);
                        } else {
                            fetchedData.setHighlight(false);
                            preservedData.setHighlight(false);
                            replaceCachedBase = true;
                        }
                        break;
                    case 1:
                        PushBean preservedData2 = (PushBean) currentContent;
                        PushBean fetchedData2 = (PushBean) base;

                        // A push counts as changed only when its index differs while its push
                        // count string is equal; every other case keeps the cached push.
                        if (preservedData2.getIndex() != fetchedData2.getIndex() &&
                                preservedData2.getPushCount().equals(base.getPushCount())) {
                            fetchedData2.setHighlight(true);
                            fetchedData2.setAddCurrentToHistory(true);
                        } else {
                            fetchedData2.setHighlight(false);
                            preservedData2.setHighlight(false);
                            replaceCachedBase = true;
                        }
                        break;
                    default:
                        // Other types with the same code always keep the cached object.
                        replaceCachedBase = true;
                        break;
                }

                if (!replaceCachedBase) {
                    if (!mergeNeeded) {
                        mergeNeeded = true;
                    }

                    Logger.log(new ContentChangedException("Content at " + globalIndex + " has been changed, which " +
                            currentContentType + " is not equal to " + fetchedContentType), " Replace cached base failed.");
                    // A changed item is shown in place of the cached one and its position joins
                    // selectedPositions.
                    contents.add(base);
                    selectedPositions.add(globalIndex);
                } else {
                    contents.add(currentContent);
                }
            } else {
                // A different content type at the same position is always treated as a change;
                // only body text and pushes can carry the highlight and history flags.
                if (!mergeNeeded) {
                    mergeNeeded = true;
                }

                Logger.log(new ContentChangedException("Content at " + globalIndex + " has been changed, which " +
                        currentContentType + " is not equal to " + fetchedContentType), " Replace cached base failed.");

                switch (fetchedContentType) {
                    case 0:
                        ContentBean currentContentData = (ContentBean) base;
                        currentContentData.setHighlight(true);
                        currentContentData.setAddCurrentToHistory(true);
                        break;
                    case 1:
                        PushBean currentData = (PushBean) base;
                        currentData.setHighlight(true);
                        currentData.setAddCurrentToHistory(true);
                        break;
                    default:
                        break;
                }

                contents.add(base);
                selectedPositions.add(globalIndex);
            }

            // Removing the entry leaves in the map only cached items that had no fetched
            // counterpart.
            currentContentHolder.remove(globalIndex);
        } else {
            contents.add(base);
        }
    }

    public void setHeaderInfo(String title, String author, String date) {
        // Updates the shared header object in place without notifying; the header row shows the
        // new values at its next bind.
        header.setTitle(title);
        header.setAuthor(author);
        header.setDate(date);
        header.setHighlight(false);
    }

    public void togglePushHighlight(PushBean pushItem, int index) {
        // Flips the highlight and keeps selectedPositions in step; index must be the item's
        // position in contents.
        boolean highlight = pushItem.isHighlight();
        if (highlight) {
            selectedPositions.remove(index);
        } else {
            selectedPositions.add(index);
        }

        pushItem.setHighlight(!highlight);
        refreshItem(index);
    }

    public void toggleContentHighlight(ContentBean contentItem, int index) {
        // Same flip as for pushes, applied to a body text row.
        boolean highlight = contentItem.isHighlight();
        if (highlight) {
            selectedPositions.remove(index);
        } else {
            selectedPositions.add(index);
        }

        contentItem.setHighlight(!highlight);
        refreshItem(index);
    }

    public void toggleHeaderHighlight(HeaderBean headerItem, int index) {
        // Same flip, applied to the header row.
        boolean highlight = headerItem.isHighlight();
        if (highlight) {
            selectedPositions.remove(index);
        } else {
            selectedPositions.add(index);
        }

        headerItem.setHighlight(!highlight);
        refreshItem(index);
    }

    public void clearHighlights() {
        // Only body text, pushes and the header (codes 0, 1 and 8) have flags to clear; other
        // positions are simply dropped when the set is cleared at the end.
        if (selectedPositions.isEmpty()) {
            return;
        }

        for (int index : selectedPositions) {
            ArticleContentBase base = contents.get(index);

            int baseType = base.getArticleContentType().getCode();
            switch (baseType) {
                case 0:
                    ContentBean contentItem = (ContentBean) base;
                    contentItem.setHighlight(false);
                    refreshItem(index);
                    break;
                case 1:
                    PushBean pushItem = (PushBean) base;
                    pushItem.setHighlight(false);
                    refreshItem(index);
                    break;
                case 8:
                    HeaderBean headerItem = (HeaderBean) base;
                    headerItem.setHighlight(false);
                    refreshItem(index);
                    break;
                default:
                    break;
            }
        }

        selectedPositions.clear();
    }

    /**
     * Copies the set into a list so it can be sorted with SortComparator(1) and so highlightRange
     * can add to the set while the list is used; highlights from position 0 up to, but not
     * including, the first element of that list.
     */
    public boolean jumpToPreviousHighlight() {
        if (!selectedPositions.isEmpty()) {
            List<Integer> newSelectedPositions = new ArrayList<>(selectedPositions);
            Collections.sort(newSelectedPositions, new SortComparator(1));
            highlightRange(0, newSelectedPositions.get(0));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Highlights from the first element of the list sorted with SortComparator(0) up to, but not
     * including, the item count.
     */
    public boolean jumpToNextHighlight() {
        if (!selectedPositions.isEmpty()) {
            List<Integer> newSelectedPositions = new ArrayList<>(selectedPositions);
            Collections.sort(newSelectedPositions, new SortComparator(0));
            highlightRange(newSelectedPositions.get(0), getItemCount());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs at least two selected positions; if the sorted list is [3, 7], positions 3 to 6 are
     * highlighted and 7 stays selected as it already was.
     */
    public boolean selectHighlightRange() {
        if (selectedPositions.size() >= 2) {
            List<Integer> newSelectedPositions = new ArrayList<>(selectedPositions);
            Collections.sort(newSelectedPositions, new SortComparator(0));
            highlightRange(newSelectedPositions.get(0), newSelectedPositions.get(newSelectedPositions.size() - 1));
            return true;
        } else {
            return false;
        }
    }

    /**
     * end is exclusive, and every index in the range joins selectedPositions, including rows whose
     * type has no highlight flag.
     */
    private void highlightRange(int start, int end) {
        for (int selectedIndex = start; selectedIndex < end; selectedIndex++) {
            ArticleContentBase baseItem = contents.get(selectedIndex);
            int baseType = baseItem.getArticleContentType().getCode();

            switch (baseType) {
                case 0:
                    ContentBean contentItem = (ContentBean) baseItem;
                    contentItem.setHighlight(true);
                    refreshItem(selectedIndex);
                    break;
                case 1:
                    PushBean pushItem = (PushBean) baseItem;
                    pushItem.setHighlight(true);
                    refreshItem(selectedIndex);
                    break;
                case 8:
                    HeaderBean headerItem = (HeaderBean) baseItem;
                    headerItem.setHighlight(true);
                    refreshItem(selectedIndex);
                    break;
                default:
                    break;
            }

            selectedPositions.add(selectedIndex);
        }
    }

    /**
     * Push usernames are lowercased before comparison while username is used as passed, so only a
     * lowercase argument can match; clearUsernameHighlight(true) first removes old username
     * highlights without turning the mode off.
     */
    public void highlightUsername(String username) {
        highlightEnabled = true;
        highlightUsername = username;
        clearUsernameHighlight(true);

        for (int i = 0; i < contents.size(); i++) {
            ArticleContentBase baseItem = contents.get(i);

            if (baseItem.getArticleContentType().equals(Status.PUSH)) {
                PushBean currentData = (PushBean) baseItem;

                if (currentData.getLowercaseUsername().equals(username)) {
                    // A push that was already highlighted, for example by the user, is refreshed
                    // but not recorded, so clearing username highlights later leaves it
                    // highlighted.
                    if (!currentData.isHighlight()) {
                        currentData.setHighlight(true);
                        highlightPositions.add(i);
                    }

                    refreshItem(i);
                }
            }
        }
    }

    /**
     * Unhighlights every recorded position, refreshing each, and empties the list; enable false
     * also turns the username mode off.
     */
    public void clearUsernameHighlight(boolean enable) {
        if (!enable) {
            highlightEnabled = false;
        }

        for (int highlightPosition : highlightPositions) {
            PushBean pushBean = (PushBean) contents.get(highlightPosition);
            pushBean.setHighlight(false);
            refreshItem(highlightPosition);
        }

        highlightPositions.clear();
    }

    /**
     * Sets highlight flags for every selected position without refreshing any row, so views change
     * only at their next bind.
     */
    public void applyHighlights() {
        for (int index : selectedPositions) {
            ArticleContentBase base = contents.get(index);
            int baseType = base.getArticleContentType().getCode();
            switch (baseType) {
                case 0:
                    ContentBean contentBean = (ContentBean) base;
                    contentBean.setHighlight(true);
                    break;
                case 1:
                    PushBean pushBean = (PushBean) base;
                    pushBean.setHighlight(true);
                    break;
                case 8:
                    HeaderBean headerBean = (HeaderBean) base;
                    headerBean.setHighlight(true);
                    break;
                default:
                    break;
            }
        }
    }

    public void setAutoPreviewFlags(boolean autoPreviewEnabled, boolean autoPreviewLinksEnabled) {
        this.autoPreviewEnabled = autoPreviewEnabled;
        this.autoPreviewLinksEnabled = autoPreviewLinksEnabled;
    }

    /**
     * Lists and sets are cleared in place, so a caller holding the same objects through setData
     * sees them emptied too.
     */
    public void reset() {
        highlightPositions.clear();
        selectedPositions.clear();
        highlightUsername = "";
        highlightEnabled = false;
        hasMore = false;
        mergeNeeded = false;
        lastPushPosition = -1;
        pendingMergePosition = -1;
        contents.clear();
        notifyDataSetChanged();
    }

    /**
     * Fetches the link on a background thread and posts a LinkInfoBean for position back through
     * the handler. Media responses get a fixed title, HTML pages are read for Open Graph title,
     * description and image with fallbacks, and any failure or non-200 status yields a not-found
     * result. The item's thumbnail and image flag are set from the worker thread.
     */
    private void loadLinkInfo(final String link, final int position, final ArticleContentBase contentBase) {
        // A new single-thread executor per call; shutdown() after execute lets the submitted task
        // finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Connection connection = new org.jsoup.helper.HttpConnection();
                    connection.url(link);
                    // Redirects are followed and HTTP errors do not throw, so a non-200 response
                    // reaches the not-found result at the end; the timeout is given in
                    // milliseconds.
                    Connection.Response response = connection.timeout(30000).followRedirects(true).ignoreHttpErrors(true)
                            .userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36")
                            .method(Connection.Method.GET).ignoreContentType(true).execute();

                    if (response.statusCode() == HttpURLConnection.HTTP_OK) {
                        URL responseUrl = response.url();
                        String actualUrl = responseUrl.toString();
                        Document doc;
                        String title = "", description = "", thumbnail = "", imageUrl;
                        String type = response.contentType();

                        imageUrl = actualUrl;
                        // Audio, video and image responses are not parsed; they get a fixed title,
                        // and only images take the final URL as the item's thumbnail.
                        boolean isVideoOrAudio = type.indexOf("audio") == 0 || type.indexOf("video") == 0;
                        boolean isImage = type.indexOf("image") == 0;
                        boolean needParsing = !isVideoOrAudio && !isImage;
                        LinkInfoBean newLinkInfo;

                        if (!needParsing) {
                            if (isVideoOrAudio) {
                                title = "多媒體串流";
                            } else {
                                title = "圖片";
                            }
                            newLinkInfo = LinkInfoBean.Builder.aLinkInfoBean().withLink(link)
                                    .withTitle(title).withDescription("...").withThumbnailUrl("").withMime(type)
                                    .withNotFound(false).withRealLink(URLDecoder.decode(imageUrl, "UTF-8"))
                                    .withRealLinkEncoded(imageUrl).build();
                            contentBase.setImage(isImage);

                            if (!isVideoOrAudio) {
                                contentBase.setThumbnail(imageUrl);
                            }

                            Message msg = buildMessage(position, newLinkInfo);
                            handler.sendMessage(msg);
                            return;
                        }

                        // A page that cannot be parsed is reported as not found.
                        try {
                            doc = response.parse();
                        } catch (Throwable ex) {
                            Logger.logError(ex, "Parse html failed.");
                            newLinkInfo = LinkInfoBean.Builder.aLinkInfoBean()
                                    .withLink(link).withNotFound(true).build();
                            Message msg = buildMessage(position, newLinkInfo);
                            handler.sendMessage(msg);
                            return;
                        }

                        Element head = doc.head();
                        Elements meta = Selector.select("meta", head);

                        if (meta != null) {
                            Element elementTitle = Selector.select("[property=og:title]", meta).first();

                            if (elementTitle != null) {
                                title = elementTitle.attr("content").trim();
                            }

                            // The site name replaces the title when og:title is missing or blank.
                            if (elementTitle == null || title.isEmpty()) {
                                elementTitle = Selector.select("[property=og:site_name]", meta).first();
                            }

                            if (elementTitle != null) {
                                title = elementTitle.attr("content").trim();
                            }

                            Element elementDescription = Selector.select("[property=og:description]", meta).first();

                            if (elementDescription != null) {
                                description = elementDescription.attr("content").trim();
                            }

                            // Takes the first og:image that is neither an s3.amazonaws address
                            // (unless it is the last candidate) nor ends with ?fb. thumbnail is
                            // assigned before each skip, so if every candidate ends with ?fb the
                            // last one is kept. Example: [s3 URL, a.jpg?fb, b.jpg] yields b.jpg.
                            Elements elementsImages = Selector.select("[property=og:image]", meta);
                            int max = elementsImages.size(), index = 0;
                            for (Element elementImage : elementsImages) {
                                ++index;
                                thumbnail = elementImage.absUrl("content").trim();

                                // Skip S3 images unless it is the last one, and images tagged with "?fb".
                                if (StringUtils.contains((CharSequence) thumbnail, (CharSequence) "s3.amazonaws") && index < max) {
                                    continue;
                                }

                                String suffix = StringUtils.right(thumbnail, 3);

                                if (suffix.equalsIgnoreCase("?fb")) {
                                    continue;
                                }
                                break;
                            }
                        }

                        // Without Open Graph titles the document title is used, and a fixed text
                        // when that is empty too.
                        if (title.isEmpty()) {
                            Element elementHeadTitle = Selector.select("title", head).first();

                            if (elementHeadTitle != null) {
                                title = elementHeadTitle.text().trim();
                            }

                            if (title.isEmpty()) {
                                title = "無標題";
                            }
                        }

                        // Tags are stripped from the description, and "..." stands in whenever
                        // nothing is left.
                        if (description.isEmpty()) {
                            description = "...";
                        } else {
                            description = TextPatterns.removeHtmlTags(description).trim();
                            if (description.isEmpty()) {
                                description = "...";
                            }
                        }

                        // Entities are decoded and the result is cut to its first 50 characters.
                        description = Html.fromHtml(description).toString();
                        description = StringUtils.mid(description, 0, 50);

                        // A thumbnail equal to the page address itself is discarded.
                        if (thumbnail.equalsIgnoreCase(actualUrl)) {
                            thumbnail = "";
                        }

                        if (!thumbnail.isEmpty()) {
                            if (thumbnail.indexOf("http://") == 0 && TextPatterns.isImgurUrl(thumbnail)) {
                                thumbnail = StringUtils.replace(thumbnail, "http://", "https://", 1);
                            }
                        }

                        // The shown real link is only the host of the final URL, while the full
                        // final URL is kept as the encoded link.
                        newLinkInfo = LinkInfoBean.Builder.aLinkInfoBean()
                                .withLink(link)
                                .withTitle(Html.fromHtml(title).toString())
                                .withDescription(Html.fromHtml(description).toString())
                                .withThumbnailUrl(thumbnail)
                                .withMime(type)
                                .withNotFound(false)
                                .withRealLink(responseUrl.getHost())
                                .withRealLinkEncoded(actualUrl).build();
                        contentBase.setThumbnail(thumbnail);
                        Message msg = buildMessage(position, newLinkInfo);
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (IOException | RuntimeException e) {
                    Logger.logError(e, "Failed to establish connection.");
                }

                LinkInfoBean newLinkInfo = LinkInfoBean.Builder.aLinkInfoBean()
                        .withLink(link).withNotFound(true).build();
                Message msg = buildMessage(position, newLinkInfo);
                handler.sendMessage(msg);
            }

            // what stays 0, which is the case AdapterHandler handles; arg1 carries the row
            // position captured when the fetch started.
            private Message buildMessage(int position, LinkInfoBean newLinkInfo) {
                final Message msg = new Message();
                msg.arg1 = position;
                msg.obj = newLinkInfo;
                return msg;
            }
        });

        executor.shutdown();
    }

    /**
     * Holder without bound views; every hook keeps BaseItemHolder's no-op, so binding it does
     * nothing.
     */
    public static final class DefaultItemHolder extends BaseItemHolder {
        public DefaultItemHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
        }
    }

    /**
     * Used for ads with an unknown type; it has no click listeners.
     */
    public static final class EmptyAdHolder extends BaseItemHolder {

        public EmptyAdHolder(View itemView) {
            super(itemView, null, null);
        }
    }

    /**
     * Base of every holder: attaches the optional click and long-click callbacks and declares
     * no-op hooks that onBindViewHolder calls for each type; subclasses override only the hooks
     * their layout supports.
     */
    public static class BaseItemHolder extends RecyclerView.ViewHolder {
        public OnItemClickListener itemClickListener;
        public OnItemLongClickListener itemLongClickListener;

        public BaseItemHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView);
            this.itemClickListener = listener;
            this.itemLongClickListener = longClickListener;

            // clickListener and longClickListener are field initializers, which run before this
            // constructor body, so they are already set when attached here.
            if (itemClickListener == null) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(clickListener);
            }

            if (itemLongClickListener == null) {
                itemView.setOnLongClickListener(null);
            } else {
                itemView.setOnLongClickListener(this.longClickListener);
            }
        }

        void setHighlightBackground(boolean highlight, int normalRes, int highlightRes) {
            if (highlight) {
                itemView.setBackgroundResource(highlightRes);
            } else {
                itemView.setBackgroundResource(normalRes);
            }
        }

        /**
         * Reports getLayoutPosition, the position as currently laid out, to the adapter's
         * listener.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = getLayoutPosition();
                itemClickListener.onItemClick(v, pos);
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = getLayoutPosition();
                itemLongClickListener.onItemLongClick(v, pos);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View view, int position);
        }

        static void setColorAndSize(TextView view, int color, float size) {
            view.setTextColor(color);
            view.setTextSize(size);
        }

        static void setSizeAndText(TextView view, float textSize, CharSequence text) {
            view.setTextSize(textSize);
            view.setText(text);
        }

        static void setTextWithColor(TextView view, int color, float textSize, CharSequence text) {
            view.setTextColor(color);
            view.setTextSize(textSize);
            view.setText(text);
        }

        static void setTextColorAndValue(TextView view, int color, CharSequence text) {
            view.setTextColor(color);
            view.setText(text);
        }

        static void setTextPlain(TextView view, String text, int color) {
            view.setTextColor(color);
            view.setText(text);
        }

        /**
         * An empty text is shown as a dash.
         */
        static void setTextOrDash(TextView view, String text, int color) {
            view.setTextColor(color);
            view.setText(text.isEmpty() ? "--" : text);
        }

        /**
         * Hidden views use GONE, so they take no space in the row.
         */
        static void setOptionalText(TextView view, boolean visibility, int color, String text) {
            if (visibility) {
                view.setVisibility(View.VISIBLE);
                view.setTextColor(color);
                view.setText(text);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Attaching uses the shared LinkTouchHandler; the view's linkHit flag is cleared every
         * time the method is set.
         */
        static void setMovementMethod(LinkTextView view, boolean attach) {
            if (attach) {
                view.setMovementMethod(LinkTouchHandler.getSharedInstance());
            } else {
                view.setMovementMethod(null);
            }

            if (view.linkHit) {
                view.setLinkHit(false);
            }
        }

        /**
         * autoSize picks DraweeImageLoader.loadImage, otherwise the cropped loader; image holders
         * keep the returned data source so onRecycled can close it.
         */
        static com.facebook.datasource.DataSource<Void> loadImage(SimpleDraweeView view, String link, boolean autoSize) {
            return autoSize
                    ? DraweeImageLoader.loadImage(view, link)
                    : DraweeImageLoader.loadImageCropped(view, link);
        }

        static void setLabelTitle(LabelView linkTitle, float textSize, int color, String text) {
            linkTitle.setTextSize(textSize);
            linkTitle.setTextColor(color);
            linkTitle.setText(text);
        }

        static void setLabelUrl(LabelView linkUrl, float textSize, int color, String text) {
            linkUrl.setTextSize(textSize);
            linkUrl.setTextColor(color);
            linkUrl.setText(text);
        }

        static void setLabelDescription(LabelView linkDescription, float textSize, int color, String text) {
            linkDescription.setTextSize(textSize);
            linkDescription.setTextColor(color);
            linkDescription.setText(text);
        }

        /**
         * The hooks below do nothing by default, which lets onBindViewHolder call them on any
         * holder type.
         */
        void onRecycled() {
        }

        void setLinkTitle(float textSize, int color, String text) {
        }

        void setContentSizeAndText(float contentTextSize, CharSequence content) {
        }

        void setAidHintText(float linkTitleTextSize, String displayAidLink) {
        }

        void setImageResource(int failedBackgroundRes) {
        }

        void setContentColorAndSize(int color, float contentTextSize) {
        }

        void setContent(int color, float contentTextSize, CharSequence content) {
        }

        void setTitle(int color, float titleTextSize, String title) {
        }

        void setDate(int color, float dateTextSize, String date) {
        }

        void setAuthor(int color, float authorTextSize, String author) {
        }

        void setUsername(int color, CharSequence author) {
        }

        void bindInstallAd(Context context, NativeAppInstallAd nativeInstall, float textSize) {
        }

        void bindContentAd(Context context, NativeContentAd nativeContent, float textSize) {
        }

        void bindUnifiedAd(UnifiedNativeAd unifiedAd, float contentTextSize) {
        }

        void bindMopubAd(NativeAd nativeAd) {
        }

        void setDatetime(String datetime, int color) {
        }

        void setFloor(String pushCount, int color) {
        }

        void setFloorColor(int color) {
        }

        void loadImage(String link, boolean fitScreen) {
        }

        void setContentMovementMethod(boolean isHyperlink) {
        }

        void setReply(boolean isReplied, int color, float contentTextSize, CharSequence reply) {
        }

        void setIp(boolean ipInclude, int color, String ip) {
        }

        void setLinkUrl(float textSize, int color, String realLink) {
        }

        void setLinkDescription(float textSize, int color, String description) {
        }

        /**
         * Called from onViewAttachedToWindow only for pages that are neither first nor last.
         */
        void onAttached() {
        }
    }

    /**
     * Holder for header types 1 and 13; ButterKnife binds the three text views from the inflated
     * layout.
     */
    public static class HeaderItemHolder extends ArticleContentRecyclerAdapter.BaseItemHolder {
        @BindView(R.id.articleContentTitle) TextView articleContentTitle;
        @BindView(R.id.articleContentDate) TextView articleContentDate;
        @BindView(R.id.articleContentAuthor) TextView articleContentAuthor;

        public HeaderItemHolder(View itemView, ArticleContentRecyclerAdapter.BaseItemHolder.OnItemClickListener listener, ArticleContentRecyclerAdapter.BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void setTitle(int color, float textSize, String title) {
            articleContentTitle.setTextColor(color);
            articleContentTitle.setTextSize(textSize);
            articleContentTitle.setText(title);
        }

        @Override
        void setDate(int color, float textSize, String date) {
            articleContentDate.setTextColor(color);
            articleContentDate.setTextSize(textSize);
            articleContentDate.setText(date);
        }

        @Override
        void setAuthor(int color, float textSize, String author) {
            articleContentAuthor.setTextColor(color);
            articleContentAuthor.setTextSize(textSize);
            articleContentAuthor.setText(author);
        }
    }

    /**
     * Body text for non-first pages (type 2); the text is selectable and uses the shared link
     * movement method set once in the constructor.
     */
    public static class TextItemHolder extends BaseItemHolder {
        @BindView(R.id.normalText) TextView normalText;

        public TextItemHolder(View itemView, BaseItemHolder.OnItemClickListener listener, BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
            normalText.setTextIsSelectable(true);
            normalText.setMovementMethod(LinkTouchHandler.getSharedInstance());
        }

        @Override
        void setContent(int color, float contentTextSize, CharSequence content) {
            BaseItemHolder.setTextWithColor(normalText, color, contentTextSize, content);
        }

        /**
         * Toggles the view's enabled state off and on each time the row is attached again.
         */
        @Override
        void onAttached() {
            normalText.setEnabled(false);
            normalText.setEnabled(true);
        }
    }

    public static final class MoreItemHolder extends BaseItemHolder {
        public MoreItemHolder(View itemView,
                              BaseItemHolder.OnItemClickListener listener,
                              BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
        }
    }

    public static final class MarginItemHolder extends BaseItemHolder {
        public MarginItemHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
        }
    }

    /**
     * First-page body text (type 12); unlike TextItemHolder it sets neither selectability nor a
     * movement method.
     */
    public static class MarkableTextItemHolder extends BaseItemHolder {
        @BindView(R.id.normalText) TextView normalText;

        public MarkableTextItemHolder(View itemView, BaseItemHolder.OnItemClickListener listener, BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void setContent(int color, float contentTextSize, CharSequence content) {
            BaseItemHolder.setTextWithColor(normalText, color, contentTextSize, content);
        }
    }

    /**
     * Holder for the ordinary push types 20 to 26, with username, date, floor, content and
     * optional IP.
     */
    public static class PushItemHolder extends BaseItemHolder {
        @BindView(R.id.pushItemUsername) TextView pushItemUsername;
        @BindView(R.id.pushItemDatetime) TextView pushItemDatetime;
        @BindView(R.id.pushItemFloor) TextView pushItemFloor;
        @BindView(R.id.pushItemContent) LinkTextView pushItemContent;
        @BindView(R.id.pushItemIp) TextView pushItemIp;

        public PushItemHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void setIp(boolean ipInclude, int color, String ip) {
            BaseItemHolder.setOptionalText(pushItemIp, ipInclude, color, ip);
        }

        @Override
        void setUsername(int color, CharSequence username) {
            BaseItemHolder.setTextColorAndValue(pushItemUsername, color, username);
        }

        @Override
        void setDatetime(String datetime, int color) {
            BaseItemHolder.setTextOrDash(pushItemDatetime, datetime, color);
        }

        @Override
        void setFloorColor(int color) {
            pushItemFloor.setTextColor(color);
        }

        @Override
        void setFloor(String floor, int color) {
            BaseItemHolder.setTextPlain(pushItemFloor, floor, color);
        }

        @Override
        void setContentColorAndSize(int color, float contentTextSize) {
            BaseItemHolder.setColorAndSize(pushItemContent, color, contentTextSize);
        }

        @Override
        void setContentSizeAndText(float contentTextSize, CharSequence content) {
            BaseItemHolder.setSizeAndText(pushItemContent, contentTextSize, content);
        }

        @Override
        void setContentMovementMethod(boolean isHyperlink) {
            BaseItemHolder.setMovementMethod(pushItemContent, isHyperlink);
        }
    }

    /**
     * Holder for merged pushes (type 10); only the content view is bound.
     */
    public static class MergedPushItemHolder extends BaseItemHolder {
        @BindView(R.id.pushItemContent) LinkTextView pushItemContent;

        public MergedPushItemHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void setContentColorAndSize(int color, float contentTextSize) {
            BaseItemHolder.setColorAndSize(pushItemContent, color, contentTextSize);
        }

        @Override
        void setContentSizeAndText(float contentTextSize, CharSequence content) {
            BaseItemHolder.setSizeAndText(pushItemContent, contentTextSize, content);
        }

        @Override
        void setContentMovementMethod(boolean isHyperlink) {
            BaseItemHolder.setMovementMethod(pushItemContent, isHyperlink);
        }
    }

    /**
     * Holder for the last-page reply types 28 to 32; adds the reply view that setReply shows or
     * hides.
     */
    public static class ReplyPushItemHolder extends BaseItemHolder {
        @BindView(R.id.pushItemUsername) TextView pushItemUsername;
        @BindView(R.id.pushItemDatetime) TextView pushItemDatetime;
        @BindView(R.id.pushItemFloor) TextView pushItemFloor;
        @BindView(R.id.pushItemContent) LinkTextView pushItemContent;
        @BindView(R.id.pushItemReply) LinkTextView pushItemReply;
        @BindView(R.id.pushItemIp) TextView pushItemIp;

        public ReplyPushItemHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void setIp(boolean ipInclude, int color, String ip) {
            BaseItemHolder.setOptionalText(pushItemIp, ipInclude, color, ip);
        }

        @Override
        void setReply(boolean isReplied, int color, float contentTextSize, CharSequence reply) {
            if (isReplied) {
                pushItemReply.setVisibility(View.VISIBLE);
                pushItemReply.setTextSize(contentTextSize);
                pushItemReply.setTextColor(color);
                pushItemReply.setText(reply);
            } else {
                pushItemReply.setVisibility(View.GONE);
            }
        }

        @Override
        void setUsername(int color, CharSequence username) {
            BaseItemHolder.setTextColorAndValue(pushItemUsername, color, username);
        }

        @Override
        void setDatetime(String datetime, int color) {
            BaseItemHolder.setTextOrDash(pushItemDatetime, datetime, color);
        }

        @Override
        void setFloor(String floor, int color) {
            BaseItemHolder.setTextPlain(pushItemFloor, floor, color);
        }

        @Override
        void setContentColorAndSize(int color, float contentTextSize) {
            BaseItemHolder.setColorAndSize(pushItemContent, color, contentTextSize);
        }

        @Override
        void setContentSizeAndText(float contentTextSize, CharSequence content) {
            BaseItemHolder.setSizeAndText(pushItemContent, contentTextSize, content);
        }

        @Override
        void setContentMovementMethod(boolean isHyperlink) {
            BaseItemHolder.setMovementMethod(pushItemContent, isHyperlink);
        }
    }

    /**
     * Holder for the mask types 11 and 27; only setUsername is overridden, writing a fixed prefix
     * and the name, so push content never appears.
     */
    public static class MaskPushHolder extends BaseItemHolder {
        public MaskPushHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.title)
        TextView title;

        @Override
        void setUsername(int color, CharSequence username) {
            title.setText("已封鎖: " + username);
        }
    }

    /**
     * Holder for the text-only link types 7, 17 and 18.
     */
    @SuppressWarnings("unused")
    public static class LinkItemHolder extends BaseItemHolder {
        @BindView(R.id.linkTitle)
        LabelView linkTitle;
        @BindView(R.id.linkDescription)
        LabelView linkDescription;
        @BindView(R.id.linkUrl)
        LabelView linkUrl;

        public LinkItemHolder(View itemView,
                              BaseItemHolder.OnItemClickListener listener,
                              BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void setLinkTitle(float textSize, int color, String title) {
            BaseItemHolder.setLabelTitle(linkTitle, textSize, color, title);
        }

        @Override
        void setLinkUrl(float textSize, int color, String realLink) {
            BaseItemHolder.setLabelUrl(linkUrl, textSize, color, realLink);
        }

        @Override
        void setLinkDescription(float textSize, int color, String description) {
            BaseItemHolder.setLabelDescription(linkDescription, textSize, color, description);
        }
    }

    /**
     * Holder for link previews with a thumbnail (type 19); it keeps the image data source so
     * onRecycled can close it.
     */
    @SuppressWarnings("unused")
    public static class ImageLinkItemHolder extends BaseItemHolder implements LifecycleCallback {
        com.facebook.datasource.DataSource<Void> dataSource = null;

        @BindView(R.id.linkThumbnail)
        SimpleDraweeView imageView;
        @BindView(R.id.linkTitle)
        LabelView linkTitle;
        @BindView(R.id.linkDescription)
        LabelView linkDescription;
        @BindView(R.id.linkUrl)
        LabelView linkUrl;

        public ImageLinkItemHolder(View itemView,
                                   BaseItemHolder.OnItemClickListener listener,
                                   BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);

            ButterKnife.bind(this, itemView);
        }

        @Override
        void loadImage(String link, boolean fitScreen) {
            dataSource = BaseItemHolder.loadImage(imageView, link, fitScreen);
        }

        @Override
        void onRecycled() {
            if (dataSource != null) {
                dataSource.close();
            }
        }

        @Override
        void setLinkTitle(float textSize, int color, String title) {
            BaseItemHolder.setLabelTitle(linkTitle, textSize, color, title);
        }

        @Override
        void setLinkUrl(float textSize, int color, String realLink) {
            BaseItemHolder.setLabelUrl(linkUrl, textSize, color, realLink);
        }

        @Override
        void setLinkDescription(float textSize, int color, String description) {
            BaseItemHolder.setLabelDescription(linkDescription, textSize, color, description);
        }

        /**
         * LifecycleCallback hooks start or stop an animated image when the controller has one.
         */
        @Override
        public void onPrepare() {
            Animatable animatable = imageView.getController().getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }

        @Override
        public void onFinish() {
            Animatable animatable = imageView.getController().getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

    /**
     * Holder for image types 4, 5, 6 and 16; setImageResource shows the loading or failed
     * drawable.
     */
    @SuppressWarnings("unused")
    public static class ImageItemHolder extends BaseItemHolder implements LifecycleCallback {
        com.facebook.datasource.DataSource<Void> dataSource = null;

        @BindView(R.id.imageView)
        SimpleDraweeView imageView;

        public ImageItemHolder(View itemView,
                               BaseItemHolder.OnItemClickListener listener,
                               BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);

            ButterKnife.bind(this, itemView);
        }

        @Override
        void loadImage(String link, boolean fitScreen) {
            dataSource = BaseItemHolder.loadImage(imageView, link, fitScreen);
        }

        @Override
        void setImageResource(int failedBackgroundRes) {
            imageView.setImageResource(failedBackgroundRes);
        }

        @Override
        void onRecycled() {
            if (dataSource != null) {
                dataSource.close();
            }
        }

        @Override
        public void onPrepare() {
            Animatable animatable = imageView.getController().getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }

        @Override
        public void onFinish() {
            Animatable animatable = imageView.getController().getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }

    /**
     * Holder for the aid-link row (type 9).
     */
    @SuppressWarnings("unused")
    public static class AidLinkItemHolder extends BaseItemHolder {
        @BindView(R.id.aidLinkHintText)
        TextView aidLinkHintText;

        public AidLinkItemHolder(View itemView,
                                 BaseItemHolder.OnItemClickListener listener,
                                 BaseItemHolder.OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void setAidHintText(float linkTitleTextSize, String displayAidLink) {
            aidLinkHintText.setTextSize(linkTitleTextSize);
            aidLinkHintText.setText(displayAidLink);
        }
    }

    /**
     * Type 101; the inflated root must be a NativeAppInstallAdView because it is cast to one.
     */
    @SuppressWarnings("unused")
    public static final class NativeInstallAdHolder extends BaseItemHolder {
        NativeInstallAdBinder installAdBinder;

        public NativeInstallAdHolder(View v) {
            super(v, null, null);

            installAdBinder = new NativeInstallAdBinder();
            installAdBinder.bindAdView((NativeAppInstallAdView) v);
        }

        @Override
        void bindInstallAd(Context context, NativeAppInstallAd nativeInstall, float textSize) {
            installAdBinder.bindAdWithImageAndTextSize(context, nativeInstall, textSize);
        }
    }

    /**
     * Type 102; the inflated root must be a NativeContentAdView.
     */
    @SuppressWarnings("unused")
    public static final class NativeContentAdHolder extends BaseItemHolder {
        NativeContentAdBinder contentAdBinder;

        public NativeContentAdHolder(View v) {
            super(v, null, null);

            contentAdBinder = new NativeContentAdBinder();
            contentAdBinder.bindView((NativeContentAdView) v);
        }

        @Override
        void bindContentAd(Context context, NativeContentAd nativeContent, float textSize) {
            contentAdBinder.populateWithImage(context, nativeContent, textSize);
        }
    }

    /**
     * Shared by types 103 and 105, binding text and size only.
     */
    @SuppressWarnings("unused")
    public static final class NativeContentBannerAdHolder extends BaseItemHolder {
        NativeContentAdBinder contentAdBinder;

        public NativeContentBannerAdHolder(View v) {
            super(v, null, null);

            contentAdBinder = new NativeContentAdBinder();
            contentAdBinder.bindView((NativeContentAdView) v);
        }

        @Override
        void bindContentAd(Context context, NativeContentAd nativeContent, float textSize) {
            contentAdBinder.populateWithTextSize(context, nativeContent, textSize);
        }
    }

    /**
     * Type 104; install ad in banner form.
     */
    @SuppressWarnings("unused")
    public static final class NativeInstallBannerAdHolder extends BaseItemHolder {
        NativeInstallAdBinder installAdBinder;

        public NativeInstallBannerAdHolder(View v) {
            super(v, null, null);

            installAdBinder = new NativeInstallAdBinder();
            installAdBinder.bindAdView((NativeAppInstallAdView) v);
        }

        @Override
        void bindInstallAd(Context context, NativeAppInstallAd nativeInstall, float textSize) {
            installAdBinder.bindAdWithTextSize(context, nativeInstall, textSize);
        }
    }

    /**
     * Type 107; binds through the MoPubNativeAds singleton.
     */
    @SuppressWarnings("unused")
    public static final class MopubNativeContainerHolder extends BaseItemHolder {
        MoPubNativeAds moPubAds;

        public MopubNativeContainerHolder(View v) {
            super(v, null, null);
            moPubAds = MoPubNativeAds.getInstance();
            ButterKnife.bind(this, v);
        }

        @Override
        void bindMopubAd(NativeAd nativeAd) {
            moPubAds.bindAdView((ViewGroup) itemView, nativeAd, true);
        }
    }

    /**
     * Type 106; binds the same way as the container holder.
     */
    @SuppressWarnings("unused")
    public static final class MopubNativeAdHolder extends BaseItemHolder {
        MoPubNativeAds moPubAds;

        public MopubNativeAdHolder(View v) {
            super(v, null, null);
            moPubAds = MoPubNativeAds.getInstance();
            ButterKnife.bind(this, v);
        }

        @Override
        void bindMopubAd(NativeAd nativeAd) {
            moPubAds.bindAdView((ViewGroup) itemView, nativeAd, true);
        }
    }

    /**
     * useSmallNativeAd is false for type 108 and true for 109 and is passed on to populateAdView.
     */
    @SuppressWarnings("unused")
    public static final class MopubUnifiedAdHolder extends BaseItemHolder {
        AdMobNativeAdManager adManager;
        boolean useSmallNativeAd;

        public MopubUnifiedAdHolder(View v, boolean useSmallNativeAd) {
            super(v, null, null);
            this.useSmallNativeAd = false;
            adManager = AdMobNativeAdManager.getInstance();
            ButterKnife.bind(this, v);
            this.useSmallNativeAd = useSmallNativeAd;
        }

        @Override
        void bindUnifiedAd(UnifiedNativeAd unifiedAd, float contentTextSize) {
            adManager.populateAdView((ViewGroup) itemView, unifiedAd, contentTextSize, useSmallNativeAd);
        }
    }

    /**
     * Applies link-info messages from loadLinkInfo's worker thread on the handler's own thread;
     * weak references let the adapter and context be collected while fetches are still running.
     */
    static final class AdapterHandler extends Handler {
        private WeakReference<ArticleContentRecyclerAdapter> adapterRef;
        WeakReference<Context> contextRef;

        public AdapterHandler(ArticleContentRecyclerAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped until onCreateViewHolder has supplied a context, and after the
            // adapter or context has been collected.
            if (adapterRef == null
                    || contextRef == null) {
                return;
            }

            ArticleContentRecyclerAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            Context context = contextRef.get();

            if (context == null) {
                return;
            }

            // Results arriving after the activity is finishing or destroyed are discarded.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            // A result is stored under its original link so later binds and type computations find
            // it.
            LinkInfoBean newLinkInfo = (LinkInfoBean) msg.obj;
            switch (msg.what) {
                case 0:
                    if (newLinkInfo != null) {
                        adapter.todoMap.put(newLinkInfo.getLink(), newLinkInfo);
                    }

                    int pos = msg.arg1;

                    // arg1 is the position captured when the request started; it is refreshed only
                    // if still within contents, so the refresh lands on whichever item is there
                    // now.
                    if (adapter.getItemCount() > pos) {
                        adapter.refreshItem(pos);
                    }
            }
        }
    }
}
