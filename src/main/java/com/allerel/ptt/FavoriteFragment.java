/*
 * Shows the favorite boards of a terminal session in two RecyclerViews: a main list, and a sub
 * list for an opened sub-directory. Only one list is visible at a time, and attrBean.hasMore
 * records which one. Page requests go out through the client's screen action, and results come
 * back as Messages to FavoriteMessageHandler, which routes each one to a callback here. The page
 * callbacks cache the raw matrices in Realm, parse them into FavoriteBoardBeans and append them to
 * the matching adapter. Scroll listeners ask for the next page near the bottom, guarded by loading
 * flags in attrBean. attrBean and controllerAttrBean carry UI and controller state through the
 * saved bundle, and a BoardSelectionFragment found by tag hands board arrays back when the view is
 * recreated.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.allerel.ptt.domain.entity.realm.FavoriteCache;
import com.allerel.ptt.domain.entity.realm.FavoriteSubCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.FavFragmentAttrBean;
import com.allerel.ptt.model.bundle.FavoritePageControllerAttrBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.FavoriteBoardParser;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedSimplePanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.SimpleCFAM;
import com.allerel.ptt.view.controlpanel.SimpleControlPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.allerel.ptt.model.logging.Logger;

/**
 * Every listener, runnable and the handler below is a static nested class that reaches the
 * fragment through a WeakReference, so none of them keeps the fragment alive, and each drops its
 * work once that reference has been cleared.
 */
