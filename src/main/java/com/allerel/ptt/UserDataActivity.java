/*
 * Shows one PTT user's profile as parsed from the terminal screen, and lets the user keep a local
 * memo and alias for that account, follow or unfollow it, or ask the caller to delete its records.
 * onCreate binds the views, reads the intent extras, fills every field with placeholders and
 * registers MessageHandler with the client. loadPiCoins then asks the pager to enter the user's
 * page, and MessageHandler fills the views once the parsed screen arrives. Memos are stored by the
 * database memo service and aliases in the shared name map. Edits, follow state and screen text
 * survive recreation through UserDataPanelBean. The caller gets RESULT_OK with a "username" extra
 * only after a confirmed delete, and RESULT_CANCELED otherwise.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Optional;
import com.google.firebase.messaging.FirebaseMessaging;
import com.allerel.ptt.domain.entity.local.Memo;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AuthorDataBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.bundle.UserDataPanelBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.parser.AuthorDataParser;
import com.allerel.ptt.view.DynamicReconnectingActionBar;
import com.allerel.ptt.view.DynamicUserDataActionBar;
import com.allerel.ptt.view.LinkTouchHandler;
import com.allerel.ptt.view.custom.RecyclerTextView;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.form.PttFollowUserForm;
import com.cylebex.piservice.bean.json.SimpleMessage;
import com.cylebex.piservice.errors.ErrorCode;
import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

public class UserDataActivity extends PttActivity {

  ////////////////////////////////////////////////////////////////////////////
  ////                         Static Handlers                            ////
  ////////////////////////////////////////////////////////////////////////////

  static final class FollowingAddCallback implements ApiCallbacks.Callback {

    /**
     * Always replaced by the constructor; this is the lowercased following ID that setFollowing
     * passes in, and it is used only in toast text.
     */
    private String username = "";
    /**
     * Holds the application context weakly so a late server reply keeps no reference to the
     * activity that started the request.
     */
    private WeakReference<Context> contextRef;

    public FollowingAddCallback(UserDataActivity activity, String username) {
      this.contextRef = new WeakReference<>(activity.getApplicationContext());
      this.username = username;
    }

    @Override
    public void onSuccess(String body) {
      Context context = this.contextRef.get();
      // If the context has been collected, the whole reply is dropped, including the local
      // database update and the topic subscription.
      if (context == null) {
        return;
      }

      SimpleMessage message = SimpleMessage.fromJson(body);
      String topic = message.getMessage();
      // The server replies with the messaging topic in the message field; an empty topic counts as
      // failure, and neither the database nor the subscription is touched.
      if (topic.isEmpty()) {
        ToastThrottle.showToast(context, "追隨 " + username + " 失敗了");
        Logger.error("Can't add following, empty topic.");
        return;
      }

      // Update local database
      try {
        // The row is written before subscribing, so an SQLException skips both the subscription
        // and the success toast and is only logged.
        PttSettings.getInstance().databaseHelper.getFollowingUserService().addFollowing(username);

        // FCM subscribe to following user
        FirebaseMessaging.getInstance().subscribeToTopic(topic);

        ToastThrottle.showToast(context, "追隨 " + username + " 中");
      } catch (SQLException e) {
        Logger.error(e, "Failed to add following user state.");
      }
    }

    @Override
    public void onHttpError(int errorCode, String body) {
      Context context = this.contextRef.get();
      if (context == null) {
        return;
      }

      Logger.error("Can't add following, " + body);
      ToastThrottle.showToast(context, "追隨 " + username + " 失敗了");
    }

    @Override
    public void onConnectionError(ErrorCode errorCode, String body) {
      Context context = this.contextRef.get();
      if (context == null) {
        return;
      }

      Logger.error("Failed to add following, " + body);
      ToastThrottle.showToast(context, "追隨 " + username + " 失敗了");
    }
  }

  /**
   * Mirror of FollowingAddCallback: on a non-empty topic it deletes the local following row and
   * unsubscribes from the topic, with the same weak application-context guard.
   */
  static final class FollowingRemoveCallback implements ApiCallbacks.Callback {

    private WeakReference<Context> contextRef;
    private String username;

    public FollowingRemoveCallback(UserDataActivity activity, String username) {
      this.contextRef = new WeakReference<>(activity.getApplicationContext());
      this.username = username;
    }

    @Override
    public void onSuccess(String body) {
      Context context = this.contextRef.get();
      if (context == null) {
        return;
      }

      SimpleMessage message = SimpleMessage.fromJson(body);
      String topic = message.getMessage();
      if (topic.isEmpty()) {
        ToastThrottle.showToast(context, "取消追隨 " + username + " 失敗了");
        Logger.error("Can't remove following, empty topic.");
        return;
      }

      // Update local database
      try {
        PttSettings.getInstance().databaseHelper.getFollowingUserService().removeFollowing(username);

        // FCM unsubscribe from following user
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

        ToastThrottle.showToast(context, "取消追隨 " + username + " 了");
      } catch (SQLException e) {
        Logger.error(e, "Failed to remove following user state.");
      }
    }

    @Override
    public void onHttpError(int errorCode, String body) {
      Context context = this.contextRef.get();
      if (context == null) {
        return;
      }

      Logger.error("Can't remove following, " + body);
      ToastThrottle.showToast(context, "取消追隨 " + username + " 失敗了");
    }

    @Override
    public void onConnectionError(ErrorCode errorCode, String body) {
      Context context = this.contextRef.get();
      if (context == null) {
        return;
      }

      Logger.error("Failed to remove following, " + body);
      ToastThrottle.showToast(context, "取消追隨 " + username + " 失敗了");
    }
  }

  /**
   * Runs parsed screen messages against the activity on the handler's thread, reaching the
   * activity's views and fields directly through a weak reference so a pending message cannot keep
   * a finished activity alive.
   */
  static final class MessageHandler extends Handler {

    private WeakReference<UserDataActivity> activityRef;

    public MessageHandler(UserDataActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(final Message msg) {
      if (activityRef == null) {
        return;
      }

      UserDataActivity activity = activityRef.get();
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
        return;
      }

      // Ignore messages once the instance state has been saved
      if (activity.stateSaved) {
        return;
      }

      // The pending flag makes each MessageBean act at most once: the first delivery clears it,
      // and a repeat delivery returns here without reaching release().
      final MessageBean messageBean = (MessageBean) msg.obj;
      if (!messageBean.isPending()) {
        return;
      }
      messageBean.setPending(false);

      // The three codes handled are 100023, which fills the profile, 151, which finishes the
      // activity as not found, and 12100001, which finishes it as interrupted; any other code is
      // released without changes.
      switch (msg.what) {
        case 100023:
          activity.setRefreshing(false);
          AuthorDataBean authorData = AuthorDataParser.parseAuthorData(activity.ansiColorSet,
              messageBean.getMatrix(), messageBean.getFontMatrix());
          activity.loginTimesColorIndex = authorData.getLoginTimesColor();
          activity.userDataID.setText(authorData.getId());
          activity.userDataProperty.setText(authorData.getProperty());
          activity.userDataTimes.setText(authorData.getLoginTimes());
          activity.userDataPosts.setText(authorData.getPosts());
          activity.userDataStatus.setText(authorData.getStatus());
          activity.userDataMails.setText(authorData.getMails());
          activity.userDataLastLogin.setText(authorData.getLastLogin());
          activity.userDataIP.setText(authorData.getIp());
          activity.userDataGomoku.setText(authorData.getGomoku());
          activity.userDataChess.setText(authorData.getChess());
          activity.userDataTimes.setTextColor(activity.ansiColorSet.getColor(activity.loginTimesColorIndex));
          // memoOwner takes the server's spelling of the account only when it matches the
          // requested username ignoring case, so later memo and alias saves use that key. The memo
          // is loaded for newAccount even when the two do not match.
          String newAccount = TextPatterns.stripParenthesized(authorData.getId()).trim();
          if (newAccount.equalsIgnoreCase(activity.username)) {
            activity.memoOwner = newAccount;
          }
          activity.userDataMemo.setText(activity.loadMemo(newAccount));
          // Alias keys are lowercased, the same form that startPiTimer passes to setAlias.
          String alias = PttSettings.getInstance().nameMap.get(newAccount.toLowerCase());
          activity.userDataAlias.setText(alias == null ? "" : alias);
          // The same landscape/portrait text-size choice is made in onCreate and
          // onRestoreInstanceState, so the card keeps one size across recreation.
          if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.userDataCard.setTextSize(PttSettings.getInstance().descTextSize);
          } else {
            activity.userDataCard.setTextSize(PttSettings.getInstance().bodyTextSize);
          }
          activity.userDataCard.setMovementMethod(LinkTouchHandler.getSharedInstance());
          activity.userDataCard.setTypeface(PttSettings.getInstance().typeface);
          activity.userDataCard.setText(authorData.getCard());
          break;
        case 151:
          ToastThrottle.showThrottledToast(activity.getApplicationContext(), "UserDataActivity.userDataNotFound", "這個鄉民好像還沒出生");
          activity.setRefreshing(false);
          activity.setResult(Activity.RESULT_CANCELED);
          activity.finish();
          break;
        case 12100001:
          ToastThrottle.showThrottledToast(activity.getApplicationContext(), "UserDataActivity.interruptSearchUserData",
              R.string.request_interrupted);
          activity.setRefreshing(false);
          activity.setResult(Activity.RESULT_CANCELED);
          activity.finish();
          break;
      }
      // Reached for every pending message, including codes the switch does not handle.
      messageBean.release();
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  ////                         Initial binding                            ////
  ////////////////////////////////////////////////////////////////////////////

  @BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder;
  @BindView(R.id.pullToRefreshUserData) SwipeRefreshLayout pullToRefreshUserData;
  @BindView(R.id.reconnectingActionBarHolder) FrameLayout reconnectingActionBarHolder;
  @BindView(R.id.userDataID) TextView userDataID;
  @BindView(R.id.userDataProperty) TextView userDataProperty;
  @BindView(R.id.userDataTimes) TextView userDataTimes;
  @BindView(R.id.userDataPosts) TextView userDataPosts;
  @BindView(R.id.userDataStatus) TextView userDataStatus;
  @BindView(R.id.userDataMails) TextView userDataMails;
  @BindView(R.id.userDataLastLogin) TextView userDataLastLogin;
  @BindView(R.id.userDataIP) TextView userDataIP;
  @BindView(R.id.userDataGomoku) TextView userDataGomoku;
  @BindView(R.id.userDataChess) TextView userDataChess;
  @BindView(R.id.userDataAliasEditor) EditText userDataAliasEditor;
  @BindView(R.id.userDataEditAlias) ImageView userDataEditAlias;
  @BindView(R.id.userDataAlias) TextView userDataAlias;
  @BindView(R.id.userDataEditMemo) ImageView userDataEditMemo;
  @BindView(R.id.userDataMemo) TextView userDataMemo;
  @BindView(R.id.userDataMemoEditor) EditText userDataMemoEditor;
  @BindView(R.id.userDataMemoLimit) TextView userDataMemoLimit;
  @BindView(R.id.userDataCard) RecyclerTextView userDataCard;
  @BindView(R.id.userPanelSignatureButton) TextView userPanelSignatureButton;
  @BindView(R.id.userPanelDeleteButton) TextView userPanelDeleteButton;

  private DynamicUserDataActionBar userDataActionBar;
  private DynamicReconnectingActionBar reconnectingActionBar;

  ////////////////////////////////////////////////////////////////////////////
  ////                       Instance state saving                        ////
  ////////////////////////////////////////////////////////////////////////////

  private boolean stateSaved = false;
  /**
   * Set by onRestoreInstanceState, which already sends the screen requests, so the following
   * onResume skips sending them again; onPause and onSaveInstanceState clear it.
   */
  private boolean stateRestored = false;

  /**
   * Created with the activity and registered through dispatchHandler in onCreate, onResume and
   * refreshBoard.
   */
  private MessageHandler messageHandler9 = new MessageHandler(UserDataActivity.this);

  /**
   * Both beans are reused and overwritten on every save, and savedUserDataBean is replaced by the
   * restored instance in onRestoreInstanceState.
   */
  private UserDataPanelBean savedUserDataBean = new UserDataPanelBean();
  private ActionBarBean savedActionBarBean = new ActionBarBean();

  ////////////////////////////////////////////////////////////////////////////
  ////                          Layout management                         ////
  ////////////////////////////////////////////////////////////////////////////

  private boolean refreshing = false;
  /**
   * When true, the delete button is shown and the follow control hidden; otherwise the follow
   * state is read from the local database.
   */
  private boolean fromMenu = false;
  private boolean loggedIn = false;
  private String username = "";
  /**
   * Key for memo saves and, lowercased, for alias saves; it keeps its initial value until a parsed
   * ID matches username.
   */
  private String memoOwner = "";
  private boolean editingMemo = false;
  private boolean editingAlias = false;
  private boolean following = false;
  /**
   * Index into ansiColorSet for the login-times text colour; onCreate resets it to 7 before any
   * data arrives.
   */
  private int loginTimesColorIndex = 7;
  private TextWatcher memoTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // The counter appears only above 350 characters. For example, 351 characters shows
      // "351/350", while 350 characters hides it. The stored text is cut to 350 characters when
      // editing ends.
      if (s.length() > 350) {
        userDataMemoLimit.setVisibility(View.VISIBLE);
        updateMemoLimit(s.length());
      } else {
        userDataMemoLimit.setVisibility(View.GONE);
      }
    }
  };

  ////////////////////////////////////////////////////////////////////////////
  ////                       Various override methods                     ////
  ////////////////////////////////////////////////////////////////////////////

  @Override
  public void onCreate(Bundle savedInstanceState) {
    themeLocked = true;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_data);
    // Must follow setContentView so the @BindView fields resolve against the inflated layout.
    ButterKnife.bind(this);

    loadScreenOrientation();

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      username = bundle.getString("username", "").trim();
      fromMenu = bundle.getBoolean("fromMenu");
      loggedIn = bundle.getBoolean("loggedIn");
    }
    if (username.isEmpty()) {
      setResult(Activity.RESULT_CANCELED);
      finish();
    }

    userDataActionBar =
        new DynamicUserDataActionBar(dynamicActionBarHolder,
            this,
            getResources().getConfiguration().orientation,
            toolbarStyle, new DynamicUserDataActionBar.UserDataActionListener() {

          @Override
          public void onBackClick() {
            // A first back tap only commits a pending memo or alias edit and keeps the screen
            // open; a tap with no edit pending leaves with RESULT_CANCELED.
            if (!checkSubscription()) {
              setResult(Activity.RESULT_CANCELED);
              finish();
            }
          }

          @Override
          public void onFollowClick() {
            String throttleKey = "UserDataActivity." + username;
            // Taps for the same username are limited to one per 1000 ms; extra taps only show a
            // throttled toast.
            if (!ToastThrottle.tryAcquire(throttleKey, 1000L)) {
              ToastThrottle.showThrottledToast(UserDataActivity.this, throttleKey + ".toast", "不要點這麼快好嗎好～？");
              return;
            }

            // setFollowing takes the current state, not the target one. The local flag and action
            // bar then flip at once without waiting for the server; the callbacks only toast and
            // update the database.
            setFollowing(username, following);
            following = !following;
            userDataActionBar.setFollowing(following);
          }
        });

    reconnectingActionBar =
        new DynamicReconnectingActionBar(reconnectingActionBarHolder,
            this,
            getResources().getConfiguration().orientation,
            new DynamicReconnectingActionBar.ReconnectActionListener() {

              @Override
              public void onMenuClick() {
                if (!checkSubscription()) {
                  setResult(Activity.RESULT_CANCELED);
                  finish();
                }
              }
            });
    // Stays hidden until refreshArticleList shows it during a reconnect.
    reconnectingActionBar.setShown(false);

    pullToRefreshUserData.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
    pullToRefreshUserData.setProgressBackgroundColorSchemeResource(ansiColorMode);
    // The pull gesture is disabled, so the spinner shows only through setRefreshing.
    pullToRefreshUserData.setEnabled(false);

    userDataEditAlias.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Editing is blocked while a load is in flight, so parsed data cannot overwrite an editor
        // the user is typing in.
        if (refreshing) {
          ToastThrottle.showThrottledToast(UserDataActivity.this, "UserDataPanel.onClickEditingAlias.refreshing", "別著急嘛 還在讀資料");
          return;
        }

        // The same button both opens the alias editor and, on the second tap, commits it through
        // startPiTimer.
        if (editingAlias) {
          // Renaming
          startPiTimer();
        } else {
          setAliasEditing(true, userDataAlias.getText().toString());
          userDataAliasEditor.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(userDataAliasEditor, InputMethodManager.SHOW_IMPLICIT);
        }
      }
    });

    userDataEditMemo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (refreshing) {
          ToastThrottle.showThrottledToast(UserDataActivity.this, "UserDataPanel.onClickEditing.refreshing", "別著急嘛 還在讀資料");
          return;
        }
        // The second tap saves through cancelPiTimer, which writes the memo to the database and
        // leaves edit mode.
        if (editingMemo) {
          // Saving
          cancelPiTimer();
        } else {
          setMemoEditing(true, userDataMemo.getText().toString());
          userDataMemoEditor.requestFocus();
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(userDataMemoEditor, InputMethodManager.SHOW_IMPLICIT);
        }
      }
    });

    userPanelSignatureButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pending memo and alias edits are committed first. The signature editor then opens only
        // when the client is connected and registered and its title matches this username ignoring
        // case.
        if (editingMemo) {
          cancelPiTimer();
        }
        if (editingAlias) {
          startPiTimer();
        }
        if (checkConnected() && checkRegistered()) {
          if (username.equalsIgnoreCase(pttClient.getTitle())) {
            startActivity(new Intent(UserDataActivity.this, EditSignatureActivity.class));
          } else {
            ToastThrottle.showThrottledToast(getApplicationContext(), "UserDataActivity.editSignature.notLoggedIn", "帳號不太對吧...?");
          }
        }
      }
    });

    userPanelDeleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (editingMemo) {
          cancelPiTimer();
        }
        if (editingAlias) {
          startPiTimer();
        }
        // A two-tap confirmation. When tryAcquire grants the 3000 ms key, only a prompt toast is
        // shown; a tap while the key is still refused finishes with RESULT_OK and the username, so
        // the caller can delete that user's records.
        if (ToastThrottle.tryAcquire("UserDataActivity.deleteAccount.confirm", 3000L)) {
          Toast.makeText(getApplicationContext(), "再次點擊確定刪除 " + username + " 的所有記錄", Toast.LENGTH_SHORT).show();
        } else {
          UserDataActivity activity = UserDataActivity.this;
          Intent data = new Intent();
          data.putExtra("username", activity.username);
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
        }
      }
    });

    userPanelSignatureButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    if (fromMenu) {
      userPanelDeleteButton.setVisibility(View.VISIBLE);
      userDataActionBar.hideFollowing();
    } else {
      userPanelDeleteButton.setVisibility(View.GONE);
      userDataActionBar.showFollowing();
      // Follow state comes from the local database only, and is false if the lookup fails.
      following = isFollowing(username);
      userDataActionBar.setFollowing(following);
    }

    // Placeholders shown until MessageHandler fills real data. setMemoEditing and setAliasEditing
    // with false also clear the editors and hide the keyboard.
    loginTimesColorIndex = 7;
    userDataID.setText("...");
    userDataProperty.setText("...");
    userDataTimes.setText("...");
    userDataPosts.setText("...");
    userDataStatus.setText("...");
    userDataMails.setText("...");
    userDataLastLogin.setText("...");
    userDataIP.setText("...");
    userDataGomoku.setText("...");
    userDataChess.setText("...");
    userDataTimes.setTextColor(ansiColorSet.getColor(loginTimesColorIndex));
    updateMemoLimit(0);
    setMemoEditing(false, "...");
    setAliasEditing(false, "...");
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      userDataCard.setTextSize(PttSettings.getInstance().descTextSize);
    } else {
      userDataCard.setTextSize(PttSettings.getInstance().bodyTextSize);
    }
    userDataCard.setMovementMethod(LinkTouchHandler.getSharedInstance());
    userDataCard.setTypeface(PttSettings.getInstance().typeface);
    userDataCard.setText("...");

    pttClient = PttClientHelper.getInstance().getClient();
    // A missing client ends the screen, but the rest of onCreate still runs; only a present client
    // gets the handler registered.
    if (pttClient == null) {
      ToastThrottle.showThrottledToast(getApplicationContext(), "UserDataActivity.sshConnectionIsNull",
          R.string.connection_is_null);
      setResult(Activity.RESULT_CANCELED);
      finish();
    } else {
      dispatchHandler(messageHandler9, Screen.USER_DATA_ACTIVITY);
    }

    // The profile is fetched only on a fresh start; on recreation onRestoreInstanceState either
    // restores it or fetches it if no saved bean exists.
    if (savedInstanceState == null) {
      loadPiCoins();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Clearing this lets MessageHandler apply messages again after a save-and-resume cycle.
    stateSaved = false;

    // Skipped right after a restore because onRestoreInstanceState has already sent both requests.
    if (!stateRestored && pttClient != null) {
      dispatchHandler(messageHandler9, Screen.USER_DATA_ACTIVITY);
      if (!pttClient.isReconnecting()) {
        reconnectingActionBar.setShown(false);
      }
      PttClientHelper.getInstance().sendRequest(Screen.BROADCAST);
      PttClientHelper.getInstance().sendRequest(Screen.USER_DATA_ACTIVITY);
    }
  }

  @Override
  public void onPause() {
    // Cleared so the next onResume sends fresh requests.
    stateRestored = false;

    super.onPause();
  }

  @Override public void onDestroy() {
    duplicateLoginPanel.dismiss();
    confirmPasswordPanel.dismiss();
    newBoardPanel.dismiss();
    super.onDestroy();
  }

  ////////////////////////////////////////////////////////////////////////////
  ////                      Instance state saving                         ////
  ////////////////////////////////////////////////////////////////////////////

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    stateRestored = false;
    // Set first, so any message handled from here on is ignored and cannot change the views after
    // they are copied.
    stateSaved = true;

    // Layout status storing
    savedUserDataBean.refreshing = refreshing;
    savedUserDataBean.loggedIn = loggedIn;
    savedUserDataBean.fromMenu = fromMenu;
    savedUserDataBean.editingMemo = editingMemo;
    savedUserDataBean.following = following;
    savedUserDataBean.username = username;
    savedUserDataBean.memoOwner = memoOwner;
    savedUserDataBean.id = userDataID.getText().toString();
    savedUserDataBean.property = userDataProperty.getText().toString();
    savedUserDataBean.loginTimes = userDataTimes.getText().toString();
    savedUserDataBean.posts = userDataPosts.getText().toString();
    savedUserDataBean.status = userDataStatus.getText().toString();
    savedUserDataBean.mails = userDataMails.getText().toString();
    savedUserDataBean.lastLogin = userDataLastLogin.getText().toString();
    savedUserDataBean.ip = userDataIP.getText().toString();
    savedUserDataBean.gomoku = userDataGomoku.getText().toString();
    savedUserDataBean.chess = userDataChess.getText().toString();
    savedUserDataBean.loginTimesColor = loginTimesColorIndex;
    // While an editor is open, its unsaved text is stored instead of the displayed text, so an
    // in-progress edit survives recreation.
    savedUserDataBean.memo = editingMemo ? userDataMemoEditor.getText().toString() : userDataMemo.getText().toString();
    savedUserDataBean.alias = editingAlias ? userDataAliasEditor.getText().toString() : userDataAlias.getText().toString();
    // The alias edit flag goes into the bundle under its own key rather than into the bean.
    savedInstanceState.putBoolean("SAVED_EDITING_ALIAS", editingAlias);
    savedUserDataBean.card = userDataCard.getText();
    reconnectingActionBar.saveToBean(savedActionBarBean);

    savedInstanceState.putParcelable("SAVED_USER_DATA_ATTR_BEAN", savedUserDataBean);
    savedInstanceState.putParcelable("SAVED_RECONNECTION_ACTION_BAR_BEAN", savedActionBarBean);

    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // Layout status recovery
    UserDataPanelBean attrBean =
        savedInstanceState.getParcelable("SAVED_USER_DATA_ATTR_BEAN");

    // With no saved bean there is nothing to restore, so the profile is fetched as on a fresh
    // start.
    if (attrBean == null) {
      loadPiCoins();
      return;
    }

    savedUserDataBean = attrBean;

    stateRestored = true;

    ActionBarBean actionBarBean =
        savedInstanceState.getParcelable("SAVED_RECONNECTION_ACTION_BAR_BEAN");
    if (actionBarBean != null) {
      reconnectingActionBar.applyBean(actionBarBean);
    }

    // Check panels
    if (activityAttr.isConnected) {
      showNewBoardPanel(pttClient.getMessage());
    } else if (activityAttr.isNightMode) {
      showConfirmPasswordPanel();
    } else if (activityAttr.isFirstLaunch) {
      showDuplicateLoginPanel(activityAttr.isSoundOn);
    }

    fromMenu = savedUserDataBean.fromMenu;
    loggedIn = savedUserDataBean.loggedIn;
    username = savedUserDataBean.username;
    memoOwner = savedUserDataBean.memoOwner;
    editingMemo = savedUserDataBean.editingMemo;
    editingAlias = savedInstanceState.getBoolean("SAVED_EDITING_ALIAS", false);
    following = savedUserDataBean.following;
    loginTimesColorIndex = savedUserDataBean.loginTimesColor;
    userDataID.setText(savedUserDataBean.id);
    userDataProperty.setText(savedUserDataBean.property);
    userDataTimes.setText(savedUserDataBean.loginTimes);
    userDataPosts.setText(savedUserDataBean.posts);
    userDataStatus.setText(savedUserDataBean.status);
    userDataMails.setText(savedUserDataBean.mails);
    userDataLastLogin.setText(savedUserDataBean.lastLogin);
    userDataIP.setText(savedUserDataBean.ip);
    userDataGomoku.setText(savedUserDataBean.gomoku);
    userDataChess.setText(savedUserDataBean.chess);
    userDataTimes.setTextColor(ansiColorSet.getColor(loginTimesColorIndex));
    // With editing true, this reattaches the length watcher and puts the saved draft back into the
    // editor.
    setMemoEditing(editingMemo, savedUserDataBean.memo);
    setAliasEditing(editingAlias, savedUserDataBean.alias);
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      userDataCard.setTextSize(PttSettings.getInstance().descTextSize);
    } else {
      userDataCard.setTextSize(PttSettings.getInstance().bodyTextSize);
    }
    userDataCard.setMovementMethod(LinkTouchHandler.getSharedInstance());
    userDataCard.setTypeface(PttSettings.getInstance().typeface);
    userDataCard.setText(savedUserDataBean.card);
    userPanelSignatureButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    if (fromMenu) {
      userPanelDeleteButton.setVisibility(View.VISIBLE);
      userDataActionBar.hideFollowing();
    } else {
      userPanelDeleteButton.setVisibility(View.GONE);
      userDataActionBar.showFollowing();
      userDataActionBar.setFollowing(following);
    }

    // Restores the spinner so a load that was in flight still shows as loading.
    setRefreshing(savedUserDataBean.refreshing);

    setVisible(true);

    // Requests are sent here, and stateRestored makes the next onResume skip them.
    PttClientHelper.getInstance().sendRequest(Screen.BROADCAST);
    PttClientHelper.getInstance().sendRequest(Screen.USER_DATA_ACTIVITY);
  }

  ////////////////////////////////////////////////////////////////////////////
  ////                         Refreshing states                          ////
  ////////////////////////////////////////////////////////////////////////////

  // Finishes any pending memo or alias edit; returns true if one was finished
  final boolean checkSubscription() {
    // The memo takes priority: if both editors are open, one call commits only the memo and the
    // next call commits the alias.
    if (editingMemo) {
      cancelPiTimer();
      return true;
    }
    if (editingAlias) {
      startPiTimer();
      return true;
    }
    return false;
  }

  @Override
  final boolean isMessageIgnored() {
    // Lets the base class drop messages on the same condition MessageHandler uses.
    return stateSaved;
  }

  @Override
  final void onRefreshRequested() {
    refreshBoard();
  }

  @Override
  final void refreshBoard() {
    // Registers the handler again after retrying, so the next parsed screen reaches this activity.
    retryConnection();
    dispatchHandler(messageHandler9, Screen.USER_DATA_ACTIVITY);
  }

  @Override
  final void onReloadRequested() {
    sendConnectionSuccessLog();

    reconnectingActionBar.hide();

    // Closes the current client and the login panels, then subscribes the user named by the
    // client's title.
    pttClient.close();
    duplicateLoginPanel.dismiss();
    confirmPasswordPanel.dismiss();

    PttSettings.getInstance().subscribeUser(pttClient.getTitle());
  }

  @Override
  final void refreshArticleList() {
    // Called during reconnection; it shows the reconnect bar once and copies the client's prompt,
    // input and output into it.
    if (!reconnectingActionBar.visible) {
      reconnectingActionBar.show();
    }
    reconnectingActionBar.setTexts(pttClient.getPrompt(), pttClient.getInput(), pttClient.getOutput());
  }

  ////////////////////////////////////////////////////////////////////////////
  ////                           Panel Callbacks                          ////
  ////////////////////////////////////////////////////////////////////////////

  private ActivityActions defaultMemoCallback = new ActivityActions() {

    @Override
    public void onTextAction(String text) {

    }

    @Override
    public void onCancelAction() {

    }

    @Override
    public void onCountAction() {

    }

    @Override
    public void onPositiveAction() {

    }

    @Override
    public void onNegativeAction() {

    }

    @Override
    public void onDismissAction() {

    }
  };

  private ViewStateListener defaultAliasCallback = new ViewStateListener() {
    @Override
    public void onViewReady() {

    }

    @Override
    public void onViewHidden() {

    }
  };

  @Override final ActivityActions getActionCallbacks() {
    return defaultMemoCallback;
  }

  @Override final ViewStateListener getPiModeCallbacks() {
    return defaultAliasCallback;
  }

  ////////////////////////////////////////////////////////////////////////////
  ////                              Methods                               ////
  ////////////////////////////////////////////////////////////////////////////

  private void loadPiCoins() {
    // The request is sent before the connection check. Only when connected does the spinner start
    // and the pager enter the page for username, whose reply MessageHandler handles.
    PttClientHelper.getInstance().sendRequestAsync(Screen.USER_DATA_ACTIVITY);
    if (!checkConnected()) {
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }
    setRefreshing(true);
    pttClient.getPagerAction().enterBoard(username);
  }

  private void setMemoEditing(boolean editing, String memo) {
    // In edit mode the watcher is attached and the editor shown. Leaving edit mode detaches the
    // watcher, shows the text cut to 350 characters, clears the editor and hides the keyboard. A
    // null memo leaves the shown text unchanged.
    editingMemo = editing;
    if (editing) {
      watchMemoLength();
      userDataMemo.setVisibility(View.GONE);
      userDataMemoEditor.setVisibility(View.VISIBLE);
      if (memo != null) {
        userDataMemoEditor.setText(memo);
      }
    } else {
      onPiStateChanged();
      userDataMemo.setVisibility(View.VISIBLE);
      userDataMemoEditor.setVisibility(View.GONE);
      userDataMemoLimit.setVisibility(View.GONE);
      if (memo != null) {
        userDataMemo.setText(org.apache.commons.lang3.StringUtils.left(memo, 350));
      }
      userDataMemoEditor.setText("");
      initRealm();
    }
  }

  private void setAliasEditing(boolean editing, String alias) {
    editingAlias = editing;
    if (editing) {
      userDataAliasEditor.setVisibility(View.VISIBLE);
      if (alias != null) {
        userDataAliasEditor.setText(alias);
      }
      // Selecting the whole alias lets the first keystroke replace it.
      userDataAliasEditor.selectAll();
    } else {
      userDataAliasEditor.setVisibility(View.GONE);
      userDataAliasEditor.setText("");
      hideAliasKeyboard();
    }
  }

  /**
   * Must be paired with onPiStateChanged, which removes the same watcher instance when editing
   * ends.
   */
  private void watchMemoLength() {
    userDataMemoEditor.addTextChangedListener(memoTextWatcher);
  }

  private void onPiStateChanged() {
    userDataMemoEditor.removeTextChangedListener(memoTextWatcher);
  }

  private void updateMemoLimit(int length) {
    userDataMemoLimit.setText(length + "/350");
  }

  private void cancelPiTimer() {
    // Edit mode is left and the text shown even when setMemo fails; the failure only shows a toast
    // and a log entry.
    String memo = userDataMemoEditor.getText().toString();
    setMemo(memoOwner, memo);
    setMemoEditing(false, memo);
  }

  /**
   * A missing memo and a database error both yield an empty string, so the caller always receives
   * text.
   */
  private String loadMemo(String caseSensitiveUsername) {
    try {
      Optional<Memo> memo = dbHelper.getMemoService().findMemo(caseSensitiveUsername);
      if (memo.isPresent()) {
        return memo.get().getDesc();
      }
      return "";
    } catch (SQLException e) {
      Logger.error(e, "Failed to get memo from user, " + caseSensitiveUsername);
      return "";
    }
  }

  /**
   * Returns false after showing a throttled toast on an SQLException; cancelPiTimer ignores the
   * result.
   */
  private boolean setMemo(String caseSensitiveUsername, String memo) {
    try {
      dbHelper.getMemoService().saveMemo(caseSensitiveUsername, memo);
      return true;
    } catch (SQLException e) {
      ToastThrottle.showThrottledToast(getApplicationContext(), "UserDataPanel.setMemo.failed", "備忘錄怪怪ㄉ~");
      Logger.error(e, "Failed to set memo to user, " + caseSensitiveUsername);
      return false;
    }
  }

  /**
   * Cuts the trimmed alias to 12 display columns, counting characters up to '~' as one column and
   * the rest as two. For example, "ab" followed by six CJK characters reaches 12 columns after
   * five CJK characters, the sixth would make 14, so count stops at 7 and "ab" plus five CJK
   * characters is kept.
   */
  private void startPiTimer() {
    String str = userDataAliasEditor.getText().toString().trim();
    int strLength = str.length();
    int maxDisplayCount = 6 * 2;
    int count = 0;
    int displayCount = 0;
    while (count < strLength) {
      if (str.charAt(count) <= '~') {
        // Half-width
        displayCount += 1;
      } else {
        // Full-width
        displayCount += 2;
      }

      if (displayCount > maxDisplayCount) {
        break;
      }

      ++count;
    }
    String alias = str.substring(0, count).trim();
    userDataAlias.setText(alias);
    // memoOwner is lowercased so the key matches the lowercase lookup in MessageHandler.
    setAlias(memoOwner.toLowerCase(), alias);
    setAliasEditing(false, alias);
  }

  /**
   * An empty alias removes the entry instead of storing it. The version bump happens before the
   * save, and the whole name map from PttSettings is written, not just this entry.
   */
  private boolean setAlias(String caseInsensitiveUsername, String alias) {
    if (alias.isEmpty()) {
      appHandler.nameMap.remove(caseInsensitiveUsername);
    } else {
      appHandler.nameMap.put(caseInsensitiveUsername, alias);
    }
    appHandler.bumpBlackWhiteListVersion();
    try {
      dbHelper.getUserPreferenceService().setUsernameAlias(PttSettings.getInstance().nameMap);
      return true;
    } catch (SQLException | UnsupportedEncodingException e) {
      ToastThrottle.showThrottledToast(getApplicationContext(), "UserDataPanel.setAlias.failed", "別名怪怪ㄉ~");
      Logger.error(e, "Failed to set alias to user, " + caseInsensitiveUsername);
      return false;
    }
  }

  /**
   * Any database error reads as not following, so the follow button then offers to follow.
   */
  private boolean isFollowing(String caseSensitiveId) {
    try {
      return dbHelper.getFollowingUserService().isFollowing(caseSensitiveId);
    } catch (SQLException e) {
      Logger.error(e, "Failed to get following user state.");
      return false;
    }
  }

  public final void setFollowing(String caseSensitiveId, boolean following) {
    if (!checkConnected()) {
      return;
    }

    // Both IDs are lowercased before the form is built, and the callbacks receive the lowercased
    // following ID. The method does nothing when not connected.
    String followingId = caseSensitiveId.toLowerCase();
    String followerId = pttClient.getTitle().toLowerCase();

    final PttFollowUserForm form = PttFollowUserForm.Builder.aPttFollowUserForm()
        .withFollowing(followingId)
        .withFollower(followerId)
        .build();

    // The flag passed in is the current state, not the wanted one: true sends an unfollow, false
    // sends a follow, but only while appHandler.isTopicUsedBelowThreshold() allows it.
    if (following) {
      // Un-following the user

      // Remove from server
      appHandler.newsService.removePttFollow(form, new FollowingRemoveCallback(this, followingId));
    } else {
      // Following the user
      if (appHandler.isTopicUsedBelowThreshold()) {
        appHandler.newsService.addPttFollow(form, new FollowingAddCallback(this, followingId));
      } else {
        // Brief user
        ToastThrottle.showToast(this, "超過通知訂閱限額 請刪除追隨、追蹤數量");
      }
    }
  }

  /**
   * Hides the keyboard opened for the memo editor and drops its focus; setMemoEditing calls it
   * when leaving edit mode.
   */
  private void initRealm() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(userDataMemoEditor.getWindowToken(), 0);
    userDataMemoEditor.clearFocus();
  }

  private void hideAliasKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(userDataAliasEditor.getWindowToken(), 0);
    userDataAliasEditor.clearFocus();
  }

  private void setRefreshing(final boolean value) {
    // The field changes at once, so click guards see it immediately, while the spinner update is
    // posted to the view's queue.
    refreshing = value;
    pullToRefreshUserData.post(new Runnable() {
      @Override
      public void run() {
        pullToRefreshUserData.setRefreshing(value);
      }
    });
  }

  ////////////////////////////////////////////////////////////////////////////
  ////                       Hardware listeners                           ////
  ////////////////////////////////////////////////////////////////////////////

  @Override public void onBackPressed() {
    // Same rule as the action bar back button: a pending edit is committed first, and only a press
    // with no edit pending leaves.
    if (!checkSubscription()) {
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }
}
