/*
 * Loads an article over a terminal session page by page, shows its header, body and push lines in
 * a list where the user marks lines, and builds colored quote text from them. A setup method
 * inflates and binds the views and picks one of three sources, then openArticle sends the first
 * request. Replies come back through onArticleInfo and onContentMessage, which parse each screen
 * into contentBean, append it to the adapter and ask for the next page until pageLimit pages or
 * 100% is reached. Menu actions run QuoteTextTask on a pool thread and hand the result to the
 * callback. saveState and restoreState carry the state across recreation through a QuotePanelBean
 * and an ArticleStateFragment.
 */
package com.allerel.ptt.view.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.gson.Gson;
import com.allerel.ptt.ArticleContentRecyclerAdapter;
import com.allerel.ptt.ArticleStateFragment;
import com.allerel.ptt.R;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.entity.realm.QuoteCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.ArticleDataBean;
import com.allerel.ptt.model.bean.ContentBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bundle.QuotePanelBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.ViewMode;
import com.allerel.ptt.model.exception.ContentParserException;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.ArticleDataParser;
import com.allerel.ptt.model.parser.ArticleParser;
import com.allerel.ptt.model.parser.ArticleTagParser;

import org.apache.commons.lang3.StringUtils;

import com.allerel.ptt.model.logging.Logger;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Quote panel: loads an article and builds quote text from its lines.
 * Owns all quote-related state, UI, and logic.
 */
public class QuotePanel extends FadingPanel {

    /**
     * Hooks the host supplies. canInteract gates item taps, refreshArticle and loadMore; onShown
     * fires only after an uncancelled fade-in; onHiding fires when a fade-out starts;
     * onRefreshReset fires on every refresh; onLoadStart fires before a quote task runs;
     * onQuoteTextReady gets the finished text on the main thread; onContentReady gets every raw
     * content screen before it is parsed.
     */
    public interface QuotePanelCallback {
        boolean canInteract();
        void onShown();
        void onHiding();
        void onRefreshReset();
        void onLoadStart();
        void onQuoteTextReady(CharSequence content);
        void onContentReady(String[][] matrix, AnsiFont[][] fontMatrix);
    }

    // Quote source constants
    private static final int QUOTE_SOURCE_AID = 0;
    /**
     * Picks which begin, submit and append actions are sent for the article; setupPanel,
     * setupPanelForIndex and setupPanelWithOrigin each store one value, and saveState keeps it in
     * the bean's rating slot.
     */
    private static final int QUOTE_SOURCE_RATING = 1;
    private static final int QUOTE_SOURCE_ORIGIN = 2;

    @BindView(R.id.quotePanel)
    RelativeLayout quotePanel;
    @BindView(R.id.quoteToolbar)
    LinearLayout quoteToolbar;
    @BindView(R.id.quoteProgressText)
    TextView quoteProgressText;
    @BindView(R.id.quoteMoreButton)
    ImageButton quoteMoreButton;
    @BindView(R.id.pullToRefreshQuoteContent)
    SwipeRefreshLayout pullToRefreshQuoteContent;
    @BindView(R.id.quoteRecyclerView)
    RecyclerView quoteRecyclerView;
    @BindView(R.id.postArticleQuotePanelMask)
    FrameLayout postArticleQuotePanelMask;
    @BindView(R.id.postArticleQuoteFloatMenu)
    FrameLayout postArticleQuoteFloatMenu;
    @BindView(R.id.postArticleQuoteFloatMenuAddHeader)
    FrameLayout postArticleQuoteFloatMenuAddHeader;
    @BindView(R.id.postArticleQuoteFloatMenuAddHeaderText)
    TextView postArticleQuoteFloatMenuAddHeaderText;
    @BindView(R.id.postArticleQuoteFloatMenuAddMark)
    FrameLayout postArticleQuoteFloatMenuAddMark;
    @BindView(R.id.postArticleQuoteFloatMenuAddMarkText)
    TextView postArticleQuoteFloatMenuAddMarkText;
    @BindView(R.id.postArticleQuoteFloatMenuAddLink)
    FrameLayout postArticleQuoteFloatMenuAddLink;
    @BindView(R.id.postArticleQuoteFloatMenuAddLinkText)
    TextView postArticleQuoteFloatMenuAddLinkText;
    @BindView(R.id.postArticleQuoteFloatMenuAll)
    FrameLayout postArticleQuoteFloatMenuAll;
    @BindView(R.id.postArticleQuoteFloatMenuSelected)
    FrameLayout postArticleQuoteFloatMenuSelected;
    @BindView(R.id.postArticleQuoteFloatMenuUnselected)
    FrameLayout postArticleQuoteFloatMenuUnselected;
    @BindView(R.id.postArticleQuoteFloatMenuUnCheckAll)
    FrameLayout postArticleQuoteFloatMenuUnCheckAll;
    @BindView(R.id.postArticleQuoteFloatMenuCheckAbove)
    FrameLayout postArticleQuoteFloatMenuCheckAbove;
    @BindView(R.id.postArticleQuoteFloatMenuCheckFollows)
    FrameLayout postArticleQuoteFloatMenuCheckFollows;
    @BindView(R.id.postArticleQuoteFloatMenuCheckRange)
    FrameLayout postArticleQuoteFloatMenuCheckRange;
    @BindView(R.id.postArticleQuoteFloatMenuNextPage)
    FrameLayout postArticleQuoteFloatMenuNextPage;
    @BindView(R.id.postArticleQuoteFloatMenuLoadAll)
    FrameLayout postArticleQuoteFloatMenuLoadAll;
    @BindView(R.id.postArticleQuoteFloatMenuReload)
    FrameLayout postArticleQuoteFloatMenuReload;

    /**
     * True while the float menu is open or opening; handleBack uses it to close the menu before
     * the panel, and hideFloatMenu's end listener checks it so a menu reopened during its fade-out
     * stays visible.
     */
    private boolean menuOpen = false;
    /**
     * Set by every setup method and called without a null check, so nothing that reaches it may
     * run before setup.
     */
    QuotePanelCallback callback;

    // Dependencies
    private TerminalSession connection;
    /**
     * Owns the list items and their highlight state; QuoteTextTask reads adapter.contents
     * directly, and release sets this to null.
     */
    private ArticleContentRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AnsiColorSetBean colorSet;

    // Article identification
    private String boardName;
    private String articleCode;
    private int articleIndex;
    private String articleFileName;
    private Screen articleRequest;
    /**
     * Set once per setup; restoreState switches on the saved value to run the matching setup
     * again.
     */
    private int sourceType; // QUOTE_SOURCE_*
    /**
     * Start as the values the caller passed in; the first page of each load replaces title, author
     * and dateText with the ones parsed from the article.
     */
    private String title, author, dateText, articleAid;
    /**
     * Author without the nickname suffix that author may carry, taken from the first parsed page;
     * it is passed to ArticleParser.create whenever a parser is rebuilt for the rating or origin
     * sources and for resubmits.
     */
    private String rawAuthor; // raw username

