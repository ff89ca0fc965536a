/*
 * Runs a board-search panel with two tabs, one listing boards matched by name and one listing
 * keyword results, and it sends every request and selection to a PanelListener. Typing starts a
 * one-second delayed search on a fresh single-thread executor. It searches by keyword when any
 * character measures as withSpace or doubleSize, and by name otherwise. Results come back through
 * onNameResult and onKeywordResult, which parse, filter and append rows to the adapters. State can
 * be written to a SearchBoardPanelBean and a FavoriteBoardFragment cache by saveState and rebuilt
 * by restoreState. initialize must run first, because most methods return early while attached is
 * false.
 */
package com.allerel.ptt.view.panel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.gson.Gson;
import com.allerel.ptt.FavoriteBoardFragment;
import com.allerel.ptt.FavoriteRecyclerAdapter;
import com.allerel.ptt.NameRecyclerAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.entity.realm.SearchBoardKeywordCache;
import com.allerel.ptt.domain.entity.realm.SearchBoardNameCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.bundle.SearchBoardPanelBean;
import com.allerel.ptt.model.enums.BoardType;
import com.allerel.ptt.model.enums.FontStyle;
import com.allerel.ptt.model.handler.CharWidthUtil;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.parser.FavoriteBoardParser;
import com.allerel.ptt.model.parser.NameParser;
import com.allerel.ptt.view.custom.ImeEditText;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Relies on the inherited attached, shown, view, context and animatorSet fields. The bound views
 * below are null until initialize binds the inflated stub.
 */
public class SearchBoardPanel extends FadingPanel {
    @BindView(R.id.searchBoardEditText)
    ImeEditText searchBoardEditText;
    @BindView(R.id.searchBoardHolderMask)
    FrameLayout searchBoardHolderMask;
    @BindView(R.id.searchBoardNameBtn)
    Button searchBoardNameBtn;
    @BindView(R.id.searchBoardKeywordBtn)
    Button searchBoardKeywordBtn;
    @BindView(R.id.searchBoardBlocker)
    FrameLayout searchBoardBlocker;
    @BindView(R.id.searchBoardNameItemHolder)
    RelativeLayout searchBoardNameItemHolder;
    @BindView(R.id.searchBoardKeywordItemHolder)
    RelativeLayout searchBoardKeywordItemHolder;
    @BindView(R.id.searchBoardNameRecyclerView)
    RecyclerView searchBoardNameRecyclerView;
    @BindView(R.id.searchBoardKeywordRecyclerView)
    RecyclerView searchBoardKeywordRecyclerView;
    @BindView(R.id.searchBoardEmptyHolder)
    RelativeLayout searchBoardEmptyHolder;
    @BindView(R.id.pullToRefreshNameSearchBoardRecycler)
    SwipeRefreshLayout pullToRefreshNameSearchBoardRecycler;
    @BindView(R.id.pullToRefreshKeywordSearchBoardRecycler)
    SwipeRefreshLayout pullToRefreshKeywordSearchBoardRecycler;

    /**
     * The background values are passed to setBackgroundResource and
     * setProgressBackgroundColorSchemeResource, so they are resource ids. The two text colours are
     * passed to setTextColor as colour values.
     */
    private int unselectedBackground;
    private int selectedBackground;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int progressBackground;

    /**
     * Stays null until the first text change. Each change replaces it with a new executor, and
     * cancelSearchTask interrupts the previous one.
     */
    ExecutorService searchExecutor = null;
    /**
     * Registered by show and restoreState and removed by fadeOut, so typing triggers searches only
     * while the panel is up.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(final Editable s) {
            // Reads the full text from the EditText instead of using the Editable argument. Both
            // hold the same content.
            @NonNull final String query = searchBoardEditText.getText().toString();
            // Skips notifications that leave the text unchanged, so a pending search is neither
            // cancelled nor cleared by them.
            if (lastQuery.equals(query))
                return;

            lastQuery = query;
            // The pending search is cancelled before the ready check, so an old query cannot fire
            // later even when no new search is scheduled.
            cancelSearchTask();

            if (!keywordDisplayName.isReady())
                return;

            // For example, "abc" has only narrow characters, so it runs a name search. One wide
            // character anywhere in the query switches to a keyword search.
            boolean keyword = false;
            for (final char c : query.toCharArray()) {
                final FontStyle style = CharWidthUtil.widthOf(c);
                if (style.equals(FontStyle.withSpace) ||
                    style.equals(FontStyle.doubleSize)) {
                    keyword = true; break;
                }
            }

            final boolean searchByKeyword = keyword;
            // Each change gets its own executor. shutdown at the end still lets this one task run.
            // If the user types "a" and then "ab" within a second, shutdownNow interrupts the
            // first sleep, the InterruptedException is swallowed, and only "ab" is searched.
            searchExecutor = Executors.newSingleThreadExecutor();
            searchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep is the debounce. The chosen search is handed to postSearch
                        // instead of being run directly on this worker thread.
                        Thread.sleep(1000L);
                        if (searchByKeyword)
                            keywordDisplayName.postSearch(new Runnable() {
                                @Override
                                public void run() {
                                    searchByKeyword();
                                }
                            });
                        else
                            keywordDisplayName.postSearch(new Runnable() {
                                @Override
                                public void run() {
                                    searchByName();
                                }
                            });
                    }
                    catch (InterruptedException ignored) {}
                }
            });
            searchExecutor.shutdown();

            //clear
            resetKeywordResults();
            nameAdapter.clear();
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
    };

    /**
     * keywordAdapter holds the keyword-tab boards and nameAdapter holds the name-tab results.
     * keywordDisplayName is the PanelListener that receives every request and callback from this
     * panel.
     */
    private FavoriteRecyclerAdapter keywordAdapter;
    private LinearLayoutManager keywordLayoutManager;
    @NonNull NameRecyclerAdapter nameAdapter;
    private GridLayoutManager nameLayoutManager;
    PanelListener keywordDisplayName;

