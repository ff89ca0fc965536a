/*
 * Abstract base for fragments with a configurable toolbar. It loads display and gesture
 * preferences, keeps a Realm open between the fragment's start and stop, and handles the toolbar
 * rearrangement round trip. loadPreferences first takes values from a ContentListView host and
 * falls back to the user preference service for each value the activity could not supply.
 * startToolbarArrangement launches an activity with request code 4, and onActivityResult rebuilds
 * the panel from the returned buttons, saves the main/sub split through Realm and replays any
 * triggering button through onToolbarButtonSelected. Nested helpers hold weak references, so
 * listeners, the toast handler and background tasks do not keep the fragment or activity alive.
 */
package com.allerel.ptt;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.exception.ValueNotUpdatedException;
import com.allerel.ptt.model.handler.DurationFormatter;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.toolbar.ToolbarButton;
import com.allerel.ptt.view.toolbar.ToolbarButtonManager;
import com.allerel.ptt.view.toolbar.ToolbarLayout;

import com.allerel.ptt.model.logging.Logger;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;

abstract class BaseToolbarFragment extends Fragment {

    protected ToolbarStyle toolbarStyle;
    protected AnsiColorSetBean ansiColorSet;

    protected int toolbarColor;
    private AnimatorSet animatorSet;

    /**
     * Obtained in loadPreferences; the preference reads and checkImgurLimit dereference it, so
     * loadPreferences must run before them.
     */
    protected DatabaseHelper databaseHelper = null;
    protected RealmHelper realmHelper = null;
    /**
     * Valid only while realmReady is true: opened by initRealm and closed in onStop.
     */
    protected Realm realm = null;
    protected PttSettings appHandler = PttSettings.getInstance();
    protected ToastHandler messageHandler = null;

    /**
     * Filled only when loadPreferences is called with flag 0; flingInThreshold is then the
     * negative of flingOutThreshold.
     */
    protected int flingOutThreshold;
    protected int flingInThreshold;
    protected int flingOutSpeed;
    protected int flingDistanceThreshold;

    protected View overlayView = null;

    protected boolean flingEnabled = false;
    protected boolean darkTheme = false;
    protected boolean useToolbar = false;
    protected boolean useInverseCfam = false;
    protected float fontScale = 1.0f;
    protected boolean mainButtonAlpha = false;
    /**
     * Copy of PttSettings.refreshCount taken at the end of loadPreferences.
     */
    protected int styleId = 0;
    protected boolean realmReady = false;
    protected Theme currentSettings = null;

