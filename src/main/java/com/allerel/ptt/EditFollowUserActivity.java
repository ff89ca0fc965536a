/*
 * Shows the users the signed-in account follows, loaded from the local database, and lets each row
 * be toggled between followed and unfollowed. onCreate reads the username from the launching
 * intent or saved state, builds the list adapter and starts LoadFollowingTask on a thread pool,
 * whose onPostExecute fills the adapter on the main thread. A tap toggles a row and calls
 * updateFollow, which sends an add or remove request; its callback records the result in the local
 * database and subscribes to or unsubscribes from a messaging topic named in the server reply.
 * Long-pressing a row opens its filter screen, and going back deletes the stored filters of every
 * row still marked deleted.
 */
package com.allerel.ptt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.messaging.FirebaseMessaging;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.BlacklistBean;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.form.PttFollowUserForm;
import com.cylebex.piservice.bean.json.SimpleMessage;
import com.cylebex.piservice.errors.ErrorCode;
import com.allerel.ptt.model.logging.Logger;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EditFollowUserActivity extends BaseThemeActivity {

    @BindView(R.id.pullToRefreshRecycler) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    BlacklistRecyclerAdapter adapter;

    /**
     * Stays 0 if reading the preference fails, and is copied into the adapter once the list is set
     * up.
     */
    private float textSize;

    /**
     * Null means no signed-in account; it is set only from a non-blank intent extra or from saved
     * state.
     */
    private String username = null;
    /**
     * Kept so that going back can cancel a load still in progress.
     */
    @Nullable private LoadFollowingTask loadTask = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_follow_user);
        ButterKnife.bind(this);

        // Intent extras take precedence, and saved state is read only when the intent has no
        // extras at all; an extra of "  " trims to empty and leaves username null without
        // consulting saved state.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            username = data.getString("Data.username", "").trim();
            if (username.isEmpty()) {
                username = null;
            }
        } else if (savedInstanceState != null) {
            username = savedInstanceState.getString("SAVED_USERNAME");
        }

        // The rest of onCreate still runs, so the views and adapter exist; the toast and finish
        // come 10 ms later, and are skipped if the activity is already closing.
        if (username == null) {
            new Handler().postDelayed(() -> {
                if (isFinishing() || isDestroyed()) return;
                Toast.makeText(getApplicationContext(), "請先到關於頁面以 Google 帳號登入 PiTT",
                               Toast.LENGTH_SHORT)
                     .show();
                finish();
            }, 10);
        }

        try {
            textSize = databaseHelper.getUserPreferenceService()
                                     .getListItemTextSize();
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "無法取得字型大小", Toast.LENGTH_SHORT)
                 .show();
            Logger.error(e, "Initialize text size value failed.");
        }

        final List<BlacklistBean> beans = new ArrayList<>();

        // The first lambda handles taps and the second long presses; both look up the bean by
        // adapter position.
        this.adapter = new BlacklistRecyclerAdapter(beans, pos -> {
            BlacklistBean bean = adapter.getBean(pos);
            String usernameLower = bean.getUsername();
            String throttleKey = "EditFollowUserActivity." + usernameLower;
            // A second tap on the same user inside the 1000 ms window is ignored, and only a
            // throttled toast is shown.
            if (!ToastThrottle.tryAcquire(throttleKey, 1000L)) {
                ToastThrottle.showThrottledToast(
                        getApplicationContext(),
                        throttleKey + ".toast",
                        "\u4e0d\u8981\u9ede\u9019\u9ebc\u5feb\u597d\u5657\u597d\uff5e\uff1f"
                );
                return;
            }
            // The row's deleted flag is flipped first, and the request follows its new state. A
            // failed unfollow request flips the flag back.
            boolean isDeleted = adapter.toggleDeleted(pos);
            updateFollow(usernameLower, username, isDeleted);
        }, pos -> {
            BlacklistBean bean = adapter.getBean(pos);
            // A row marked deleted opens no filter screen, because its filters are removed when
            // the user goes back.
            if (bean.isDeleted()) {
                ToastThrottle.showThrottledToast(
                        getApplicationContext(),
                        "EditFollowUserActivity.onLongClick.deletes",
                        "刪除後就不需要篩選器了");
                return;
            }
            Intent intent = new Intent(EditFollowUserActivity.this,
                                       EditFollowUserFilterActivity.class);
            intent.putExtra("Data.username", bean.getUsername());
            startActivity(intent);
        });

        adapter.setHasStableIds(false);

        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        // Set the progress background to the themed color.
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(
                ThemeResources.getBackgroundColor(themeSetting)
        );
        // Pull-to-refresh is off, so the spinner is driven only through setLoading.
        swipeRefreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.textSize = textSize;

        // Load the followed users once a username is known.
        if (username != null) {
            // The spinner is shown at once, and the load starts 50 ms later on the thread pool
            // only if the activity is still alive.
            setLoading(true);
            new Handler().postDelayed(() -> {
                if (isFinishing() || isDestroyed()) return;
                setLoading(true);
                loadTask = new LoadFollowingTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }, 50);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (username != null) {
            outState.putString("SAVED_USERNAME", username);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancels any running load, then removes the stored filters of each row marked deleted; a
     * database error for one user is logged and the loop goes on. Returns false in every case.
     */
    @Override
    public final boolean shouldInterceptBack() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        for (BlacklistBean bean : adapter.beans) {
            if (bean.isDeleted()) {
                try {
                    databaseHelper.getFollowingUserService()
                                  .deleteFilters(bean.getUsername());
                } catch (SQLException e) {
                    Logger.error(e, "Failed to delete filters.");
                }
            }
        }
        return false;
    }

    /**
     * The change is posted to the view's queue so it runs on the UI thread; a null view, before
     * binding or after unbind, is ignored.
     */
    public final void setLoading(final boolean loading) {
        if (swipeRefreshLayout == null) return;
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(loading));
    }

    /**
     * Both names are lowercased before the form is built. isDeleted true sends a remove request
     * and false an add: tapping an unmarked row "Foo" marks it deleted and sends a remove with
     * following "foo".
     */
    public final void updateFollow(String following, String follower, boolean isDeleted) {
        following = following.toLowerCase();
        follower = follower.toLowerCase();
        PttFollowUserForm form =
                PttFollowUserForm.Builder.aPttFollowUserForm()
                                         .withFollowing(following)
                                         .withFollower(follower)
                                         .build();
        if (isDeleted) {
            appHandler.newsService.removePttFollow(form, new RemoveFollowCallback(this, following));
        } else {
            appHandler.newsService.addPttFollow(form, new AddFollowCallback(this, following));
        }
    }

    /**
     * Reads the followed users off the main thread; loadFailed is set in doInBackground and read
     * in onPostExecute.
     */
    final class LoadFollowingTask extends AsyncTask<Void, Void, List<BlacklistBean>> {

        private boolean loadFailed = false;

        @Override
        protected final List<BlacklistBean> doInBackground(Void... params) {
            return loadFollowingUsers();
        }

        /**
         * A database error returns an empty list with loadFailed set, so onPostExecute shows a
         * failure toast instead of an empty list. Each FollowingUser becomes a bean that carries
         * only its username.
         */
        private List<BlacklistBean> loadFollowingUsers() {
            this.loadFailed = false;
            List<FollowingUser> followUsers = new ArrayList<>();
            try {
                followUsers = databaseHelper.getFollowingUserService().findAll();
            } catch (SQLException e) {
                loadFailed = true;
                Logger.error(e, "Database error.");
            }
            List<BlacklistBean> returnData = new ArrayList<>();
            for (FollowingUser user : followUsers) {
                returnData.add(BlacklistBean.Builder.aBlacklistBean()
                                                    .withUsername(user.getUsername())
                                                    .build());
            }
            return returnData;
        }

        @Override
        protected final void onPostExecute(final List<BlacklistBean> items) {
            // Results are dropped if the activity is closing or already destroyed.
            if (isFinishing() || isDestroyed()) return;
            if (EditFollowUserActivity.this.adapter == null) return;
            if (loadFailed) {
                setLoading(false);
                Toast.makeText(getApplicationContext(), "取得資料的時候... 失敗了...",
                               Toast.LENGTH_SHORT)
                     .show();
                return;
            }
            final EditFollowUserActivity self = EditFollowUserActivity.this;
            self.setLoading(false);
            // Items are appended one at a time, followed by a single full refresh, since stable
            // ids are turned off.
            for (BlacklistBean item : items) {
                self.adapter.addBean(item);
            }
            self.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds the activity weakly so a pending request does not keep a closed screen alive; each
     * callback returns early if the activity is gone, finishing or destroyed.
     */
    static final class AddFollowCallback implements ApiCallbacks.Callback {

        private WeakReference<EditFollowUserActivity> activityRef;
        private String username = "";

        public AddFollowCallback(EditFollowUserActivity activity, String username) {
            this.activityRef = new WeakReference<>(activity);
            this.username = username;
        }

        @Override
        public final void onSuccess(final String response) {
            EditFollowUserActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            // The reply's message is the topic name, and an empty topic counts as failure: nothing
            // is stored or subscribed.
            SimpleMessage data = SimpleMessage.fromJson(response);
            final String topic = data.getMessage();
            if (topic.isEmpty()) {
                ToastThrottle.showThrottledToast(activity,
                                                 "EditFollowUserActivity.addFollowUser.failed",
                                                 "追隨 " + username + " 失敗了");
                Logger.error("Can't add following, empty topic.");
                return;
            }
            try {
                // The local following row is written before subscribing, so a database error skips
                // the subscription and shows the failure toast.
                activity.databaseHelper.getFollowingUserService().addFollowing(username);
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            } catch (SQLException e) {
                Logger.error(e, "Failed to add following user state.");
                ToastThrottle.showThrottledToast(activity,
                                                 "EditFollowUserActivity.addFollowUser.failed",
                                                 "追隨 " + username + " 失敗了");
            }
        }

        @Override
        public final void onHttpError(final int code, final String error) {
            EditFollowUserActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            Logger.error("Can't add following, " + error);
            ToastThrottle.showThrottledToast(activity,
                                             "EditFollowUserActivity.addFollowUser.failed",
                                             "追隨 " + username + " 失敗了");
        }

        @Override
        public final void onConnectionError(final ErrorCode code, final String error) {
            EditFollowUserActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            Logger.error("Failed to add following, " + error);
            ToastThrottle.showThrottledToast(activity,
                                             "EditFollowUserActivity.addFollowUser.failed",
                                             "追隨 " + username + " 失敗了");
        }
    }

    /**
     * Works like AddFollowCallback for unfollowing, except that each failure path first clears the
     * row's deleted mark.
     */
    static final class RemoveFollowCallback implements ApiCallbacks.Callback {

        private WeakReference<EditFollowUserActivity> activityRef;
        private String username;

        public RemoveFollowCallback(EditFollowUserActivity activity, String username) {
            activityRef = new WeakReference<>(activity);
            this.username = username;
        }

        /**
         * Compares ignoring case because the request used the lowercased name while rows keep
         * their original case: a row "Foo" marked deleted matches username "foo" and is toggled
         * back. Rows that are not marked are left alone.
         */
        private void restoreRow(EditFollowUserActivity activity) {
            for (int i = 0; i < activity.adapter.getItemCount(); i++) {
                BlacklistBean bean = activity.adapter.getBean(i);
                if (bean.isDeleted() && bean.getUsername().equalsIgnoreCase(username)) {
                    activity.adapter.toggleDeleted(i);
                }
            }
        }

        @Override
        public final void onSuccess(String response) {
            EditFollowUserActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            SimpleMessage data = SimpleMessage.fromJson(response);
            final String topic = data.getMessage();
            if (topic.isEmpty()) {
                ToastThrottle.showThrottledToast(activity,
                                                 "EditFollowUserActivity.removeFollowUser.emptyTopic",
                                                 "取消追隨 " + username + " 失敗了");
                Logger.error("Can't remove following, empty topic.");
                restoreRow(activity);
                return;
            }
            try {
                // The local row is removed before unsubscribing; a database error here is only
                // logged, and the row stays marked deleted.
                activity.databaseHelper.getFollowingUserService().removeFollowing(username);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            } catch (SQLException e) {
                Logger.error(e, "Failed to remove following user state.");
            }
        }

        @Override
        public final void onHttpError(final int code, final String error) {
            EditFollowUserActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            Logger.error("Can't remove following, " + error);
            // The row is restored before the toast so the list again shows the user as followed.
            restoreRow(activity);
            ToastThrottle.showThrottledToast(activity,
                                             "EditFollowUserActivity.removeFollowUser.emptyTopic",
                                             "取消追隨 " + username + " 失敗了");
        }

        @Override
        public final void onConnectionError(final ErrorCode code, final String error) {
            EditFollowUserActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            Logger.error("Failed to remove following, " + error);
            restoreRow(activity);
            ToastThrottle.showThrottledToast(activity,
                                             "EditFollowUserActivity.removeFollowUser.emptyTopic",
                                             "取消追隨 " + username + " 失敗了");
        }
    }
}