    // Content state
    private ArticleParser quoteSession = null;
    /**
     * Stays null until the first request sets it, so loadMore does nothing before then;
     * onArticleInfo, openArticle and refreshArticle replace it with a fresh parser for each load.
     */
    private ArticleDataBean articleData = null;
    /**
     * Parsed article accumulated across pages; null means the next screen is parsed with
     * parseArticle as a first page, anything else means parseContent adds to it.
     */
    private ArticleContentBean contentBean = null;
    /**
     * Counts screens handled since the last refresh or loadMore; it is saved and restored but
     * nothing here reads it for a decision.
     */
    private int contentCount = 0;
    /**
     * Pages requested in the current batch; starts at 1, and onContentMessage asks for another
     * page only while it is below pageLimit.
     */
    private int pageCounter = 1;
    /**
     * Screens handled since the last refresh; only while it is 0 is the header refreshed and the
     * list scrolled to the top.
     */
    private int contentPageIndex = 0;
    /**
     * Pages per batch: 5 for a refresh or the next-page menu, and 9999999 for load-all, which in
     * practice runs until the status line reads 100%.
     */
    private int pageLimit = 5;
    /**
     * Set once a status line reads 100; loadMore then only shows a toast, and only refreshArticle
     * clears it.
     */
    private boolean fullyLoaded = false;
    /**
     * Guards openArticle so the first call starts a request while later calls only switch articles
     * or just fade the panel in.
     */
    private boolean loadStarted = false;

    // Menu toggle states
    private boolean addHeaderEnabled = true;
    /**
     * addHeaderEnabled, addMarkEnabled and addLinkEnabled are passed to QuoteTextTask as
     * addHeader, prefixLines and includeAuthor; each menu tap flips one and updateMenuLabels shows
     * the new state.
     */
    private boolean addMarkEnabled = true;
    private boolean addLinkEnabled = false;

    /**
     * Setup panel for quoting from board name and article code.
     */
    public static void setupPanel(QuotePanel panel, Context ctx, ViewStub stub,
                                  Screen screen, int progressBackground,
                                  AnsiColorSetBean colorSet,
                                  TerminalSession connection,
                                  String board, String articleCode,
                                  String title, String author, String date,
                                  float fontSize, ToolbarStyle toolbarStyle,
                                  QuotePanelCallback callback) {
        // A second setup is ignored because initViews sets attached only at its end and the stub
        // can be inflated only once.
        if (panel.attached) return;
        View inflated = stub.inflate();
        // Binding must come before applyToolbarStyle and initViews, which use the bound views.
        ButterKnife.bind(panel, inflated);
        panel.view = inflated;
        panel.context = ctx;
        panel.applyToolbarStyle(toolbarStyle);
        panel.connection = connection;
        panel.boardName = board;
        panel.articleCode = articleCode;
        panel.colorSet = colorSet;
        panel.callback = callback;
        panel.articleRequest = screen;
        panel.sourceType = QUOTE_SOURCE_AID;
        panel.title = title;
        panel.author = author;
        panel.dateText = date;
        // Only the article-code source shows the add-link toggle, since the source line built by
        // QuoteTextTask uses articleAid and boardName, which onArticleInfo fills only on this
        // path.
        panel.postArticleQuoteFloatMenuAddLink.setVisibility(View.VISIBLE);
        panel.initViews(ctx, progressBackground, fontSize);
    }

    /**
     * Setup panel for quoting from article index.
     */
    public static void setupPanelForIndex(QuotePanel panel, Context ctx, ViewStub stub,
                                          Screen screen, int progressBackground,
                                          AnsiColorSetBean colorSet,
                                          TerminalSession connection,
                                          int index, String title,
                                          String author, String date,
                                          float fontSize, ToolbarStyle toolbarStyle,
                                          QuotePanelCallback callback) {
        // Same order as setupPanel, but the article is found by index and the add-link toggle is
        // hidden.
        if (panel.attached) return;
        View inflated = stub.inflate();
        ButterKnife.bind(panel, inflated);
        panel.view = inflated;
        panel.context = ctx;
        panel.applyToolbarStyle(toolbarStyle);
        panel.connection = connection;
        panel.articleIndex = index;
        panel.colorSet = colorSet;
        panel.callback = callback;
        panel.articleRequest = screen;
        panel.sourceType = QUOTE_SOURCE_RATING;
        panel.title = title;
        panel.author = author;
        panel.dateText = date;
        panel.postArticleQuoteFloatMenuAddLink.setVisibility(View.GONE);
        panel.initViews(ctx, progressBackground, fontSize);
    }

    /**
     * Setup panel for quoting from board name and article file name.
     */
    public static void setupPanelWithOrigin(QuotePanel panel, Context ctx, ViewStub stub,
                                            Screen screen, int progressBackground,
                                            AnsiColorSetBean colorSet,
                                            TerminalSession connection,
                                            String board, String articleFileName, String title,
                                            String author, String date,
                                            float fontSize, ToolbarStyle toolbarStyle,
                                            QuotePanelCallback callback) {
        // Same order as setupPanel, but the article is found by board and file name and the
        // add-link toggle is hidden.
        if (panel.attached) return;
        View inflated = stub.inflate();
        ButterKnife.bind(panel, inflated);
        panel.view = inflated;
        panel.context = ctx;
        panel.applyToolbarStyle(toolbarStyle);
        panel.connection = connection;
        panel.boardName = board;
        panel.articleFileName = articleFileName;
        panel.colorSet = colorSet;
        panel.callback = callback;
        panel.articleRequest = screen;
        panel.sourceType = QUOTE_SOURCE_ORIGIN;
        panel.title = title;
        panel.author = author;
        panel.dateText = date;
        panel.postArticleQuoteFloatMenuAddLink.setVisibility(View.GONE);
        panel.initViews(ctx, progressBackground, fontSize);
    }

