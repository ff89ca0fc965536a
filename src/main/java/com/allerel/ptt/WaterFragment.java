/*
 * A screen for one conversation: it shows the message history with one correspondent, stored in
 * Realm, and sends new messages through the connected TerminalSession. The session's current user
 * id flows through switchWater into fetchPeople and loadMessages, which bind a RealmResults query
 * to the adapter; resultsListener then swaps the hint text as rows change. Sending disables input
 * and calls the session's dialog action, and the reply comes back as a message to MessageHandler,
 * which re-enables input through resetSendState. View state lives in attrBean and
 * controllerAttrBean, which are parcelled in onSaveInstanceState and read back in onCreateView. A
 * showPage call made before the view exists is queued and replayed when onCreateView finishes.
 */
package com.allerel.ptt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.cache.PeopleStore;
import com.allerel.ptt.domain.entity.realm.Message;
import com.allerel.ptt.domain.entity.realm.People;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.bundle.WaterFragmentAttrBean;
import com.allerel.ptt.model.bundle.WaterPoloPageControllerAttrBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.ContentUtils;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.view.DynamicWaterActionBar;
import com.allerel.ptt.view.custom.ImeEditText;
import com.allerel.ptt.view.panel.BlockWaterConfirmPanel;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import com.allerel.ptt.model.logging.Logger;

import java.lang.ref.WeakReference;