    /**
     * These flags mirror what is on screen, so saveState can copy them into the bean without
     * reading the views back.
     */
    private boolean blockerShown = false;

    private boolean emptyHolderShown = false;
    private boolean nameRefreshing = false;
    private boolean keywordRefreshing = false;
    private boolean nameMode = true;
    /**
     * loadingMore blocks a second page request until finishLoadingMore runs. canLoadMore turns
     * false when a page repeats known boards or holds fewer than 20 of them, and
     * resetKeywordResults turns it back to true.
     */
    private boolean loadingMore = false;
    private boolean canLoadMore = false;

    /**
     * Holds the last text the watcher acted on, so repeated notifications for the same text are
     * ignored.
     */
    @NonNull String lastQuery = "";
    /**
     * Set when a name row is clicked, and carried through saveState and restoreState.
     */
    public @Nullable NameBean selectedBoard = null;

    /**
     * Does nothing once attached, so the stub is inflated only once, since a ViewStub can be
     * inflated a single time. Binding happens before prepare because prepare wires listeners onto
     * the bound views.
     */
    public static void initialize(@NonNull final SearchBoardPanel panel, @NonNull final Context ctx, @NonNull final ViewStub layout, final int progressBackground, final float aa, final AnsiColorSetBean colorScheme, final int selectedTextColor, final int unselectedTextColor, final int selectedBackground, final int unselectedBackground, final PanelListener panelListener) {
        if (panel.attached)
            return;

        final View inflated = layout.inflate();
        ButterKnife.bind(panel, inflated);
        panel.view = inflated;
        panel.context = ctx;
        panel.progressBackground = progressBackground;
        panel.keywordDisplayName = panelListener;
        panel.selectedTextColor = selectedTextColor;
        panel.unselectedTextColor = unselectedTextColor;
        panel.selectedBackground = selectedBackground;
        panel.unselectedBackground = unselectedBackground;
        // prepare runs while attached is still false. It has no attached guard itself, and it ends
        // by calling updateTabs.
        panel.prepare();
        // attached must be true before setPanelVisible and applyColorScheme, which return early otherwise.
        panel.attached = true;
        // The panel starts hidden, at the same alpha and offset that fadeOut ends on.
        panel.setPanelVisible(false);
        panel.applyColorScheme(aa, colorScheme);
    }