    /**
     * Three values share a two-stage lookup: a ContentListView getter that throws
     * ValueNotUpdatedException leaves its loaded flag false, and only then is the preference
     * service queried. A failed SQL read is logged and leaves that field at its previous value.
     * inflater, container and savedInstanceState are not read.
     */
    public void loadPreferences(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState, int flag) {

        boolean coinLoaded = false;
        boolean currentLoaded = false;
        boolean inverseLoaded = false;
        FragmentActivity mainActivity = getActivity();
        // Any other host activity skips the first stage, so all three values come from the
        // database.
        boolean currentVisible = mainActivity instanceof ContentListView;
        databaseHelper = appHandler.getDatabaseHelper(mainActivity);
        // Realm is opened here as well as in onStart; initRealm returns early if it is already
        // open.
        initRealm();
        if (currentVisible) {
            ContentListView currentActivity = (ContentListView) mainActivity;
            try {
                useToolbar = currentActivity.isUseToolbar();
                coinLoaded = true;
            } catch (ValueNotUpdatedException ignored) {
            }
            try {
                useInverseCfam = currentActivity.checkSubscription();
                inverseLoaded = true;
            } catch (ValueNotUpdatedException ex) {
            }
            try {
                mainButtonAlpha = currentActivity.loadPiCoins();
                currentLoaded = true;
            } catch (ValueNotUpdatedException ex) {
            }
        }

        currentSettings = PttSettings.getInstance().getThemeSettings();
        darkTheme = appHandler.isSolidToolbar();

        //--Load preferences-- //
        fontScale = appHandler.getMainButtonAlpha();

        //Get user settings from database
        if (!coinLoaded) {
            try {
                useToolbar = databaseHelper.getUserPreferenceService().isToolBarUsed();
            } catch (SQLException ex) {
                Logger.error(ex, "Failed to get useToolbar settings.");
            }
        }

        if (!inverseLoaded) {
            try {
                useInverseCfam = databaseHelper.getUserPreferenceService().isUserInverseCFAM();
            } catch (SQLException ex) {
                Logger.error(ex, "Failed to get useInverseCFAM settings.");
            }
        }

        if (!currentLoaded) {
            try {
                mainButtonAlpha = databaseHelper.getUserPreferenceService().isLeftHandCfam();
            } catch (SQLException ex) {
                Logger.error(ex, "Failed to get mainButtonAlpha settings.");
            }
        }

        // Only flag 0 loads the fling settings; other flags leave them unchanged. If a read fails
        // partway, fields set before the failure keep their new values and flingInThreshold is not
        // updated. Example: a stored threshold of 120 gives flingOutThreshold 120 and
        // flingInThreshold -120.
        if (flag == 0) {
            try {
                flingEnabled = databaseHelper.getUserPreferenceService().isInverseFlingOutDirection();
                flingOutThreshold = databaseHelper.getUserPreferenceService().getFlingOutThreshold();
                flingOutSpeed = databaseHelper.getUserPreferenceService().getXOffsetThreshold();
                flingDistanceThreshold = databaseHelper.getUserPreferenceService().getYOffsetThreshold();

                flingInThreshold = -flingOutThreshold;
            } catch (SQLException ex) {
                Logger.error(ex, "Failed to get flingOutThreshold settings.");
            }
        }

        toolbarColor = ThemeResources.getBackgroundColor(currentSettings);

        ansiColorSet = PttSettings.getInstance().getAnsiColorSet(mainActivity);
        toolbarStyle = PttSettings.getInstance().getToolbarStyle(mainActivity);

        styleId = PttSettings.getInstance().refreshCount;
    }