    /**
     * Wires the list and all menu listeners and marks the panel attached; the header is built from
     * the constructor arguments and replaced once the first page is parsed.
     */
    private void initViews(Context ctx, int progressBackground, float fontSize) {
        // Starts hidden, transparent and shifted 30 px right, which is the same state fadeOut
        // leaves, so the first fadeIn slides in from there.
        quotePanel.setVisibility(View.GONE);
        quotePanel.setAlpha(0f);
        quotePanel.setX(30f);
        postArticleQuoteFloatMenu.setVisibility(View.GONE);
        postArticleQuoteFloatMenu.setAlpha(0f);

        // Build header
        HeaderBean initHeader = HeaderBean.Builder.aHeaderBean()
                .withTitle(title).withAuthor(author).withDate(dateText).build();

        // Swipe refresh
        pullToRefreshQuoteContent.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        pullToRefreshQuoteContent.setProgressBackgroundColorSchemeResource(progressBackground);
        pullToRefreshQuoteContent.setEnabled(true);
        // A pull gesture resubmits the current article, sending no new begin request.
        pullToRefreshQuoteContent.setOnRefreshListener(() -> refreshArticle(false));

        // Adapter click listeners
        adapter = new ArticleContentRecyclerAdapter(null, new ArrayList<>(), initHeader,
                true, false,
                (itemView, position) -> {
                    // Taps are ignored while the host disallows interaction, so highlights cannot
                    // change during its busy states.
                    if (!callback.canInteract()) return;
                    ArticleContentBase item = adapter.getItem(position);
                    // 8 = header, 0 = content line, 1 = push line
                    switch (item.getArticleContentType().getCode()) {
                        // Codes follow item.getArticleContentType(): 8 is the header, 0 a body
                        // line and 1 a push line; any other code is not selectable.
                        case 8:
                            adapter.toggleHeaderHighlight((HeaderBean) item, position);
                            break;
                        case 0:
                            adapter.toggleContentHighlight((ContentBean) item, position);
                            break;
                        case 1:
                            adapter.togglePushHighlight((PushBean) item, position);
                            break;
                    }
                },
                (itemView, position) -> adapter.clearHighlights()
        );
        // The long-press listener above clears every highlight at once.
        layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        quoteRecyclerView.setLayoutManager(layoutManager);
        // Stable ids with the item animator set to null let appended pages and highlight toggles
        // redraw in place without animations.
        adapter.setHasStableIds(true);
        quoteRecyclerView.setAdapter(adapter);
        quoteRecyclerView.setItemAnimator(null);
        adapter.setTextSizesAndColors(fontSize, colorSet, null, null);
        // The adapter uses the session's title as its search keyword.
        adapter.setSearchKeyword(connection.getTitle());

        // More button
        quoteMoreButton.setOnClickListener(v -> {
            // hidden doubles as the loading flag (see setLoading), so the menu cannot open while a
            // fetch runs; ToastThrottle limits how often the same toast repeats.
            if (hidden) {
                if (ToastThrottle.tryAcquire("QuotePanel.loadingContent"))
                    Toast.makeText(QuotePanel.this.context, "讀取中 請稍後再試", Toast.LENGTH_SHORT).show();
                return;
            }
            showFloatMenu();
        });

        // Float menu
        postArticleQuoteFloatMenu.setOnClickListener(v -> hideFloatMenu());
        // The three toggle listeners only flip a flag and relabel; the flags take effect when the
        // next QuoteTextTask is built.
        postArticleQuoteFloatMenuAddHeader.setOnClickListener(v -> {
            addHeaderEnabled = !addHeaderEnabled;
            updateMenuLabels();
        });
        postArticleQuoteFloatMenuAddMark.setOnClickListener(v -> {
            addMarkEnabled = !addMarkEnabled;
            updateMenuLabels();
        });
        postArticleQuoteFloatMenuAddLink.setOnClickListener(v -> {
            addLinkEnabled = !addLinkEnabled;
            updateMenuLabels();
        });
        // Mode 0 quotes every item, mode 1 only highlighted ones and mode 2 only unhighlighted
        // ones; the task takes the toggle values now, so changes made afterwards do not affect
        // this run.
        postArticleQuoteFloatMenuAll.setOnClickListener(v -> {
            if (hidden) {
                if (ToastThrottle.tryAcquire("QuotePanel.loadingContent"))
                    Toast.makeText(context, "讀取中 請稍後再試", Toast.LENGTH_SHORT).show();
                return;
            }
            callback.onLoadStart();
            new QuoteTextTask(0, addHeaderEnabled, addMarkEnabled, addLinkEnabled,
                    author, adapter.contents).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            // After a quote is produced the header toggle turns off, so the next quote omits the
            // header unless the user turns it back on.
            addHeaderEnabled = false;
            hideFloatMenu();
            fadeOut();
        });
        postArticleQuoteFloatMenuSelected.setOnClickListener(v -> {
            if (hidden) {
                if (ToastThrottle.tryAcquire("QuotePanel.loadingContent"))
                    Toast.makeText(QuotePanel.this.context, "讀取中 請稍後再試", Toast.LENGTH_SHORT).show();
                return;
            }
            callback.onLoadStart();
            new QuoteTextTask(1, addHeaderEnabled, addMarkEnabled, addLinkEnabled,
                    author, adapter.contents).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            addHeaderEnabled = false;
            hideFloatMenu();
            fadeOut();
        });
        postArticleQuoteFloatMenuUnselected.setOnClickListener(v -> {
            if (hidden) {
                if (ToastThrottle.tryAcquire("QuotePanel.loadingContent"))
                    Toast.makeText(QuotePanel.this.context, "讀取中 請稍後再試", Toast.LENGTH_SHORT).show();
                return;
            }
            callback.onLoadStart();
            new QuoteTextTask(2, addHeaderEnabled, addMarkEnabled, addLinkEnabled,
                    author, adapter.contents).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            addHeaderEnabled = false;
            hideFloatMenu();
            fadeOut();
        });
        postArticleQuoteFloatMenuUnCheckAll.setOnClickListener(v -> {
            adapter.clearHighlights();
            hideFloatMenu();
        });
        // When there is no highlight the toast shows and the menu stays open; if the toast is
        // throttled the condition fails and the menu closes.
        postArticleQuoteFloatMenuCheckAbove.setOnClickListener(v -> {
            if (!adapter.jumpToPreviousHighlight() &&
                    ToastThrottle.tryAcquire("QuotePanel.highlightAbove")) {
                Toast.makeText(QuotePanel.this.context, "未標記任何項目", Toast.LENGTH_SHORT).show();
                return;
            }
            hideFloatMenu();
        });
        postArticleQuoteFloatMenuCheckFollows.setOnClickListener(v -> {
            if (!adapter.jumpToNextHighlight() &&
                    ToastThrottle.tryAcquire("QuotePanel.highlightFollows")) {
                Toast.makeText(QuotePanel.this.context, "未標記任何項目", Toast.LENGTH_SHORT).show();
                return;
            }
            hideFloatMenu();
        });
        postArticleQuoteFloatMenuCheckRange.setOnClickListener(v -> {
            // selectHighlightRange returns false when fewer than two items are marked; the same
            // throttle rule as above decides whether the menu stays open.
            if (!adapter.selectHighlightRange() &&
                    ToastThrottle.tryAcquire("QuotePanel.highlightRange")) {
                Toast.makeText(QuotePanel.this.context, "之間 = 標記兩個以上 懂?", Toast.LENGTH_SHORT).show();
                return;
            }
            hideFloatMenu();
        });
        // Next page fetches another batch of 5 and keeps the menu open, while load all below
        // raises the limit and closes it.
        postArticleQuoteFloatMenuNextPage.setOnClickListener(v -> {
            if (hidden) {
                if (ToastThrottle.tryAcquire("QuotePanel.loadingContent"))
                    Toast.makeText(QuotePanel.this.context, "讀取中 請稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            pageLimit = 5;
            loadMore();
        });
        postArticleQuoteFloatMenuLoadAll.setOnClickListener(v -> {
            if (hidden) {
                if (ToastThrottle.tryAcquire("QuotePanel.loadingContent"))
                    Toast.makeText(QuotePanel.this.context, "讀取中 請稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            pageLimit = 9999999;
            loadMore();
            hideFloatMenu();
        });
        postArticleQuoteFloatMenuReload.setOnClickListener(v -> {
            refreshArticle(false);
            hideFloatMenu();
        });

        // Setting attached last is what lets every public method below run; until then they all
        // return early.
        attached = true;
    }

    /**
     * Picks black or white icon and text colors from the style's bottom flag; it reads context, so
     * setup must assign context before calling it.
     */
    private void applyToolbarStyle(ToolbarStyle style) {
        quoteToolbar.setBackgroundColor(style.getBottomBackgroundColor());
        if (style.isBottomUseBlack()) {
            int color = ContextCompat.getColor(context, R.color.action_bar_text_color_black);
            quoteMoreButton.setImageResource(R.drawable.ic_more_vert_black_24dp);
            quoteProgressText.setTextColor(color);
        } else {
            int color = ContextCompat.getColor(context, R.color.action_bar_text_color_white);
            quoteMoreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
            quoteProgressText.setTextColor(color);
        }
    }

    // --- Back handling ---

    /**
     * Handle back press. Returns true if consumed.
     */
    public final boolean handleBack() {
        // Returns false when the panel is not attached or not shown, so the host handles back
        // itself.
        if (!attached || !shown)
            return false;
        // During loading the press is consumed with a toast, so the panel cannot be closed in
        // mid-fetch.
        if (hidden) {
            if (ToastThrottle.tryAcquire("PostArticleActivity.loadingContent"))
                Toast.makeText(context, "讀取中 請稍候", Toast.LENGTH_SHORT).show();
            return true;
        }
        // An open menu is closed first; only a second press fades the panel out.
        if (menuOpen) {
            hideFloatMenu();
        } else {
            fadeOut();
        }
        return true;
    }

    // --- State management ---

    public final void saveState(QuotePanelBean quotePanelBean, ArticleStateFragment fragment) {
        // Nothing is written for a panel that was never set up, and restoreState then sees
        // expanded as false and returns at once.
        if (!attached) return;

        // The bean's slots are reused under names unrelated to what they hold (board name in
        // author, article code in date, source type in rating, and so on); restoreState reads back
        // the same slots, so both methods must change together.
        quotePanelBean.expanded = attached;
        quotePanelBean.pinned = shown;
        quotePanelBean.author = boardName;
        quotePanelBean.date = articleCode;
        quotePanelBean.pushCount = articleIndex;
        quotePanelBean.title = articleFileName;
        quotePanelBean.sourceType = articleRequest;
        quotePanelBean.rating = sourceType;
        quotePanelBean.hidden = menuOpen;

        // quoteSession → contentParser
        if (quoteSession == null) {
            // With no parser yet only the in-quote flag is cleared; otherwise the parser writes
            // its own state into the bean.
            quotePanelBean.contentParser.inQuote = false;
        } else {
            quoteSession.toBean(quotePanelBean.contentParser);
        }

        // Article data
        quotePanelBean.articleData = articleData;

        // Content state
        quotePanelBean.startIndex = contentCount;
        quotePanelBean.pageNumber = pageCounter;
        quotePanelBean.lineOffset = contentPageIndex;
        quotePanelBean.maxLines = pageLimit;
        quotePanelBean.wrapped = fullyLoaded;
        quotePanelBean.highlighted = hidden;
        quotePanelBean.url = articleAid;
        quotePanelBean.content = author;
        quotePanelBean.signature = rawAuthor;
        quotePanelBean.ip = title;
        quotePanelBean.userId = dateText;
        quotePanelBean.visible = addHeaderEnabled;
        quotePanelBean.enabled = addMarkEnabled;
        quotePanelBean.dirty = loadStarted;

        // Adapter state
        quotePanelBean.locked = adapter.highlightEnabled;
        quotePanelBean.query = adapter.highlightUsername;
        quotePanelBean.quoteIds = adapter.highlightPositions;
        quotePanelBean.linkInfos = adapter.todoMap;
        quotePanelBean.idSet = adapter.selectedPositions;
        quotePanelBean.label = adapter.currentUsernameLower;
        quotePanelBean.header = adapter.header;
        quotePanelBean.silent = adapter.hasMore;
        quotePanelBean.sorted = adapter.mergeNeeded;

        // Content view items → fragment
        ArticleContentBean contentBean = this.contentBean;
        List<ArticleContentBase> contents = adapter.contents;

        // The parsed bean and the list items go to the fragment as references instead of being
        // copied into the bean, and restoreState prefers them when restored is set.
        fragment.restored = true;
        fragment.content = contentBean;
        fragment.contents = contents;

        // The list's scroll position is saved so restoreState can put it back after the items are
        // set.
        quotePanelBean.scrollState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
    }

    /**
     * Restores a panel saved by saveState; the panel must not be attached yet, because setup is
     * called again to inflate and bind the views.
     */
    public final void restoreState(QuotePanelBean quotePanelBean, Context ctx, ViewStub stub,
                                   Screen screen, int progressBackground,
                                   AnsiColorSetBean colorSet,
                                   TerminalSession connection,
                                   float fontSize, ToolbarStyle toolbarStyle,
                                   ArticleStateFragment fragment,
                                   RealmHelper realmHelper, Realm realm,
                                   QuotePanelCallback callback) {
        // expanded holds attached, so a panel that was never set up stays unset after a restore.
        if (!quotePanelBean.expanded) return;

        // Reruns the matching setup with the saved identity fields; title, author and date come
        // from the ip, content and userId slots.
        switch (quotePanelBean.rating) {
            case QUOTE_SOURCE_AID:
                setupPanel(this, ctx, stub, screen, progressBackground,
                        colorSet, connection,
                        quotePanelBean.author, quotePanelBean.date,
                        quotePanelBean.ip, quotePanelBean.content,
                        quotePanelBean.userId, fontSize, toolbarStyle, callback);
                break;
            case QUOTE_SOURCE_RATING:
                setupPanelForIndex(this, ctx, stub, screen, progressBackground,
                        colorSet, connection,
                        quotePanelBean.pushCount, quotePanelBean.ip,
                        quotePanelBean.content, quotePanelBean.userId,
                        fontSize, toolbarStyle, callback);
                break;
            case QUOTE_SOURCE_ORIGIN:
                setupPanelWithOrigin(this, ctx, stub, screen, progressBackground,
                        colorSet, connection,
                        quotePanelBean.author, quotePanelBean.title,
                        quotePanelBean.ip, quotePanelBean.content,
                        quotePanelBean.userId, fontSize, toolbarStyle, callback);
                break;
        }

        // The parser is rebuilt from its saved state so loadMore can continue from where the old
        // one stopped.
        quoteSession = ArticleParser.fromBean(quotePanelBean.contentParser, colorSet);

        // Prefer the items kept in the fragment
        if (fragment != null && fragment.restored) {
            // Fragment items come first; their adapter data is restored with all saved highlight
            // and selection state, and contentBean is taken from the fragment so later pages
            // append to it.
            adapter.setData(quotePanelBean.header,
                    fragment.contents,
                    quotePanelBean.quoteIds, quotePanelBean.linkInfos, quotePanelBean.idSet,
                    quotePanelBean.label, quotePanelBean.query,
                    quotePanelBean.locked, quotePanelBean.silent, quotePanelBean.sorted,
                    -1, -1);
            contentBean = fragment.content;
        } else if (quotePanelBean.selected && quoteSession != null) {
            // Without fragment items the parser is reset and the items are rebuilt from every
            // cached screen in the database, after which the saved highlights are applied.
            quoteSession.reset();
            adapter.setDataWithLinks(quotePanelBean.header,
                    quotePanelBean.linkInfos, quotePanelBean.idSet, quotePanelBean.label,
                    quotePanelBean.query, quotePanelBean.locked, quotePanelBean.sorted,
                    -1, -1);
            loadQuoteCache(realmHelper, realm);
            adapter.applyHighlights();
        }

        // Runs after the items are back, so the saved position refers to the right list.
        layoutManager.onRestoreInstanceState(quotePanelBean.scrollState);
        // Overwrites the values setup just set with the saved ones, including the counters
        // onContentMessage and loadMore rely on.
        articleData = quotePanelBean.articleData;
        contentCount = quotePanelBean.startIndex;
        pageCounter = quotePanelBean.pageNumber;
        contentPageIndex = quotePanelBean.lineOffset;
        pageLimit = quotePanelBean.maxLines;
        fullyLoaded = quotePanelBean.wrapped;
        articleAid = quotePanelBean.url;
        author = quotePanelBean.content;
        rawAuthor = quotePanelBean.signature;
        title = quotePanelBean.ip;
        dateText = quotePanelBean.userId;
        addHeaderEnabled = quotePanelBean.visible;
        addMarkEnabled = quotePanelBean.enabled;
        loadStarted = quotePanelBean.dirty;

        // pinned holds shown; the fade-in waits 500 ms and is skipped when the activity is
        // finishing or destroyed by then.
        if (quotePanelBean.pinned) {
            new Handler().postDelayed(() -> {
                // Skip when the activity is already going away
                if (ctx != null && ctx instanceof Activity) {
                    Activity act = (Activity) ctx;
                    if (act.isFinishing() || act.isDestroyed()) {
                        return;
                    }
                }
                fadeIn();
            }, 500);
        }
        // The bean's hidden slot holds menuOpen, so an open menu is reopened.
        if (quotePanelBean.hidden) {
            showFloatMenu();
        }
    }

    /**
     * Replays every cached screen through parseContentMatrix, decoding text and font matrices with
     * the shared Gson, then redraws once if anything was added.
     */
    private void loadQuoteCache(RealmHelper realmHelper, Realm realm) {
        Gson gson = AnsiFontGsonProvider.getInstance().gson;
        for (QuoteCache quoteCache : realmHelper.getQuoteCacheService(realm).queryAll(realm)) {
            parseContentMatrix(
                    gson.fromJson(quoteCache.getContent(), String[][].class),
                    gson.fromJson(quoteCache.getFont(), AnsiFont[][].class));
        }
        if (adapter.getItemCount() != 0)
            adapter.notifyDataSetChanged();
    }

    // --- Article loading ---

    public final void openArticle(String pBoardName, String pArticleCode,
                                  String pTitle, String pAuthor, String pDate) {
        // The first call sends the opening request for the source: the article-code path starts a
        // quote lookup answered by onArticleInfo, while the other two build a parser at once and
        // start their fetch.
        if (!loadStarted) {
            setLoading(true);
            quoteProgressText.setText("0%");
            // setLoading(true) above has already set hidden, so menu actions are blocked until a
            // reply ends the load.
            switch (sourceType) {
                case QUOTE_SOURCE_AID:
                    connection.getQuoteAction().beginQuote(boardName, articleCode, articleRequest);
                    break;
                case QUOTE_SOURCE_RATING:
                    quoteSession = ArticleParser.create(rawAuthor, "", "", "", colorSet, true, false);
                    connection.getQuoteAction().beginForward(articleIndex, articleRequest);
                    break;
                case QUOTE_SOURCE_ORIGIN:
                    quoteSession = ArticleParser.create(rawAuthor, "", "", "", colorSet, true, false);
                    connection.getQuoteAction().beginMail(boardName, articleFileName, articleRequest);
                    break;
            }
            // Set after the request so later calls go to the switch-article branch instead of
            // opening again.
            loadStarted = true;
        } else if (pBoardName != null && pArticleCode != null &&
                   (!boardName.equalsIgnoreCase(pBoardName) ||
                   !articleCode.equalsIgnoreCase(pArticleCode))) {
            // A new board name or a new article code, each compared ignoring case, switches to
            // that article; the same article keeps the current one. rawAuthor is cleared so the
            // next first page sets it.
            boardName = pBoardName;
            articleCode = pArticleCode;
            title = pTitle;
            author = pAuthor;
            dateText = pDate;
            rawAuthor = null;
            refreshArticle(true);
        }
        // Every call ends by showing the panel, whether or not a request was sent.
        fadeIn();
    }

    // --- Fetch pipeline ---

    public final void onArticleInfo(MessageBean messageBean) {
        // Reply to the article-code lookup; it checks the board, reads the article id, builds the
        // parser and asks for the article's content.
        if (!attached) return;
        // A screen the session handles as a command stops processing here.
        if (connection.handleCommand(messageBean.getCommandBean())) return;
        String[][] matrix = messageBean.getMatrix();
        AnsiFont[][] fontMatrix = messageBean.getFontMatrix();
        String articleBoard = ArticleTagParser.extractBoardName(matrix);

        // An empty extracted board passes; a different board means the article was not opened on
        // the expected board, so loading stops without a parser.
        if (!articleBoard.isEmpty() && !articleBoard.equalsIgnoreCase(boardName)) {
            if (ToastThrottle.tryAcquire("QuotePanel.boardForbidden"))
                Toast.makeText(context, "你好像沒辦法進入 " + boardName + " 板", Toast.LENGTH_SHORT).show();
            Logger.warn("Board forbidden, " + boardName + "/" + articleBoard);
            setLoading(false);
            return;
        }

        // articleAid is kept for QuoteTextTask's source line and for resubmits in refreshArticle.
        articleData = ArticleDataParser.parseArticle(matrix, fontMatrix, boardName);
        articleAid = articleData.getAid();
        if (!ArticleDataParser.isValid(articleAid)) {
            if (ToastThrottle.tryAcquire("QuotePanel.aidNotFound"))
                Toast.makeText(context, "文章代碼不存在", Toast.LENGTH_SHORT).show();
            setLoading(false);
            return;
        }
        // The parser gets the author, id, board and link from the lookup, then beginReply asks for
        // the content screens that onContentMessage handles.
        quoteSession = ArticleParser.create(
                articleData.getArticleBean().getAuthor(),
                articleAid, boardName, articleData.getLink(), colorSet, true, false);
        connection.getQuoteAction().beginReply(boardName, articleAid, articleRequest);
    }

    /**
     * Clears all paging state and the list, then either restarts the whole request (reload true)
     * or resubmits the open article; when interaction is not allowed it only ends the loading
     * state.
     */
    public final synchronized void refreshArticle(boolean reload) {
        if (!callback.canInteract()) {
            setLoading(false);
            return;
        }
        setLoading(true);
        // After the reset the next batch starts at page 1 with a limit of 5 and no header yet
        // (contentPageIndex 0).
        pageLimit = 5;
        contentCount = 0;
        pageCounter = 1;
        contentPageIndex = 0;
        fullyLoaded = false;
        contentBean = null;
        adapter.reset();
        callback.onRefreshReset();
        quoteProgressText.setText("0%");

        if (reload) {
            switch (sourceType) {
                case QUOTE_SOURCE_AID:
                    connection.getQuoteAction().beginQuote(boardName, articleCode, articleRequest);
                    break;
                case QUOTE_SOURCE_RATING:
                    quoteSession = ArticleParser.create(rawAuthor, "", "", "", colorSet, true, false);
                    connection.getQuoteAction().beginForward(articleIndex, articleRequest);
                    break;
                case QUOTE_SOURCE_ORIGIN:
                    quoteSession = ArticleParser.create(rawAuthor, "", "", "", colorSet, true, false);
                    connection.getQuoteAction().beginMail(boardName, articleFileName, articleRequest);
                    break;
            }
        } else {
            switch (sourceType) {
                case QUOTE_SOURCE_AID:
                    // With no lookup result yet the article-code source must repeat the lookup;
                    // otherwise it rebuilds the parser with the known id and link and resubmits.
                    if (articleData == null) {
                        connection.getQuoteAction().beginQuote(boardName, articleCode, articleRequest);
                    } else {
                        quoteSession = ArticleParser.create(rawAuthor, articleAid,
                                boardName, articleData.getLink(), colorSet, true, false);
                        connection.getQuoteAction().submitPost(articleRequest);
                    }
                    break;
                case QUOTE_SOURCE_RATING:
                    quoteSession = ArticleParser.create(rawAuthor, "", "", "", colorSet, true, false);
                    connection.getQuoteAction().submitForward(articleRequest);
                    break;
                case QUOTE_SOURCE_ORIGIN:
                    quoteSession = ArticleParser.create(rawAuthor, "", "", "", colorSet, true, false);
                    connection.getQuoteAction().submitMail(articleRequest);
                    break;
            }
        }
    }

    /**
     * Asks for the next batch starting at the line the parser reached; with no parser yet there is
     * nothing to continue, and once fully loaded only a toast is shown.
     */
    public final synchronized void loadMore() {
        if (!callback.canInteract()) return;
        if (quoteSession == null) return;
        if (!fullyLoaded) {
            // Resets the batch counter so onContentMessage can request up to pageLimit more pages
            // after this one.
            pageCounter = 1;
            contentCount = 0;
            setLoading(true);
            switch (sourceType) {
                case QUOTE_SOURCE_AID:
                    // The first argument is true only for this first request of a batch; follow-up
                    // requests from onContentMessage pass false.
                    connection.getQuoteAction().appendQuoteLines(true, quoteSession.getStartLine(true), articleRequest);
                    break;
                case QUOTE_SOURCE_RATING:
                    connection.getQuoteAction().appendForwardLines(true, quoteSession.getStartLine(true), articleRequest);
                    break;
                case QUOTE_SOURCE_ORIGIN:
                    connection.getQuoteAction().appendMailLines(true, quoteSession.getStartLine(true), articleRequest);
                    break;
            }
        } else {
            if (ToastThrottle.tryAcquire("QuotePanel.loadComplete"))
                Toast.makeText(context, "文章已讀取完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles one content screen: reports progress from the bottom row, parses it into
     * contentBean, refreshes the header on the first page, appends to the list and decides whether
     * to request another page.
     */
    public final synchronized void onContentMessage(MessageBean messageBean) {
        if (!attached) return;
        // Screens that arrive after the quote action was cancelled are dropped.
        if (connection.getQuoteAction().cancelled) return;
        if (connection.handleCommand(messageBean.getCommandBean())) return;
        String[][] matrix = messageBean.getMatrix();
        AnsiFont[][] fontMatrix = messageBean.getFontMatrix();
        // The host receives every raw screen before parsing, including ones that later fail to
        // parse.
        callback.onContentReady(matrix, fontMatrix);

        // Row 23 (the 24th row), columns 0 to 79, holds the status line with the read percentage.
        String statusBar = AnsiScreen.joinRange(matrix[23], 0, 79).trim();
        Matcher m = TextPatterns.percentMatcher(statusBar);
        int percentage = -1;
        if (m.find()) {
            // The match's last character is dropped before the number check, and the label adds
            // "%" back; if the match were "42%" the text would be "42". A non-numeric match still
            // updates the label but leaves percentage at -1.
            String percentStr = statusBar.substring(m.start(), m.end() - 1);
            if (StringUtils.isNumeric(percentStr)) {
                percentage = Integer.parseInt(percentStr);
                if (percentage == 100) fullyLoaded = true;
            }
            quoteProgressText.setText(percentStr + "%");
        }

        // processComplete and fullyLoaded are the same value here; parseContentMatrix computes its
        // own instead.
        boolean processComplete = fullyLoaded;

        // The first screen after a refresh makes a new bean; later screens extend it, and a parse
        // failure ends loading with no further request.
        if (contentBean == null) {
            contentBean = quoteSession.parseArticle(matrix, fontMatrix, true, processComplete, ViewMode.DEFAULT);
        } else {
            try {
                quoteSession.parseContent(matrix, fontMatrix, contentBean,
                        true, fullyLoaded, processComplete, ViewMode.DEFAULT, false);
            } catch (ContentParserException e) {
                Logger.error(e, "Quote content parse failed");
                if (ToastThrottle.tryAcquire("QuotePanel.refreshQuoteContentPage"))
                    Toast.makeText(context, "恩... 被你遇到了 這就是個bug 文章內容可能有缺漏 試試重新整理吧",
                            Toast.LENGTH_SHORT).show();
                setLoading(false);
                return;
            }
        }

        // Only the first screen carries the header; a title, author or date is taken only when
        // non-empty, so missing fields keep the values from setup.
        if (contentPageIndex == 0) {
            String pTitle = contentBean.getTitle();
            String pAuthor = contentBean.getAuthor();
            String pNickname = contentBean.getNickname();
            String pDatetime = contentBean.getDatetime();
            if (pTitle != null && !pTitle.isEmpty()) title = pTitle;
            // A nickname is added as "author (nickname)" while rawAuthor keeps the bare name for
            // later parsers.
            if (pAuthor != null && !pAuthor.isEmpty()) {
                if (!pNickname.isEmpty())
                    author = pAuthor + " (" + pNickname + ")";
                else
                    author = pAuthor;
                rawAuthor = pAuthor;
            }
            if (pDatetime != null && !pDatetime.isEmpty()) dateText = pDatetime;
            adapter.setHeaderInfo(title, author, dateText);
        }

        // The whole accumulated bean is passed each time; the adapter appends what the new screen
        // added.
        adapter.appendContent(contentBean, true, fullyLoaded, false, true);
        if (contentPageIndex == 0)
            quoteRecyclerView.scrollToPosition(0);

        // Without a readable percentage the page is kept but loading stops and no next page is
        // requested; the return also skips the counter updates below.
        if (percentage == -1) {
            Logger.warn("Incomplete article content status line. " + statusBar);
            if (ToastThrottle.tryAcquire("QuotePanel.refreshQuoteContentPage"))
                Toast.makeText(context, "怎麼文章讀取百分比不見了? 試試重新整理吧", Toast.LENGTH_SHORT).show();
            setLoading(false);
            return;
        }

        if (!fullyLoaded) {
            // Trace with pageLimit 5: after pages 1 to 4 the counter rises to 2 through 5 and a
            // page is requested each time; at page 5 the counter equals the limit, so loading
            // stops until loadMore.
            if (pageCounter < pageLimit) {
                pageCounter++;
                switch (sourceType) {
                    case QUOTE_SOURCE_AID:
                        connection.getQuoteAction().appendQuoteLines(false, quoteSession.getStartLine(true), articleRequest);
                        break;
                    case QUOTE_SOURCE_RATING:
                        connection.getQuoteAction().appendForwardLines(false, quoteSession.getStartLine(true), articleRequest);
                        break;
                    case QUOTE_SOURCE_ORIGIN:
                        connection.getQuoteAction().appendMailLines(false, quoteSession.getStartLine(true), articleRequest);
                        break;
                }
            } else {
                // Stopping here clears hidden, which reopens the menu actions.
                setLoading(false);
            }
        } else {
            setLoading(false);
        }

        // Counted only after a readable status line; the next screen then skips the header step.
        contentCount++;
        contentPageIndex++;
    }

    // --- Content parsing helper ---

    private synchronized void parseContentMatrix(String[][] matrix, AnsiFont[][] fontMatrix) {
        // Replays a cached screen during restore, sharing onContentMessage's parsing but sending
        // no requests, never changing loading or fullyLoaded, and only showing a toast on a parse
        // failure.
        int percentage = -1;
        boolean processComplete = false;
        String statusBar = AnsiScreen.joinRange(matrix[23], 0, 79).trim();
        Matcher m = TextPatterns.percentMatcher(statusBar);
        if (m.find()) {
            String percentStr = statusBar.substring(m.start(), m.end() - 1);
            // Unlike onContentMessage, the label changes only when the percentage is numeric.
            if (StringUtils.isNumeric(percentStr)) {
                percentage = Integer.parseInt(percentStr);
                processComplete = (percentage == 100);
                quoteProgressText.setText(percentStr + "%");
            }
        }
        // contentBean carries over between cached screens, so the first one starts the bean and
        // the rest extend it.
        if (contentBean == null) {
            contentBean = quoteSession.parseArticle(matrix, fontMatrix, true, processComplete, ViewMode.DEFAULT);
        } else {
            try {
                quoteSession.parseContent(matrix, fontMatrix, contentBean,
                        true, processComplete, processComplete, ViewMode.DEFAULT, false);
            } catch (ContentParserException e) {
                Logger.error(e, "Quote content parse failed");
                if (ToastThrottle.tryAcquire("QuotePanel.refreshQuoteContentPage"))
                    Toast.makeText(context, "恩... 被你遇到了 這就是個bug 文章內容可能有缺漏 試試重新整理吧",
                            Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The final flag is false here where onContentMessage passes true; loadQuoteCache redraws
        // once after all screens instead.
        adapter.appendContent(contentBean, true, processComplete, false, false);
        // A missing percentage only logs and shows a toast; the content from this screen has
        // already been appended.
        if (percentage == -1) {
            Logger.warn("Incomplete article content status line. " + statusBar);
            if (ToastThrottle.tryAcquire("QuotePanel.refreshQuoteContentPage"))
                Toast.makeText(context, "怎麼文章讀取百分比不見了? 試試重新整理吧", Toast.LENGTH_SHORT).show();
        }
    }

    // --- Floating menu ---

    private void updateMenuLabels() {
        // Each label shows the enabled or disabled text for its flag and is refreshed after every
        // toggle and when the menu opens.
        if (addHeaderEnabled)
            postArticleQuoteFloatMenuAddHeaderText.setText("加入引用描述");
        else
            postArticleQuoteFloatMenuAddHeaderText.setText("不加入引用描述");

        if (addMarkEnabled)
            postArticleQuoteFloatMenuAddMarkText.setText("加入引用符號");
        else
            postArticleQuoteFloatMenuAddMarkText.setText("不加入引用符號");

        if (addLinkEnabled)
            postArticleQuoteFloatMenuAddLinkText.setText("加入引用來源");
        else
            postArticleQuoteFloatMenuAddLinkText.setText("不加入引用來源");
    }

    /**
     * Sets menuOpen before animating so a running fade-out's end listener leaves the menu visible.
     */
    private void showFloatMenu() {
        menuOpen = true;
        updateMenuLabels();
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(postArticleQuoteFloatMenu, "alpha", 1);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The menu becomes visible as the fade starts, so it can take taps while still
                // fading in.
                postArticleQuoteFloatMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Glider applies the QuadEaseOut curve over 300 ms, and the set's duration matches.
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, fadeInAnimator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Clears menuOpen at once so handleBack and the end listener see the menu as closed during the
     * fade.
     */
    private void hideFloatMenu() {
        menuOpen = false;
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(postArticleQuoteFloatMenu, "alpha", 0);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If showFloatMenu ran during the fade-out, menuOpen is true again and the menu is
                // left visible.
                if (!menuOpen) {
                    postArticleQuoteFloatMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, fadeOutAnimator));
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Cancels the panel fade stored in animatorSet, which fadeIn and fadeOut both replace, so a
     * new fade never runs against an old one.
     */
    public final void cancelAnimation2() {
        if (!attached) return;
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
    }

    @Override
    public final void fadeIn() {
        // Cancels any running fade, then fades to alpha 1 and slides to x 0 together over 300 ms.
        if (!attached) return;
        cancelAnimation2();
        // shown is set before the animation, so saveState and handleBack treat the panel as shown
        // while it fades in.
        shown = true;
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(quotePanel, "alpha", 1);
        ObjectAnimator slideRightAnimator = ObjectAnimator.ofFloat(quotePanel, "x", 0);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationCancel before onAnimationEnd, so this flag makes a
            // cancelled fade skip its end work; it is reset once that end call has been skipped.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animator) {
                quotePanel.setVisibility(View.VISIBLE);
                postArticleQuotePanelMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A cancelled fade-in leaves the mask as it is, because the fade that cancelled it
                // sets the mask itself.
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                // The mask blocks touches during the fade; it is removed only after the host is
                // told the panel is shown.
                callback.onShown();
                postArticleQuotePanelMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Stored in the shared field so the next fadeIn or fadeOut can cancel it.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(Skill.QuadEaseOut, 300, fadeInAnimator),
                Glider.glide(Skill.QuadEaseOut, 300, slideRightAnimator)
        );
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public final void fadeOut() {
        if (!attached) return;
        cancelAnimation2();
        // Fades to alpha 0 and slides back to x 30, the hidden position initViews starts from.
        shown = false;
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(quotePanel, "alpha", 0);
        ObjectAnimator slideRightAnimator = ObjectAnimator.ofFloat(quotePanel, "x", 30);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animator) {
                // The host is told when hiding starts, and the mask covers the panel for the whole
                // fade.
                callback.onHiding();
                postArticleQuotePanelMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                // The panel goes to GONE only when the fade finishes uncancelled; the mask stays
                // visible here and is hidden again only by the next completed fade-in.
                quotePanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(Skill.QuadEaseOut, 300, fadeOutAnimator),
                Glider.glide(Skill.QuadEaseOut, 300, slideRightAnimator)
        );
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Marks loading in hidden, which blocks menu actions and back, and shows or hides the refresh
     * spinner.
     */
    public final void setLoading(boolean loading) {
        if (!attached) return;
        hidden = loading;
        // Posting to the view's queue applies the spinner change after pending layout work, on the
        // main thread.
        pullToRefreshQuoteContent.post(() -> pullToRefreshQuoteContent.setRefreshing(loading));
    }

    /**
     * Ends loading with a toast when the article cannot be found, unless the screen is handled as
     * a command.
     */
    public final void onArticleNotFound(MessageBean messageBean) {
        if (!attached) return;
        if (connection.handleCommand(messageBean.getCommandBean())) return;
        setLoading(false);
        if (ToastThrottle.tryAcquire("QuotePanel.quoteContentNotFound"))
            Toast.makeText(context, "文章不見了 試試重新整理吧", Toast.LENGTH_SHORT).show();
    }

    /**
     * Ends loading with a toast when the fetch is interrupted.
     */
    public final void onInterrupted() {
        if (!attached) return;
        setLoading(false);
        if (ToastThrottle.tryAcquire("QuotePanel.interruptGoAidPage"))
            Toast.makeText(context, "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
    }

    /**
     * Detaches the list and hides the root view; adapter becomes null, so methods that touch it
     * must not run afterwards.
     */
    public final void release() {
        if (!attached) return;
        shown = false;
        adapter = null;
        quoteRecyclerView.setAdapter(null);
        quoteRecyclerView.setLayoutManager(null);
        view.setVisibility(View.GONE);
    }

    /**
     * Nothing to prepare; setup is done by the static setup methods.
     */
    @Override
    final void prepare() {}

    /**
     * Builds quote text off the main thread from a snapshot of options and the adapter's item
     * list, then delivers it to callback.onQuoteTextReady on the main thread.
     */
    final class QuoteTextTask extends AsyncTask {
        /**
         * 0 quotes all items, 1 only highlighted items, 2 only unhighlighted items; other values
         * behave like 0.
         */
        int mode = 0;
        final String quoteTitle = "※ 引述 《";
        final String quoteSeparator = "》 之銘言：\n";
        String headerText = "";
        /**
         * addHeader, prefixLines and includeAuthor come from the header, mark and link toggles;
         * prefixLines quotes each line with ": " in cyan.
         */
        boolean addHeader, prefixLines, includeAuthor;
        String authorName;
        String authorLine = "";
        final String fromLine = "※ 本文引用自 ";
        final String newline = "\n";
        List<ArticleContentBase> contentItems;

        /**
         * Fixed header and source-line strings are built here from the given author and the
         * panel's current articleAid and boardName.
         */
        public QuoteTextTask(int mode, boolean addHeader, boolean prefixLines,
                             boolean includeAuthor, String authorName,
                             List<ArticleContentBase> contentItems) {
            this.mode = mode;
            this.addHeader = addHeader;
            this.prefixLines = prefixLines;
            this.includeAuthor = includeAuthor;
            this.authorName = authorName;
            this.contentItems = contentItems;

            // Header line: the quote title, the author name and the separator ending in a newline.
            if (addHeader) {
                headerText = quoteTitle + authorName + quoteSeparator;
            }
            if (includeAuthor) {
                authorLine = fromLine + articleAid + " (" + boardName + ")" + newline;
            }
        }

        /**
         * Output order is the source line, then the header line, both green, then each kept item
         * in list order.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            SpannableStringBuilder quoteBuilder = new SpannableStringBuilder("");
            if (includeAuthor) {
                SpannableString protoFStrSpan = new SpannableString(authorLine);
                protoFStrSpan.setSpan(new ForegroundColorSpan(colorSet.getGreen()), 0, authorLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                quoteBuilder.append(protoFStrSpan);
            }
            if (addHeader) {
                SpannableString protoFStrSpan = new SpannableString(headerText);
                protoFStrSpan.setSpan(new ForegroundColorSpan(colorSet.getGreen()), 0, headerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                quoteBuilder.append(protoFStrSpan);
            }

            // mode 1 keeps only highlighted items, mode 2 only the others
            for (ArticleContentBase item : contentItems) {
                // Items whose type code is not 8, 0 or 1 are skipped.
                switch (item.getArticleContentType().getCode()) {
                    case 8:
                        HeaderBean headerItem = (HeaderBean) item;
                        // Mode 1 drops unhighlighted items; mode 2 drops highlighted ones; mode 0
                        // falls through and keeps every item.
                        switch (mode) {
                            case 1:
                                if (!headerItem.isHighlight()) continue;
                                break;
                            case 2:
                                if (!headerItem.isHighlight()) break;
                                else continue;
                        }
                        // The header item becomes two lines, title and time, prefixed and cyan
                        // when marking is on and plain otherwise.
                        if (prefixLines) {
                            String protoLine = ": 標題: " + headerItem.getTitle() + "\n";
                            SpannableString protoFStrSpan = new SpannableString(protoLine);
                            protoFStrSpan.setSpan(new ForegroundColorSpan(colorSet.getCyan()), 0, protoLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            quoteBuilder.append(protoFStrSpan);
                        } else {
                            quoteBuilder.append("標題: ").append(headerItem.getTitle()).append("\n");
                        }
                        if (prefixLines) {
                            String protoLine = ": 時間: " + headerItem.getDate() + "\n";
                            SpannableString protoFStrSpan = new SpannableString(protoLine);
                            protoFStrSpan.setSpan(new ForegroundColorSpan(colorSet.getCyan()), 0, protoLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            quoteBuilder.append(protoFStrSpan);
                        } else {
                            quoteBuilder.append("時間: ").append(headerItem.getDate()).append("\n");
                        }
                        continue;
                    case 0:
                        ContentBean contentItem = (ContentBean) item;
                        switch (mode) {
                            case 1:
                                if (!contentItem.isHighlight()) continue;
                                break;
                            case 2:
                                if (!contentItem.isHighlight()) break;
                                else continue;
                        }
                        // Every line of a multi-line body item gets the ": " prefix, and the whole
                        // block is cyan, which replaces the item's own colors.
                        if (prefixLines) {
                            String protoLine = ": " + contentItem.getContent().toString()
                                    .replaceAll("\n", "\n: ") + "\n";
                            protoLine = protoLine.replaceAll(": \n", ": \u3000\n");
                            SpannableString protoFStrSpan = new SpannableString(protoLine);
                            protoFStrSpan.setSpan(new ForegroundColorSpan(colorSet.getCyan()), 0, protoLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            quoteBuilder.append(protoFStrSpan);
                        } else {
                            // Unmarked lines keep their look: the foreground and background color
                            // spans are copied with the same ranges and flags onto a new builder;
                            // other span types are not copied.
                            String protoLine = contentItem.getContent().toString();
                            SpannableString protoStrSpan = contentItem.getContent();
                            ForegroundColorSpan[] userSpans = protoStrSpan.getSpans(0, protoStrSpan.length(), ForegroundColorSpan.class);
                            BackgroundColorSpan[] bgSpans = protoStrSpan.getSpans(0, protoStrSpan.length(), BackgroundColorSpan.class);
                            SpannableStringBuilder contentQuoteBuilder = new SpannableStringBuilder(protoLine);
                            for (ForegroundColorSpan userSpan : userSpans) {
                                int spanForegroundColor = userSpan.getForegroundColor();
                                int spanStartPosition = protoStrSpan.getSpanStart(userSpan);
                                int spanEndPosition = protoStrSpan.getSpanEnd(userSpan);
                                int spanFlags = protoStrSpan.getSpanFlags(userSpan);
                                contentQuoteBuilder.setSpan(new ForegroundColorSpan(spanForegroundColor), spanStartPosition, spanEndPosition, spanFlags);
                            }
                            for (BackgroundColorSpan bgSpan : bgSpans) {
                                int spanBackgroundColor = bgSpan.getBackgroundColor();
                                int spanStartPosition = protoStrSpan.getSpanStart(bgSpan);
                                int spanEndPosition = protoStrSpan.getSpanEnd(bgSpan);
                                int spanFlags = protoStrSpan.getSpanFlags(bgSpan);
                                contentQuoteBuilder.setSpan(new BackgroundColorSpan(spanBackgroundColor), spanStartPosition, spanEndPosition, spanFlags);
                            }
                            quoteBuilder.append(contentQuoteBuilder);
                            quoteBuilder.append("\n");
                        }
                        continue;
                    // Push lines follow the same rules as body lines but are one line each, so
                    // only a single ": " prefix is added.
                    case 1:
                        PushBean pushItem = (PushBean) item;
                        switch (mode) {
                            case 1:
                                if (!pushItem.isHighlight()) continue;
                                break;
                            case 2:
                                if (!pushItem.isHighlight()) break;
                                else continue;
                        }
                        if (prefixLines) {
                            String protoLine = ": " + pushItem.getLine().toString() + "\n";
                            SpannableString protoFStrSpan = new SpannableString(protoLine);
                            protoFStrSpan.setSpan(new ForegroundColorSpan(colorSet.getCyan()), 0, protoLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            quoteBuilder.append(protoFStrSpan);
                        } else {
                            String protoLine = pushItem.getLine().toString();
                            SpannableString protoStrSpan = pushItem.getLine();
                            ForegroundColorSpan[] userSpans = protoStrSpan.getSpans(0, protoStrSpan.length(), ForegroundColorSpan.class);
                            BackgroundColorSpan[] bgSpans = protoStrSpan.getSpans(0, protoStrSpan.length(), BackgroundColorSpan.class);
                            SpannableStringBuilder contentQuoteBuilder = new SpannableStringBuilder(protoLine);
                            for (ForegroundColorSpan userSpan : userSpans) {
                                int spanForegroundColor = userSpan.getForegroundColor();
                                int spanStartPosition = protoStrSpan.getSpanStart(userSpan);
                                int spanEndPosition = protoStrSpan.getSpanEnd(userSpan);
                                int spanFlags = protoStrSpan.getSpanFlags(userSpan);
                                contentQuoteBuilder.setSpan(new ForegroundColorSpan(spanForegroundColor), spanStartPosition, spanEndPosition, spanFlags);
                            }
                            for (BackgroundColorSpan bgSpan : bgSpans) {
                                int spanBackgroundColor = bgSpan.getBackgroundColor();
                                int spanStartPosition = protoStrSpan.getSpanStart(bgSpan);
                                int spanEndPosition = protoStrSpan.getSpanEnd(bgSpan);
                                int spanFlags = protoStrSpan.getSpanFlags(bgSpan);
                                contentQuoteBuilder.setSpan(new BackgroundColorSpan(spanBackgroundColor), spanStartPosition, spanEndPosition, spanFlags);
                            }
                            quoteBuilder.append(contentQuoteBuilder);
                            quoteBuilder.append("\n");
                        }
                        continue;
                    // Unknown item types are left out of the quote.
                    default:
                        continue;
                }
            }
            return quoteBuilder;
        }

        /**
         * Runs on the main thread once the background work ends; the builder is passed on as a
         * CharSequence without copying.
         */
        @Override
        protected void onPostExecute(Object o) {
            CharSequence quote = (CharSequence) o;
            callback.onQuoteTextReady(quote);
        }
    }
}