    /**
     * Calls initialize on panel, then works on this instance's views. Those views are bound only
     * when panel is this same object.
     */
    public void restoreState(@NonNull final SearchBoardPanelBean dataBean, @NonNull final SearchBoardPanel panel, @NonNull final Context ctx, @NonNull final ViewStub layout, final int progressBackground, final float aa, final AnsiColorSetBean colorScheme, final int selectedTextColor, final int unselectedTextColor, final int selectedBackground, final int unselectedBackground, @Nullable final FavoriteBoardFragment cache, final RealmHelper realmHelper, final Realm realm, final PanelListener panelListener) {
        // When the panel was not showing at save time, pinned is cleared and nothing is inflated.
        if (!dataBean.favorite) {
            dataBean.pinned = false;
            return;
        }

        initialize(panel, ctx, layout, progressBackground, aa, colorScheme, selectedTextColor, unselectedTextColor, selectedBackground, unselectedBackground, panelListener);
        // Marks the panel shown without running fadeIn, because visibility is restored directly
        // below.
        shown = true;
        nameMode = dataBean.showTitles;
        // The text is set before the watcher is added at the end of this method. Otherwise
        // restoring the query would start a search and clear the lists being restored.
        searchBoardEditText.setText(dataBean.query);
        if (nameMode) {
            // Restore boards
            setNameRefreshing(dataBean.expanded);
            // Uses the in-memory cache filled by saveState first. Only when that is missing or not
            // ready, and pinned is set, are rows reloaded from Realm.
            if (cache != null && cache.ready)
                nameAdapter.setData(cache.names, cache.indexMap, dataBean.selectedIds);
            else if (dataBean.pinned)
                loadCachedResults(realmHelper, realm, false);
            // The scroll position is restored after the data is in place, so the layout manager
            // has items to position.
            nameLayoutManager.onRestoreInstanceState(dataBean.lastState);
        } else {
            // Restore boards
            setKeywordRefreshing(dataBean.multiSelect);
            if (cache != null && cache.ready) {
                keywordAdapter.boards = cache.favoriteBoards;
                keywordAdapter.notifyDataSetChanged();
            }
            else if (dataBean.pinned)
                loadCachedResults(realmHelper, realm, true);
            keywordLayoutManager.onRestoreInstanceState(dataBean.firstState);
        }
        // In this bean, sorted carries loadingMore and closed carries canLoadMore, matching how
        // saveState writes them.
        loadingMore = dataBean.sorted;
        canLoadMore = dataBean.closed;
        selectedBoard = dataBean.board;
        // hidden holds whether the view was VISIBLE when saved, so the panel comes back with the
        // same visibility.
        setPanelVisible(dataBean.hidden);
        updateTabs();
        searchBoardEditText.addTextChangedListener(textWatcher);
        if (dataBean.visited)
            setEmptyHolderVisible(true);
    }

    /**
     * Each cached Realm row stores its content as JSON for a String[][]. For keyword rows it also
     * stores the fonts as JSON for an AnsiFont[][]. Rows are appended one by one, and the adapter
     * is notified once over the whole range. Name rows pass through addNameResults, so they are
     * filtered by the query restoreState has already put in the EditText.
     */
    private void loadCachedResults(@NonNull final RealmHelper realmHelper, @NonNull final Realm realm, final boolean isKeyword) {
        @NonNull final Gson gson = AnsiFontGsonProvider.getInstance().gson;
        if (!isKeyword) {
            for (final SearchBoardNameCache state : realmHelper.getSearchBoardNameService(realm).queryAll(realm)) {
                addNameResults(gson.fromJson(state.getContent(), String[][].class));
            }
            // The range is notified only when something was added. For example, 12 restored names
            // give one insert notice covering positions 0 to 11.
            if (nameAdapter.getItemCount() != 0)
                nameAdapter.notifyItemRangeInserted(0, nameAdapter.getItemCount());
            return;
        }

        for (final SearchBoardKeywordCache state : realmHelper.getSearchBoardKeywordService(realm).queryAll(realm)) {
            addKeywordResults(gson.fromJson(state.getContent(), String[][].class), gson.fromJson(state.getFont(), AnsiFont[][].class));
        }
        if (keywordAdapter.getItemCount() != 0)
            keywordAdapter.notifyItemRangeInserted(0, keywordAdapter.getItemCount());
    }

    /**
     * When initialize has not run, shows a toast and returns. A non-empty query passed to setText
     * fires the watcher that was just added, which schedules the delayed search.
     */
    public void show(@NonNull final Context ctx, @Nullable final String query) {
        if (!attached) {
            Toast.makeText(ctx, "對不起... 搜尋看板功能罷工了", Toast.LENGTH_SHORT).show();
            return;
        }
        searchBoardEditText.addTextChangedListener(textWatcher);
        if (query != null && !query.isEmpty())
            searchBoardEditText.setText(query);
        fadeIn();
    }

    /**
     * When the panel is not attached or not showing, only favorite is set to false, so
     * restoreState returns early and skips everything else.
     */
    public void saveState(@NonNull final SearchBoardPanelBean dataBean, @NonNull final FavoriteBoardFragment cache) {
        if (!attached || !shown) {
            dataBean.favorite = false;
            return;
        }

        // Save states
        dataBean.favorite = shown;
        dataBean.subscribed = blockerShown;
        // hidden is true when the view is VISIBLE. restoreState passes it straight to
        // setPanelVisible.
        dataBean.hidden = view.getVisibility() == View.VISIBLE;
        dataBean.visited = emptyHolderShown;
        dataBean.expanded = nameRefreshing;
        dataBean.multiSelect = keywordRefreshing;
        dataBean.showTitles = nameMode;
        dataBean.sorted = loadingMore;
        dataBean.closed = canLoadMore;
        dataBean.board = selectedBoard;
        dataBean.query = searchBoardEditText.getText().toString();
        dataBean.selectedIds = nameAdapter.checkedSerials;
        // The name list uses a GridLayoutManager, which extends LinearLayoutManager, so both saved
        // states can be cast to LinearLayoutManager.SavedState.
        dataBean.lastState = (LinearLayoutManager.SavedState) nameLayoutManager.onSaveInstanceState();
        dataBean.firstState = (LinearLayoutManager.SavedState) keywordLayoutManager.onSaveInstanceState();

        // Pass fetched data
        cache.ready = true;
        cache.names = nameAdapter.names;
        cache.indexMap = nameAdapter.serialPositions;
        cache.favoriteBoards = keywordAdapter.boards;
    }