public class WaterFragment extends BaseToolbarFragment {
    @BindView(R.id.waterRecyclerView)
    RecyclerView waterRecyclerView;
    @BindView(R.id.pullToRefreshWaterRecycler)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.waterMessage)
    TextView waterMessage;
    @BindView(R.id.inputHolder)
    RelativeLayout inputHolder;
    @BindView(R.id.messageEditor)
    ImeEditText messageEditor;
    @BindView(R.id.exceedsWords)
    TextView exceedsWords;
    @BindView(R.id.sendButton)
    ImageButton sendButton;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;
    private View rootView;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the correspondent names, the editor text, the three hint flags and the
     * send-in-progress fields; it is parcelled on save, so any field added here survives rotation
     * only if the bean parcels it.
     */
    private WaterFragmentAttrBean attrBean = new WaterFragmentAttrBean();
    /**
     * Filled by the session's dialog action when state is saved; detachSession compares its text
     * with the session's board name to decide whether a pending send must be cancelled.
     */
    private WaterPoloPageControllerAttrBean controllerAttrBean = new WaterPoloPageControllerAttrBean();
    /**
     * Created with the fragment rather than the view, so the session can be given the same handler
     * again in onCreateView and detachSession.
     */
    private MessageHandler handler = new MessageHandler(this);
    private DynamicWaterActionBar actionBar;
    private BlockWaterConfirmPanel confirmPanel = new BlockWaterConfirmPanel();
    /**
     * Becomes true only at the end of onCreateView; showPage queues its request until then.
     */
    private boolean viewCreated = false;
    private boolean restoredFromState = false;
    /**
     * freshStart and restoredFromState mark the first resume after creation, and switchingPage
     * marks a resume right after openPage; onResume skips its resync while any is set, and onPause
     * clears all three.
     */
    private boolean freshStart = false;
    private boolean switchingPage = false;
    private boolean userVisible = false;
    /**
     * Stays true until fetchPeople runs while the page is visible; onPause sets it back so the
     * next visible moment fetches again.
     */
    private boolean shouldReload = true;
    /**
     * pendingPage and hasPendingPage together remember a showPage call that arrived before the
     * view existed; openPage resets both.
     */
    private int pendingPage = -1;
    private boolean hasPendingPage = false;
    /**
     * Set when state is saved and cleared in onResume; MessageHandler drops every message while it
     * is set, so views are not touched after the state is saved.
     */
    private boolean paused = false;
    private MessageRecyclerAdapter adapter;
    /**
     * Kept only so its change listener can be removed later; it is replaced on each loadMessages
     * call.
     */
    private RealmResults<Message> messageResults = null;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Recounts on every edit; the watcher is attached only between onResume and onPause.
            updateWordCount(editable.toString());
        }
    };
    /**
     * Runs after the user confirms the block panel opened by the action bar's block button.
     */
    private BlockWaterConfirmPanel.ConfirmListener confirmListener = new BlockWaterConfirmPanel.ConfirmListener() {
        @Override
        public void onConfirm() {
            // The board name, lowercased, is what gets checked against the blacklist, so an entry
            // already present is not added twice.
            String author = attrBean.boardName.toLowerCase();
            if (!PttSettings.getInstance().isBlacklisted(author)) {
                ((ContentListView) getActivity()).addBlockedUser(author);
            }

            String name = attrBean.authorName;
            String boardName = attrBean.boardName;

            // Without a connected session nothing past the blacklist update happens.
            TerminalSession samba = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (samba == null) {
                return;
            }
            // Clearing the session's user id and resetting with page -1 leaves the screen empty;
            // any page other than 1 shows the empty-message hint.
            samba.setUserId("");
            resetToPage(-1);
            // Only failure is reported, as a short toast; success changes nothing here.
            realmHelper.getMessageService(realm).acceptFriend(realm, name, boardName, new PeopleStore.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    showToast("失敗～");
                }
            });
        }
    };
    /**
     * Any change hides the hint; an empty result then shows the empty-message hint, whose flag is
     * kept in attrBean so it is shown again after recreation.
     */
    private RealmChangeListener<RealmResults<Message>> resultsListener = new RealmChangeListener<RealmResults<Message>>() {
        @Override
        public void onChange(RealmResults<Message> messages) {
            if (messages.size() != 0) {
                hideMessageHint();
            } else {
                hideMessageHint();
                showEmptyMessage();
            }
        }
    };

    /**
     * The page number is stored in the arguments under "WATER_PAGE".
     */
    public static WaterFragment newInstance(int page) {
        Bundle arguments = new Bundle();
        arguments.putInt("WATER_PAGE", page);
        WaterFragment fragment = new WaterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMessageHandler();
        // The adapter is built once per fragment, not per view, so it outlives view recreation;
        // onDestroyView only unbinds it from the RecyclerView.
        adapter = new MessageRecyclerAdapter(new MessageRecyclerAdapter.BaseHolder.ItemClickListener() {
        }, new MessageRecyclerAdapter.BaseHolder.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press on an empty list, or on a position with no item, does nothing
                // beyond an optional throttled toast.
                if (isAdapterEmpty(adapter)) {
                    return;
                }

                Message message = adapter.getItem(position);
                if (message == null) {
                    ToastThrottle.showThrottledToast(view.getContext(), "WaterFragment.onLongClickItem.isNull", "呃... 你剛剛點了什麼啊?");
                    return;
                }

                ContentListView contentListView = ((ContentListView) getActivity());
                // Hands the message text to the activity under the label "Message", then confirms
                // with a toast.
                contentListView.showBoardPair("Message", message.getMessage());

                Toast.makeText(getActivity(), "水球複製完成！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.loadPreferences(inflater, container, savedInstanceState, 1);
        rootView = inflater.inflate(R.layout.water_frag_page, container, false);
        ButterKnife.bind(this, rootView);
        // Points the session's output at this fragment's handler, so replies to a send reach
        // MessageHandler.
        TerminalSession samba = PttClientHelper.getInstance().getClient();
        if (samba != null) {
            samba.setOutputTextHandler(handler);
        }

        actionBar = new DynamicWaterActionBar(dynamicActionBarHolder, container.getContext(), this.getResources().getConfiguration().orientation, toolbarStyle, new DynamicWaterActionBar.ActionListener() {
            @Override
            public void onMenuClick() {
                ContentListView activity = ((ContentListView) getActivity());
                activity.hideProgress();
            }

            @Override
            public void onBlockClick() {
                // Blocking needs both names; with either one empty the button does nothing.
                if (attrBean.authorName.isEmpty() || attrBean.boardName.isEmpty()) {
                    return;
                }

                // A board name on the whitelist gets a throttled toast instead of the confirmation
                // panel; the check is made on the lowercased name.
                if (PttSettings.getInstance().getWhitelist().contains(attrBean.boardName.toLowerCase())) {
                    ToastThrottle.showThrottledToast(getActivity(), "WaterFragment.onClickBlockButton.whitelist", attrBean.boardName + " 在好友名單內喔");
                    return;
                }

                // The panel is attached to this fragment's root view, and confirmListener receives
                // the user's answer.
                BlockWaterConfirmPanel.attach(currentSettings, confirmPanel, getActivity(), (ViewGroup) rootView, confirmListener);
                confirmPanel.showMessage(getActivity(), attrBean.boardName);
            }

            @Override
            public void onDeleteClick() {
                // Delete follows the same reset path as a confirmed block, but without touching
                // the blacklist.
                if (attrBean.authorName.isEmpty() || attrBean.boardName.isEmpty()) {
                    return;
                }

                String name = attrBean.authorName;
                String boardName = attrBean.boardName;

                TerminalSession samba = PttClientHelper.getInstance().getConnectedClient(getActivity());
                if (samba == null) {
                    return;
                }
                // The first click only warns; deleting needs a second click
                if (ToastThrottle.tryAcquire("WaterFragment.makeSureDeleteSelected", 3000L)) {
                    Toast.makeText(getActivity(), "再次點擊確定刪除水球紀錄", Toast.LENGTH_SHORT).show();

                    return;
                }
                samba.setUserId("");
                resetToPage(-1);
                realmHelper.getMessageService(realm).acceptFriend(realm, name, boardName, new PeopleStore.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        showToast("失敗～");
                    }
                });
            }
        });

        // Starts with no subtitle and the fixed page title; a restored state below may replace
        // both.
        actionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
        actionBar.subtitleText = "";
        actionBar.dynamicAcbTitle.setText(R.string.text_water_fragment);
        actionBar.defaultTitle = actionBar.dynamicAcbTitle.getText().toString();
        actionBar.resetSubtitle();
        actionBar.setShown(true);

        // The send icon is chosen to contrast with the bottom bar colour from the toolbar style.
        inputHolder.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
        if (toolbarStyle.isBottomUseBlack()) {
            sendButton.setImageResource(R.drawable.ic_send_black_24dp);
        } else {
            sendButton.setImageResource(R.drawable.ic_send_white_24dp);
        }

        // Applies the current text size and ANSI colour set to the adapter.
        initRealm();

        layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout with stack-from-end draws item 0 at the bottom, so scrollToPosition(0) in
        // switchWater shows the bottom of the list.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        // State is restored only when a bundle exists and the queued page is not 1; pendingPage is
        // still -1 here unless showPage ran before the view was built.
        if (savedInstanceState != null && pendingPage != 1) {
            WaterFragmentAttrBean restored = savedInstanceState.getParcelable("SAVED_WATER_FRAGMENT_ATTR_BEAN");
            if (restored != null) {
                attrBean = restored;
                ActionBarBean actionBarBean = restored.actionBar;
                actionBar.setShown(actionBarBean.visible);
                String title = actionBarBean.title;
                String subtitle = actionBarBean.subtitle;
                // Null title or subtitle become empty strings, so setText and the isEmpty check
                // below always get a value.
                if (title == null) {
                    title = "";
                }
                if (subtitle == null) {
                    subtitle = "";
                }
                if (subtitle.isEmpty()) {
                    actionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
                } else {
                    actionBar.dynamicAcbSubtitle.setVisibility(View.VISIBLE);
                }
                actionBar.defaultTitle = title;
                actionBar.subtitleText = subtitle;
                actionBar.dynamicAcbTitle.setText(title);
                actionBar.dynamicAcbSubtitle.setText(subtitle);
                // hasMore true means a send was in progress when state was saved, so input stays
                // disabled until MessageHandler or detachSession calls resetSendState.
                if (restored.hasMore) {
                    messageEditor.setEnabled(false);
                    sendButton.setEnabled(false);
                }
                // The editor's own state saving is turned off further down, so its text comes only
                // from attrBean.title.
                messageEditor.setText(restored.title);
                updateWordCount(restored.title);
                if (!restored.authorName.isEmpty() && !restored.boardName.isEmpty()) {
                    // Passing false makes loadMessages actually query and bind messages; the saved
                    // scroll state is applied only after data is bound, and only when both names
                    // exist.
                    loadMessages(restored.authorName, restored.boardName, false);
                    Parcelable layoutState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
                    if (layoutState != null) {
                        layoutManager.onRestoreInstanceState(layoutState);
                    }
                }
            }

            WaterPoloPageControllerAttrBean controllerAttrBean = savedInstanceState.getParcelable("SAVED_WATER_CONTROLLER_ATTR_BEAN");
            if (controllerAttrBean != null) {
                this.controllerAttrBean = controllerAttrBean;
            }
            restoredFromState = true;
        }
        // freshStart is true only when nothing was restored, so exactly one of the two flags is
        // set after creation.
        freshStart = !restoredFromState;
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
        waterRecyclerView.setLayoutManager(layoutManager);
        waterRecyclerView.setAdapter(adapter);
        waterRecyclerView.setItemAnimator(new DefaultItemAnimator());
        waterRecyclerView.setHasFixedSize(true);
        // Keeps the framework from restoring the editor text on top of the value set from
        // attrBean.
        messageEditor.setSaveEnabled(false);
        // Closing the keyboard with back tells the activity, as hideKeyboard does.
        messageEditor.setImeBackListener(new ImeEditText.ImeBackListener() {
            @Override
            public void onImeBack() {
                ContentListView activity = (ContentListView) getActivity();
                if (activity != null) {
                    activity.onPiStateChanged();
                }
            }
        });
        // The do/while(false) block lets each failed check break out to the shared hideKeyboard
        // call at the end.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = messageEditor.getText().toString();

                do {
                    TerminalSession samba = PttClientHelper.getInstance().getConnectedClient(getActivity());
                    if (samba == null) {
                        break;
                    }
                    // A closed session, no correspondent or an empty message ends the click
                    // silently.
                    if (!samba.isOpen() || attrBean.boardName.isEmpty() || message.isEmpty()) {
                        break;
                    }
                    // Sending to one's own id, compared without case, is refused with a throttled
                    // toast.
                    if (attrBean.boardName.equalsIgnoreCase(samba.getTitle())) {
                        ToastThrottle.showThrottledToast(getActivity(), "WaterFragment.showWaterPage.chatWithSelf", "跟自己聊天是哪招...?");
                        break;
                    }
                    // Text beyond the limit in ContentUtils is refused; updateWordCount shows by
                    // how much.
                    if (!ContentUtils.isWithinLimit(message)) {
                        ToastThrottle.showThrottledToast(getActivity(), "WaterFragment.messageTooLong", "字太多... 水球裝不下了");
                        break;
                    }
                    String userId = samba.getTitle();
                    String name = attrBean.boardName;
                    // Locks input and records the sender id and recipient; these stay set until
                    // resetSendState runs.
                    messageEditor.setEnabled(false);
                    sendButton.setEnabled(false);
                    attrBean.hasMore = true;
                    attrBean.lastTimestamp = userId;
                    attrBean.lastPostId = name;
                    // The message goes out asynchronously; the result arrives later as a message
                    // to MessageHandler.
                    samba.getDialogAction().open(attrBean.boardName, message);
                } while (false);

                hideKeyboard();
            }
        });
        // Replays the hint flags kept in attrBean; each call overwrites the text, so when several
        // are set the expired message, shown last, wins.
        if (attrBean.selected) {
            showLoadingError();
        }
        if (attrBean.hasError) {
            showEmptyMessage();
        }
        if (attrBean.isEmpty) {
            showExpired();
        }
        viewCreated = true;
        // A showPage call that arrived before the view existed runs now that every view is bound.
        if (hasPendingPage) {
            openPage(pendingPage);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before anything else, so the handler stops touching views once state is saved.
        paused = true;
        ActionBarBean actionBarBean = attrBean.actionBar;
        actionBarBean.title = actionBar.defaultTitle;
        actionBarBean.subtitle = actionBar.subtitleText;
        actionBarBean.visible = actionBar.shown;
        attrBean.title = messageEditor.getText().toString();
        TerminalSession samba = PttClientHelper.getInstance().getClient();
        if (samba != null) {
            // The session's dialog action writes its state into controllerAttrBean before it is
            // parcelled.
            samba.getDialogAction().populateBean(controllerAttrBean);
        }
        outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", layoutManager.onSaveInstanceState());
        outState.putParcelable("SAVED_WATER_FRAGMENT_ATTR_BEAN", attrBean);
        outState.putParcelable("SAVED_WATER_CONTROLLER_ATTR_BEAN", controllerAttrBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // While the page is hidden this call only keeps shouldReload true; the fetch happens on a
        // later visible call.
        if (shouldReload) {
            fetchPeople(attrBean.authorName, attrBean.boardName, true);
        }

        // The hint can arrive before the view is created, when the editor is still null.
        if (messageEditor != null) {
            if (!isVisibleToUser) {
                hideKeyboard();
            }
        }
    }

    @Override
    public void onResume() {
        paused = false;
        // Reattaches the handler and keep-alive, and cancels a send whose board has changed.
        detachSession();
        TerminalSession samba = PttClientHelper.getInstance().getClient();
        // Resyncs only on a resume that is neither the first after creation or restore nor the one
        // that follows openPage.
        if (!freshStart && !restoredFromState && !switchingPage && samba != null) {
            PttClientHelper.getInstance().sendRequest(Screen.waterFragment);
            // If the session now points at another user the conversation is switched; otherwise
            // the person record is refreshed only when flagged.
            if (!samba.getUserId().equals(attrBean.boardName)) {
                switchWater(samba.getUserId());
            } else if (shouldReload) {
                fetchPeople(attrBean.authorName, attrBean.boardName, true);
            }
            samba.setKeepAlive(true);
        }
        messageEditor.addTextChangedListener(textWatcher);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Clears the one-shot flags, so the next resume resyncs with the session.
        switchingPage = false;
        freshStart = false;
        restoredFromState = false;
        TerminalSession samba = PttClientHelper.getInstance().getClient();
        if (samba != null) {
            samba.setKeepAlive(false);
        }
        shouldReload = true;
        messageEditor.removeTextChangedListener(textWatcher);
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter itself is kept for the next view; only its data and its binding to the old
        // RecyclerView are dropped.
        confirmPanel.dismissDialog();
        unregisterResultsListener();
        if (adapter != null) {
            adapter.updateData(null);
            waterRecyclerView.setAdapter(null);
            waterRecyclerView.setLayoutManager(null);
        }
    }

    /**
     * Queues the page when there is no activity or the view is not built yet; otherwise opens it
     * at once.
     */
    public void showPage(int page) {
        ContentListView activity = (ContentListView) getActivity();
        pendingPage = page;
        if (activity == null || !viewCreated) {
            hasPendingPage = true;
        } else {
            openPage(pendingPage);
        }
    }

    /**
     * Page 1 resets to the expired hint, and page 3 resets to the empty hint. Page 2 resets and
     * loads the session's current user, falling back to page 3 when not connected. Any other value
     * uses the non-immediate request and switches without resetting. Example: page 2 with no
     * connected client ends in resetToPage(3), which shows the empty-message hint.
     */
    private void openPage(int page) {
        TerminalSession samba;
        hasPendingPage = false;
        pendingPage = -1;
        // Makes the next onResume skip its resync, since this call has already synced the page.
        switchingPage = true;
        detachSession();
        switch (page) {
            case 1:
                PttClientHelper.getInstance().sendRequestNow(Screen.waterFragment);
                resetToPage(page);

                break;
            case 2:
                PttClientHelper.getInstance().sendRequestNow(Screen.waterFragment);
                samba = PttClientHelper.getInstance().getConnectedClient(getActivity());
                if (samba == null) {
                    resetToPage(3);
                    break;
                }
                resetToPage(page);
                switchWater(samba.getUserId());
                break;
            case 3:
                PttClientHelper.getInstance().sendRequestNow(Screen.waterFragment);
                resetToPage(page);
                break;
            default:
                PttClientHelper.getInstance().sendRequest(Screen.waterFragment);
                samba = PttClientHelper.getInstance().getConnectedClient(getActivity());
                if (samba == null) {
                    break;
                }
                switchWater(samba.getUserId());
                break;
        }
    }

    /**
     * Registers the handler and keep-alive again. If controllerAttrBean holds a board name that
     * differs from the session's, it clears that name, points the session back at the current
     * correspondent and unlocks input. An empty stored name changes nothing.
     */
    private void detachSession() {
        TerminalSession samba = PttClientHelper.getInstance().getClient();
        if (samba == null) {
            return;
        }

        samba.setOutputTextHandler(handler);
        samba.setKeepAlive(true);

        String finalBoard = controllerAttrBean.text;
        if (!finalBoard.isEmpty() && !samba.getBoardName().equals(finalBoard)) {
            controllerAttrBean.text = "";
            samba.setUserId(attrBean.boardName);
            resetSendState();
        }
    }

    /**
     * A positive result from ContentUtils shows how far over the limit the text is; zero or less
     * hides the counter with INVISIBLE, which keeps its layout space.
     */
    private void updateWordCount(String bodyMessage) {
        int remainedWords = ContentUtils.getExceedingCount(bodyMessage);
        if (remainedWords > 0) {
            exceedsWords.setVisibility(View.VISIBLE);
            exceedsWords.setText(exceedsWords.getContext().getString(R.string.message_exceeds, remainedWords));
        } else {
            exceedsWords.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty name clears the list and shows the empty hint. A name equal to the current board,
     * ignoring case, only refreshes the person record, because freshLoaded is true. Any other name
     * clears state and takes both names from the session, the title as author and the user id as
     * board, rather than from the argument.
     */
    private void switchWater(String name) {
        if (name.isEmpty()) {
            actionBar.resetSubtitle();
            clearState();
            showEmptyMessage();
            return;
        }
        TerminalSession samba = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (samba == null) {
            return;
        }

        boolean equalWord = attrBean.boardName.equalsIgnoreCase(name);
        if (!equalWord) {
            clearState();
            messageEditor.setText("");
            actionBar.setSubtitle(name);
            attrBean.authorName = samba.getTitle();
            attrBean.boardName = samba.getUserId();

            waterRecyclerView.scrollToPosition(0);
        }
        loadMessages(attrBean.authorName, attrBean.boardName, equalWord);
    }

    /**
     * Returns absent while hidden when bypassUserVisible is set (keeping shouldReload), and absent
     * for any empty name. A missing person shows the loading error and clears the board. A person
     * found while hidden is returned unsaved with shouldReload kept; otherwise it is saved and
     * shouldReload cleared.
     */
    private Optional<People> fetchPeople(String authorName, String boardName, boolean bypassUserVisible) {
        if (bypassUserVisible && !userVisible) {
            shouldReload = true;
            return Optional.absent();
        }
        if (authorName.isEmpty() || boardName.isEmpty()) {
            return Optional.absent();
        }
        Optional<People> people = realmHelper.getMessageService(realm).findPeople(realm, authorName, boardName);
        if (!people.isPresent()) {
            showLoadingError();
            attrBean.boardName = "";
            actionBar.resetSubtitle();
            return people;
        }
        if (!userVisible) {
            shouldReload = true;
            return people;
        }
        shouldReload = false;
        realmHelper.getMessageService(realm).savePerson(realm, people.get());
        return people;
    }

    /**
     * With freshLoaded true, or no person found, only the fetch side effects happen. Otherwise
     * messages are queried by the person's id and bound to the adapter. The empty case is checked
     * here because the change listener reacts only to later changes.
     */
    private void loadMessages(String authorName, String boardName, boolean freshLoaded) {
        Optional<People> people = fetchPeople(authorName, boardName, false);

        if (freshLoaded || !people.isPresent()) {
            return;
        }

        messageResults = realmHelper.getMessageService(realm).findMessages(realm, people.get().getId());
        adapter.updateData(messageResults);
        messageResults.addChangeListener(resultsListener);
        if (messageResults.isEmpty()) {
            showEmptyMessage();
        }
    }

    /**
     * May run more than once for the same results, from detachAdapter and onDestroyView; a removal
     * that Realm rejects with IllegalArgumentException is only logged.
     */
    private void unregisterResultsListener() {
        try {
            if (messageResults != null)
                messageResults.removeChangeListener(resultsListener);
        } catch (IllegalArgumentException elegantCompat) {
            Logger.warn("Realm listener has been removed.");
        }
    }

    /**
     * Undoes the locking done by the send button, so the next send can start.
     */
    private void resetSendState() {
        messageEditor.setEnabled(true);
        sendButton.setEnabled(true);
        attrBean.hasMore = false;
        attrBean.lastTimestamp = "";
        attrBean.lastPostId = "";
    }

    /**
     * Removes the listener before clearing the data, so the old results no longer update the hint.
     */
    private void detachAdapter() {
        attrBean.visible = true;
        unregisterResultsListener();
        adapter.updateData(null);
    }

    /**
     * Does nothing until the adapter exists, which is from onCreate on.
     */
    public void initRealm() {
        if (adapter != null) {
            adapter.setTextStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
        }
    }

    /**
     * Each hint setter records its flag in attrBean, so onCreateView can show it again after
     * recreation.
     */
    private void showLoadingError() {
        attrBean.selected = true;
        waterMessage.setText(R.string.view_message_loading_error);
        waterMessage.setVisibility(View.VISIBLE);
    }

    private void showEmptyMessage() {
        attrBean.hasError = true;
        waterMessage.setText(R.string.view_message_empty_water);
        waterMessage.setVisibility(View.VISIBLE);
    }

    private void showExpired() {
        attrBean.isEmpty = true;
        waterMessage.setText(R.string.view_message_expired);
        waterMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all three hint flags together, so none of them is replayed later.
     */
    public void hideMessageHint() {
        attrBean.isEmpty = false;
        attrBean.hasError = false;
        attrBean.selected = false;
        waterMessage.setVisibility(View.GONE);
    }

    /**
     * Any failure, such as a missing activity or window, is swallowed; the activity is still told
     * when it exists.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(messageEditor.getWindowToken(), 0);
            messageEditor.clearFocus();
        } catch (Throwable t) {
        }
        ContentListView activity = (ContentListView) getActivity();
        if (activity != null) {
            activity.onPiStateChanged();
        }
    }

    /**
     * Page 1 ends with the expired hint; any other value, including -1 from the block and delete
     * paths, ends with the empty-message hint.
     */
    private void resetToPage(int page) {
        hideKeyboard();
        detachAdapter();
        attrBean.authorName = "";
        attrBean.boardName = "";
        actionBar.resetSubtitle();
        if (page != 1) {
            hideMessageHint();
            showEmptyMessage();
        } else {
            showExpired();
        }
    }

    /**
     * Drops the bound results and any hint, and keeps the names.
     */
    private void clearState() {
        detachAdapter();
        hideMessageHint();
    }

    /**
     * Holds the fragment only weakly, so a session that keeps this handler does not keep a
     * destroyed fragment alive.
     */
    static final class MessageHandler extends Handler {
        private WeakReference<WaterFragment> fragmentRef;

        public MessageHandler(WaterFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // No reference to the fragment
            if (fragmentRef == null) {
                return;
            }

            // Fragment is gone or being removed
            WaterFragment fragment = fragmentRef.get();
            if ((fragment == null) || fragment.isDetached()) {
                return;
            }

            // Activity is gone
            if ((fragment.getActivity() == null) || fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()) {
                return;
            }

            // State already saved, the UI can not be touched now
            if (fragment.paused) {
                return;
            }

            // The isPending check and the reset just below make each bean act only once even if it
            // is delivered again; release runs after every handled message, including unknown
            // codes.
            MessageBean messageBean = (MessageBean) msg.obj;
            if (!messageBean.isPending()) {
                return;
            }

            messageBean.setPending(false);
            switch (msg.what) {
                case 148: // message sent
                    // On success, a recipient who is no longer a friend gets the loading error and
                    // the board is cleared; otherwise the sent text is stored as the note for that
                    // pair. The editor is then emptied and input unlocked.
                    String sentMessage = fragment.messageEditor.getText().toString();
                    TerminalSession samba = PttClientHelper.getInstance().getClient();
                    if (samba != null) {
                        if (!fragment.realmHelper.getMessageService(fragment.realm).isFriend(fragment.realm, samba.getTitle(), fragment.attrBean.boardName)) {
                            fragment.showLoadingError();
                            fragment.attrBean.boardName = "";
                            fragment.actionBar.resetSubtitle();
                        } else {
                            fragment.realmHelper.getMessageService(fragment.realm).updateNote(fragment.realm, samba.getTitle(), fragment.attrBean.boardName, sentMessage);
                        }
                    }
                    fragment.messageEditor.setText("");
                    fragment.resetSendState();
                    break;
                case 147: // receiver is offline
                    fragment.resetSendState();
                    ToastThrottle.showThrottledToast(fragment.getActivity(), "WaterFragment.waterMessageOffLine", "這個鄉民下線啦～");
                    break;
                case 13000001: // request interrupted
                    fragment.resetSendState();
                    ToastThrottle.showThrottledToast(fragment.getActivity(), "WaterFragment.interruptSendMessage", R.string.request_interrupted);
                    break;
                default:
                    break;
            }
            messageBean.release();
        }
    }
}