    @Override
    public void onStart() {
        super.onStart();
        initRealm();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (realmReady) {
            realm.close();
            realmReady = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns true when a request was made because either storage permission was missing; the
     * answer then arrives in the activity's permission callback under permissionCode. Returns
     * false when both are already granted, so the caller can proceed at once.
     */
    protected final boolean requestStoragePermission(int permissionCode) {
        boolean writeGranted = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readGranted = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        if (!writeGranted || !readGranted) {
            String[] p = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(getActivity(), p, permissionCode);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 is the one startToolbarArrangement uses. A result other than RESULT_OK
        // skips everything, including the trigger button, and other request codes go straight to
        // the superclass.
        switch (requestCode) {
            case 4:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                String target = data.getStringExtra("target");
                boolean needRearrangement = data.getBooleanExtra("needRearrangement", false);
                ArrayList<ToolbarButton> buttons = data.getParcelableArrayListExtra("buttons");
                int triggerButtonId = data.getIntExtra("tag", 0);

                // The panel is rebuilt only when the arrangement screen reports a change and
                // supplies a button list.
                if (needRearrangement && buttons != null) {
                    BasePanel panel = getControlPanel();
                    if (panel != null) {
                        FragmentActivity activity = getActivity();
                        boolean bottomUseBlack = toolbarStyle.isBottomUseBlack();
                        View.OnClickListener clickListener = newClickListener();
                        View.OnLongClickListener longClickListener = newLongClickListener();
                        // The builder is cleared and refilled in the returned order before the
                        // layout is repopulated, so the on-screen order matches the list.
                        if (panel.builder != null && panel.toolbarLayout != null) {
                            panel.builder.clear();
                            for (ToolbarButton button : buttons) {
                                panel.builder.addButton(button.id, button.state, button.selected);
                            }
                            panel.builder.populateLayout(activity, panel.toolbarLayout, bottomUseBlack, clickListener,
                                    longClickListener);
                        }

                        // A missing preference for this target is created and registered before
                        // being filled, so the settings singleton and the saved Realm record end
                        // up with the same lists.
                        ToolbarLayout preference = PttSettings.getInstance().getToolbar(target);
                        if (preference == null) {
                            preference = new ToolbarLayout.ToolbarLayoutBuilder().build();
                            PttSettings.getInstance().setToolbar(target, preference);
                        }
                        // Split the arranged buttons into main and sub id lists
                        ArrayList<Integer> mainIds = new ArrayList<>();
                        ArrayList<Integer> subIds = new ArrayList<>();
                        // Selected buttons go to the main list and the rest to the sub list, each
                        // keeping the returned order; ids 1 (selected), 2, 3 (selected) give main
                        // [1, 3] and sub [2].
                        for (ToolbarButton button : buttons) {
                            if (button.selected) {
                                mainIds.add(button.id);
                                continue;
                            }
                            subIds.add(button.id);
                        }
                        preference.mainIds = mainIds;
                        preference.subIds = subIds;
                        // Needs realm to be open, which holds between onStart and onStop.
                        realmHelper.getToolbarButtonPreferenceService(realm).savePreference(realm, target,
                                preference.mainIds, preference.subIds, true);
                    }
                }

                // A nonzero tag is handled as if that button had been tapped on the toolbar; zero
                // means no button.
                if (triggerButtonId != 0) {
                    onToolbarButtonSelected(triggerButtonId);
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected final View.OnClickListener newClickListener() {
        return new ToolbarClickListener(this);
    }

    protected final View.OnLongClickListener newLongClickListener() {
        return new ToolbarLongClickListener(this);
    }

    /**
     * Does nothing without a panel or a button manager. The current main and sub lists and the
     * target's value travel as extras, and the reply comes back to onActivityResult with code 4.
     */
    protected final void startToolbarArrangement(Screen target) {
        BasePanel basePanel = getControlPanel();
        if (basePanel == null) {
            return;
        }
        ToolbarButtonManager buttonManager = basePanel.builder;
        if (buttonManager == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ToolbarArrangementActivity.class);
        intent.putExtra("main", buttonManager.mainButtons);
        intent.putExtra("sub", buttonManager.subButtons);
        intent.putExtra("target", target.getValue());
        startActivityForResult(intent, 4);
    }

    /**
     * The default returns no panel, which turns off arrangement and panel rebuilding; subclasses
     * with a toolbar override it.
     */
    protected BasePanel getControlPanel() {
        return null;
    }

    /**
     * Receives toolbar tags from ToolbarClickListener, the value 4 from any long press, and the
     * trigger id after arrangement; the base does nothing with them.
     */
    protected void onToolbarButtonSelected(int buttonState) {
    }

    /**
     * Returns true only when neither the client nor the user upload restriction is active. For an
     * active restriction it shows the formatted remaining time in a toast under its own throttle
     * key. The client check runs first, so when both are active only the client message appears.
     * An SQL failure also returns false, after a toast and a log entry.
     */
    protected final boolean checkImgurLimit() {
        try {
            if (databaseHelper.getUserPreferenceService().isImgurClientRestricted()) {
                long checkTime = databaseHelper.getUserPreferenceService().getImgurClientRestrictionRemaining();
                ToastThrottle.showToast(getActivity(), "PTTFragment.imgurClientLimit", "距離上傳封印解除還有 " +
                        DurationFormatter.formatDuration(checkTime));
                return false;
            }
            if (databaseHelper.getUserPreferenceService().isImgurUserRestricted()) {
                long checkTime = databaseHelper.getUserPreferenceService().getImgurUserRestrictionRemaining();
                ToastThrottle.showToast(getActivity(), "PTTFragment.imgurUserLimit", "距離上傳封印解除還有 " +
                        DurationFormatter.formatDuration(checkTime));
                return false;
            }
            return true;
        } catch (SQLException ex) {
            ToastThrottle.showToast(getActivity(), "PTTFragment.imgurLimitException",
                    "有毛病！ Imgur 的上傳限制被吃掉了！");
            Logger.error(ex, "Get imgur limitation failed.");
            return false;
        }
    }


    /**
     * Called before each fade so a new animation does not run against one still in progress.
     */
    public void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    protected final void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }

    /**
     * Animates the overlay to full opacity over 170 ms after a 170 ms delay with quadratic
     * ease-out; does nothing until setOverlayView has supplied a view.
     */
    protected final void fadeIn() {
        if (overlayView == null) {
            return;
        }
        cancelAnimation();
        ObjectAnimator opacity = ObjectAnimator.ofFloat(overlayView, "alpha", 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 170.0f, opacity));
        animatorSet.setDuration(170)
                .setStartDelay(170);
        animatorSet.start();
    }

    /**
     * Same timing as fadeIn, toward alpha 0 with circular ease-out.
     */
    protected final void fadeOut() {
        if (overlayView == null) {
            return;
        }
        cancelAnimation();
        ObjectAnimator opacity = ObjectAnimator.ofFloat(overlayView, "alpha", 0.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.CircEaseOut, 170.0f, opacity));
        animatorSet.setDuration(170)
                .setStartDelay(170);
        animatorSet.start();
    }

    /**
     * realmReady stops a second instance from being opened before the first is closed; the helper
     * singleton is fetched once and kept.
     */
    private void initRealm() {
        if (realmReady) {
            return;
        }
        if (realmHelper == null) {
            realmHelper = RealmHelper.getInstance();
        }
        realm = Realm.getDefaultInstance();
        realmReady = true;
    }

    /**
     * Must be called before showToast, which silently drops messages while the handler is null.
     */
    protected final void initMessageHandler() {
        messageHandler = new ToastHandler(this);
    }

    /**
     * Turns Message data into toasts: what 0 and 2 use a short duration, 1 and 3 a long one, 0 and
     * 1 read a string under Toast_STR, and 2 and 3 read a resource id under Toast_INT. A message
     * is dropped when the fragment is gone or detached, the activity is missing, finishing or
     * destroyed, or what is unknown.
     */
    static final class ToastHandler extends Handler {

        private WeakReference<BaseToolbarFragment> fragmentRef;

        public ToastHandler(BaseToolbarFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragmentRef == null) {
                return;
            }
            BaseToolbarFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            Activity mainActivity = fragment.getActivity();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()) {
                return;
            }
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            int duration = Toast.LENGTH_LONG;
            Context context = mainActivity.getApplicationContext();
            String str = "";
            int resId = -1;
            switch (msg.what) {
                case 0:
                    duration = Toast.LENGTH_SHORT;
                    str = data.getString("Toast_STR", "");
                    break;
                case 1:
                    str = data.getString("Toast_STR", "");
                    break;
                case 2:
                    duration = Toast.LENGTH_SHORT;
                    resId = data.getInt("Toast_INT");
                    break;
                case 3:
                    resId = data.getInt("Toast_INT");
                    break;
                default:
                    return;
            }
            // An empty string falls back to the resource id, and -1 means no resource, so a
            // message with neither shows nothing.
            if (!str.isEmpty()) {
                Toast.makeText(context, str, duration).show();
            } else if (resId != -1) {
                Toast.makeText(context, resId, duration).show();
            }
        }
    }

    /**
     * Sends what 0, a short string toast, through the handler.
     */
    protected final void showToast(String str) {
        if (messageHandler == null) {
            return;
        }
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("Toast_STR", str);
        msg.setData(data);
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    protected static boolean isAdapterEmpty(RecyclerView.Adapter adapter) {
        return adapter.getItemCount() == 0;
    }

    /**
     * No session returns false without a message; a session that is not open also shows the
     * not-registered toast.
     */
    protected final boolean checkUserRegistered() {
        final TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (session == null) {
            return false;
        }
        if (!session.isOpen()) {
            ToastThrottle.showToast(getActivity(),
                    "PTTFragment.registeredPermission", R.string.user_not_registered);
            return false;
        }
        return true;
    }

    /**
     * Allowed only when a client exists and isNotReady is false; otherwise the no-connection toast
     * is shown.
     */
    protected final boolean checkCommandAllowed() {
        final TerminalSession session = PttClientHelper.getInstance().getClient();
        if (session != null && !session.isNotReady()) {
            return true;
        }
        ToastThrottle.showToast(getActivity(), "PTTFragment.commandForbiddenChecker", R.string.no_connection);
        return false;
    }

    /**
     * Records a visited board in the top-board table off the main thread.
     */
    static final class TopBoardUpdateTask extends ContextAsyncTask {
        String boardName;
        String boardTitle;

        TopBoardUpdateTask(BaseToolbarFragment fragment, String boardName, String boardTitle) {
            super(fragment);
            this.boardName = boardName;
            this.boardTitle = boardTitle;
        }

        @Override
        protected final Void doInBackground(String[] p) {
            return insertTopBoard();
        }

        private Void insertTopBoard() {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            // Name and title are joined and lowercased into the key compared with the last
            // recorded board, so "Test" and "Title" give "testtitle", and a repeat of the same
            // board skips the database. currentBoard changes only after a successful save, so a
            // failed save is tried again on the next visit.
            String name = (boardName + boardTitle).toLowerCase();
            //Skip if this board is the one recorded last.
            if (appHandler.currentBoard.equals(name)) {
                return null;
            }
            DatabaseHelper databaseHelper = PttSettings.obtainDatabaseHelper(context);
            try {
                databaseHelper.getTopBoardService().saveTopBoard(boardName, boardTitle);
                appHandler.currentBoard = name;
            } catch (SQLException | SQLTransactionException ex) {
                Logger.error(ex, "Failed to insert/update top board.");
            } finally {
                // The helper obtained for this task is released whether or not the save succeeds.
                PttSettings.releaseDatabaseHelper(databaseHelper);
            }
            return null;
        }
    }

    /**
     * Keeps only a weak reference to the application context taken at construction; if the
     * fragment had no activity then, contextRef stays null and getContext returns null.
     */
    abstract static class ContextAsyncTask extends AsyncTask<String, Void, Void> {

        PttSettings appHandler = PttSettings.getInstance();
        WeakReference<Context> contextRef;

        ContextAsyncTask(BaseToolbarFragment fragment) {
            Activity mainActivity = fragment.getActivity();
            if (mainActivity == null) {
                return;
            }
            contextRef = new WeakReference<>(mainActivity.getApplicationContext());
        }

        final Context getContext() {
            if (contextRef == null) {
                return null;
            }
            return contextRef.get().getApplicationContext();
        }
    }

    /**
     * Lets toolbar listeners reach the fragment without keeping it alive; getFragment returns null
     * once the fragment has been collected.
     */
    static class WeakFragmentHolder {

        protected WeakReference<BaseToolbarFragment> fragmentRef;

        WeakFragmentHolder(BaseToolbarFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        protected final BaseToolbarFragment getFragment() {
            return fragmentRef.get();
        }
    }

    static final class ToolbarClickListener extends WeakFragmentHolder implements View.OnClickListener {

        ToolbarClickListener(BaseToolbarFragment fragment) {
            super(fragment);
        }

        @Override
        public final void onClick(View v) {
            BaseToolbarFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            // Buttons must carry an Integer tag holding their button id; the cast fails on any
            // other tag.
            int tag = (int) v.getTag();
            fragment.onToolbarButtonSelected(tag);
        }
    }

    static final class ToolbarLongClickListener extends WeakFragmentHolder
            implements View.OnLongClickListener {

        ToolbarLongClickListener(BaseToolbarFragment fragment) {
            super(fragment);
        }

        @Override
        public final boolean onLongClick(View v) {
            BaseToolbarFragment fragment = getFragment();
            if (fragment == null) {
                return false;
            }
            // A long press on any button reports the constant 4 rather than the button's own tag,
            // and returning true consumes the event.
            final int ARRANGE_LONG_CLICKED = 4;
            fragment.onToolbarButtonSelected(ARRANGE_LONG_CLICKED);
            return true;
        }
    }
}