public class FavoriteFragment extends BaseToolbarFragment {
	/**
	 * Either a floating action menu or an arranged toolbar panel, chosen in onCreateView by
	 * useToolbar; applySettings and getControlPanel use it without a null check, so they rely on
	 * onCreateView having run.
	 */
	SimpleControlPanel controlPanel;
	// For restart/resume
	FavFragmentAttrBean attrBean = new FavFragmentAttrBean();
	// Saved state of the client's page controller
	private FavoritePageControllerAttrBean controllerAttrBean =
			  new FavoritePageControllerAttrBean();
	/**
	 * Kept as fields because the scroll listeners read child count, item count and first visible
	 * position from them on every scroll.
	 */
	private LinearLayoutManager mainLayoutManager, subLayoutManager;
	/**
	 * mainAdapter is built with a footer and subAdapter without one; onDestroyView nulls both, and
	 * applySettings is the only method here that checks for that.
	 */
	private FavoriteRecyclerAdapter mainAdapter, subAdapter;
	private DynamicActionBar dynamicActionBar;
	/**
	 * Built with the fragment, so it dispatches on the Looper of the thread that constructed it;
	 * it is installed as the client's line handler in onCreateView and again in every
	 * checkAccountChange.
	 */
	private FavoriteMessageHandler messageHandler = new FavoriteMessageHandler(this);
	@BindView(R.id.coordinateLayout) CoordinatorLayout coordinateLayout;
	@BindView(R.id.backUpperLayerHolder) RelativeLayout backUpperLayerHolder;
	@BindView(R.id.pullToRefreshFavRecycler) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.pullToRefreshFavSubRecycler) SwipeRefreshLayout favSubSwipeRefreshLayout;
	@BindView(R.id.favItemHolder) FrameLayout favItemHolder;
	@BindView(R.id.favSubItemHolder) RelativeLayout favSubItemHolder;
	@BindView(R.id.favRecyclerView) RecyclerView favRecyclerView;
	@BindView(R.id.favSubRecyclerView) RecyclerView favSubRecyclerView;
	@BindView(R.id.favFragmentAppBar) AppBarLayout favFragmentAppBar;
	@BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder;
	@BindView(R.id.toolbarViewStub) ViewStub toolbarViewStub;
	@BindView(R.id.cfamViewStub) ViewStub cfamViewStub;
	@BindView(R.id.favMessage) TextView favMessage;

	// Since listener causes memory leak, hold a weak reference to avoid it
	static class WeakFragmentHolder {
		/**
		 * getFragment returns null once the fragment has been collected, and every subclass checks
		 * for that before touching it.
		 */
		protected WeakReference<FavoriteFragment> fragmentRef;
		protected final FavoriteFragment getFragment() {
			return fragmentRef.get();
		}
		WeakFragmentHolder(FavoriteFragment f) {
			fragmentRef = new WeakReference<>(f);
		}
	}
	/**
	 * Routes control panel events to the fragment: toggling the menu fades the overlay out or back
	 * in, the preference callbacks store button nicknames, refresh reloads the visible list, and
	 * the two board actions open search or the mail screen.
	 */
	static final class ControlPanelListener
			extends WeakFragmentHolder
			implements SimpleControlPanel.SimpleCallback {
		ControlPanelListener(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void onMenuToggled(boolean open) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			if (open) {
				f.fadeOut();
			} else {
				f.fadeIn();
			}
		}
		@Override
		public void onPreferenceSet(String value) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			// The boolean picks the slot that onCreateView reads back, false for the main button
			// nickname and true for the sub one; failures are only logged, so the panel carries on
			// with its current label.
			try {
				f.databaseHelper.getUserPreferenceService().setFavFragmentButton(false, value);
			} catch (SQLException|UnsupportedEncodingException e) {
				Logger.error(e, "Failed to set mainButtonNickname settings.");
			}
		}
		@Override
		public void onPreferenceCleared(String value) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			try {
				f.databaseHelper.getUserPreferenceService().setFavFragmentButton(true, value);
			} catch (SQLException|UnsupportedEncodingException e) {
				Logger.error(e, "Failed to set subButtonNickname settings.");
			}
		}
		@Override
		public void onRefresh() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			// Shares the key "FavoriteFragment.reload" with toolbar button 1, so both entry points
			// together get one reload per 1000 window; a blocked call shows a throttled toast
			// instead of reloading.
			if (!ToastThrottle.tryAcquire("FavoriteFragment.reload", 1000)) {
				ToastThrottle.showThrottledToast(f.getActivity(), "FavoriteFragment.reload.wait", "等等! 先讓我休息一下...");
				return;
			}
			// hasMore true means the sub list is showing, so that list is reloaded; otherwise the
			// main list is.
			if (f.attrBean.hasMore) {
				f.loadSubPage();
			} else {
				f.loadMainPage();
			}
		}
		@Override
		public void onSearchBoard() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			((LauncherActivity) f.getActivity()).showBoardSearch(null);
		}
		@Override
		public void onFocusBoard() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			// Both inherited checks have to pass before the mail screen starts; either one failing
			// ends the call silently here.
			if (!f.checkCommandAllowed() || !f.checkUserRegistered()) {
				return;
			}
			Intent intent = new Intent(f.getActivity(), SendMailActivity.class);
			intent.putExtra("Type.Intent", 0);
			intent.putExtra("Method.Send", 0);
			f.startActivity(intent);
		}
	}

	// For refresh
	private BoardSelectionFragment favoriteDataFragment = null;
	/**
	 * Set when onCreateView restores attrBean from the bundle. Together with freshStart it makes
	 * the first onResume after creation skip its refresh request, and onPause clears both so later
	 * resumes do send one.
	 */
	private boolean restoredFromBundle = false;
	private boolean freshStart = false;
	/**
	 * goToPage stores the requested type in pendingPageType and sets pendingPageRequest while the
	 * fragment isn't ready; onActivityCreated replays it. showPage resets both, and -1 means no
	 * request is waiting.
	 */
	private boolean pendingPageRequest = false;
	private boolean fragmentReady = false;
	/**
	 * Keeps addScrollListeners from adding a second listener to the same RecyclerView, since
	 * checkAccountChange and showPage both call it.
	 */
	private boolean scrollListenersAdded = false;
	private int pendingPageType = -1;
	// For detecting loading properly
	private boolean pageLoading = false;
	// Ignore messages while the state is being saved
	private boolean saveInProgress = false;
	/**
	 * Held in a field so the weak-reference listener object lives as long as the fragment does;
	 * the panel may be its only other holder.
	 */
	private ControlPanelListener controlPanelListener = new ControlPanelListener(this);

	public FavoriteFragment() {
		// Required empty public constructor
	}

	/**
	 * Runs on a one-off executor thread after an interrupted main page. It sleeps 1000 ms before
	 * clearing isLoading, so the scroll listener can't request the same page again at once. If the
	 * sleep is interrupted the flag stays set and only a log entry is written.
	 */
	static final class MainInterruptRunnable extends WeakFragmentHolder implements Runnable {
		MainInterruptRunnable(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void run() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			try {
				Thread.sleep(1000);
				f.resetMainLoading();
			} catch (InterruptedException e) {
				Logger.error(e, "Recover from interruptFavoriteNextPage failed.");
			}
		}
	}
	private MainInterruptRunnable mainInterruptRunnable = new MainInterruptRunnable(this);

	/**
	 * Same delay-then-reset as MainInterruptRunnable, applied to isSubLoading after an interrupted
	 * sub page.
	 */
	static final class SubInterruptRunnable extends WeakFragmentHolder implements Runnable {
		SubInterruptRunnable(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void run() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			try {
				Thread.sleep(1000);
				f.resetSubLoading();
			} catch (InterruptedException e) {
				Logger.error(e, "Recover from interruptFavoriteSubNextPage failed.");
			}
		}
	}
	private SubInterruptRunnable subInterruptRunnable = new SubInterruptRunnable(this);

	/**
	 * Posted by setMainRefreshing. It reads attrBean.isSelected when it runs rather than a
	 * captured value, so when several posts are queued they all apply the value set last.
	 */
	static final class MainRefreshRunnable extends WeakFragmentHolder implements Runnable {
		MainRefreshRunnable(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void run() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			f.swipeRefreshLayout.setRefreshing(f.attrBean.isSelected);
		}
	}
	private MainRefreshRunnable mainRefreshRunnable = new MainRefreshRunnable(this);

	/**
	 * Counterpart of MainRefreshRunnable for the sub list, reading attrBean.isRefreshing when it
	 * runs.
	 */
	static final class SubRefreshRunnable extends WeakFragmentHolder implements Runnable {
		SubRefreshRunnable(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void run() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			f.favSubSwipeRefreshLayout.setRefreshing(f.attrBean.isRefreshing);
		}
	}
	private SubRefreshRunnable subRefreshRunnable = new SubRefreshRunnable(this);

	/**
	 * Stores the page type under FAV_PAGE in the arguments; no code in this class reads that key
	 * back.
	 */
	public static FavoriteFragment newInstance(int favType) {
		Bundle args = new Bundle();
		args.putInt("FAV_PAGE", favType);
		FavoriteFragment fragment = new FavoriteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// Runs ahead of every read of the inherited fields used below (databaseHelper, realm,
		// useToolbar, toolbarStyle, toolbarColor and the values passed to applySettings).
		super.loadPreferences(inflater, container, savedInstanceState, 1);

		String mainButtonNickname = "";
		String subButtonNickname = "";
		// On SQLException both nicknames stay empty if the first read failed; if only the second
		// read fails, the main nickname already read is kept.
		try {
			mainButtonNickname = databaseHelper.getUserPreferenceService().getFavFragmentButton(false);
			subButtonNickname = databaseHelper.getUserPreferenceService().getFavFragmentButton(true);
		} catch (SQLException e) {
			Logger.error(e, "Failed to get mainButtonNickname settings.");
		}

		// Initialize rootView
		View rootView = inflater.inflate(R.layout.fav_frag_page, container, false);
		// Inject bindings
		ButterKnife.bind(this, rootView);

		// May be null. Then restored boards can only come from the Realm cache, and the hand-back
		// in onSaveInstanceState is skipped.
		favoriteDataFragment = (BoardSelectionFragment) getFragmentManager().findFragmentByTag("FavoriteDataFragment");
		TerminalSession client = PttClientHelper.getInstance().getClient();
		// Installs the handler right away, so page messages that arrive before showPage or
		// checkAccountChange still reach this fragment.
		if (client != null) {
			client.setLineHandler(messageHandler);
		}

		if (!useToolbar) {
			super.setOverlayView(coordinateLayout);
			controlPanel = SimpleCFAM.create(
			  getActivity(),
			  cfamViewStub,
			  mainButtonAlpha,
			  R.layout.fav_fragment_fab_menu_left_hand,
			  R.layout.fav_fragment_fab_menu,
			  mainButtonNickname,
			  subButtonNickname,
			  controlPanelListener
			);
		} else {
			controlPanel = ArrangedSimplePanel.create(
			  getActivity(),
			  toolbarViewStub,
			  coordinateLayout,
			  toolbarStyle,
			  Screen.FAVORITE,
			  realmHelper,
			  realm,
			  false,
			  newClickListener(),
			  newLongClickListener()
			);
		}

		dynamicActionBar = new DynamicActionBar(
		  dynamicActionBarHolder,
		  container.getContext(),
		  getResources().getConfiguration().orientation,
		  toolbarStyle,
		  new ActionBarListener(this)
		);
		dynamicActionBar.setTitleRes(R.string.text_fav_fragment);
		dynamicActionBar.setVisible(true);

		// Setup SwipeRefreshLayout
		swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
		// Pulling the main list calls loadMainPage directly, without the reload throttle used by
		// the toolbar button and the control panel.
		swipeRefreshLayout.setOnRefreshListener(new MainRefreshListener(this));

		// Setup SwipeRefreshLayout
		favSubSwipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
		favSubSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
		favSubSwipeRefreshLayout.setOnRefreshListener(new SubRefreshListener(this));

		// Setup LinearLayoutManager
		mainLayoutManager = new LinearLayoutManager(getActivity());
		mainLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		subLayoutManager = new LinearLayoutManager(getActivity());
		subLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		favRecyclerView.setLayoutManager(mainLayoutManager);
		favRecyclerView.setHasFixedSize(true);
		favSubRecyclerView.setLayoutManager(subLayoutManager);
		favSubRecyclerView.setHasFixedSize(true);

		SparseArray<FavoriteBoardBean> mainBoards = new SparseArray<>();
		SparseArray<FavoriteBoardBean> subBoards = new SparseArray<>();

		// State is restored only when a bundle exists and pendingPageType isn't 1. pendingPageType
		// is -1 unless goToPage ran before the fragment was ready: for example, goToPage(1) in
		// that window makes this view start from a fresh attrBean and empty lists.
		if (savedInstanceState != null && pendingPageType != 1) {
			FavFragmentAttrBean b = savedInstanceState.getParcelable("SAVED_FAV_FRAGMENT_ATTR_BEAN");
			if (b != null) {
				attrBean = b;
				dynamicActionBar.applyBean(attrBean.actionBar);

				// Prefer boards kept in memory, otherwise fall back to the cache
				if (favoriteDataFragment != null && favoriteDataFragment.loaded) {
					mainBoards = favoriteDataFragment.selectedBoards;
					subBoards = favoriteDataFragment.originalBoards;
				} else if (b.hasCache || b.isSwipeEnabled) {
					loadCachedBoards(mainBoards, subBoards);
				}
			}

			FavoritePageControllerAttrBean cb =
			  savedInstanceState.getParcelable("SAVED_FAV_CONTROLLER_ATTR_BEAN");
			if (cb != null) {
				controllerAttrBean = cb;
			}
			restoredFromBundle = true;
		}

		// A view built without bundle state counts as a fresh start, which makes the next onResume
		// skip its refresh request.
		freshStart = !restoredFromBundle;

		mainAdapter = new FavoriteRecyclerAdapter(
		  mainBoards,
		  new MainClickListener(this),
		  new MainLongClickListener(this),
		  /* show footer = */true
		);
		subAdapter = new FavoriteRecyclerAdapter(
		  subBoards,
		  new SubClickListener(this),
		  new SubLongClickListener(this),
		  /* show footer = */false
		);

		// The handed-over arrays now belong to the adapters. Emptying the data fragment means a
		// later recreation without a new save falls back to the cache instead of reusing these
		// arrays.
		if (favoriteDataFragment != null) {
			// Boards have been handed to the adapters
			favoriteDataFragment.loaded = false;
			favoriteDataFragment.selectedBoards = new SparseArray<>();
			favoriteDataFragment.originalBoards = new SparseArray<>();
		}

		mainAdapter.setHasStableIds(true);
		favRecyclerView.setAdapter(mainAdapter);
		// With no item animator, the appended pages and the full redraw in onSubPageLoaded apply
		// without change animations.
		favRecyclerView.setItemAnimator(null);

		subAdapter.setHasStableIds(true);
		favSubRecyclerView.setAdapter(subAdapter);
		favSubRecyclerView.setItemAnimator(null);

		applySettings(darkTheme, useInverseCfam, fontScale, ansiColorSet);
		backUpperLayerHolder.setOnClickListener(new BackUpperLayerClickListener(this));

		// Replays the restored spinners, visible list and messages. Each show* call sets its own
		// flag again, so attrBean is left as it was. All messages share one TextView, so with
		// isMainEmpty and isSkipped both set, the skip text is what stays visible.
		setMainRefreshing(attrBean.isSelected);
		setSubRefreshing(attrBean.isRefreshing);

		if (attrBean.hasMore) {
			showSubList();
		} else {
			showMainList();
		}

		if (attrBean.isMainEmpty) {
			showMainEmptyMessage();
		}
		if (attrBean.isSubEmpty) {
			showSubEmptyMessage();
		}
		if (attrBean.isMainLoadError) {
			showMainLoadError();
		}
		if (attrBean.isSubLoadError) {
			showSubLoadError();
		}
		if (attrBean.isExpired) {
			showExpiredMessage();
		}
		if (attrBean.isSkipped) {
			showSkipMessage();
		}

		return rootView;
	}

	// Capture and save state when going to background
	@Override
	public final void onSaveInstanceState(Bundle outBundle) {
		// Makes FavoriteMessageHandler drop every message until onResume clears this flag, so no
		// page result changes the adapters or attrBean after they are captured below.
		saveInProgress = true;
		dynamicActionBar.copyStateTo(attrBean.actionBar);
		Parcelable listState = favRecyclerView.getLayoutManager() == null
		  ? null : favRecyclerView.getLayoutManager().onSaveInstanceState();
		Parcelable listSubState = favSubRecyclerView.getLayoutManager() == null
		  ? null : favSubRecyclerView.getLayoutManager().onSaveInstanceState();
		// Hands the adapters' live arrays to the data fragment, so onCreateView can reuse them
		// without parsing the cache; all three objects must exist for the hand-back.
		if (favoriteDataFragment != null && mainAdapter != null && subAdapter != null) {
			SparseArray<FavoriteBoardBean> mainBoards = mainAdapter.boards;
			SparseArray<FavoriteBoardBean> subBoards = subAdapter.boards;

			favoriteDataFragment.loaded = true;
			favoriteDataFragment.selectedBoards = mainBoards;
			favoriteDataFragment.originalBoards = subBoards;
		}

		// Save the controller state in the client
		TerminalSession client = PttClientHelper.getInstance().getClient();
		// Copies the client's controller state into controllerAttrBean before it goes into the
		// bundle. checkAccountChange pushes it back into the client when the client's board name
		// no longer matches.
		if (client != null) {
			client.getScreenAction().saveState(controllerAttrBean);
		}
		outBundle.putParcelable("SAVED_LINEAR_LAYOUT_STATE", listState);
		outBundle.putParcelable("SAVED_SUB_LINEAR_LAYOUT_STATE", listSubState);
		outBundle.putParcelable("SAVED_FAV_FRAGMENT_ATTR_BEAN", attrBean);
		outBundle.putParcelable(
		  "SAVED_FAV_CONTROLLER_ATTR_BEAN",
		  controllerAttrBean);
		super.onSaveInstanceState(outBundle);
	}

	// Load boards from the cache
	private void loadCachedBoards(
	  SparseArray<FavoriteBoardBean> mainBoards,
	  SparseArray<FavoriteBoardBean> subBoards
	) {
		// Each cache row holds one page as JSON text and JSON font matrices; rows are parsed in
		// queryAll order, main rows into mainBoards and sub rows into subBoards.
		Gson gson = AnsiFontGsonProvider.getInstance().gson;
		for (FavoriteCache favCache :
		  realmHelper.getFavoriteCacheService(realm).queryAll(realm)) {
			for (FavoriteBoardBean favoriteBoard : FavoriteBoardParser
			  .parseFavoriteBoards(
				gson.fromJson(favCache.getContent(),
				  String[][].class),
				gson.fromJson(favCache.getFont(),
				  AnsiFont[][].class)
			  )
			) {
				// Keyed by serial number, so a board found on two cached pages keeps the entry
				// parsed last.
				mainBoards.put(favoriteBoard.getSerialNumber(), favoriteBoard);
			}
		}
		for (FavoriteSubCache favSubCache :
		  realmHelper.getFavoriteSubCacheService(realm).queryAll(realm)) {
			for (FavoriteBoardBean favSubBoard : FavoriteBoardParser
			  .parseFavoriteBoards(
				gson.fromJson(favSubCache.getContent(),
				  String[][].class),
				gson.fromJson(favSubCache.getFont(),
				  AnsiFont[][].class)
			  )
			) {
				subBoards.put(favSubBoard.getSerialNumber(), favSubBoard);
			}
		}
	}

	@Override
	public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The layout manager states are restored here, after onCreateView has set the adapters and
		// layout managers they apply to.
		super.onActivityCreated(savedInstanceState);
		// If we are provided with a returned state
		if (savedInstanceState != null) {
			// Retrieve list states
			Parcelable listState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
			Parcelable listSubState =
			  savedInstanceState.getParcelable("SAVED_SUB_LINEAR_LAYOUT_STATE");
			// Set state for LayoutManager
			if (listState != null) {
				favRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
			}
			// Set state for LayoutManager
			if (listSubState != null) {
				favSubRecyclerView.getLayoutManager().onRestoreInstanceState(listSubState);
			}
		}

		// From now on goToPage shows pages directly; a request stored while the fragment wasn't
		// ready is replayed once here.
		fragmentReady = true;
		if (pendingPageRequest) {
			showPage(pendingPageType);
		}
	}

	@Override
	public final void onResume() {
		// Re-enables the message handling that onSaveInstanceState blocked.
		saveInProgress = false;
		checkAccountChange();
		TerminalSession client = PttClientHelper.getInstance().getClient();
		// Send a simple refresh request when no page is being loaded
		if (!freshStart && !restoredFromBundle && !pageLoading && client != null) {
			PttClientHelper.getInstance().sendRequest(Screen.FAVORITE);
		}
		super.onResume();
	}

	@Override
	public final void onPause() {
		// Clearing these flags makes the next onResume send its refresh request.
		pageLoading = false;
		freshStart = false;
		restoredFromBundle = false;
		super.onPause();
	}

	@Override
	public final void onDestroyView() {
		// Detaching the adapters and layout managers lets the RecyclerViews drop them; the adapter
		// fields stay null until the next onCreateView.
		super.onDestroyView();
		// Release memory
		if (mainAdapter != null) {
			// Disconnect from the adapter
			mainAdapter = null;
			favRecyclerView.setAdapter(null);
			favRecyclerView.setLayoutManager(null);
		}
		if (subAdapter != null) {
			// Disconnect from the adapter
			subAdapter = null;
			favSubRecyclerView.setAdapter(null);
			favSubRecyclerView.setLayoutManager(null);
		}
	}

	/**
	 * Shows the page at once only when an activity exists and onActivityCreated has run; otherwise
	 * the type waits in pendingPageType for onActivityCreated.
	 */
	public final void goToPage(final int pageType) {
		final LauncherActivity ca = (LauncherActivity) getActivity();
		pendingPageType = pageType;
		if (ca != null && fragmentReady) {
			showPage(pendingPageType);
		} else {
			// Shown once the fragment is ready
			pendingPageRequest = true;
		}
	}

	/**
	 * Cases 1 to 3 call sendRequestNow and reset both lists through showPageState. Case 1 ends on
	 * the expired message and case 3 on the skip message. Case 2 ends with no message, the main
	 * spinner on and the screen action reset, or in the case-3 state when no connected client
	 * exists. Any other type only calls sendRequest and leaves the lists untouched.
	 */
	private void showPage(int pageType) {
		pendingPageRequest = false;
		pendingPageType = -1;
		pageLoading = true;

		checkAccountChange();
		addScrollListeners();

		switch (pageType) {
			case 1:
				PttClientHelper
				  .getInstance()
				  .sendRequestNow(Screen.FAVORITE);
				showPageState(pageType);
				break;
			// Marked as loading above, so an onResume before the next pause won't send a second
			// request.
			case 2:
				PttClientHelper
				  .getInstance()
				  .sendRequestNow(Screen.FAVORITE);
				TerminalSession client = PttClientHelper
				  .getInstance()
				  .getConnectedClient(getActivity());
				// With no connected client, the page falls back to the skip-message state used by
				// case 3.
				if (client == null) {
					// In case that network is unavailable
					showPageState(3);
				} else {
					showPageState(pageType);
					setMainRefreshing(true);
					client.getScreenAction().reset();
				}
				break;
			case 3:
				PttClientHelper
				  .getInstance()
				  .sendRequestNow(Screen.FAVORITE);
				showPageState(pageType);
				break;
			default:
				PttClientHelper
				  .getInstance()
				  .sendRequest(Screen.FAVORITE);
				break;
		}
	}

	// Detect if the client session has changed
	private void checkAccountChange() {
		// Also re-installs the line handler each time, so a replaced client still reports to this
		// fragment.
		TerminalSession client = PttClientHelper
		  .getInstance()
		  .getClient();
		if (client == null) {
			return;
		}
		client.setLineHandler(messageHandler);
		// Runs only when a saved board name exists and differs from the client's. The saved
		// controller state is pushed back into the client, and any running load is abandoned: both
		// spinners stop and both loading flags reset.
		if (!controllerAttrBean.boardName.isEmpty()
		  &&
		  !client.getBoardName().equals(controllerAttrBean.boardName)) {
			client.getScreenAction().restoreState(controllerAttrBean);
			// Show the skip message on a visible list that is still empty
			if (!attrBean.isExpired && !attrBean.isSkipped) {
				// A skip message appears only over an empty visible list that was still loading
				// without an error or empty message, and only when no expired or skip message is
				// showing. For example: sub list visible, isRefreshing true, sub adapter empty.
				if (!attrBean.isSubEmpty
				  && !attrBean.isSubLoadError
				  && attrBean.isRefreshing
				  && attrBean.hasMore
				  && isAdapterEmpty(subAdapter)) {
					showSkipMessage();
				} else if (!attrBean.isMainEmpty
				  && !attrBean.isMainLoadError
				  && attrBean.isSelected
				  && !attrBean.hasMore
				  && isAdapterEmpty(mainAdapter)) {
					showSkipMessage();
				}
			}
			setMainRefreshing(false);
			setSubRefreshing(false);
			resetMainLoading();
			resetSubLoading();
		}
		addScrollListeners();
	}

	private void addScrollListeners() {
		if (scrollListenersAdded) {
			return;
		}
		// Event when we hit the bottom
		favRecyclerView.addOnScrollListener(new MainScrollListener(this));
		favSubRecyclerView.addOnScrollListener(new SubScrollListener(this));
		scrollListenersAdded = true;
	}

	@Override
	protected final BasePanel getControlPanel() {
		return controlPanel;
	}

	/**
	 * Type 1 reloads the visible list under the same throttle key as the control panel. 4 starts
	 * toolbar arrangement, 1301 opens board search, 1302 opens the mail screen once both inherited
	 * checks pass, and any other type is ignored.
	 */
	@Override
	protected final void onToolbarButtonSelected(int buttonType) {
		switch (buttonType) {
			case 1:
				// A blocked reload shows a throttled toast and returns before any list is touched.
				if (!ToastThrottle.tryAcquire("FavoriteFragment.reload", 1000)) {
					ToastThrottle.showThrottledToast(
					  getActivity(),
					  "FavoriteFragment.reload.wait",
					  "等等! 先讓我休息一下...");
					return;
				}
				if (attrBean.hasMore) {
					loadSubPage();
				} else {
					loadMainPage();
				}
				break;
			case 4:
				startToolbarArrangement(Screen.FAVORITE);
				break;
			case 1301:
				LauncherActivity activity = (LauncherActivity) getActivity();
				if (activity != null) {
					activity.showBoardSearch(null);
				}
				break;
			case 1302:
				if (checkCommandAllowed() && checkUserRegistered()) {
					Intent sendIntent = new Intent(getActivity(), SendMailActivity.class);
					sendIntent.putExtra("Type.Intent", 0);
					sendIntent.putExtra("Method.Send", 0);
					// Start the new Activity
					startActivity(sendIntent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * With no connected client only the spinner is stopped. Otherwise the spinner starts, the main
	 * list and its cache are emptied, and clearPage is sent, so the pages that follow rebuild the
	 * list from the top.
	 */
	private void loadMainPage() {
		TerminalSession client = PttClientHelper
		  .getInstance()
		  .getConnectedClient(getActivity());
		if (client == null) {
			setMainRefreshing(false);
			return;
		}
		reloadMainList();
		client.getScreenAction().clearPage();
	}

	/**
	 * Sub-list counterpart of loadMainPage: it empties the sub list and cache, then calls refresh
	 * on the screen action.
	 */
	private void loadSubPage() {
		TerminalSession client = PttClientHelper
		  .getInstance()
		  .getConnectedClient(getActivity());
		if (client == null) {
			setSubRefreshing(false);
			return;
		}
		reloadSubList();
		client.getScreenAction().refresh();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	// Goto the previous level in the directory
	final void initRealm() {
		// Does nothing without a connected client. Otherwise messages are cleared, and popPage
		// decides the result: true means a sub-directory level remains, so the sub list is emptied
		// with its spinner on; false empties it and shows the main list again.
		TerminalSession client = PttClientHelper
		  .getInstance()
		  .getConnectedClient(getActivity());
		if (client == null) {
			return;
		}
		clearMessage();
		if (client.getScreenAction().popPage()) {
			// Still in a sub-directory
			clearSubList();
			setSubRefreshing(true);
		} else {
			// Back to the main list
			clearSubList();
			showMainList();
		}
	}

	/**
	 * Main pages are saved under attrBean.scrollPosition and sub pages under pageIndex, each
	 * counter incremented after its save. For example, after three main pages the keys are 0, 1
	 * and 2 and scrollPosition is 3. hasCache lets onCreateView know there is something to parse.
	 */
	private void saveCache(String[][] matrix, AnsiFont[][] fontMatrix, boolean isSub) {
		if (!attrBean.hasCache) {
			attrBean.hasCache = true;
		}
		if (!isSub) {
			realmHelper.getFavoriteCacheService(realm).save(
			  realm,
			  attrBean.scrollPosition,
			  matrix,
			  fontMatrix
			);
			attrBean.scrollPosition += 1;
		} else {
			realmHelper.getFavoriteSubCacheService(realm).save(
			  realm,
			  attrBean.pageIndex,
			  matrix,
			  fontMatrix
			);
			attrBean.pageIndex += 1;
		}
	}

	/**
	 * Drops every row of one cache and resets its counter to 0, so the next saved page starts
	 * again at key 0.
	 */
	private void clearCache(boolean isSub) {
		if (!isSub) {
			realmHelper.getFavoriteCacheService(realm).clear(realm);
			attrBean.scrollPosition = 0;
		} else {
			realmHelper.getFavoriteSubCacheService(realm).clear(realm);
			attrBean.pageIndex = 0;
		}
	}

	/* With Processing Indicator */

	private void setMainRefreshing(boolean refreshing) {
		// Does nothing when no view is bound. Otherwise the flag is stored in attrBean.isSelected
		// first, so the posted MainRefreshRunnable and any saved bundle see the same value.
		if (swipeRefreshLayout == null) {
			return;
		}
		attrBean.isSelected = refreshing;
		swipeRefreshLayout.post(mainRefreshRunnable);
	}

	/**
	 * Same as setMainRefreshing, with attrBean.isRefreshing and the sub SwipeRefreshLayout.
	 */
	private void setSubRefreshing(boolean refreshing) {
		if (favSubSwipeRefreshLayout == null) {
			return;
		}
		attrBean.isRefreshing = refreshing;
		favSubSwipeRefreshLayout.post(subRefreshRunnable);
	}

	/**
	 * Also called from the interrupt runnable's executor thread, not only from the UI thread.
	 */
	public final void resetMainLoading() {
		attrBean.isLoading = false;
	}

	public final void resetSubLoading() {
		attrBean.isSubLoading = false;
	}

	/* Message Action */

	// NOTE: Must be called in the UI thread
	private void showMainList() {
		// Returns without a bound view and then leaves hasMore unchanged. hasMore is the value
		// that onCreateView, the reloads and the board click read to choose a list.
		if (favItemHolder == null || favSubItemHolder == null) {
			return;
		}
		attrBean.hasMore = false;
		favItemHolder.setVisibility(View.VISIBLE);
		favSubItemHolder.setVisibility(View.GONE);
	}

	// NOTE: Must be called in the UI thread
	private void showSubList() {
		if (favItemHolder == null || favSubItemHolder == null) {
			return;
		}
		attrBean.hasMore = true;
		favItemHolder.setVisibility(View.GONE);
		favSubItemHolder.setVisibility(View.VISIBLE);
	}

	/**
	 * Each message sets its own flag and uses the one shared TextView, so the message shown last
	 * is the one visible; clearMessage resets every flag and hides the view.
	 */
	private void showMainEmptyMessage() {
		attrBean.isMainEmpty = true;
		favMessage.setText(R.string.view_message_empty_favorite);
		favMessage.setVisibility(View.VISIBLE);
	}

	private void showSubEmptyMessage() {
		attrBean.isSubEmpty = true;
		favMessage.setText(R.string.view_message_empty_favorite);
		favMessage.setVisibility(View.VISIBLE);
	}

	private void showMainLoadError() {
		attrBean.isMainLoadError = true;
		favMessage.setText(R.string.view_message_loading_error);
		favMessage.setVisibility(View.VISIBLE);
	}

	private void showSubLoadError() {
		attrBean.isSubLoadError = true;
		favMessage.setText(R.string.view_message_loading_error);
		favMessage.setVisibility(View.VISIBLE);
	}

	private void showExpiredMessage() {
		attrBean.isExpired = true;
		favMessage.setText(R.string.view_message_expired);
		favMessage.setVisibility(View.VISIBLE);
	}

	private void showSkipMessage() {
		attrBean.isSkipped = true;
		favMessage.setText(R.string.view_message_skip);
		favMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets all six message flags together, so a restore after this shows no message.
	 */
	private void clearMessage() {
		attrBean.isMainLoadError = false;
		attrBean.isMainEmpty = false;
		attrBean.isSubLoadError = false;
		attrBean.isSubEmpty = false;
		attrBean.isExpired = false;
		attrBean.isSkipped = false;
		favMessage.setVisibility(View.GONE);
	}

	/* List Action */

	private void clearSubList() {
		// subHasMore returns to true so the scroll listener may ask for pages again, and the sub
		// cache rows and their counter are dropped along with the items.
		attrBean.subHasMore = true;
		subAdapter.clear();
		this.clearCache(/* isSub = */true);
	}

	private void clearMainList() {
		attrBean.mainHasMore = true;
		mainAdapter.clear();
		this.clearCache(/* isSub = */false);
	}

	/**
	 * Also called by onCreateView with the inherited values. Adapter updates are skipped after
	 * onDestroyView has nulled them, but the action bar and control panel are used
	 * unconditionally.
	 */
	public final void applySettings(
	  boolean darkTheme,
	  boolean useInverseCfam,
	  float fontScale,
	  AnsiColorSetBean ansiColorSet
	) {
		if (mainAdapter != null) {
			mainAdapter.updateStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
		}
		if (subAdapter != null) {
			subAdapter.updateStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
		}
		this.darkTheme = darkTheme;
		dynamicActionBar.setScrollable(darkTheme);
		this.useInverseCfam = useInverseCfam;
		controlPanel.setInverseOperation(useInverseCfam);
		this.fontScale = fontScale;
		controlPanel.setAlpha(fontScale);
	}

	/**
	 * Shows the main list, stops both spinners and empties both lists with their caches before
	 * picking the message; types other than 1 and 3 clear every message.
	 */
	private void showPageState(int pageType) {
		showMainList();
		setMainRefreshing(false);
		setSubRefreshing(false);
		clearMainList();
		clearSubList();
		switch (pageType) {
			case 1:
				showExpiredMessage();
				break;
			case 3:
				showSkipMessage();
				break;
			default:
				clearMessage();
				break;
		}
	}

	/**
	 * The spinner starts before the list and cache are emptied, so the refresh indicator is
	 * already queued while the rows disappear.
	 */
	private void reloadMainList() {
		setMainRefreshing(true);
		clearMainList();
	}

	private void reloadSubList() {
		setSubRefreshing(true);
		clearSubList();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	// Update the main list and store it to the cache
	private void onMainPageLoaded(MessageBean mb) {
		// Stops when there is no client or when handleCommand returns true for the bean's command.
		// Otherwise the raw matrix is cached before parsing, so the cache keeps what arrived even
		// when no board parses from it.
		TerminalSession client = PttClientHelper
		  .getInstance()
		  .getClient();
		if (client == null || client.handleCommand(mb.getCommandBean())) {
			return;
		}
		clearMessage();
		// Refresh is done
		setMainRefreshing(false);
		// Cache original matrix data
		String[][] lineBuf = mb.getMatrix();
		AnsiFont[][] fontBuf = mb.getFontMatrix();
		saveCache(lineBuf, fontBuf, false);
		List<FavoriteBoardBean> newList = FavoriteBoardParser.parseFavoriteBoards(
		  lineBuf,
		  fontBuf
		);
		clearMessage();
		if (newList.size() == 0) {
			showMainEmptyMessage();
		}
		// A page the adapter already fully holds ends paging without being appended. Otherwise a
		// page of fewer than 20 boards is appended and then ends paging: a 12-board page is added
		// and mainHasMore becomes false, so the scroll listener stops asking.
		if (mainAdapter.hasAllBoards(newList)) {
			attrBean.mainHasMore = false;
		} else {
			if (newList.size() < 20) {
				attrBean.mainHasMore = false;
			}
			// Store where we begin to insert elements
			int origSize = mainAdapter.getItemCount();
			for (FavoriteBoardBean aFavoriteBoard : newList) {
				mainAdapter.addBoard(aFavoriteBoard);
			}
			// origSize was read before adding, so with 20 rows and a 20-board page this notifies
			// 20 inserted positions starting at 20.
			mainAdapter.notifyItemRangeInserted(origSize, newList.size());
		}
		// Clears isLoading so the next scroll past the threshold can request another page.
		resetMainLoading();
	}

	private void onMainPageError() {
		setMainRefreshing(false);
		showMainLoadError();
	}

	/**
	 * The spinner stops at once, but isLoading is cleared only after MainInterruptRunnable's 1000
	 * ms delay. The executor is shut down right after the task is queued, so its single thread
	 * ends once that task finishes.
	 */
	private void onMainPageInterrupted() {
		setMainRefreshing(false);
		ExecutorService stopExecutor = Executors.newSingleThreadExecutor();
		stopExecutor.execute(mainInterruptRunnable);
		stopExecutor.shutdown();
		ToastThrottle.showThrottledToast(
		  getActivity(),
		  "FavoriteFragment.interruptFavoriteNextPage",
		  R.string.request_interrupted);
	}

	// Update the sub list and store it to the cache
	private void onSubPageLoaded(MessageBean mb) {
		// Same gate, caching and parsing as onMainPageLoaded, but for the sub list and the sub
		// cache counter.
		TerminalSession client = PttClientHelper
		  .getInstance()
		  .getClient();
		if (client == null || client.handleCommand(mb.getCommandBean())) {
			return;
		}
		clearMessage();
		// Refresh is done
		setSubRefreshing(false);
		// Cache original matrix data
		String[][] lineBuf = mb.getMatrix();
		AnsiFont[][] fontBuf = mb.getFontMatrix();
		saveCache(lineBuf, fontBuf, true);
		List<FavoriteBoardBean> newList = FavoriteBoardParser.parseFavoriteBoards(
		  lineBuf,
		  fontBuf
		);

		if (lineBuf.length == 24 && lineBuf[23][15].equalsIgnoreCase("a")) {
			client.getScreenAction().quoteMode = true;
		}

		clearMessage();
		if (newList.size() == 0) {
			showSubEmptyMessage();
		}
		// Same end-of-paging rule as the main list, but the sub adapter is redrawn whole with
		// notifyDataSetChanged instead of a ranged insert.
		if (subAdapter.hasAllBoards(newList)) {
			attrBean.subHasMore = false;
		} else {
			if (newList.size() < 20) {
				attrBean.subHasMore = false;
			}
			for (FavoriteBoardBean aFavoriteBoard : newList) {
				subAdapter.addBoard(aFavoriteBoard);
			}
			subAdapter.notifyDataSetChanged();
		}
		resetSubLoading();
	}

	private void onSubPageError() {
		setSubRefreshing(false);
		showSubLoadError();
	}

	/**
	 * Unlike the other interrupts, isSubLoading is reset at once with no delay.
	 */
	private void onUpperLayerInterrupted() {
		setSubRefreshing(false);
		resetSubLoading();
		ToastThrottle.showThrottledToast(
		  getActivity(),
		  "FavoriteFragment.interruptFavoriteUpperLayer",
		  R.string.request_interrupted);
	}

	private void onSubPageInterrupted() {
		setSubRefreshing(false);
		ExecutorService stopSubExecutor = Executors.newSingleThreadExecutor();
		stopSubExecutor.execute(subInterruptRunnable);
		stopSubExecutor.shutdown();
		ToastThrottle.showThrottledToast(
		  getActivity(),
		  "FavoriteFragment.interruptFavoriteSubNextPage",
		  R.string.request_interrupted);
	}

	/**
	 * After a board is added or removed, the visible list reloads without the reload throttle, and
	 * the activity is told through onFavoriteChanged.
	 */
	private void onFavoriteBoardChanged(boolean added) {
		if (added) {
			Toast.makeText(getActivity(), "已新增", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "已刪除", Toast.LENGTH_SHORT).show();
		}
		if (attrBean.hasMore) {
			loadSubPage();
		} else {
			loadMainPage();
		}
		((LauncherActivity) getActivity()).onFavoriteChanged();
	}

	/**
	 * Reads attrBean.board, which only onBoardItemLongClick sets, so a long click has to come
	 * first. Both adapters are updated by title because the board may appear in either list.
	 */
	private void onBoardReadStateChanged(boolean read) {
		String title = attrBean.board.getTitle();
		if (read) {
			Toast.makeText(getActivity(), title + " 看板全部已讀", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), title + " 看板全部未讀", Toast.LENGTH_SHORT).show();
		}
		mainAdapter.setReadByTitle(title, read);
		subAdapter.setReadByTitle(title, read);
	}

	private void onBoardOrderChanged() {
		Toast.makeText(getActivity(), "看板排序已調整", Toast.LENGTH_SHORT).show();
		if (attrBean.hasMore) {
			loadSubPage();
		} else {
			loadMainPage();
		}
	}

	private void onPointerBoardLoaded(MessageBean mb) {
		// Takes the first parsed board flagged as the pointer and opens it; when no board is
		// flagged, a short failure toast is shown instead.
		List<FavoriteBoardBean> favBoards =
		  FavoriteBoardParser.parseFavoriteBoards(
			mb.getMatrix(),
			mb.getFontMatrix()
		  );
		// Take the board under the pointer
		FavoriteBoardBean targetBoard = null;
		for (FavoriteBoardBean fb : favBoards) {
			if (fb.isPointer()) {
				targetBoard = fb;
				break;
			}
		}
		if (targetBoard == null) {
			Toast.makeText(getActivity(), "失敗～", Toast.LENGTH_SHORT).show();
			return;
		}
		((LauncherActivity) getActivity()).goToBoard(targetBoard);
	}

	private void onNoBoardHere() {
		Toast.makeText(getActivity(), "沒有任何看板在這裡", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Dispatches page results and board-action outcomes from the client to the fragment callbacks,
	 * all run on this handler's Looper.
	 */
	static final class FavoriteMessageHandler extends Handler {
		private WeakReference<FavoriteFragment> fragmentRef;

		public FavoriteMessageHandler(FavoriteFragment f) {
			fragmentRef = new WeakReference<>(f);
		}

		@Override
		public void handleMessage(Message inputMessage) {
			// Checks in order: a live, attached fragment, then an activity that is neither
			// finishing nor destroyed, then no save in progress.
			FavoriteFragment f = fragmentRef == null ? null : fragmentRef.get();
			if (f == null || f.isDetached()) {
				return;
			}
			Activity a = f.getActivity();
			if (a == null || a.isFinishing() || a.isDestroyed()) {
				return;
			}
			// Messages are ignored while the state is being saved
			if (f.saveInProgress) {
				return;
			}

			// obj is cast without a check, so every message sent to this handler has to carry a
			// MessageBean.
			MessageBean mb = ((MessageBean) inputMessage.obj);
			if (!mb.isPending()) {
				return;
			}
			// Clearing pending before dispatch means a bean that arrives again is dropped at the
			// check above instead of being handled twice.
			mb.setPending(false);

			// Each what code maps to one fragment callback; only the two page-loaded cases and the
			// pointer case read the bean's contents.
			switch (inputMessage.what) {
				case 64:
					f.onFavoriteBoardChanged(true);
					break;
				case 65:
					f.onFavoriteBoardChanged(false);
					break;
				case 76:
					f.onBoardReadStateChanged(true);
					break;
				case 77:
					f.onBoardReadStateChanged(false);
					break;
				case 146:
					f.onBoardOrderChanged();
					break;
				case 154:
					f.onNoBoardHere();
					break;
				case 100019:
					f.onMainPageLoaded(mb);
					break;
				case 100020:
					f.onSubPageLoaded(mb);
					break;
				case 100050:
					f.onPointerBoardLoaded(mb);
					break;
				case 10000001:
					f.onMainPageError();
					break;
				case 10000002:
					f.onMainPageInterrupted();
					break;
				case 10000003:
					f.onSubPageError();
					break;
				case 10000004:
					f.onSubPageInterrupted();
					break;
				case 10000005:
					f.onUpperLayerInterrupted();
					break;
				default:
					break;
			}

			// Reached after the switch for every code, including unknown ones that fall through to
			// default.
			mb.release();
		}
	}

	/**
	 * A click on the back holder calls initRealm to leave one sub-directory level.
	 */
	static final class BackUpperLayerClickListener
	  extends WeakFragmentHolder
	  implements View.OnClickListener {
		BackUpperLayerClickListener(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void onClick(View v) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			f.initRealm();
		}
	}

	/**
	 * A menu click toggles the drawer of the hosting LauncherActivity.
	 */
	static final class ActionBarListener
	  extends WeakFragmentHolder
	  implements DynamicActionBar.ActionListener {
		ActionBarListener(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void onMenuClick() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			((LauncherActivity) f.getActivity()).toggleDrawer();
		}
	}

	static final class MainRefreshListener
	  extends WeakFragmentHolder
	  implements SwipeRefreshLayout.OnRefreshListener {
		MainRefreshListener(FavoriteFragment f) {
			super(f);
		}
		// Empty cache and restart
		@Override
		public void onRefresh() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			f.loadMainPage();
		}
	}

	static final class SubRefreshListener
	  extends WeakFragmentHolder
	  implements SwipeRefreshLayout.OnRefreshListener {
		SubRefreshListener(FavoriteFragment f) {
			super(f);
		}
		// Empty cache and restart
		@Override
		public void onRefresh() {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			f.loadSubPage();
		}
	}

	/**
	 * Requests the next main page when a downward scroll nears the end, no main load is running,
	 * and mainHasMore is still true.
	 */
	static final class MainScrollListener
	  extends RecyclerView.OnScrollListener {
		private WeakReference<FavoriteFragment> fragmentRef;

		MainScrollListener(FavoriteFragment f) {
			fragmentRef = new WeakReference<>(f);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			FavoriteFragment f = fragmentRef.get();
			if (f == null) {
				return;
			}
			if (dy < 0) {
				// Ignore upward scroll
				return;
			}
			// Hit bottom when visibleItemCount + firstVisibleItems >= totalItems
			int visibleItemCount = f.mainLayoutManager.getChildCount();
			int totalItemCount = f.mainLayoutManager.getItemCount();
			int firstVisibleItem = f.mainLayoutManager.findFirstVisibleItemPosition();

			// Conditions to be met to reach the bottom
			boolean noLoading = !f.attrBean.isLoading;
			// Over 10 rows the threshold is 10 rows before the end: with 50 rows, 8 visible and
			// the first at 32, 8 + 32 = 40 ≥ 40, so a page is requested. With 10 rows or fewer the
			// last row has to be on screen.
			boolean loadReq =
			  totalItemCount > 10
				?
				(visibleItemCount + firstVisibleItem) >=
				  (totalItemCount - 10)
				:
				(visibleItemCount + firstVisibleItem) >= totalItemCount;
			// Becomes false in onMainPageLoaded on a short or already-held page, and true again in
			// clearMainList.
			boolean willHaveMore = f.attrBean.mainHasMore;

			if (noLoading && willHaveMore && loadReq) {
				// Prevent duplicate broadcast
				f.attrBean.isLoading = true;
				TerminalSession client =
				  PttClientHelper.getInstance().getConnectedClient(f.getActivity());
				// Without a connected client the flag is cleared at once, so a later scroll can
				// try again.
				if (client == null) {
					f.resetMainLoading();
					return;
				}
				f.setMainRefreshing(true);
				// The request is addressed by item count plus one: 40 rows give setHeader(41). The
				// main list uses setHeader and the sub list uses setFooter.
				int nextPage = f.mainAdapter.getItemCount() + 1;
				client.getScreenAction().setHeader(nextPage);
			}
		}
	}

	/**
	 * Same threshold and guard as MainScrollListener, using the sub layout manager, isSubLoading
	 * and subHasMore, and sending setFooter.
	 */
	static final class SubScrollListener
	  extends RecyclerView.OnScrollListener {
		private WeakReference<FavoriteFragment> fragmentRef;

		SubScrollListener(FavoriteFragment f) {
			fragmentRef = new WeakReference<>(f);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			FavoriteFragment f = fragmentRef.get();
			if (f == null) {
				return;
			}
			if (dy < 0) {
				// Ignore upward scroll
				return;
			}
			// Hit bottom when visibleItemCount + firstVisibleItems >= totalItems
			int visibleItemCount = f.subLayoutManager.getChildCount();
			int totalItemCount = f.subLayoutManager.getItemCount();
			int firstVisibleItem = f.subLayoutManager.findFirstVisibleItemPosition();

			// Conditions to be met to reach the bottom
			boolean noLoading = !f.attrBean.isSubLoading;
			boolean loadReq =
			  totalItemCount > 10
				?
				(visibleItemCount + firstVisibleItem) >=
				  (totalItemCount - 10)
				:
				(visibleItemCount + firstVisibleItem) >= totalItemCount;
			boolean willHaveMore = f.attrBean.subHasMore;

			if (noLoading && willHaveMore && loadReq) {
				// Prevent duplicate broadcast
				f.attrBean.isSubLoading = true;
				TerminalSession client =
				  PttClientHelper.getInstance().getConnectedClient(f.getActivity());
				if (client == null) {
					f.resetSubLoading();
					return;
				}
				f.setSubRefreshing(true);
				int nextPage = f.subAdapter.getItemCount() + 1;
				client.getScreenAction().setFooter(nextPage);
			}
		}
	}

	// Handle a click on a board of either list
	private static void onBoardItemClick(
	  FavoriteFragment f,
	  View view,
	  int position,
	  FavoriteRecyclerAdapter adapter) {
		// Clicks on an empty adapter are ignored, as are clicks made while no client is connected.
		if (isAdapterEmpty(adapter)) {
			return;
		}
		TerminalSession client = PttClientHelper
		  .getInstance()
		  .getConnectedClient(f.getActivity());
		if (client == null) {
			return;
		}
		// A null board at the position shows a throttled toast under the key shared by all click
		// toasts, then stops.
		FavoriteBoardBean selectedBoard = adapter.getBoard(position);
		if (selectedBoard == null) {
			ToastThrottle.showThrottledToast(
			  view.getContext(),
			  "FavoriteFragment.onclickBoardItem",
			  R.string.board_item_on_click_null);
			return;
		}
		// Only case 2, case 5 and the default reach markRead at the end. Cases 3, 4, 6 and 7 show
		// a throttled toast and return, so those rows are never marked read.
		switch (selectedBoard.getFavoriteType().getCode()) {
			// Sub-directory: open it in the sub list
			case 2:
				try {
					// If the sub list is already showing, it is emptied and the new level
					// appended; otherwise the sub list is shown first, with the same
					// clear-and-append steps.
					if (f.attrBean.hasMore) {
						f.clearSubList();
						f.setSubRefreshing(true);
						client
						  .getScreenAction()
						  .appendPage(selectedBoard.getSerialNumber());
						break;
					}
					f.showSubList();
					f.clearSubList();
					f.setSubRefreshing(true);
					client
					  .getScreenAction()
					  .appendPage(selectedBoard.getSerialNumber());
				} catch (ArrayIndexOutOfBoundsException e) {
					// An out-of-range index is logged to Crashlytics with the restore flag and
					// both board names, then rethrown.
					Crashlytics.logException(
					  new IllegalArgumentException(
						"Failed to goFavSubPage. " +
						  "restored = " + f.restoredFromBundle + ", " +
						  "client uuid = " + client.getBoardName() + ", " +
						  "attr uuid = " + f.controllerAttrBean.boardName
					  )
					);
					throw e;
				}
				break;

			case 3: {
				ToastThrottle.showThrottledToast(
				  view.getContext(),
				  "FavoriteFragment.onclickBoardItem",
				  R.string.board_item_on_click_forbidden);
				return;
			}

			case 4: {
				ToastThrottle.showThrottledToast(
				  view.getContext(),
				  "FavoriteFragment.onclickBoardItem",
				  R.string.board_item_on_click_divider);
				return;
			}

			case 5: {
				((LauncherActivity) view.getContext()).showBoardSearch(selectedBoard.getTitle());
			}
			break;

			case 6: {
				ToastThrottle.showThrottledToast(
				  view.getContext(),
				  "FavoriteFragment.onclickBoardItem",
				  R.string.board_item_on_click_deleted);
				return;
			}

			case 7: {
				ToastThrottle.showThrottledToast(
				  view.getContext(),
				  "FavoriteFragment.onclickBoardItem",
				  R.string.board_item_on_click_unknown);
				return;
			}

			default: {
				((LauncherActivity) view.getContext()).openBoard(
				  selectedBoard.getTitle(),
				  selectedBoard.getDescription()
				);
			}
			break;
		}
		// Marks the clicked row read in the adapter it came from, by serial number.
		adapter.markRead(selectedBoard.getSerialNumber());
	}

	// Handle a long click on a board of either list
	private static void onBoardItemLongClick(
	  FavoriteFragment f,
	  View view,
	  int position,
	  FavoriteRecyclerAdapter adapter) {
		// Needs no connected client, unlike a normal click.
		if (isAdapterEmpty(adapter)) {
			return;
		}
		LauncherActivity ca = (LauncherActivity) view.getContext();
		FavoriteBoardBean selectedBoard = adapter.getBoard(position);
		if (selectedBoard == null) {
			ToastThrottle.showThrottledToast(
			  view.getContext(),
			  "FavoriteFragment.onclickBoardItem",
			  R.string.board_item_on_click_null);
			return;
		}
		// Stores the board for onBoardReadStateChanged, which names it in its toast when the
		// read-state message arrives later.
		f.attrBean.board = selectedBoard;
		// Show the action menu for the selected board
		ca.showBoardActionMenu(1, f.attrBean.board);
	}

	/**
	 * Reads mainAdapter when the click happens, so the shared handler works on the adapter the
	 * fragment holds now.
	 */
	static final class MainClickListener
	  extends WeakFragmentHolder
	  implements FavoriteRecyclerAdapter.BoardViewHolder.OnItemClickListener {
		MainClickListener(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void onItemClick(View view, int position) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			onBoardItemClick(f, view, position, f.mainAdapter);
		}
	}

	/**
	 * Same as MainClickListener but passes subAdapter.
	 */
	static final class SubClickListener
	  extends WeakFragmentHolder
	  implements FavoriteRecyclerAdapter.BoardViewHolder.OnItemClickListener {
		SubClickListener(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void onItemClick(View view, int position) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			onBoardItemClick(f, view, position, f.subAdapter);
		}
	}

	/**
	 * Reads mainAdapter at click time and hands it to the shared long-click handler, the same way
	 * the click listener does.
	 */
	static final class MainLongClickListener
	  extends WeakFragmentHolder
	  implements FavoriteRecyclerAdapter.BoardViewHolder.OnItemLongClickListener {
		MainLongClickListener(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void onItemLongClick(View view, int position) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			onBoardItemLongClick(f, view, position, f.mainAdapter);
		}
	}

	static final class SubLongClickListener
	  extends WeakFragmentHolder
	  implements FavoriteRecyclerAdapter.BoardViewHolder.OnItemLongClickListener {
		SubLongClickListener(FavoriteFragment f) {
			super(f);
		}
		@Override
		public void onItemLongClick(View view, int position) {
			FavoriteFragment f = getFragment();
			if (f == null) {
				return;
			}
			onBoardItemLongClick(f, view, position, f.subAdapter);
		}
	}
}
