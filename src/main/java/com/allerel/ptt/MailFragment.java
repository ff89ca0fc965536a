/*
 * Shows the mailbox list in a RecyclerView and drives mail actions (delete, mark, forward, look up
 * author) over a terminal session. Requests go out through the session's board and pager actions,
 * and the nested MailHandler receives replies, dispatching each message code to a handler method
 * that parses screen matrices into ArticleBean rows, saves each page to the Realm cache and
 * appends it to the adapter. MailFragmentAttrBean holds the UI state that survives recreation:
 * onSaveInstanceState writes it and onCreateView reads it back. On restore, rows come from
 * MailDataFragment when it holds a loaded copy, or are otherwise rebuilt from the Realm cache.
 * requestPage may arrive before the view exists, so it is deferred until onCreateView finishes.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.allerel.ptt.domain.entity.realm.MailCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.MailFragmentAttrBean;
import com.allerel.ptt.model.bundle.MailPageControllerAttrBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.MailListParser;
import com.allerel.ptt.model.parser.UserIdParser;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedSimplePanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.SimpleCFAM;
import com.allerel.ptt.view.controlpanel.SimpleControlPanel;
import com.allerel.ptt.view.panel.DeleteMailConfirmPanel;
import com.allerel.ptt.view.panel.ForwardMailPanel;
import com.allerel.ptt.view.panel.MailOptionsPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fields such as useToolbar, realm, realmHelper, databaseHelper, darkTheme and fontScale are not
 * declared here and come from the superclass chain.
 */
public class MailFragment extends BaseToolbarFragment {

  /**
   * Inflated layout root, also passed as the parent ViewGroup when the options, forward and delete
   * panels are created or restored.
   */
  private View rootView;