    /**
     * Creates both adapters and layout managers and wires every listener. It is called once from
     * initialize, after binding.
     */
    @Override
    final void prepare() {
        // Stops the framework from restoring the EditText text by itself. The query comes back
        // only through restoreState, before the watcher is registered.
        searchBoardEditText.setSaveEnabled(false);
        //attach keyword list adapter
        keywordAdapter = new FavoriteRecyclerAdapter(
            new SparseArray<>(),
            new FavoriteRecyclerAdapter.BoardViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(final View view, final int position) {
                    // A click is ignored while the listener is not ready or the list is empty. A
                    // null board shows a throttled toast. Otherwise the row is marked read before
                    // it is reported.
                    if (!keywordDisplayName.isReady())
                        return;
                    if (keywordAdapter.getItemCount() == 0)
                        return;
                    final FavoriteBoardBean clicked = keywordAdapter.getBoard(position);
                    hideKeyboard();
                    if (clicked == null) {
                        ToastThrottle.showThrottledToast(view.getContext(), "BoardOptionsPanel.onclickBoardItem", R.string.board_item_on_click_null);
                        return;
                    }
                    keywordAdapter.markRead(clicked.getSerialNumber());
                    keywordDisplayName.onKeywordSelected(clicked);
                }
            },
            new FavoriteRecyclerAdapter.BoardViewHolder.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final View view, final int position) {
                    if (!keywordDisplayName.isReady())
                        return;
                    if (keywordAdapter.getItemCount() == 0)
                        return;
                    // Long press sends the board at this position to onKeywordAction after hiding
                    // the keyboard.
                    final FavoriteBoardBean clicked = keywordAdapter.getBoard(position);
                    hideKeyboard();
                    keywordDisplayName.onKeywordAction(clicked);
                }
            },
            false
        );
        keywordLayoutManager = new LinearLayoutManager(context);
        keywordLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchBoardKeywordRecyclerView.setLayoutManager(keywordLayoutManager);
        // Stable ids plus no item animator means bulk range inserts are not animated. Fixed size
        // tells RecyclerView that adapter changes do not resize the view.
        keywordAdapter.setHasStableIds(true);
        searchBoardKeywordRecyclerView.setAdapter(keywordAdapter);
        searchBoardKeywordRecyclerView.setItemAnimator(null);
        searchBoardKeywordRecyclerView.setHasFixedSize(true);
        //attach keyword list scroll listener
        searchBoardKeywordRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Loads the next page when the visible rows come within 10 of the end. For
                // example, with 30 items the threshold is 20: 8 visible children starting at
                // position 12 gives 20, which triggers a load. With 10 or fewer items the
                // threshold is the full count.
                final int visibleItemCount = keywordLayoutManager.getChildCount();
                final int totalItemCount = keywordLayoutManager.getItemCount();
                final int pastVisibleItems = keywordLayoutManager.findFirstVisibleItemPosition();

                final int countCriteria = totalItemCount > 10 ? totalItemCount - 10 : totalItemCount;
                //only handle scrolling down
                if (dy < 0)
                    return;

                if (!loadingMore && canLoadMore) {
                    if ((visibleItemCount + pastVisibleItems) >= countCriteria) {
                        // The flag is set before the request, so the scroll events that follow do
                        // not fire duplicate page loads. finishLoadingMore clears it.
                        loadingMore = true;
                        loadMoreKeywords();
                    }
                }
            }
        });
        //attach adapter to pull to refresh listener
        pullToRefreshKeywordSearchBoardRecycler.setColorSchemeColors(-11549705, -8038176, -52625, -395419);
        // The spinner colours are set inline, while its background comes from the resource id
        // given to initialize.
        pullToRefreshKeywordSearchBoardRecycler.setProgressBackgroundColorSchemeResource(progressBackground);
        pullToRefreshKeywordSearchBoardRecycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The keyword list is reset here, and refreshKeywords resets it again after its
                // ready check.
                resetKeywordResults();
                refreshKeywords();
            }
        });
        //attach name list adapter
        nameAdapter = new NameRecyclerAdapter(
            new ArrayList<NameBean>(),
            new NameRecyclerAdapter.ItemHolder.OnItemClickListener() {
                @Override
                public void onItemClick(final View view, final int position) {
                    // A click stores the board, shows the name spinner and the blocker overlay,
                    // hides the keyboard, then asks the listener to open the board.
                    if (nameAdapter.getItemCount() == 0)
                        return;
                    final NameBean clicked = nameAdapter.getItem(position);
                    if (clicked == null) {
                        Toast.makeText(view.getContext(), "我的錯... 我好像不知道你剛剛點了哪個看板...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedBoard = clicked;
                    setNameRefreshing(true);
                    setBlockerVisible(true);
                    hideKeyboard();
                    keywordDisplayName.openBoard(clicked);
                }
            },
            new NameRecyclerAdapter.ItemHolder.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final View view, final int position) {
                    if (nameAdapter.getItemCount() == 0)
                        return;
                    final NameBean clicked = nameAdapter.getItem(position);
                    if (clicked == null) {
                        Toast.makeText(view.getContext(), "我的錯... 我好像不知道你剛剛點了哪個看板...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    hideKeyboard();
                    // Long press builds a FavoriteBoardBean from only the clicked name, with fixed
                    // values in the other fields. onKeywordAction then gets the same type it gets
                    // from the keyword list.
                    final FavoriteBoardBean board = FavoriteBoardBean.Builder.aFavoriteBoardBean()
                        .withSerialNumber(99999)
                        .withFavoriteType(BoardType.BOARD)
                        .withIsFavorite(false)
                        .withCategory("")
                        .withDescription("")
                        .withIsRead(false)
                        .withTitle(clicked.getName())
                        .withUsers("0")
                        .build();

                    keywordDisplayName.onKeywordAction(board);
                }
            }
        );
        // A grid with one span lays rows out as a single column.
        nameLayoutManager = new GridLayoutManager(context, 1);
        searchBoardNameRecyclerView.setLayoutManager(nameLayoutManager);
        nameAdapter.setHasStableIds(true);
        searchBoardNameRecyclerView.setAdapter(nameAdapter);
        searchBoardNameRecyclerView.setItemAnimator(null);
        searchBoardNameRecyclerView.setHasFixedSize(true);
        //attach adapter to pull to refresh listener
        pullToRefreshNameSearchBoardRecycler.setColorSchemeColors(-11549705, -8038176, -52625, -395419);
        pullToRefreshNameSearchBoardRecycler.setProgressBackgroundColorSchemeResource(progressBackground);
        pullToRefreshNameSearchBoardRecycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh on the name tab calls refreshNames only. It does not rerun the
                // text search.
                refreshNames();
            }
        });
        //attach clear search string listener
        searchBoardEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // A release in the right padding area clears the text. For example, with a width
                // of 400 and total right padding of 60, any x of 340 or more clears it. Returning
                // true consumes that touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (searchBoardEditText.getWidth() - searchBoardEditText.getTotalPaddingRight())) {
                        searchBoardEditText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        // The IME back key is passed straight to the listener.
        searchBoardEditText.setImeBackListener(new ImeEditText.ImeBackListener() {
            @Override
            public void onImeBack() {
                keywordDisplayName.onImeBack();
            }
        });
        //attach search button
        searchBoardNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                searchByName();
            }
        });
        searchBoardKeywordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                searchByKeyword();
            }
        });
        updateTabs();
    }

    /**
     * Returns true when the back press was used to fade the panel out, and false when the panel
     * was not showing.
     */
    public boolean handleBackPress() {
        if (attached && shown) {
            fadeOut();
            return true;
        }
        return false;
    }

    /**
     * Clears the name list. When canLoadNames returns false, the spinner is stopped here.
     * Otherwise it stays on until onNameResult stops it.
     */
    public void refreshNames() {
        if (!keywordDisplayName.isReady()) {
            setNameRefreshing(false);
            return;
        }
        nameAdapter.clear();
        if (!keywordDisplayName.canLoadNames())
            setNameRefreshing(false);
    }

    /**
     * Same pattern as refreshNames for the keyword tab, using canLoadKeywords and
     * resetKeywordResults.
     */
    public void refreshKeywords() {
        if (!keywordDisplayName.isReady()) {
            setKeywordRefreshing(false);
            return;
        }
        resetKeywordResults();
        if (!keywordDisplayName.canLoadKeywords())
            setKeywordRefreshing(false);
    }

    /**
     * When the listener is not ready, the scroll guard is released so a later scroll can try
     * again. The value sent is the item count plus one, so with 20 boards loaded it sends 21.
     */
    public void loadMoreKeywords() {
        if (!keywordDisplayName.isReady()) {
            finishLoadingMore();
            return;
        }
        setKeywordRefreshing(true);
        final int nextPage = keywordAdapter.getItemCount() + 1;
        keywordDisplayName.requestKeywordPage(nextPage);
    }

    /**
     * shutdownNow interrupts a task still sleeping in its delay, so its search is never posted. An
     * executor that has already terminated is left alone.
     */
    final void cancelSearchTask() {
        if (searchExecutor != null
                && !searchExecutor.isTerminated()) {
            searchExecutor.shutdownNow();
        }
    }

    /**
     * Clears the name list before checking the query. The query is trimmed, so text made only of
     * spaces does nothing.
     */
    public void searchByName() {
        if (!keywordDisplayName.isReady())
            return;
        //cancel running search
        cancelSearchTask();
        //clear
        nameAdapter.clear();

        final String query = searchBoardEditText.getText().toString().trim();
        // in case extra spaces appear
        if (query.isEmpty())
            return;
        // The name limit counts characters after trimming. A 13-character query is sent, and a
        // 14-character one gets a toast.
        if (query.length() > 13) {
            Toast.makeText(context, "搜尋字元太多囉", Toast.LENGTH_SHORT).show();
            return;
        }

        // The tab switches only after the query is accepted.
        nameMode = true;
        updateTabs();
        setNameRefreshing(true);
        keywordDisplayName.searchNamesRemote(query);
    }

    public void searchByKeyword() {
        if (!keywordDisplayName.isReady())
            return;
        //cancel running search
        cancelSearchTask();
        //clear
        resetKeywordResults();

        final String query = searchBoardEditText.getText().toString().trim();
        // in case extra spaces appear
        if (query.isEmpty())
            return;
        // Wide characters count 2 and others count 1. align keeps only the last character's width,
        // and that picks the limit. "abcdefghij中" sums to 12 and ends wide, so it is over the
        // limit of 10. "中abcdefghij" also sums to 12 but ends narrow, so it passes the limit of
        // 12.
        int size = 0, align = 0;
        for (final char c : query.toCharArray()) {
            final FontStyle style = CharWidthUtil.widthOf(c);
            align = (style.equals(FontStyle.withSpace) ||
                     style.equals(FontStyle.doubleSize)) ? 2 : 1;
            size += align;
        }
        if (align == 2) {
            if (size > 10) {
                Toast.makeText(context, "搜尋字元太多囉", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if (size > 12) {
            Toast.makeText(context, "搜尋字元太多囉", Toast.LENGTH_SHORT).show();
            return;
        }

        nameMode = false;
        updateTabs();
        setKeywordRefreshing(true);
        keywordDisplayName.searchKeywordRemote(query);
    }

    /**
     * The raw matrix goes to submitResults with no fonts and isFavorite false. The rows are then
     * parsed and filtered by the current query. When parsing yields no rows, nothing is added and
     * the empty hint stays hidden.
     */
    @UiThread
    public void onNameResult(@NonNull final MessageBean data) {
        if (!attached)
            return;
        //stop refresher
        setNameRefreshing(false);
        //hide empty hint
        setEmptyHolderVisible(false);
        final String[][] data1 = data.getMatrix();
        keywordDisplayName.submitResults(data1, null, false);
        final List<NameBean> list = NameParser.parseNames(data1);
        if (!list.isEmpty()) {
            final String key = searchBoardEditText.getText().toString().trim().toLowerCase();
            //filter case insensitive
            for (int i = list.size() - 1; i >= 0; --i) {
                if (!list.get(i).getName().toLowerCase().contains(key)) {
                    list.remove(i);
                }
            }
            //remove the first item when more than one is left
            if (list.size() > 1)
                list.remove(0);

            int size = 0;
            final int start = nameAdapter.getItemCount();
            for (final NameBean bean : list) {
                nameAdapter.addItem(bean);
                ++size;
            }
            // The range starts at the old count, so rows from earlier calls stay in place and the
            // new ones are appended.
            nameAdapter.notifyItemRangeInserted(start, list.size());
            //show hint when no result found
            if (size == 0)
                setEmptyHolderVisible(true);
        }
    }

    /**
     * Applies the same filter and first-item rule as onNameResult, but does not notify the adapter
     * or touch the empty hint. loadCachedResults notifies once after every row is added.
     */
    private void addNameResults(@NonNull final String[][] data) {
        if (!attached)
            return;
        final List<NameBean> list = NameParser.parseNames(data);
        if (list.isEmpty())
            return;

        final String key = searchBoardEditText.getText().toString().trim().toLowerCase();
        //filter case insensitive
        for (int i = list.size() - 1; i >= 0; --i) {
            if (!list.get(i).getName().toLowerCase().contains(key)) {
                list.remove(i);
            }
        }
        //remove the first item when more than one is left
        if (list.size() > 1)
            list.remove(0);

        for (final NameBean bean : list) {
            nameAdapter.addItem(bean);
        }
    }

    /**
     * The raw matrices go to submitResults with isFavorite true. A page made entirely of boards
     * the adapter already holds ends paging and adds nothing. A shorter page also ends paging, but
     * its boards are still added: for example, 15 new boards are appended and canLoadMore becomes
     * false.
     */
    @UiThread
    public void onKeywordResult(@NonNull final MessageBean data) {
        if (!attached)
            return;
        //stop refresher
        setKeywordRefreshing(false);
        //hide empty hint
        setEmptyHolderVisible(false);
        final String[][] data1 = data.getMatrix();
        final AnsiFont[][] data2 = data.getFontMatrix();
        keywordDisplayName.submitResults(data1, data2, true);
        final List<FavoriteBoardBean> list = FavoriteBoardParser.parseFavoriteBoards(data1, data2);
        if (keywordAdapter.hasAllBoards(list)) {
            //we've reached list end
            canLoadMore = false;
        } else {
            //inflate keyword list
            if (list.size() < 20)
                canLoadMore = false;
            final int start = keywordAdapter.getItemCount();
            for (final FavoriteBoardBean bean : list) {
                keywordAdapter.addBoard(bean);
            }
            keywordAdapter.notifyItemRangeInserted(start, list.size());
        }
        // Releases the scroll guard that was set before loadMoreKeywords, whichever branch ran
        // above.
        finishLoadingMore();
    }

    /**
     * Appends parsed boards without filtering or notifying the adapter. The caller sends the range
     * notice.
     */
    private void addKeywordResults(@NonNull final String[][] data, @NonNull final AnsiFont[][] font) {
        for (final FavoriteBoardBean bean : FavoriteBoardParser.parseFavoriteBoards(data, font)) {
            keywordAdapter.addBoard(bean);
        }
    }

    public void finishLoadingMore() {
        if (!attached)
            return;
        loadingMore = false;
    }

    /**
     * Turns paging back on as well as clearing the list, so a new search can page again after an
     * earlier one reached its end.
     */
    public void resetKeywordResults() {
        canLoadMore = true;
        keywordAdapter.clear();
    }

    /**
     * Both updaters find a keyword row by its title, and they are ignored until the panel is
     * attached.
     */
    public void updateKeywordItem(final String title, final boolean isTrue) {
        if (!attached)
            return;
        keywordAdapter.setFavoriteByTitle(title, isTrue);
    }

    public void updateKeywordItemState(final String title, final boolean newState) {
        if (!attached)
            return;
        keywordAdapter.setReadByTitle(title, newState);
    }

    /**
     * Only one result holder is visible at a time, and the tab buttons' styling follows nameMode.
     */
    private void updateTabs() {
        if (nameMode) {
            searchBoardNameBtn.setBackgroundResource(selectedBackground);
            searchBoardNameBtn.setTextColor(selectedTextColor);
            searchBoardKeywordBtn.setBackgroundResource(unselectedBackground);
            searchBoardKeywordBtn.setTextColor(unselectedTextColor);
            searchBoardNameItemHolder.setVisibility(View.VISIBLE);
            searchBoardKeywordItemHolder.setVisibility(View.GONE);
        } else {
            searchBoardNameBtn.setBackgroundResource(unselectedBackground);
            searchBoardNameBtn.setTextColor(unselectedTextColor);
            searchBoardKeywordBtn.setBackgroundResource(selectedBackground);
            searchBoardKeywordBtn.setTextColor(selectedTextColor);
            searchBoardNameItemHolder.setVisibility(View.GONE);
            searchBoardKeywordItemHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two states match the end values of fadeIn and fadeOut, which are alpha 1 at y 0 and
     * alpha 0 at y 30. Later animations then start from consistent values.
     */
    public void setPanelVisible(final boolean isVisible) {
        if (!attached)
            return;
        if (isVisible) {
            view.setAlpha(1.0f);
            view.setY(0);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setAlpha(0f);
            view.setY(30);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * When the watcher is registered, clearing the text also schedules a delayed search. That
     * search clears a list again and returns on the empty query.
     */
    public void reset() {
        if (!attached)
            return;
        searchBoardEditText.setText("");
        setNameRefreshing(false);
        setKeywordRefreshing(false);
        nameAdapter.clear();
        keywordAdapter.clear();
    }

    public void showEmptyState() {
        if (!attached)
            return;
        setKeywordRefreshing(false);
        setEmptyHolderVisible(true);
    }

    private void setEmptyHolderVisible(final boolean isVisible) {
        if (!attached)
            return;
        emptyHolderShown = isVisible;
        searchBoardEmptyHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The runnable reads the field when it runs, not the argument. If two calls land before it
     * runs, both posted runnables apply the latest value.
     */
    public void setNameRefreshing(final boolean isRefreshing) {
        if (!attached)
            return;
        nameRefreshing = isRefreshing;
        pullToRefreshNameSearchBoardRecycler.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshNameSearchBoardRecycler.setRefreshing(nameRefreshing);
            }
        });
    }

    public void setKeywordRefreshing(final boolean isRefreshing) {
        if (!attached)
            return;
        keywordRefreshing = isRefreshing;
        pullToRefreshKeywordSearchBoardRecycler.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshKeywordSearchBoardRecycler.setRefreshing(keywordRefreshing);
            }
        });
    }

    /**
     * Has no attached guard and uses context and the bound EditText, so it needs initialize to
     * have run. It also reports onImeBack, the same callback the IME back key sends.
     */
    public void hideKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchBoardEditText.getWindowToken(), 0);
        searchBoardEditText.clearFocus();
        keywordDisplayName.onImeBack();
    }

    /**
     * The blocker is shown when a name row opens a board. Its state is saved into the bean as
     * subscribed.
     */
    public void setBlockerVisible(final boolean isVisible) {
        if (!attached)
            return;
        blockerShown = isVisible;
        searchBoardBlocker.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    public void applyColorScheme(final float fontSize, final AnsiColorSetBean colorScheme) {
        if (!attached)
            return;
        keywordAdapter.updateStyle(fontSize, colorScheme);
        nameAdapter.setStyle(fontSize, colorScheme);
    }

    /**
     * Cancelling the running animation first makes a fadeOut in progress skip its end actions, so
     * it does not hide the view after this fade starts. The listener sits on the alpha animator
     * only, and both animators run for 200 ms with the same easing.
     */
    @Override
    public void fadeIn() {
        if (!attached)
            return;
        cancelAnimation();
        shown = true;
        final ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "alpha", 1.0f);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "y", 0f);
        objectAnimator1.addListener(new Animator.AnimatorListener() {
            // Each listener keeps its own flag, which is reset after it is read. A cancelled fade
            // therefore skips its end actions exactly once.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(final Animator animation) {
                view.setVisibility(View.VISIBLE);
                searchBoardHolderMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                // Only after an uncancelled fade-in does the EditText take focus, the keyboard
                // open and the mask hide.
                searchBoardEditText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBoardEditText, InputMethodManager.SHOW_IMPLICIT);
                keywordDisplayName.setAnimating(false);
                searchBoardHolderMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
            Glider.glide(Skill.QuadEaseOut, 200.0f, objectAnimator1),
            Glider.glide(Skill.QuadEaseOut, 200.0f, objectAnimator2)
        );
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    @Override
    public void fadeOut() {
        if (!attached)
            return;
        // The order matters: the pending search is cancelled and the watcher removed before shown
        // is cleared. No delayed search can then fire while the panel is hiding, and
        // handleBackPress and saveState treat the panel as hidden even mid-animation.
        cancelAnimation();
        cancelSearchTask();
        hideKeyboard();
        searchBoardEditText.removeTextChangedListener(textWatcher);
        shown = false;
        final ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "alpha", 0f);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "y", 30f);
        objectAnimator1.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(final Animator animation) {
                keywordDisplayName.setAnimating(true);
                searchBoardHolderMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                // The view is set to GONE only when the fade was not interrupted, so a fadeIn that
                // cuts in keeps it visible.
                view.setVisibility(View.GONE);
                keywordDisplayName.setAnimating(false);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
            Glider.glide(Skill.QuadEaseOut, 200.0f, objectAnimator1),
            Glider.glide(Skill.QuadEaseOut, 200.0f, objectAnimator2)
        );
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * isReady gates every search, click and refresh. A false from canLoadNames or canLoadKeywords
     * stops the matching spinner. postSearch receives the delayed search runnable. submitResults
     * receives the raw result matrices, with null fonts for name results.
     */
    public interface PanelListener {

        boolean canLoadNames();

        boolean canLoadKeywords();

        boolean isReady();

        void searchNamesRemote(final String query);

        void searchKeywordRemote(final String query);

        void requestKeywordPage(final int nextPage);

        void setAnimating(final boolean isAnimating);

        void openBoard(final NameBean board);

        void onKeywordSelected(final FavoriteBoardBean board);

        void onKeywordAction(final FavoriteBoardBean board);

        void onImeBack();

        void postSearch(final Runnable action);

        void submitResults(String[][] data1, AnsiFont[][] data2, boolean isFavorite);
    }
}