  /**
   * Puts pageType into the arguments bundle under MAIL_PAGE, so the value travels with the
   * fragment when it is recreated.
   */
  public static MailFragment newInstance(final int pageType) {
    final Bundle args = new Bundle();
    args.putInt("MAIL_PAGE", pageType);
    final MailFragment fragment = new MailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @BindView(R.id.coordinateLayout)
  CoordinatorLayout coordinateLayout;

  @BindView(R.id.dynamicActionBarHolder)
  FrameLayout dynamicActionBarHolder;

  @BindView(R.id.mailMessage)
  TextView mailMessage;

  @BindView(R.id.mailRecyclerView)
  RecyclerView mailRecyclerView;

  @BindView(R.id.pullToRefreshMailRecycler)
  SwipeRefreshLayout swipeRefreshLayout;

  // Below are holders
  @BindView(R.id.cfamViewStub)
  ViewStub cfamViewStub;

  @BindView(R.id.toolbarViewStub)
  ViewStub toolbarViewStub;

  /**
   * Either the arranged toolbar panel or the floating menu, chosen in onCreateView by useToolbar;
   * applySettings and getControlPanel use it, so they must run after that choice.
   */
  SimpleControlPanel controlPanel;

  // Key attributes
  MailFragmentAttrBean attrBean = new MailFragmentAttrBean();

  private ArticlesRecyclerAdapter articlesAdapter;
  /**
   * Filled by the session's populateAttrs on save and restored from the bundle; checkCacheChanged
   * compares its pageTitle with the session's board name to detect a switch.
   */
  private MailPageControllerAttrBean pageControllerAttrBean = new MailPageControllerAttrBean();
  private LinearLayoutManager layoutManager;
  /**
   * Created with the fragment and installed as the session's prompt handler in onCreateView and
   * again in checkCacheChanged, so replies reach this fragment even after the session object
   * changes.
   */
  private MailHandler mailHandler = new MailHandler(this);

  // Intermediate settings
  private boolean viewCreated = false;
  /**
   * restored, freshLoad and pendingAction each make onResume skip its screen request; onPause
   * clears all three, so only the first resume after creation or after applyPage is affected.
   */
  private boolean restored = false;
  private boolean freshLoad = false;
  private boolean pendingAction = false;
  /**
   * Hold a requestPage call made before the view existed; onCreateView replays it through
   * applyPage, which resets pendingType to -1.
   */
  private boolean pendingRequest = false;
  private int pendingType = -1;
  /**
   * Set in onSaveInstanceState and cleared in onResume; while it is true, MailHandler drops every
   * message instead of touching the UI.
   */
  private boolean stateSaved = false;
  /**
   * Prevents adding the scroll listener twice; reset in onDestroyView because the next view brings
   * a new RecyclerView.
   */
  private boolean scrollListenerAdded = false;
  /**
   * reverseLayout holds the preference; reverseScrolling is copied from it only in
   * applyLayoutDirection, so a changed setting takes effect on the next onCreateView or initRealm.
   */
  private boolean reverseLayout = false;
  private boolean reverseScrolling = false;

  // Panels
  private DynamicActionBar actionBar;

  /**
   * Found by tag from the fragment manager and may be null. onSaveInstanceState stores the
   * adapter's lists in it so a recreated view can skip reparsing the cache, and onCreateView
   * empties it after reading.
   */
  private MailDataFragment mailData = null;

  /**
   * Panel for a long-pressed mail; its article field is the target of the delete, mark, forward
   * and author requests below.
   */
  MailOptionsPanel optionsPanel = new MailOptionsPanel();
  /**
   * Each request path first needs a connected client; without one, it clears the panel's
   * processing state so the panel does not stay busy.
   */
  private MailOptionsPanel.MailOptionsPanelListener optionsPanelListener =
      new MailOptionsPanel.MailOptionsPanelListener() {
    @Override
    public final void onDelete() {
      TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
      if (client == null) {
        optionsPanel.setProcessing(false);
        return;
      }

      // The first code, 10600002, is the same value MailHandler maps to
      // onPointToMailToDeleteInterrupted.
      client.getBoardAction()
          .requestWithText(optionsPanel.article.getSerialNumber(), 10600002, 10000084);
    }

    @Override
    public final void onProcess() {
      TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
      if (client == null) {
        optionsPanel.setProcessing(false);
        return;
      }

      // The first code, 10600003, is the same value MailHandler maps to
      // onPointToMailToMarkInterrupted.
      client.getBoardAction()
          .requestWithText(optionsPanel.article.getSerialNumber(), 10600003, 10000085);
    }

    @Override
    public final void onViewAuthor(String userId) {
      // Assumes the host activity implements ContentListView; the cast throws ClassCastException
      // otherwise.
      ContentListView mainActivity = (ContentListView) getActivity();
      mainActivity.showUserInfo(userId, false);
      optionsPanel.dismiss();
    }

    @Override
    public final void onOpenArticle(ArticleBean article) {
      optionsPanel.dismiss();

      // Builds the forward panel on rootView before opening it with the recipient saved in
      // attrBean.forwardPanel and the mail's serial.
      ForwardMailPanel.create(currentSettings, forwardPanel, getActivity(), (ViewGroup) rootView,
          forwardPanelListener);
      forwardPanel
          .openWithMode(getActivity(), attrBean.forwardPanel.recipient, article.getSerialNumber());
    }

    @Override
    public final void onProcessAuthor(String userId) {
      TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
      // Unlike onDelete and onProcess, this also requires the session to be open before the user
      // id is sent.
      if (client == null || !client.isOpen()) {
        optionsPanel.setProcessing(false);
        return;
      }

      client.getPagerAction().setPhone(userId);
    }
  };

  /**
   * Forward dialog; onSubmit sends its mode field, and onPointedToMailToForward reads its address.
   */
  ForwardMailPanel forwardPanel = new ForwardMailPanel();
  private ForwardMailPanel.ForwardMailListener forwardPanelListener =
      new ForwardMailPanel.ForwardMailListener() {
    @Override
    public final void onManualClick() {
      ManualActivity.start(getActivity(), "TIPS");
    }

    @Override
    public final String getDefaultAddress() throws SQLException {
      // Preference reads may throw SQLException; the listener interface lets it propagate to the
      // panel rather than handling it here.
      return databaseHelper.getUserPreferenceService().getDefaultForwardEmailAddress();
    }

    @Override
    public final void onDefaultAddressChanged(String address)
        throws SQLException, UnsupportedEncodingException {
      databaseHelper.getUserPreferenceService().setDefaultForwardEmail(address);
    }

    @Override
    public final String getInboxAddress() {
      TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
      // Falls back to an empty string when no client is connected, so the panel always gets a
      // non-null address.
      return (client == null) ? "" : client.getTitle();
    }

    @Override
    public final void onSubmit() {
      TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
      if (client == null) {
        forwardPanel.setProcessing(false);
        return;
      }

      // The first code, 10600004, is the same value MailHandler maps to
      // onPointToMailToForwardInterrupted.
      client.getBoardAction().requestWithText(forwardPanel.mode, 10600004, 10000086);
    }

    @Override
    public final boolean isReady() {
      // The forward panel asks this before submitting, using the same command check as composing a
      // mail.
      return checkCommandAllowed();
    }
  };

  /**
   * Confirmation opened by onPointedToMailToDelete; onSaveInstanceState records in
   * attrBean.isDirty whether it was showing.
   */
  private DeleteMailConfirmPanel deleteConfirmPanel = new DeleteMailConfirmPanel();
  private DeleteMailConfirmPanel.MailListener deleteConfirmListener =
      new DeleteMailConfirmPanel.MailListener() {
        @Override
        public final void onOk() {
          TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
          if (client == null) {
            return;
          }

          // Without a client, the confirmation is ignored and the options panel keeps its
          // processing state.
          client.getBoardAction().sendDyCommand();
        }

        @Override
        public final void onCancel() {
          // Cancelling clears the options panel's processing state so it can accept another
          // action.
          optionsPanel.setProcessing(false);
        }
      };

  /**
   * Callbacks for the floating-menu variant. onRefresh and onFocusBoard repeat the private methods
   * used by the toolbar variant, so a change to one needs the same change in the other.
   */
  private SimpleControlPanel.SimpleCallback controlPanelListener =
      new SimpleControlPanel.SimpleCallback() {
    // Settings related
    @Override
    public final void onPreferenceSet(String setting) {
      try {
        // false writes the main button nickname and true the sub button, matching the two reads in
        // onCreateView.
        databaseHelper.getUserPreferenceService().setMailFragmentButton(false, setting);
      } catch (SQLException | UnsupportedEncodingException e) {
        timber.log.Timber.e(e, "Failed to set mainButtonNickname settings.");
      }
    }

    @Override
    public final void onPreferenceCleared(String setting) {
      try {
        databaseHelper.getUserPreferenceService().setMailFragmentButton(true, setting);
      } catch (SQLException | UnsupportedEncodingException e) {
        timber.log.Timber.e(e, "Failed to set subButtonNickname settings.");
      }
    }

    @Override
    public final void onRefresh() {
      // Allows one reload per 1000 ms under this key; a rejected press shows a throttled wait
      // toast instead of reloading.
      if (!ToastThrottle.tryAcquire("MailFragment.reload", 1000L)) {
        ToastThrottle.showThrottledToast(getActivity(), "MailFragment.reload.wait",
            "等等! 先讓我休息一下...");
      } else {
        initRealm();
      }
    }

    @Override
    public final void onSearchBoard() {
      ((LauncherActivity) getActivity()).showBoardSearch(null);
    }

    @Override
    public final void onFocusBoard() {
      // Both checks must pass before SendMailActivity starts with these two extras.
      if (!checkCommandAllowed() || !checkUserRegistered()) {
        return;
      }

      Intent startIntent = new Intent(getActivity(), SendMailActivity.class);
      startIntent.putExtra("Type.Intent", 0);
      startIntent.putExtra("Method.Send", 0);

      startActivity(startIntent);
    }

    @Override
    public final void onMenuToggled(boolean open) {
      // Dims the fragment content while the menu is open and restores it when closed.
      if (open) {
        fadeOut();
      } else {
        fadeIn();
      }
    }
  };

  /**
   * The adapter is created once per fragment instance, before any view exists, so it outlives
   * onDestroyView and keeps its rows when the view is rebuilt.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Create the adapter
    articlesAdapter = new ArticlesRecyclerAdapter(new ArrayList<ArticleBean>(),
        new ArticlesRecyclerAdapter.BaseItemHolder.OnItemClickListener() {

          @Override
          public final void onItemClick(View view, int position) {
            // Ignores taps while the adapter holds no mails.
            if (isAdapterEmpty(articlesAdapter)) {
              return;
            }

            final ArticleBean article = articlesAdapter.getArticleAt(position);
            // Remembered so onMailEmpty can mark this row deleted if the reply says the mail has
            // no content.
            attrBean.clickedPosition = position;

            if (article.getArticleType().equals(ArticleType.DELETED)) {
              Toast.makeText(view.getContext(), "此信件無內容", Toast.LENGTH_SHORT).show();
              return;
            }

            // Only an unread mail at position 0 opens without forcing a reload; an unread mail at
            // position 3 gives true, and so does a read mail at position 0.
            final boolean forceReload = position != 0 || article.isRead();

            articlesAdapter.selectArticle(article, false);
            ((ContentListView) getActivity()).openMail(article, forceReload);
          }
        }, new ArticlesRecyclerAdapter.BaseItemHolder.OnItemLongClickListener() {
          @Override
          public final void onItemLongClick(View view, int position) {
            if (isAdapterEmpty((articlesAdapter))) {
              return;
            }

            final ArticleBean article = articlesAdapter.getArticleAt(position);
            if (article.getArticleType().equals(ArticleType.DELETED)) {
              Toast.makeText(view.getContext(), "信件都被刪除了... 你還想做什麼?", Toast.LENGTH_SHORT)
                  .show();

              return;
            }

            // A long press without a connected client does nothing; otherwise the panel is shown
            // with client.isOpen() so it knows the session state.
            final TerminalSession client = PttClientHelper.getInstance()
                .getConnectedClient(getActivity());
            if (client == null) {
              return;
            }

            MailOptionsPanel.createPanel(currentSettings, optionsPanel, getActivity(),
                (ViewGroup) rootView, optionsPanelListener);
            optionsPanel.showArticle(article, client.isOpen());
          }
        });
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
    // Loads the inherited preference fields before reverseLayout and the panels read them.
    super.loadPreferences(inflater, container, savedInstanceState, 1);
    reverseLayout = appHandler.isInverseArticles();

    // nickName starts empty and subNickName is set empty on SQLException, so both are non-null; if
    // only the second read throws, nickName keeps the value it read.
    String nickName = "";
    String subNickName;
    try {
      nickName = databaseHelper.getUserPreferenceService().getMailFragmentButton(false);
      subNickName = databaseHelper.getUserPreferenceService().getMailFragmentButton(true);
    } catch (SQLException e) {
      timber.log.Timber.e(e, "Failed to get mainButtonNickname settings.");
      subNickName = "";
    }

    // Inflate the layout for this fragment.
    rootView = inflater.inflate(R.layout.mail_frag_page, container, false);
    ButterKnife.bind(this, rootView);
    // Retained data fragment found by tag; null if the host never added it.
    mailData = (MailDataFragment) getFragmentManager().findFragmentByTag("MailDataFragment");

    TerminalSession targetSession = PttClientHelper.getInstance().getClient();
    if (targetSession != null) {
      // Installs the handler early so replies that arrive before onResume still reach this
      // fragment.
      targetSession.setPromptHandler(mailHandler);
    }

    // Only the floating menu takes the nickname labels and controlPanelListener; the toolbar panel
    // gets its listeners from newClickListener and newLongClickListener, which feed
    // onToolbarButtonSelected.
    if (useToolbar) {
      controlPanel = ArrangedSimplePanel.create(getActivity(),
          toolbarViewStub, coordinateLayout,
          toolbarStyle, Screen.mailFragment, realmHelper, realm, false, newClickListener(),
          newLongClickListener());
    } else {
      setOverlayView(coordinateLayout);
      controlPanel = SimpleCFAM.create(getActivity(),
          cfamViewStub, mainButtonAlpha,
          R.layout.mail_fragment_fab_menu_left_hand, R.layout.mail_fragment_fab_menu,
          nickName, subNickName, controlPanelListener);
    }

    actionBar = new DynamicActionBar(dynamicActionBarHolder,
        container.getContext(), getResources().getConfiguration()
                                       .orientation,
        toolbarStyle, new DynamicActionBar.ActionListener() {
      @Override
      public final void onMenuClick() {
        ((ContentListView) getActivity()).hideProgress();
      }
    });

    actionBar.setTitleRes(R.string.text_mail_fragment);
    actionBar.setVisible(true);
    // Needs both actionBar and controlPanel, so it must come after both are built.
    applySettings(reverseLayout, darkTheme, useInverseCfam, fontScale, ansiColorSet);

    // Set up the layout manager.
    layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setInitialPrefetchItemCount(10);
    // Must run after layoutManager is created just above.
    applyLayoutDirection();

    final FragmentActivity activity = getActivity();

    // Skips restoring when a type 1 request is pending, because applyPage for that type clears the
    // list and cache anyway.
    if (null != savedInstanceState && pendingType != 1) {
      final MailFragmentAttrBean savedAttrBean =
          savedInstanceState.getParcelable("SAVED_HOT_FRAGMENT_ATTR_BEAN");

      if (null != savedAttrBean) {
        attrBean = savedAttrBean;

        actionBar.applyBean(attrBean.actionBar);
        forwardPanel.restoreState(currentSettings, attrBean.forwardPanel,
            activity,
            (ViewGroup) rootView, forwardPanelListener);
        optionsPanel
            .restoreState(currentSettings, attrBean.optionsPanel, activity,
                (ViewGroup) rootView, optionsPanelListener);
        // isDirty means the delete confirmation was showing; it is not reopened, so the options
        // panel leaves its processing state.
        if (attrBean.isDirty) {
          optionsPanel.setProcessing(false);
        }

        // Fast path reuses the retained lists. Otherwise, if a page was ever received (isLocked),
        // every row is rebuilt by parsing each cached Realm page.
        if (mailData != null && mailData.loaded) {
          articlesAdapter.updateData(mailData.articles, mailData.positionsById,
              attrBean.selectedIds, attrBean.pendingIds,
              attrBean.selectedPosition);
        } else if (attrBean.isLocked) {
          final Gson gson = AnsiFontGsonProvider.getInstance().gson;
          final io.realm.RealmResults<MailCache> results =
              realmHelper.getMailCacheService(realm).queryAll(realm);

          // Construct live articles.
          MoPubNativeAds.getInstance().releaseHolders(Screen.mailFragment);
          int measuredPageIndex = 0;
          for (final MailCache cache : results) {
            // Each cached page stores its text and font matrices as JSON, so both are decoded with
            // the shared Gson before parsing.
            final String[][] content = gson.fromJson(cache.getContent(), String[][].class);
            final AnsiFont[][] fonts = gson.fromJson(cache.getFont(), AnsiFont[][].class);
            final List<ArticleBean> articles = MailListParser.parseArticles(content, fonts);
            MoPubNativeAds.getInstance().insertArticleAd(articles, ++measuredPageIndex, Screen.mailFragment);

            for (ArticleBean article : articles) {
              articlesAdapter.addArticle(article);
            }
          }

          if (articlesAdapter.getItemCount() != 0) {
            articlesAdapter.notifyDataSetChanged();
          }
          // Reapplies the selected and pending serials and the selected position saved in
          // onSaveInstanceState.
          articlesAdapter.applySerialState(attrBean.selectedIds, attrBean.pendingIds,
              attrBean.selectedPosition);
        }
      }

      final MailPageControllerAttrBean savedMailControllerAttrBean =
          savedInstanceState.getParcelable("SAVED_MAIL_CONTROLLER_ATTR_BEAN");
      if (null != savedMailControllerAttrBean) {
        this.pageControllerAttrBean = savedMailControllerAttrBean;
      }

      final Parcelable linearLayoutState =
          savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
      // Restored before the adapter is attached below, so the list returns to its saved scroll
      // position once items are laid out.
      if (null != linearLayoutState) {
        layoutManager.onRestoreInstanceState(linearLayoutState);
      }

      restored = true;
    }

    // freshLoad is true only when nothing was restored; either way, onResume then skips its
    // request.
    freshLoad = !restored;

    // The retained lists have been used or were not needed, so they are cleared; only a later save
    // fills them again.
    if (mailData != null) {
      mailData.loaded = false;
      mailData.articles = new ArrayList<>();
      mailData.positionsById = new LinkedHashMap<>();
    }

    swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
    swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
    // Pull-to-refresh reloads directly, without the one-second throttle used by the menu refresh.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        initRealm();
      }
    });

    mailRecyclerView.setLayoutManager(layoutManager);
    // Stable ids need each row's item id to be unique across the list.
    articlesAdapter.setHasStableIds(true);
    mailRecyclerView.setAdapter(articlesAdapter);
    // No item animator, so inserting a whole page does not animate every row.
    mailRecyclerView.setItemAnimator(null);
    mailRecyclerView.setHasFixedSize(true);

    // Each show method overwrites the message text, so when several flags are set the last wins:
    // expired over loading error over empty.
    setRefreshing(attrBean.isSilent);
    if (attrBean.isMultiSelect) {
      showEmptyMessage();
    }

    if (attrBean.isEditing) {
      showLoadingError();
    }
    if (attrBean.isExpanded) {
      showExpiredMessage();
    }

    // From here on, requestPage applies requests directly instead of deferring them.
    viewCreated = true;

    // Replays a requestPage that arrived before the view existed.
    if (pendingRequest) {
      applyPage(pendingType);
    }

    return rootView;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // Set first so MailHandler stops applying replies while and after the state is written.
    stateSaved = true;

    actionBar.copyStateTo(attrBean.actionBar);
    forwardPanel.saveState(attrBean.forwardPanel);
    optionsPanel.saveState(attrBean.optionsPanel);
    attrBean.isDirty = deleteConfirmPanel.isShown();

    final Parcelable listState = layoutManager.onSaveInstanceState();

    // Adapter selection state goes into attrBean so the restore in onCreateView can reapply it.
    attrBean.selectedIds = articlesAdapter.connectedSerials;
    attrBean.pendingIds = articlesAdapter.readSerials;
    attrBean.selectedPosition = articlesAdapter.selectedSerial;

    // The retained fragment keeps the full row list so onCreateView can skip reparsing the Realm
    // cache.
    if (mailData != null) {
      final List<ArticleBean> articles = articlesAdapter.articles;
      final Map<Integer, Integer> positions = articlesAdapter.serialToPosition;
      mailData.loaded = true;
      mailData.articles = articles;
      mailData.positionsById = positions;
    }

    final TerminalSession client = PttClientHelper.getInstance().getClient();
    if (null != client) {
      // Lets the session write its paging state into pageControllerAttrBean before that bean is
      // parceled.
      client.getBoardAction().populateAttrs(pageControllerAttrBean);
    }

    outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", listState);
    outState.putParcelable("SAVED_HOT_FRAGMENT_ATTR_BEAN", attrBean);
    outState.putParcelable("SAVED_MAIL_CONTROLLER_ATTR_BEAN", pageControllerAttrBean);
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onResume() {
    stateSaved = false;

    // Reattaches the handler to the current session and resets state left over from another board.
    checkCacheChanged();

    final TerminalSession client = PttClientHelper.getInstance().getClient();
    // Sends this screen's request only on a plain resume; a fresh load, a restore or an applyPage
    // call already covered it.
    if (!freshLoad && !restored && !pendingAction && client != null) {
      PttClientHelper.getInstance().sendRequest(Screen.mailFragment);
    }

    super.onResume();
  }

  @Override
  public final void onPause() {
    pendingAction = false;
    freshLoad = false;
    restored = false;

    super.onPause();
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Dismisses dialogs tied to the old view, and the flag reset lets the next view add its own
    // scroll listener.
    resetPanels();
    scrollListenerAdded = false;
    if (null != articlesAdapter) {
      // Detaching releases the old RecyclerView; the adapter itself stays in the field for the
      // next view.
      mailRecyclerView.setAdapter(null);
      mailRecyclerView.setLayoutManager(null);
    }
  }

  private void resetPanels() {
    forwardPanel.dismissDialog();
    optionsPanel.dismissDialog();
    deleteConfirmPanel.dismissDialog();
  }

  /**
   * Applies the request at once when attached with a view; otherwise only the latest type is kept,
   * and onCreateView replays it.
   */
  public final void requestPage(final int type) {
    final ContentListView mainActivity = (ContentListView) getActivity();

    pendingType = type;
    if (null != mainActivity && viewCreated) {
      applyPage(pendingType);
    } else {
      pendingRequest = true;
    }
  }

  /**
   * Types 1 and 3 clear the list and show the expired or skip message. Type 2 clears the list and
   * reloads from the server when commands are allowed, and otherwise falls back to type 3. Any
   * other value only sends the screen request.
   */
  private void applyPage(final int type) {
    pendingRequest = false;
    pendingType = -1;

    pendingAction = true;

    checkCacheChanged();
    addScrollListener();

    switch (type) {
      case 1:
        PttClientHelper.getInstance().sendRequestNow(Screen.mailFragment);
        showLoadResult(type);

        break;
      case 2:
        final TerminalSession client = PttClientHelper.getInstance()
            .getConnectedClient(getActivity());
        // Without a connected client, type 2 returns before any request or UI change, with
        // pendingAction already set.
        if (client == null) {
          return;
        }

        PttClientHelper.getInstance().sendRequestNow(Screen.mailFragment);

        if (!checkCommandAllowed()) {
          showLoadResult(3);
        } else {
          showLoadResult(type);

          // Turns the spinner back on after showLoadResult switched it off, so it shows until the
          // mail list arrives.
          setRefreshing(true);
          client.getBoardAction().loadMailList();
        }

        break;
      case 3:
        PttClientHelper.getInstance().sendRequestNow(Screen.mailFragment);
        showLoadResult(type);

        break;
      default:
        PttClientHelper.getInstance().sendRequest(Screen.mailFragment);
    }
  }

  private void checkCacheChanged() {
    final TerminalSession newClient = PttClientHelper.getInstance().getClient();
    if (newClient == null) {
      return;
    }
    newClient.setPromptHandler(mailHandler);

    // An empty pageTitle means nothing to compare. On a board mismatch, the title is cleared so
    // this runs once per switch, and spinner, paging and dialogs are reset.
    if (!pageControllerAttrBean.pageTitle.isEmpty() &&
        !newClient.getBoardName().equals(pageControllerAttrBean.pageTitle)) {
      pageControllerAttrBean.pageTitle = "";

      // The skip message appears only while refreshing, with no other message flag set and no
      // rows.
      if (attrBean.isSilent && !attrBean.isEditing && !attrBean.isExpanded
          && !attrBean.isReadOnly && !attrBean.isMultiSelect && isAdapterEmpty(articlesAdapter)) {
        showSkipMessage();
      }

      setRefreshing(false);
      clearLoadingMore();

      resetPanels();
    }

    addScrollListener();
  }

  private void addScrollListener() {
    if (scrollListenerAdded) {
      return;
    }

    mailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public final void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        // Only scrolling toward the list's end counts: downward normally, upward when the layout
        // is reversed.
        if (!reverseScrolling && dy < 0) {
          // Direction is up if dy < 0.
          return;
        }
        if (reverseScrolling && dy > 0) {
          return;
        }

        final int visibleItemCount = layoutManager.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        final int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
        // The threshold sits 10 rows before the end. For example, 45 items gives 35, reached when
        // the first visible position is 28 with 7 children. A list of 10 or fewer needs its last
        // row visible.
        final int containedThreshhold =
            (totalItemCount > 10) ? totalItemCount - 10 : totalItemCount;

        // Load the next page when the end of the list comes near.
        if (!attrBean.isLoadingMore &&
            attrBean.hasMorePages &&
            visibleItemCount + firstVisibleItems >= containedThreshhold) {

          // Set before the request so further scroll events do not send duplicates;
          // onMailPageReceived and clearLoadingMore release it.
          attrBean.isLoadingMore = true;
          final TerminalSession client =
              PttClientHelper.getInstance().getConnectedClient(getActivity());
          if (client == null) {
            clearLoadingMore();
            return;
          }

          setRefreshing(true);
          // pageIndex is chosen from the first received page and sortOrder counts saved pages,
          // both in onMailPageReceived.
          client.getBoardAction()
              .requestPage(attrBean.pageIndex, attrBean.sortOrder);
        }
      }
    });
    scrollListenerAdded = true;
  }

  @Override
  protected final BasePanel getControlPanel() {
    return controlPanel;
  }

  @Override
  protected final void onToolbarButtonSelected(final int resId) {
    // Toolbar ids route to the same actions as the menu callbacks; unknown ids do nothing.
    switch (resId) {
      case 1:
        onRefresh();

        break;
      case 4:
        startToolbarArrangement(Screen.mailFragment);

        break;
      case 1301:
        onSearchBoard();

        break;
      case 1302:
        onFocusBoard();

        break;
      default:
        break;
    }
  }

  private void onFocusBoard() {
    if (!checkCommandAllowed() || !checkUserRegistered()) {
      return;
    }

    Intent startIntent = new Intent(getActivity(), SendMailActivity.class);
    startIntent.putExtra("Type.Intent", 0);
    startIntent.putExtra("Method.Send", 0);

    startActivity(startIntent);
  }

  private void onRefresh() {
    if (!ToastThrottle.tryAcquire("MailFragment.reload", 1000L)) {
      ToastThrottle.showThrottledToast(getActivity(), "MailFragment.reload.wait",
          "等等! 先讓我休息一下...");
    } else {
      initRealm();
    }
  }

  private void onSearchBoard() {
    final LauncherActivity mainActivity = (LauncherActivity) getActivity();
    if (mainActivity != null) {
      mainActivity.showBoardSearch(null);
    }
  }

  /**
   * Reloads from scratch: clears cache, rows and messages, reapplies the layout direction, resets
   * paging and asks the session for the mail list. Without a client, only the spinner is stopped.
   */
  public final void initRealm() {
    final TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
    if (client == null) {
      setRefreshing(false);
      return;
    }

    beginLoad();

    applyLayoutDirection();
    // Zero makes the next received page pick a new pageIndex.
    attrBean.pageIndex = 0;

    client.getBoardAction().refreshMailList();
  }

  /**
   * The flag is written at once, but the spinner is updated in a posted Runnable that reads the
   * flag when it runs, so after several quick calls the spinner shows the last value.
   */
  public final void setRefreshing(boolean isRefreshing) {
    attrBean.isSilent = isRefreshing;
    swipeRefreshLayout.post(new Runnable() {
      @Override
      public final void run() {
        swipeRefreshLayout.setRefreshing(attrBean.isSilent);
      }
    });
  }

  /**
   * Stores reverseLayout without applying it; the layout flips on the next applyLayoutDirection.
   * darkTheme sets the action bar's scrollable flag, and fontScale sets the panel's alpha.
   */
  public final void applySettings(final boolean reverseLayout,
                                  final boolean darkTheme, final boolean useInverseCfam,
                                  final float fontScale, final AnsiColorSetBean ansiColorSet) {
    this.reverseLayout = reverseLayout;

    if (articlesAdapter != null) {
      articlesAdapter.updateDisplaySettings(PttSettings.getInstance().miscTextSize,
          ansiColorSet, PttSettings.getInstance().getBlacklist(),
          PttSettings.getInstance().getWhitelist());
    }

    this.darkTheme = darkTheme;
    actionBar.setScrollable(darkTheme);

    this.useInverseCfam = useInverseCfam;
    controlPanel.setInverseOperation(useInverseCfam);

    this.fontScale = fontScale;
    controlPanel.setAlpha(fontScale);
  }

  /**
   * A reversed layout stacks from the end and turns pull-to-refresh off; the scroll listener reads
   * reverseScrolling for direction.
   */
  private void applyLayoutDirection() {
    reverseScrolling = reverseLayout;
    layoutManager.setReverseLayout(reverseLayout);
    layoutManager.setStackFromEnd(reverseLayout);
    swipeRefreshLayout.setEnabled(!reverseScrolling);
  }

  public final void clearLoadingMore() {
    attrBean.isLoadingMore = false;
  }

  /**
   * Clears ads, rows and the Realm cache, and resets hasMorePages and sortOrder so the next page
   * is saved as 0 again.
   */
  private void resetCache() {
    MoPubNativeAds.getInstance().releaseHolders(Screen.mailFragment);
    attrBean.hasMorePages = true;
    articlesAdapter.clearArticles();
    realmHelper.getMailCacheService(realm).clear(realm);
    attrBean.sortOrder = 0;
  }

  /**
   * Each show method sets its own attrBean flag and the shared message text; hideMessage clears
   * all four flags. The flags are saved so onCreateView can show the message again.
   */
  public final void showEmptyMessage() {
    attrBean.isMultiSelect = true;
    mailMessage.setText(R.string.view_message_empty_mail);
    mailMessage.setVisibility(View.VISIBLE);
  }

  private void showLoadingError() {
    attrBean.isEditing = true;
    mailMessage.setText(R.string.view_message_loading_error);
    mailMessage.setVisibility(View.VISIBLE);
  }

  private void showExpiredMessage() {
    attrBean.isExpanded = true;
    mailMessage.setText(R.string.view_message_expired);
    mailMessage.setVisibility(View.VISIBLE);
  }

  private void showSkipMessage() {
    attrBean.isReadOnly = true;
    mailMessage.setText(R.string.view_message_skip);
    mailMessage.setVisibility(View.VISIBLE);
  }

  private void hideMessage() {
    attrBean.isMultiSelect = false;
    attrBean.isEditing = false;
    attrBean.isExpanded = false;
    attrBean.isReadOnly = false;
    mailMessage.setVisibility(View.GONE);
  }

  /**
   * Stops the spinner and clears everything before choosing the message: type 1 shows expired,
   * type 3 shows skip, and any other type hides it.
   */
  private void showLoadResult(int type) {
    setRefreshing(false);
    resetCache();

    switch (type) {
      case 1:
        showExpiredMessage();

        break;
      case 3:
        showSkipMessage();

        break;
      default:
        hideMessage();

        break;
    }
  }

  /**
   * The spinner stays on until a page, an empty reply or a failure arrives.
   */
  private void beginLoad() {
    setRefreshing(true);
    resetCache();
    hideMessage();
  }

  private void onMailPageReceived(MessageBean bean) {
    final TerminalSession client = PttClientHelper.getInstance().getClient();
    // A response that the client consumes as a command is not applied here.
    if (client == null || client.handleCommand(bean.getCommandBean())) {
      return;
    }

    setRefreshing(false);
    final String[][] matrix = bean.getMatrix();
    final AnsiFont[][] fontMatrix = bean.getFontMatrix();
    // isLocked marks that the Realm cache holds at least one page, which onCreateView uses to
    // rebuild rows.
    if (!attrBean.isLocked) {
      attrBean.isLocked = true;
    }
    // Saved under the current sortOrder, which is then incremented: the first page is saved as 0
    // and its ads are inserted with 1.
    realmHelper.getMailCacheService(realm).save(realm, attrBean.sortOrder, matrix, fontMatrix);
    attrBean.sortOrder++;

    final List<ArticleBean> articles = MailListParser.parseArticles(matrix, fontMatrix);
    if (attrBean.pageIndex == 0) {
      // The first page sets pageIndex to the serial of its tenth parsed row, or 0 when it has
      // fewer than ten; the scroll listener sends it with the next page request.
      attrBean.pageIndex = articles.size() > 9 ? articles.get(9).getSerialNumber() : 0;
    }
    if (articlesAdapter.getItemCount() == 0) {
      mailRecyclerView.scrollToPosition(0);
    }

    // The count before adding gives the start of the insert range; articles.size() is read after
    // insertArticleAd.
    final int itemCount = articlesAdapter.getItemCount();
    MoPubNativeAds.getInstance().insertArticleAd(articles, attrBean.sortOrder, Screen.mailFragment);
    for (ArticleBean article : articles) {
      articlesAdapter.addArticle(article);
      // The first mail has been reached, so there is no further page.
      if (!article.isSponsor() && article.getSerialNumber() == 1) {
        attrBean.hasMorePages = false;
      }
    }
    articlesAdapter.notifyItemRangeInserted(itemCount, articles.size());
    clearLoadingMore();
  }

  private void onLoadingFailed() {
    setRefreshing(false);
    showLoadingError();
  }

  private void onNextPageInterrupted() {
    setRefreshing(false);
    // A one-off thread waits 1000 ms before clearing isLoadingMore, so scrolling cannot retry at
    // once; shutdown lets the task finish and then ends the thread.
    final ExecutorService service = Executors.newSingleThreadExecutor();
    service.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          Thread.sleep(1000L);
          clearLoadingMore();
        } catch (InterruptedException e) {
          timber.log.Timber.e(e, "Recover from interruptMailNextPage failed.");
        }
      }
    });
    service.shutdown();
    if (ToastThrottle.tryAcquire("MainActivity.interruptMailNextPage", 2500L)) {
      Toast.makeText(getActivity(), "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
    }
  }

  private void onMailEmpty() {
    Toast.makeText(getActivity(), "此信件無內容", Toast.LENGTH_SHORT).show();
    // Marks the last tapped row deleted so later taps show the no-content toast instead of opening
    // it.
    final ArticleBean article = articlesAdapter.getArticleAt(attrBean.clickedPosition);
    if (article != null) {
      article.setArticleType(ArticleType.DELETED);
    }
  }

  private void onPointToMailToDeleteInterrupted() {
    optionsPanel.setProcessing(false);
    ToastThrottle.showThrottledToastRes(getActivity(), "MailFragment.interruptPointToMailToDelete",
        R.string.request_interrupted);
  }

  private void onPointedToMailToDelete(MessageBean bean) {
    // Reparses the reply screen to find the row the cursor points at. A missing or deleted mail,
    // or one with status m in either case, ends the flow; otherwise the confirmation opens with
    // the mail's title.
    final ArticleBean article = MailListParser.findPointedArticle(
        MailListParser.parseArticles(bean.getMatrix(), bean.getFontMatrix()));
    if (article == null) {
      Toast.makeText(getActivity(), "信件不存在", Toast.LENGTH_SHORT).show();
      optionsPanel.dismiss();
      return;
    }
    if (article.getArticleType().equals(ArticleType.DELETED)) {
      Toast.makeText(getActivity(), "信件已被刪除", Toast.LENGTH_SHORT).show();
      optionsPanel.dismiss();
      return;
    }
    if (article.getStatus().equalsIgnoreCase("m")) {
      Toast.makeText(getActivity(), "信件被M了", Toast.LENGTH_SHORT).show();
      optionsPanel.dismiss();
      return;
    }

    final String title = article.getTitle();
    DeleteMailConfirmPanel.open(currentSettings, deleteConfirmPanel, getActivity(),
        (ViewGroup) rootView, deleteConfirmListener);
    deleteConfirmPanel.showMail(getActivity(), title);
  }

  private void onDeleteMailInterrupted() {
    optionsPanel.setProcessing(false);
    ToastThrottle.showThrottledToastRes(getActivity(), "MailFragment.interruptDeleteMail",
        R.string.request_interrupted);
  }

  private void onPointToMailToMarkInterrupted() {
    optionsPanel.setProcessing(false);
    ToastThrottle.showThrottledToastRes(getActivity(), "MailFragment.interruptPointToMailToMark",
        R.string.request_interrupted);
  }

  private void onPointedToMailToMark(MessageBean bean) {
    // Same checks as the delete path, except no status check, and a missing client dismisses the
    // panel before parsing.
    final TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
    if (client == null) {
      optionsPanel.dismiss();
      return;
    }

    final ArticleBean article = MailListParser.findPointedArticle(
        MailListParser.parseArticles(bean.getMatrix(), bean.getFontMatrix()));
    if (article == null) {
      Toast.makeText(getActivity(), "信件不存在", Toast.LENGTH_SHORT).show();
      optionsPanel.dismiss();
      return;
    }
    if (article.getArticleType().equals(ArticleType.DELETED)) {
      Toast.makeText(getActivity(), "信件已被刪除", Toast.LENGTH_SHORT).show();
      optionsPanel.dismiss();
      return;
    }

    client.getBoardAction().sendMCommand();
  }

  private void onMarkMailInterrupted() {
    optionsPanel.setProcessing(false);
    ToastThrottle.showThrottledToastRes(getActivity(), "MailFragment.interruptMarkMail",
        R.string.request_interrupted);
  }

  /**
   * Forward counterpart of the mark path: it dismisses the forward panel on failure and sends the
   * panel's address on success.
   */
  private void onPointedToMailToForward(MessageBean bean) {
    final TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
    if (client == null) {
      forwardPanel.dismiss();
      return;
    }

    final ArticleBean article = MailListParser.findPointedArticle(
        MailListParser.parseArticles(bean.getMatrix(), bean.getFontMatrix()));
    if (article == null) {
      Toast.makeText(getActivity(), "信件不存在", Toast.LENGTH_SHORT).show();
      forwardPanel.dismiss();
      return;
    }
    if (article.getArticleType().equals(ArticleType.DELETED)) {
      Toast.makeText(getActivity(), "信件已被刪除", Toast.LENGTH_SHORT).show();
      forwardPanel.dismiss();
      return;
    }

    client.getBoardAction().prepareForward(forwardPanel.getAddress());
  }

  private void onPointToMailToForwardInterrupted() {
    forwardPanel.setProcessing(false);
    ToastThrottle.showThrottledToastRes(getActivity(),
        "MailFragment.interruptPointToMailToForwardMail", R.string.request_interrupted);
  }

  /**
   * Each forward result handler clears processing first, then shows a toast throttled per key.
   */
  private void onForwardMailSucceeded() {
    forwardPanel.setProcessing(false);
    if (ToastThrottle.tryAcquireDefault("ArticlesActivity.forwardMailFromMailsSuccess")) {
      Toast.makeText(getActivity(), "轉寄成功", Toast.LENGTH_SHORT).show();
    }
  }

  private void onForwardMailInvalidAddress() {
    forwardPanel.setProcessing(false);
    if (ToastThrottle.tryAcquireDefault(
        "ArticlesActivity.forwardMailDeniedByInvalidAddressOrUserId")) {
      Toast.makeText(getActivity(), "收件者不存在", Toast.LENGTH_SHORT).show();
    }
  }

  private void onMailBoxFull() {
    forwardPanel.setProcessing(false);
    if (ToastThrottle.tryAcquireDefault("MainActivity.fullMailBoxPage")) {
      Toast.makeText(getActivity(), "信箱已滿 無法收信", Toast.LENGTH_SHORT).show();
    }
  }

  private void onForwardMailInterrupted() {
    forwardPanel.setProcessing(false);
    if (ToastThrottle.tryAcquireDefault("MainActivity.interruptForwardMailFromMails")) {
      Toast.makeText(getActivity(), "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
    }
  }

  // Dispatches terminal responses to the fragment while it is attached and not saving its state.
  static final class MailHandler extends Handler {
    /**
     * A weak reference, so a queued message does not keep a destroyed fragment alive.
     */
    private WeakReference<MailFragment> fragmentReference;

    public MailHandler(MailFragment fragment) {
      fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
      final WeakReference<MailFragment> reference = fragmentReference;
      if (reference == null) {
        return;
      }

      final MailFragment fragment = reference.get();
      // Drops messages for a fragment that is gone, detached, has no live activity or has saved
      // its state.
      if (fragment == null || fragment.isDetached()) {
        return;
      }

      final Activity activity = fragment.getActivity();
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      if (fragment.stateSaved) {
        return;
      }

      final MessageBean bean = (MessageBean) message.obj;
      // Each MessageBean is handled once: it must still be pending, is marked consumed before
      // dispatch, and is released after the switch.
      if (!bean.isPending()) {
        return;
      }
      bean.setPending(false);

      switch (message.what) {
        case 42:
          fragment.setRefreshing(false);
          fragment.showEmptyMessage();
          break;
        case 47:
          Toast.makeText(fragment.getActivity(), "刪除成功", Toast.LENGTH_SHORT).show();
          fragment.optionsPanel.dismiss();
          // A successful delete or mark reloads the whole list from scratch.
          fragment.initRealm();
          break;
        case 48:
          Toast.makeText(fragment.getActivity(), "標記修改成功", Toast.LENGTH_SHORT).show();
          fragment.optionsPanel.dismiss();
          fragment.initRealm();
          break;
        case 67:
          fragment.onMailEmpty();
          break;
        case 109:
          fragment.onMailBoxFull();
          break;
        case 114:
          fragment.onForwardMailSucceeded();
          break;
        case 115:
          fragment.onForwardMailInvalidAddress();
          break;
        case 100036:
          fragment.onPointedToMailToDelete(bean);
          break;
        case 100037:
          fragment.onPointedToMailToMark(bean);
          break;
        case 100038:
          fragment.onPointedToMailToForward(bean);
          break;
        case 100039:
          fragment.onMailPageReceived(bean);
          break;
        case 100045:
          // Acts only if the options panel is still waiting. The author id is checked against the
          // reply screen, and chat opens only on a unique match.
          if (PttClientHelper.getInstance().getConnectedClient(fragment.getActivity()) != null
              && fragment.optionsPanel.isProcessing()) {
            fragment.optionsPanel.setProcessing(false);
            final String userId = fragment.optionsPanel.article.getAuthor().trim();
            if (!UserIdParser.hasUniqueMatch(bean.getMatrix(), userId)) {
              ToastThrottle.showThrottledToast(fragment.getActivity(),
                  "MailFragment.chatWithUser.userNotExists",
                  "沒有這位鄉民喔");
              break;
            }
            fragment.optionsPanel.dismiss();
            ((ContentListView) fragment.getActivity()).chatWithUser(userId);
          }
          break;
        case 10400001:
          fragment.onLoadingFailed();
          break;
        case 10400002:
          fragment.onNextPageInterrupted();
          break;
        case 10400003:
          fragment.onDeleteMailInterrupted();
          break;
        case 10400004:
          fragment.onMarkMailInterrupted();
          break;
        case 10600002:
          fragment.onPointToMailToDeleteInterrupted();
          break;
        case 10600003:
          fragment.onPointToMailToMarkInterrupted();
          break;
        case 10600004:
          fragment.onPointToMailToForwardInterrupted();
          break;
        case 12100006:
          // Ignored unless the options panel is still processing; then it clears that state and
          // shows a throttled toast.
          if (fragment.optionsPanel.isProcessing()) {
            fragment.optionsPanel.setProcessing(false);
            if (ToastThrottle.tryAcquireDefault("MailFragment.interruptQueryUser")) {
              Toast.makeText(fragment.getActivity(), "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
            }
          }
          break;
        case 12600002:
          fragment.onForwardMailInterrupted();
          break;
        default:
          break;
      }
      bean.release();
    }
  }
}
