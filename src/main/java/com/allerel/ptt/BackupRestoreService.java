/*
 * Backs up, restores and deletes per-type user data as JSON objects in a Firebase Storage bucket,
 * one object per type under a folder named by the user extra. onStartCommand reads an action and
 * boolean extras; the schedule methods then start one single-thread executor per type. Backup
 * workers export from the ORMLite helper or Realm and upload. Restore workers download and hand
 * the bytes to a per-type success listener, which imports them on a fresh executor. Each accepted
 * job increments pendingCount and its success, failure or empty-result path decrements it. A
 * repeating Timer stops the service once that count is zero, or after ten ticks posts a timeout to
 * ServiceHandler; progress and outcomes appear as notifications keyed by the per-type ids.
 */
package com.allerel.ptt;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.base.Charsets;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.allerel.ptt.model.handler.NotificationChannels;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.api.PttFollowApi;
import com.cylebex.piservice.bean.form.PttFollowUserForm;
import com.cylebex.piservice.bean.json.SimpleMessage;
import com.cylebex.piservice.errors.ErrorCode;

import app.util.TextUtil;
import com.allerel.ptt.model.logging.Logger;
import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 備份還原服務
 */

@SuppressWarnings("deprecation")
public class BackupRestoreService extends Service {

  /**
   * Notification ids and dispatch keys for backup jobs, one per data type, 1001 to 1010. The
   * restore (1101 to 1110) and delete (1201 to 1210) sets keep the same last two digits for each
   * type, and outTitle maps all three ids of a type to one label.
   */
  private static final int PREFERENCES_BACKUP_ID = 1001;
  private static final int READ_LATER_BACKUP_ID = 1002;
  private static final int ARTICLE_LOG_BACKUP_ID = 1003;
  private static final int FOLLOW_ARTICLE_BACKUP_ID = 1004;
  private static final int FOLLOW_USER_BACKUP_ID = 1005;
  private static final int FOLLOW_USER_FILTER_BACKUP_ID = 1006;
  private static final int VISITED_BACKUP_ID = 1007;
  private static final int MEMO_BACKUP_ID = 1008;
  private static final int FILTER_BACKUP_ID = 1009;
  private static final int TOOLBAR_BACKUP_ID = 1010;

  /**
   * Restore ids are also the notification ids of each restore job's progress and failure notices,
   * so a later notice with the same id replaces the earlier one.
   */
  private static final int PREFERENCES_RESTORE_ID = 1101;
  private static final int READ_LATER_RESTORE_ID = 1102;
  private static final int ARTICLE_LOG_RESTORE_ID = 1103;
  private static final int FOLLOW_ARTICLE_RESTORE_ID = 1104;
  private static final int FOLLOW_USER_RESTORE_ID = 1105;
  private static final int FOLLOW_USER_FILTER_RESTORE_ID = 1106;
  private static final int VISITED_RESTORE_ID = 1107;
  private static final int MEMO_RESTORE_ID = 1108;
  private static final int FILTER_RESTORE_ID = 1109;
  private static final int TOOLBAR_RESTORE_ID = 1110;

  /**
   * Delete ids tag only outcome notices; scheduleDelete posts no progress notification under them.
   */
  private static final int PREFERENCES_DELETE_ID = 1201;
  private static final int READ_LATER_DELETE_ID = 1202;
  private static final int ARTICLE_LOG_DELETE_ID = 1203;
  private static final int FOLLOW_ARTICLE_DELETE_ID = 1204;
  private static final int FOLLOW_USER_DELETE_ID = 1205;
  private static final int FOLLOW_USER_FILTER_DELETE_ID = 1206;
  private static final int VISITED_DELETE_ID = 1207;
  private static final int MEMO_DELETE_ID = 1208;
  private static final int FILTER_DELETE_ID = 1209;
  private static final int TOOLBAR_DELETE_ID = 1210;

  /**
   * Upper bound passed to StorageReference.getBytes when restoring: 10 * 1024 * 1024 = 10,485,760
   * bytes. A larger stored object makes the download task fail and reach RestoreFailureListener.
   */
  private final long maxBackupBytes = 10 * 1024 * 1024;
  /**
   * Every backup and restore worker sleeps this long (3000 ms) on its own thread before touching
   * the database or storage.
   */
  private final long taskDelayMs = 3000;
  /**
   * Timer period. The first tick runs at once and later ticks follow every 60000 ms, so with the
   * ten-tick limit the timeout fires on the tick at 9 × 60000 = 540000 ms after the latest
   * startTimer call.
   */
  private final long timerPeriodMs = 60000;
  /**
   * Bucket for uploads and downloads; scheduleDelete builds its references from the same literal
   * rather than from this field.
   */
  private final String storageBucketUrl = "gs://backup-bucket.example";

  /**
   * Opened lazily by obtainDatabaseHelper and dropped by releaseDatabase. Both are synchronized on
   * the service, because export and import workers reach it from separate executor threads.
   */
  DatabaseHelper databaseHelper = null;
  private BackupRestoreService.LocalBinder binder = new BackupRestoreService.LocalBinder();
  /**
   * Built during service construction with Handler's no-argument constructor, so it is tied to the
   * constructing thread's Looper. The timeout message sent from the Timer thread is handled there.
   */
  private BackupRestoreService.ServiceHandler handler = new BackupRestoreService.ServiceHandler(this);
  /**
   * Follower name sent when re-adding followed users during a restore. onStartCommand overwrites
   * it from the username extra, falling back to anonymous.
   */
  String username = "anonymous";
  /**
   * Part of the throttle key in showFollowRestoreFailedToast; a new value is drawn for each
   * restore request.
   */
  private String sessionId = TextUtil.randomId();

  /**
   * Guards timer and its replacement. timerTicks counts ticks since the latest startTimer call,
   * and ServiceHandler reads it to tell a stale timeout message from a live one.
   */
  private final byte[] timerLock = new byte[0];
  private Timer timer = null;
  private int timerTicks = 0;
  private boolean bound = false;
  /**
   * Set by stopIfIdle after stopSelf, so that onDestroy does not repeat the shutdown steps.
   */
  private boolean stopping = false;

  /**
   * Guards pendingCount, the number of accepted jobs not yet finished; the timer stops the service
   * only when this count is zero.
   */
  private final byte[] pendingLock = new byte[0];
  private int pendingCount = 0;

  /**
   * Zero-length arrays used only as monitors, one per restore type. The restore worker waits on
   * one, and the matching download success or failure listener calls notifyAll on it.
   */
  final byte[] preferencesLock = new byte[0];
  final byte[] articleLogLock = new byte[0];
  final byte[] readLaterLock = new byte[0];
  final byte[] followArticleLock = new byte[0];
  final byte[] followUserLock = new byte[0];
  final byte[] followUserFilterLock = new byte[0];
  final byte[] visitedLock = new byte[0];
  final byte[] memoLock = new byte[0];
  final byte[] keywordsFilterLock = new byte[0];
  final byte[] toolbarLock = new byte[0];

  /**
   * One executor per backup type. startExecutor refuses a new job while the stored executor is not
   * terminated, which limits each type to one backup at a time.
   */
  private ExecutorService preferencesBackupExecutor = null;
  private ExecutorService articleLogBackupExecutor = null;
  private ExecutorService readLaterBackupExecutor = null;
  private ExecutorService followArticleBackupExecutor = null;
  private ExecutorService followUserBackupExecutor = null;
  private ExecutorService followUserFilterBackupExecutor = null;
  private ExecutorService visitedBackupExecutor = null;
  private ExecutorService memoBackupExecutor = null;
  private ExecutorService keywordsFilterBackupExecutor = null;
  private ExecutorService toolbarBackupExecutor = null;

  /**
   * Restore executors per type. submitRestoreTask stores the download worker here, and the
   * download success listener then replaces it with the import executor. A second restore of a
   * type is therefore refused until the import has also finished.
   */
  ExecutorService preferencesRestoreExecutor = null;
  ExecutorService articleLogRestoreExecutor = null;
  ExecutorService readLaterRestoreExecutor = null;
  ExecutorService followArticleRestoreExecutor = null;
  ExecutorService followUserRestoreExecutor = null;
  ExecutorService followUserFilterRestoreExecutor = null;
  ExecutorService visitedRestoreExecutor = null;
  ExecutorService memoRestoreExecutor = null;
  ExecutorService keywordsFilterRestoreExecutor = null;
  ExecutorService toolbarRestoreExecutor = null;

  public BackupRestoreService() {
    super();
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // A null intent or one without an action does nothing. START_NOT_STICKY tells the system not
    // to recreate the service after killing it unless new intents are pending.
    if (intent == null || intent.getAction() == null) {
      return Service.START_NOT_STICKY;
    }

    // Any action other than backup, restore or delete falls through without scheduling work or
    // starting the timer.
    switch (intent.getAction()) {
      case "backup": {

        // Each extra selects one data type; a missing extra reads as false.
        boolean backupPreference = intent.getBooleanExtra("preference", false);
        boolean backupArticleLog = intent.getBooleanExtra("articleLog", false);
        boolean backupReadLater = intent.getBooleanExtra("readLater", false);
        boolean backupFollowArticle = intent.getBooleanExtra("followArticle", false);
        boolean backupFollowUser = intent.getBooleanExtra("followUser", false);
        boolean backupVisited = intent.getBooleanExtra("visited", false);
        boolean backupMemo = intent.getBooleanExtra("memo", false);
        boolean backupKeywordsFilter = intent.getBooleanExtra("articleKeywordsFilter", false);
        boolean backupToolbar = intent.getBooleanExtra("toolbarButtonPreference", false);

        // With nothing selected the timer is still started. Its first tick runs at once and, when
        // no earlier jobs are pending, finds pendingCount at zero and stops the service.
        if (!backupPreference
            && !backupArticleLog
            && !backupReadLater
            && !backupFollowArticle
            && !backupFollowUser
            && !backupVisited
            && !backupMemo
            && !backupKeywordsFilter
            && !backupToolbar) {
          startTimer();
          break;
        }

        // The user extra names the storage folder. Without it no job is scheduled, and the
        // login-required notice replaces any job notices still shown.
        String user = intent.getStringExtra("user");
        if (user == null || user.isEmpty()) {
          notifyLoginRequired();
          startTimer();
          break;
        }

        if (backupPreference)
          scheduleBackup(user, "preference");
        if (backupArticleLog)
          scheduleBackup(user, "articleLog");
        if (backupReadLater)
          scheduleBackup(user, "readLater");
        if (backupFollowArticle)
          scheduleBackup(user, "followArticle");
        // Followed users and the followed-user filter are stored as two objects. One flag
        // therefore schedules two jobs, each with its own executor and its own pending count.
        if (backupFollowUser) {
          scheduleBackup(user, "followUser");
          scheduleBackup(user, "followUserFilter");
        }
        if (backupVisited)
          scheduleBackup(user, "visited");
        if (backupMemo)
          scheduleBackup(user, "memo");
        if (backupKeywordsFilter)
          scheduleBackup(user, "articleKeywordsFilter");
        if (backupToolbar)
          scheduleBackup(user, "toolbarButtonPreference");
        break;
      }
      // Restore reads the same type extras as backup and downloads the object stored for each
      // selected type.
      case "restore": {

        boolean restorePreference = intent.getBooleanExtra("preference", false);
        boolean restoreArticleLog = intent.getBooleanExtra("articleLog", false);
        boolean restoreReadLater = intent.getBooleanExtra("readLater", false);
        boolean restoreFollowArticle = intent.getBooleanExtra("followArticle", false);
        boolean restoreFollowUser = intent.getBooleanExtra("followUser", false);
        boolean restoreVisited = intent.getBooleanExtra("visited", false);
        boolean restoreMemo = intent.getBooleanExtra("memo", false);
        boolean restoreKeywordsFilter = intent.getBooleanExtra("articleKeywordsFilter", false);
        boolean restoreToolbar = intent.getBooleanExtra("toolbarButtonPreference", false);

        if (!restorePreference &&
            !restoreArticleLog &&
            !restoreReadLater &&
            !restoreFollowArticle &&
            !restoreFollowUser &&
            !restoreVisited &&
            !restoreMemo &&
            !restoreKeywordsFilter &&
            !restoreToolbar) {
          startTimer();
          break;
        }

        // user selects the storage folder. username is the follower name used when re-adding
        // followed users; it is stored before the user check, so it is updated even when that
        // check fails.
        String user = intent.getStringExtra("user");

        String username = intent.getStringExtra("username");

        if (username != null && !username.isEmpty())
          this.username = username;
        else
          this.username = "anonymous";

        // A fresh session id gives this restore request its own toast throttle key.
        this.sessionId = TextUtil.randomId();

        if (user == null || user.isEmpty()) {
          notifyLoginRequired();
          startTimer();
          break;
        }

        if (restorePreference)
          scheduleRestore(user, "preference");
        if (restoreArticleLog)
          scheduleRestore(user, "articleLog");
        if (restoreReadLater)
          scheduleRestore(user, "readLater");
        if (restoreFollowArticle)
          scheduleRestore(user, "followArticle");
        if (restoreFollowUser) {
          scheduleRestore(user, "followUser");
          scheduleRestore(user, "followUserFilter");
        }
        if (restoreVisited)
          scheduleRestore(user, "visited");
        if (restoreMemo)
          scheduleRestore(user, "memo");
        if (restoreKeywordsFilter)
          scheduleRestore(user, "articleKeywordsFilter");
        if (restoreToolbar)
          scheduleRestore(user, "toolbarButtonPreference");
        break;
      }
      // Delete reads the same type extras as backup and removes the stored object for each
      // selected type.
      case "delete": {

        boolean backupPreference = intent.getBooleanExtra("preference", false);
        boolean backupArticleLog = intent.getBooleanExtra("articleLog", false);
        boolean backupReadLater = intent.getBooleanExtra("readLater", false);
        boolean backupFollowArticle = intent.getBooleanExtra("followArticle", false);
        boolean backupFollowUser = intent.getBooleanExtra("followUser", false);
        boolean backupVisited = intent.getBooleanExtra("visited", false);
        boolean backupMemo = intent.getBooleanExtra("memo", false);
        boolean backupKeywordsFilter = intent.getBooleanExtra("articleKeywordsFilter", false);
        boolean backupToolbar = intent.getBooleanExtra("toolbarButtonPreference", false);

        // Here user is read before the flag check. The result matches the other branches, because
        // user is only used after both checks.
        String user = intent.getStringExtra("user");
        if (!backupPreference
            && !backupArticleLog
            && !backupReadLater
            && !backupFollowArticle
            && !backupFollowUser
            && !backupVisited
            && !backupMemo
            && !backupKeywordsFilter
            && !backupToolbar) {
          startTimer();
          break;
        }

        if (user == null || user.isEmpty()) {
          notifyLoginRequired();
          startTimer();
          break;
        }

        if (backupPreference)
          scheduleDelete(user, "preference");
        if (backupArticleLog)
          scheduleDelete(user, "articleLog");
        if (backupReadLater)
          scheduleDelete(user, "readLater");
        if (backupFollowArticle)
          scheduleDelete(user, "followArticle");
        if (backupFollowUser) {
          scheduleDelete(user, "followUser");
          scheduleDelete(user, "followUserFilter");
        }
        if (backupVisited)
          scheduleDelete(user, "visited");
        if (backupMemo)
          scheduleDelete(user, "memo");
        if (backupKeywordsFilter)
          scheduleDelete(user, "articleKeywordsFilter");
        if (backupToolbar)
          scheduleDelete(user, "toolbarButtonPreference");
        break;
      }
    }

    return Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // bound records whether a client is attached; the returned LocalBinder carries no methods of
    // its own.
    bound = true;
    return binder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    bound = false;
    // Returning true asks the system to call onRebind instead of onBind when a client binds again.
    return true;
  }

  @Override
  public void onRebind(Intent intent) {
    bound = true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pending jobs are forgotten so that stopIfIdle's zero check passes. When stopIfIdle already
    // ran, stopping skips the repeat, and the flag is then cleared.
    pendingCount = 0;
    if (!stopping)
      stopIfIdle();
    stopping = false;
  }

  /**
   * Routes a type name from onStartCommand to submitBackupTask, together with that type's id and
   * the object name under the user folder.
   */
  private void scheduleBackup(String username, String type) {
    // A task already running for this type is skipped and not counted as pending.
    boolean skipped = false;
    try {
      switch (type) {
        case "preference":
          skipped = submitBackupTask(username, PREFERENCES_BACKUP_ID, "preferences.json");
          break;
        case "articleLog":
          skipped = submitBackupTask(username, ARTICLE_LOG_BACKUP_ID, "articleLog.json");
          break;
        case "readLater":
          skipped = submitBackupTask(username, READ_LATER_BACKUP_ID, "readLater.json");
          break;
        case "followArticle":
          skipped = submitBackupTask(username, FOLLOW_ARTICLE_BACKUP_ID, "followArticle.json");
          break;
        case "followUser":
          skipped = submitBackupTask(username, FOLLOW_USER_BACKUP_ID, "followUser.json");
          break;
        case "followUserFilter":
          skipped = submitBackupTask(username, FOLLOW_USER_FILTER_BACKUP_ID, "followUserFilter.json");
          break;
        case "visited":
          skipped = submitBackupTask(username, VISITED_BACKUP_ID, "visited.json");
          break;
        case "memo":
          skipped = submitBackupTask(username, MEMO_BACKUP_ID, "memo.json");
          break;
        case "articleKeywordsFilter":
          skipped = submitBackupTask(username, FILTER_BACKUP_ID, "articleKeywordsFilter.json");
          break;
        case "toolbarButtonPreference":
          skipped = submitBackupTask(username, TOOLBAR_BACKUP_ID, "toolbarButtonPreference.json");
          break;
      }
    } catch (Throwable tr) {
      Logger.error(tr, "Failed to add backup task, " + type);
    } finally {
      // Counting happens only here, after the submit. An accepted job increments pendingCount and
      // restarts the timer, which also restarts its ten-tick timeout window.
      if (!skipped) {
        incrementPending();
        startTimer();
      }
    }
  }

  /**
   * Returns a new single-thread executor when the stored one for this id is null or terminated. It
   * returns null while the stored one still has a job queued or running. Callers shut the executor
   * down right after execute, so it terminates as soon as its one job ends.
   */
  private static ExecutorService startExecutor(ExecutorService executor, int id) {
    if (executor != null && !executor.isTerminated()) {
      Logger.error("Backup service is running. ID = " + id);
      return null;
    }
    return Executors.newSingleThreadExecutor();
  }

  /**
   * Returns true when no job was started, either for an id not listed or because a backup of that
   * type is still running. Returns false once the job is queued. Each case stores the new executor
   * in its type's field, so the next call for that id checks it.
   */
  private boolean submitBackupTask(final String user, final int id, final String fileName) {
    ExecutorService executor;
    switch (id) {
      case PREFERENCES_BACKUP_ID:
        executor = startExecutor(preferencesBackupExecutor, id);
        if (executor == null) return true;
        preferencesBackupExecutor = executor;
        break;
      case READ_LATER_BACKUP_ID:
        executor = startExecutor(readLaterBackupExecutor, id);
        if (executor == null) return true;
        readLaterBackupExecutor = executor;
        break;
      case ARTICLE_LOG_BACKUP_ID:
        executor = startExecutor(articleLogBackupExecutor, id);
        if (executor == null) return true;
        articleLogBackupExecutor = executor;
        break;
      case FOLLOW_ARTICLE_BACKUP_ID:
        executor = startExecutor(followArticleBackupExecutor, id);
        if (executor == null) return true;
        followArticleBackupExecutor = executor;
        break;
      case FOLLOW_USER_BACKUP_ID:
        executor = startExecutor(followUserBackupExecutor, id);
        if (executor == null) return true;
        followUserBackupExecutor = executor;
        break;
      case FOLLOW_USER_FILTER_BACKUP_ID:
        executor = startExecutor(followUserFilterBackupExecutor, id);
        if (executor == null) return true;
        followUserFilterBackupExecutor = executor;
        break;
      case VISITED_BACKUP_ID:
        executor = startExecutor(visitedBackupExecutor, id);
        if (executor == null) return true;
        visitedBackupExecutor = executor;
        break;
      case MEMO_BACKUP_ID:
        executor = startExecutor(memoBackupExecutor, id);
        if (executor == null) return true;
        memoBackupExecutor = executor;
        break;
      case FILTER_BACKUP_ID:
        executor = startExecutor(keywordsFilterBackupExecutor, id);
        if (executor == null) return true;
        keywordsFilterBackupExecutor = executor;
        break;
      case TOOLBAR_BACKUP_ID:
        executor = startExecutor(toolbarBackupExecutor, id);
        if (executor == null) return true;
        toolbarBackupExecutor = executor;
        break;
      default:
        return true;
    }

    // The progress notice shares the job id. A later failure notice under the same id replaces it,
    // and the success listener cancels it.
    notifyBackupInProgress(id);

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Thread.sleep(taskDelayMs);

          String json = null;

          // Each id reads its type's data as one JSON string. The following-user and
          // following-user filter ids use two different exports of the same service.
          switch (id) {

            case PREFERENCES_BACKUP_ID:
              json = obtainDatabaseHelper().getUserPreferenceService().exportJson();
              break;
            case READ_LATER_BACKUP_ID:
              json = obtainDatabaseHelper().getReadingListService().exportJson();
              break;
            case ARTICLE_LOG_BACKUP_ID:
              json = obtainDatabaseHelper().getArticleLogService().exportJson();
              break;
            case FOLLOW_ARTICLE_BACKUP_ID:
              json = obtainDatabaseHelper().getFollowArticleService().exportJson();
              break;
            case FOLLOW_USER_BACKUP_ID:
              json = obtainDatabaseHelper().getFollowingUserService().exportJson();
              break;
            case FOLLOW_USER_FILTER_BACKUP_ID:
              json = obtainDatabaseHelper().getFollowingUserService().exportFilterJson();
              break;
            case VISITED_BACKUP_ID:
              json = obtainDatabaseHelper().getTopBoardService().exportJson();
              break;
            case MEMO_BACKUP_ID:
              json = obtainDatabaseHelper().getMemoService().exportJson();
              break;
            case FILTER_BACKUP_ID:
              json = obtainDatabaseHelper().getArticleKeywordFilterService().exportJson();
              break;
            case TOOLBAR_BACKUP_ID:
              // Realm instances are tied to the thread that opened them, so the worker opens its
              // own default instance and closes it in finally. For the toolbar, the stored
              // preference key string is the whole backup.
              Realm realm = Realm.getDefaultInstance();
              try {
                json = RealmHelper.getInstance()
                    .getToolbarButtonPreferenceService(realm)
                    .getPrefKey();
              } finally {
                realm.close();
              }
              break;
          }

          // A null export ends the job here with its own notice and one decrement; no upload is
          // attempted.
          if (json == null) {
            notifyNothingToBackup(id);
            decrementPending();
            Logger.error("Failed to backup. JSON is null. ID = " + id);
            return;
          }

          // The backup is stored as UTF-8 text; the restore listeners decode the downloaded bytes
          // with the same charset.
          StorageMetadata metadata = new StorageMetadata.Builder()
              .setContentType("text/plain")
              .setContentEncoding("UTF-8")
              .build();

          // The object path is user/fileName; for example, user abc with a preference backup gives
          // abc/preferences.json. Restore and delete use the same path.
          StorageReference storageReference
              = FirebaseStorage.getInstance(storageBucketUrl).getReference()
              .child(user)
              .child(fileName);

          // The upload runs asynchronously, and the worker returns right after attaching the
          // listeners. Exactly one of the two listeners later clears or replaces the notice and
          // decrements pendingCount.
          storageReference
              .putBytes(json.getBytes(Charsets.UTF_8), metadata)
              .addOnFailureListener(new BackupFailureListener(id))
              .addOnSuccessListener(new BackupSuccessListener(id));

        } catch (Throwable tr) {
          // A throw before the upload starts, such as an interrupted sleep or a failing export,
          // reports failure and gives back this job's pending count.
          notifyBackupFailed(id);
          decrementPending();
          Logger.error(tr, "Failed to backup. ID = " + id);
        }
      }
    });
    // shutdown lets the queued job run and makes isTerminated true once it ends, which lets
    // startExecutor accept this id again.
    executor.shutdown();

    return false;
  }

  /**
   * Works like scheduleBackup, but each type also passes its monitor and its download success
   * listener, and that listener signals the same monitor.
   */
  private void scheduleRestore(String username, String type) {
    // A task already running for this type is skipped and not counted as pending.
    boolean skipped = false;
    try {
      switch (type) {
        case "preference":
          skipped = submitRestoreTask(username, PREFERENCES_RESTORE_ID, "preferences.json", preferencesLock, preferencesDownloadSuccess);
          break;
        case "articleLog":
          skipped = submitRestoreTask(username, ARTICLE_LOG_RESTORE_ID, "articleLog.json", articleLogLock, articleLogDownloadSuccess);
          break;
        case "readLater":
          skipped = submitRestoreTask(username, READ_LATER_RESTORE_ID, "readLater.json", readLaterLock, readLaterDownloadSuccess);
          break;
        case "followArticle":
          skipped = submitRestoreTask(username, FOLLOW_ARTICLE_RESTORE_ID, "followArticle.json", followArticleLock, followArticleDownloadSuccess);
          break;
        case "followUser":
          skipped = submitRestoreTask(username, FOLLOW_USER_RESTORE_ID, "followUser.json", followUserLock, followUserDownloadSuccess);
          break;
        case "followUserFilter":
          skipped = submitRestoreTask(username, FOLLOW_USER_FILTER_RESTORE_ID, "followUserFilter.json", followUserFilterLock, followUserFilterDownloadSuccess);
          break;
        case "visited":
          skipped = submitRestoreTask(username, VISITED_RESTORE_ID, "visited.json", visitedLock, visitedDownloadSuccess);
          break;
        case "memo":
          skipped = submitRestoreTask(username, MEMO_RESTORE_ID, "memo.json", memoLock, memoDownloadSuccess);
          break;
        case "articleKeywordsFilter":
          skipped = submitRestoreTask(username, FILTER_RESTORE_ID, "articleKeywordsFilter.json", keywordsFilterLock, keywordsFilterDownloadSuccess);
          break;
        case "toolbarButtonPreference":
          skipped = submitRestoreTask(username, TOOLBAR_RESTORE_ID, "toolbarButtonPreference.json", toolbarLock, toolbarDownloadSuccess);
          break;
      }
    } catch (Throwable tr) {
      Logger.error(tr, "Failed to add restore task, " + type);
    } finally {
      if (!skipped) {
        incrementPending();
        startTimer();
      }
    }
  }

  /**
   * Returns true when no job was started and false once the download worker is queued. The lock
   * must be the same object that the given successListener signals; otherwise the worker stays in
   * its wait for the full minute.
   */
  private boolean submitRestoreTask(final String user, final int id, final String fileName, final byte[] lock, final OnSuccessListener<byte[]> successListener) {
    ExecutorService executor;
    switch (id) {
      case PREFERENCES_RESTORE_ID:
        executor = startExecutor(preferencesRestoreExecutor, id);
        if (executor == null) return true;
        preferencesRestoreExecutor = executor;
        break;
      case READ_LATER_RESTORE_ID:
        executor = startExecutor(readLaterRestoreExecutor, id);
        if (executor == null) return true;
        readLaterRestoreExecutor = executor;
        break;
      case ARTICLE_LOG_RESTORE_ID:
        executor = startExecutor(articleLogRestoreExecutor, id);
        if (executor == null) return true;
        articleLogRestoreExecutor = executor;
        break;
      case FOLLOW_ARTICLE_RESTORE_ID:
        executor = startExecutor(followArticleRestoreExecutor, id);
        if (executor == null) return true;
        followArticleRestoreExecutor = executor;
        break;
      case FOLLOW_USER_RESTORE_ID:
        executor = startExecutor(followUserRestoreExecutor, id);
        if (executor == null) return true;
        followUserRestoreExecutor = executor;
        break;
      case FOLLOW_USER_FILTER_RESTORE_ID:
        executor = startExecutor(followUserFilterRestoreExecutor, id);
        if (executor == null) return true;
        followUserFilterRestoreExecutor = executor;
        break;
      case VISITED_RESTORE_ID:
        executor = startExecutor(visitedRestoreExecutor, id);
        if (executor == null) return true;
        visitedRestoreExecutor = executor;
        break;
      case MEMO_RESTORE_ID:
        executor = startExecutor(memoRestoreExecutor, id);
        if (executor == null) return true;
        memoRestoreExecutor = executor;
        break;
      case FILTER_RESTORE_ID:
        executor = startExecutor(keywordsFilterRestoreExecutor, id);
        if (executor == null) return true;
        keywordsFilterRestoreExecutor = executor;
        break;
      case TOOLBAR_RESTORE_ID:
        executor = startExecutor(toolbarRestoreExecutor, id);
        if (executor == null) return true;
        toolbarRestoreExecutor = executor;
        break;
      default:
        return true;
    }

    notifyRestoreInProgress(id);

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Thread.sleep(taskDelayMs);

          StorageReference storageReference
              = FirebaseStorage.getInstance(storageBucketUrl).getReference()
              .child(user)
              .child(fileName);

          // Downloads at most maxBackupBytes. The task completes asynchronously and reports to
          // exactly one of the two listeners.
          Task<byte[]> task = storageReference.getBytes(maxBackupBytes);
          task.addOnFailureListener(new RestoreFailureListener(id, lock));
          task.addOnSuccessListener(successListener);

          // Hold the worker until the download reports back or a minute passes.
          synchronized (lock) {
            // While the worker waits, its executor stays unterminated, so startExecutor refuses
            // another restore of this type. The wait ends when a listener calls notifyAll or after
            // 60000 ms.
            lock.wait(60000);
          }

        } catch (Throwable tr) {
          // On any throw the monitor is also signalled; the job then reports failure and gives
          // back its pending count.
          synchronized (lock) {
            lock.notifyAll();
          }
          notifyRestoreFailed(id);
          decrementPending();

          Logger.error(tr, "Failed to restore. ID = " + id);
        }
      }
    });
    executor.shutdown();

    return false;
  }

  /**
   * Delete jobs are counted before they start and use no executor. Each type issues a storage
   * delete and attaches a per-type failure listener plus a DeleteSuccessListener, and the timer is
   * restarted in finally.
   */
  private void scheduleDelete(String username, String type) {
    incrementPending();
    try {
      switch (type) {
        case "preference":
          try {
            // Uses the same user/fileName path as backup. A synchronous throw while building or
            // starting the delete shows the cannot-delete notice and gives back the pending count
            // at once.
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("preferences.json").delete();
            task.addOnFailureListener(preferencesDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(PREFERENCES_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(PREFERENCES_DELETE_ID);
            Logger.error(tr, "Failed to start delete preferences task.");
            decrementPending();
          }
          break;
        case "articleLog":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("articleLog.json").delete();
            task.addOnFailureListener(articleLogDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(ARTICLE_LOG_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(ARTICLE_LOG_DELETE_ID);
            Logger.error(tr, "Failed to start delete article log task.");
            decrementPending();
          }
          break;
        case "readLater":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("readLater.json").delete();
            task.addOnFailureListener(readLaterDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(READ_LATER_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(READ_LATER_DELETE_ID);
            Logger.error(tr, "Failed to start delete read later task.");
            decrementPending();
          }
          break;
        case "followArticle":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("followArticle.json").delete();
            task.addOnFailureListener(followArticleDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(FOLLOW_ARTICLE_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(FOLLOW_ARTICLE_DELETE_ID);
            Logger.error(tr, "Failed to start delete follow article task.");
            decrementPending();
          }
          break;
        case "followUser":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("followUser.json").delete();
            task.addOnFailureListener(followUserDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(FOLLOW_USER_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(FOLLOW_USER_DELETE_ID);
            Logger.error(tr, "Failed to start delete follow user task.");
            decrementPending();
          }
          break;
        case "followUserFilter":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("followUserFilter.json").delete();
            task.addOnFailureListener(followUserFilterDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(FOLLOW_USER_FILTER_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(FOLLOW_USER_FILTER_DELETE_ID);
            Logger.error(tr, "Failed to start delete follow user filter task.");
            decrementPending();
          }
          break;
        case "visited":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("visited.json").delete();
            task.addOnFailureListener(visitedDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(VISITED_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(VISITED_DELETE_ID);
            Logger.error(tr, "Failed to start delete visited task.");
            decrementPending();
          }
          break;
        case "memo":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("memo.json").delete();
            task.addOnFailureListener(memoDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(MEMO_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(MEMO_DELETE_ID);
            Logger.error(tr, "Failed to start delete memo task.");
            decrementPending();
          }
          break;
        case "articleKeywordsFilter":
          try {
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("articleKeywordsFilter.json").delete();
            task.addOnFailureListener(keywordsFilterDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(FILTER_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(FILTER_DELETE_ID);
            Logger.error(tr, "Failed to start delete articleKeywordsFilter task.");
            decrementPending();
          }
          break;
        case "toolbarButtonPreference":
          try {
            // Every case repeats the preference pattern; only the object name, the failure
            // listener and the id change.
            Task<Void> task = FirebaseStorage.getInstance("gs://backup-bucket.example").getReference()
                .child(username).child("toolbarButtonPreference.json").delete();
            task.addOnFailureListener(toolbarDeleteFailure);
            task.addOnSuccessListener(new DeleteSuccessListener(TOOLBAR_DELETE_ID));
          } catch (Throwable tr) {
            notifyDeleteDone(TOOLBAR_DELETE_ID);
            Logger.error(tr, "Failed to start delete toolbarButtonPreference task.");
            decrementPending();
          }
          break;
      }
    } catch (Throwable tr) {
      Logger.error(tr, "Failed to add delete task, " + type);
    } finally {
      startTimer();
    }
  }

  /**
   * In these notice helpers the title joins an operation word with outTitle's label for the id.
   * The id is also the notification id, so a later notice for the same job replaces an earlier
   * one.
   */
  private void notifyBackupInProgress(int id) {
    showProgressNotification("備份" + outTitle(id), "同步處理中", id);
  }

  private void notifyBackupFailed(int id) {
    showNotification("備份" + outTitle(id), "失敗～", id);
  }

  private void notifyNothingToBackup(int id) {
    showNotification("備份" + outTitle(id), "沒有東西可以備份", id);
  }

  private void notifyRestoreInProgress(int id) {
    showProgressNotification("還原" + outTitle(id), "同步處理中", id);
  }

  final void notifyRestoreFailed(int id) {
    showNotification("還原" + outTitle(id), "失敗～", id);
  }

  private void notifyDeleteDone(int id) {
    showNotification("刪除" + outTitle(id), "完了...刪不掉", id);
  }

  /**
   * Clears every per-type notice, then shows one notice under id 2000, which lies outside the
   * three per-type id ranges.
   */
  private void notifyLoginRequired() {
    cancelAllNotifications();
    showNotification("同步失敗", "還沒登入就不給用", 2000);
  }

  /**
   * Removes one job's notice; the success paths use it to clear the progress notice.
   */
  final void cancelNotification(int id) {
    NotificationManager mNotifyMgr =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    mNotifyMgr.cancel(id);
  }

  /**
   * Cancels all 30 per-type ids: 10 backup, 10 restore and 10 delete. The notices under 2000 and
   * 2001 are left in place.
   */
  private void cancelAllNotifications() {
    NotificationManager mNotifyMgr =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    mNotifyMgr.cancel(PREFERENCES_BACKUP_ID);
    mNotifyMgr.cancel(ARTICLE_LOG_BACKUP_ID);
    mNotifyMgr.cancel(READ_LATER_BACKUP_ID);
    mNotifyMgr.cancel(FOLLOW_ARTICLE_BACKUP_ID);
    mNotifyMgr.cancel(FOLLOW_USER_BACKUP_ID);
    mNotifyMgr.cancel(FOLLOW_USER_FILTER_BACKUP_ID);
    mNotifyMgr.cancel(VISITED_BACKUP_ID);
    mNotifyMgr.cancel(MEMO_BACKUP_ID);
    mNotifyMgr.cancel(FILTER_BACKUP_ID);
    mNotifyMgr.cancel(TOOLBAR_BACKUP_ID);

    mNotifyMgr.cancel(PREFERENCES_RESTORE_ID);
    mNotifyMgr.cancel(ARTICLE_LOG_RESTORE_ID);
    mNotifyMgr.cancel(READ_LATER_RESTORE_ID);
    mNotifyMgr.cancel(FOLLOW_ARTICLE_RESTORE_ID);
    mNotifyMgr.cancel(FOLLOW_USER_RESTORE_ID);
    mNotifyMgr.cancel(FOLLOW_USER_FILTER_RESTORE_ID);
    mNotifyMgr.cancel(VISITED_RESTORE_ID);
    mNotifyMgr.cancel(MEMO_RESTORE_ID);
    mNotifyMgr.cancel(FILTER_RESTORE_ID);
    mNotifyMgr.cancel(TOOLBAR_RESTORE_ID);

    mNotifyMgr.cancel(PREFERENCES_DELETE_ID);
    mNotifyMgr.cancel(ARTICLE_LOG_DELETE_ID);
    mNotifyMgr.cancel(READ_LATER_DELETE_ID);
    mNotifyMgr.cancel(FOLLOW_ARTICLE_DELETE_ID);
    mNotifyMgr.cancel(FOLLOW_USER_DELETE_ID);
    mNotifyMgr.cancel(FOLLOW_USER_FILTER_DELETE_ID);
    mNotifyMgr.cancel(VISITED_DELETE_ID);
    mNotifyMgr.cancel(MEMO_DELETE_ID);
    mNotifyMgr.cancel(FILTER_DELETE_ID);
    mNotifyMgr.cancel(TOOLBAR_DELETE_ID);
  }

  /**
   * setProgress(0, 0, true) shows an indeterminate bar with no maximum. The notice uses channel br
   * and is not ongoing. Defaults 0 turns off the default sound, vibration and lights, and priority
   * 0 is the default priority.
   */
  private void showProgressNotification(String title, String content, int id) {
    NotificationManager mNotifyMgr = NotificationChannels
        .getNotificationManager(getApplicationContext(), 2);
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(getApplicationContext(), "br")
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
            .setContentTitle(title)
            .setContentText(content)
            .setProgress(0, 0, true);
    mBuilder.setOngoing(false);
    NotificationCompat.Builder anime = mBuilder.setDefaults(0);
    anime.setPriority(0);
    mNotifyMgr.notify(id, anime.build());
  }

  /**
   * Uses the same builder as showProgressNotification but without the progress bar. Posting under
   * an id that currently shows a progress notice replaces that notice.
   */
  private void showNotification(String title, String content, int id) {
    NotificationManager mNotifyMgr = NotificationChannels
        .getNotificationManager(getApplicationContext(), 2);
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(getApplicationContext(), "br")
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
            .setContentTitle(title)
            .setContentText(content);
    mBuilder.setOngoing(false);
    NotificationCompat.Builder anime = mBuilder.setDefaults(0);
    anime.setPriority(0);
    mNotifyMgr.notify(id, anime.build());
  }

  /**
   * Returns the label shared by a type's backup, restore and delete ids; for example, 1002, 1102
   * and 1202 give the same text. An id not listed gives an empty string.
   */
  private static String outTitle(int id) {
    String title = "";
    switch (id) {
      case PREFERENCES_BACKUP_ID:
      case PREFERENCES_RESTORE_ID:
      case PREFERENCES_DELETE_ID:
        title = "偏好設定";
        break;
      case ARTICLE_LOG_BACKUP_ID:
      case ARTICLE_LOG_RESTORE_ID:
      case ARTICLE_LOG_DELETE_ID:
        title = "閱讀紀錄";
        break;
      case FOLLOW_USER_BACKUP_ID:
      case FOLLOW_USER_RESTORE_ID:
      case FOLLOW_USER_DELETE_ID:
        title = "追隨鄉民";
        break;
      case FOLLOW_USER_FILTER_BACKUP_ID:
      case FOLLOW_USER_FILTER_RESTORE_ID:
      case FOLLOW_USER_FILTER_DELETE_ID:
        title = "追隨鄉民篩選器";
        break;
      case FILTER_BACKUP_ID:
      case FILTER_RESTORE_ID:
      case FILTER_DELETE_ID:
        title = "文章關鍵字篩選器";
        break;
      case TOOLBAR_BACKUP_ID:
      case TOOLBAR_RESTORE_ID:
      case TOOLBAR_DELETE_ID:
        title = "超自由工具列";
        break;
      case READ_LATER_BACKUP_ID:
      case READ_LATER_RESTORE_ID:
      case READ_LATER_DELETE_ID:
        title = "稍後閱讀";
        break;
      case FOLLOW_ARTICLE_BACKUP_ID:
      case FOLLOW_ARTICLE_RESTORE_ID:
      case FOLLOW_ARTICLE_DELETE_ID:
        title = "追蹤文章";
        break;
      case VISITED_BACKUP_ID:
      case VISITED_RESTORE_ID:
      case VISITED_DELETE_ID:
        title = "最近造訪";
        break;
      case MEMO_BACKUP_ID:
      case MEMO_RESTORE_ID:
      case MEMO_DELETE_ID:
        title = "備忘錄";
        break;
    }
    return title;
  }

  /**
   * Called once per accepted job from the schedule methods, under pendingLock, because workers,
   * listeners and the timer read and change the count from other threads.
   */
  private void incrementPending() {
    synchronized (pendingLock) {
      pendingCount++;
    }
  }

  /**
   * Decrements but never goes below zero. A decrement that arrives after onDestroy or the timeout
   * has cleared the count leaves it at zero.
   */
  final void decrementPending() {
    synchronized (pendingLock) {
      if (pendingCount > 0)
        pendingCount--;
    }
  }

  /**
   * Read under the same lock as the updates, so the timer thread sees the count written by worker
   * threads.
   */
  private boolean hasNoPending() {
    synchronized (pendingLock) {
      return pendingCount == 0;
    }
  }

  /**
   * When nothing is pending, releases the database helper, cancels the timer and stops the
   * service. It is called from each timer tick, from the timeout handler and from onDestroy.
   */
  private void stopIfIdle() {
    if (hasNoPending()) {
      releaseDatabase();
      stopTimer();
      stopSelf();
      stopping = true;
    }
  }

  /**
   * Restarts the watchdog from scratch: it cancels the old timer, resets ticks to 0, and schedules
   * a fresh Timer whose first tick runs immediately and then every timerPeriodMs. It is called
   * after each scheduled job, so the ten-tick limit counts from the latest request.
   */
  private void startTimer() {
    stopTimer();
    synchronized (timerLock) {
      timerTicks = 0;
      timer = new Timer();
      timer.scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
          try {

            // The idle check runs before the tick count, so a service with nothing pending stops
            // on the first tick, at 0 ms.
            stopIfIdle();

            // After ten ticks the pending work is treated as timed out.
            timerTicks++;
            if (timerTicks >= 10) {
              // The timer is cancelled before the message is sent because stopTimer also clears
              // the handler's queue; in the reverse order this message would be removed.
              stopTimer();
              Message message = new Message();
              message.what = 0;
              handler.sendMessage(message);
            }
          } catch (Throwable tr) {
            Logger.error(tr, "Timer crashed.");
          }
        }
      }, 0, timerPeriodMs);
    }
  }

  /**
   * Cancels the timer and drops any timeout message already queued on the handler, so a restart
   * does not deliver an old timeout.
   */
  private void stopTimer() {
    synchronized (timerLock) {
      if (timer != null)
        timer.cancel();
      timer = null;
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Handles the timeout message on the handler's Looper. It holds the service only weakly, so
   * queued messages do not keep the service alive.
   */
  @SuppressWarnings("WeakerAccess")
  static final class ServiceHandler extends Handler {

    private WeakReference<BackupRestoreService> serviceRef;

    public ServiceHandler(BackupRestoreService service) {
      super();
      serviceRef = new WeakReference<>(service);
    }

    @Override
    public final void handleMessage(Message msg) {
      if (serviceRef == null)
        return;

      BackupRestoreService service = serviceRef.get();
      if (service == null || service.isRestricted())
        return;

      if (msg.what == 0) {
        // A startTimer call made after the message was sent resets timerTicks, so the stale
        // timeout is ignored.
        if (service.timerTicks < 10)
          return;

        // On timeout, all job notices give way to one notice under id 2001. The pending jobs are
        // forgotten, and stopIfIdle then stops the service.
        service.cancelAllNotifications();
        service.showNotification("同步失敗", "同步處理逾時", 2001);
        service.pendingCount = 0;
        service.stopIfIdle();
      }
    }
  }

  /**
   * Receives the result of re-adding one followed user during a follow-user restore; a non-empty
   * message in the response is the messaging topic to subscribe to. It holds the service weakly,
   * so outstanding network callbacks do not keep the service alive.
   */
  @SuppressWarnings("WeakerAccess")
  static final class FollowSubscriptionCallback implements ApiCallbacks.Callback {

    private WeakReference<BackupRestoreService> serviceRef;

    public FollowSubscriptionCallback(BackupRestoreService service) {
      super();
      serviceRef = new WeakReference<>(service);
    }

    @Override
    public final void onSuccess(String responseData) {
      SimpleMessage message = SimpleMessage.fromJson(responseData);
      String topic = message.getMessage();
      // An empty topic and both error callbacks lead to the same throttled toast. None of these
      // paths touches pendingCount, which the import worker has already released.
      if (topic.isEmpty()) {
        Logger.error("Can't add following from restoring, empty topic.");

        BackupRestoreService service = serviceRef.get();
        if (service != null)
          service.showFollowRestoreFailedToast();
      } else {
        // subscribeToTopic runs asynchronously, and its result is not observed here.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
      }
    }

    @Override
    public final void onHttpError(int code, String content) {
      Logger.error("Can't add following from restoring, " + content);

      BackupRestoreService service = serviceRef.get();
      if (service != null)
        service.showFollowRestoreFailedToast();
    }

    @Override
    public final void onConnectionError(ErrorCode error, String content) {
      Logger.error("Failed to add following from restoring, " + content);

      BackupRestoreService service = serviceRef.get();
      if (service != null)
        service.showFollowRestoreFailedToast();
    }
  }

  /**
   * Returned by onBind; it adds nothing to Binder itself.
   */
  final class LocalBinder extends Binder {
  }

  /**
   * Final step for a successful upload: clears the job's progress notice and gives back its
   * pending count.
   */
  final class BackupSuccessListener implements OnSuccessListener<Object> {
    int id;

    BackupSuccessListener(int id) {
      this.id = id;
    }

    @Override
    public final void onSuccess(Object success) {
      cancelNotification(id);
      decrementPending();

    }
  }

  final class BackupFailureListener implements OnFailureListener {
    int id;

    BackupFailureListener(int id) {
      this.id = id;
    }

    /**
     * An authorization error shows the login-required notice, which also clears the other job
     * notices. Any other failure shows this job's failure notice. In both cases the job's pending
     * count is given back.
     */
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyBackupFailed(id);

      decrementPending();
    }
  }

  /**
   * Failure path of a restore download. It first wakes the worker waiting on this type's monitor,
   * then reports the failure and gives back the pending count, as BackupFailureListener does.
   */
  final class RestoreFailureListener implements OnFailureListener {
    int id;
    private final byte[] lock;

    public RestoreFailureListener(int id, byte[] lock) {
      this.id = id;
      this.lock = lock;
    }

    @Override
    public final void onFailure(@NonNull Exception exception) {

      synchronized (lock) {
        lock.notifyAll();
      }

      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyRestoreFailed(id);

      decrementPending();
    }
  }

  /**
   * Download success for preferences, with the shape every per-type download listener below
   * repeats. It wakes the waiting worker and treats null or zero-length bytes as a failure.
   * Otherwise it imports on a new single-thread executor stored in the type's restore field, and
   * decrements once after the import's try/catch.
   */
  private OnSuccessListener<byte[]> preferencesDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      // The monitor is signalled first so the download worker can return and its executor can
      // terminate; the import then runs on an executor of its own.
      synchronized (preferencesLock) {
        preferencesLock.notifyAll();
      }

      // An empty download counts as a failure: there is no import, and the job decrements once.
      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(PREFERENCES_RESTORE_ID);
        decrementPending();
        return;
      }

      // The field now holds the import executor, so startExecutor refuses another preference
      // restore until the import finishes.
      preferencesRestoreExecutor = Executors.newSingleThreadExecutor();
      preferencesRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            databaseHelper.getUserPreferenceService().importJson(json);

            // The notice is cleared only after the import succeeds; if the import throws, the
            // failure notice replaces it instead.
            cancelNotification(PREFERENCES_RESTORE_ID);

            // Sets a PttSettings flag, then broadcasts on the
            // com.allerel.ptt.BackupRestoreReceiver action with a Method extra that names what was
            // restored.
            PttSettings.getInstance().setRunning(true);
            Intent intent = new Intent("com.allerel.ptt.BackupRestoreReceiver");
            intent.putExtra("Method", "Method.PreferencesRestored");
            sendBroadcast(intent);
          } catch (Throwable tr) {
            notifyRestoreFailed(PREFERENCES_RESTORE_ID);
            Logger.error(tr, "Failed to restore preferences from JSON.");
          }

          // Runs after both the success and the failure branch, so each import gives exactly one
          // decrement.
          decrementPending();
        }
      });
      preferencesRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> articleLogDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (articleLogLock) {
        articleLogLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(ARTICLE_LOG_RESTORE_ID);
        decrementPending();
        return;
      }

      articleLogRestoreExecutor = Executors.newSingleThreadExecutor();
      articleLogRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            databaseHelper.getArticleLogService().importJson(json);

            cancelNotification(ARTICLE_LOG_RESTORE_ID);

            // The article log, read-later and follow-article restores all set the same pending
            // flag and send the same Method.RecordsRestored extra.
            PttSettings.getInstance().setPending(true);
            Intent intent = new Intent("com.allerel.ptt.BackupRestoreReceiver");
            intent.putExtra("Method", "Method.RecordsRestored");
            sendBroadcast(intent);
          } catch (Throwable tr) {
            notifyRestoreFailed(ARTICLE_LOG_RESTORE_ID);
            Logger.error(tr, "Failed to restore article log from JSON.");
          }

          decrementPending();
        }
      });
      articleLogRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> readLaterDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (readLaterLock) {
        readLaterLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(READ_LATER_RESTORE_ID);
        decrementPending();
        return;
      }

      readLaterRestoreExecutor = Executors.newSingleThreadExecutor();
      readLaterRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            databaseHelper.getReadingListService().importJson(json);

            cancelNotification(READ_LATER_RESTORE_ID);

            PttSettings.getInstance().setPending(true);
            Intent intent = new Intent("com.allerel.ptt.BackupRestoreReceiver");
            intent.putExtra("Method", "Method.RecordsRestored");
            sendBroadcast(intent);
          } catch (Throwable tr) {
            notifyRestoreFailed(READ_LATER_RESTORE_ID);
            Logger.error(tr, "Failed to restore read later from JSON.");
          }

          decrementPending();
        }
      });
      readLaterRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> followArticleDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (followArticleLock) {
        followArticleLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(FOLLOW_ARTICLE_RESTORE_ID);
        decrementPending();
        return;
      }

      followArticleRestoreExecutor = Executors.newSingleThreadExecutor();
      followArticleRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            databaseHelper.getFollowArticleService().importJson(json);

            cancelNotification(FOLLOW_ARTICLE_RESTORE_ID);

            PttSettings.getInstance().setPending(true);
            Intent intent = new Intent("com.allerel.ptt.BackupRestoreReceiver");
            intent.putExtra("Method", "Method.RecordsRestored");
            sendBroadcast(intent);
          } catch (Throwable tr) {
            notifyRestoreFailed(FOLLOW_ARTICLE_RESTORE_ID);
            Logger.error(tr, "Failed to restore follow article from JSON.");
          }

          decrementPending();
        }
      });
      followArticleRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> followUserDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (followUserLock) {
        followUserLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(FOLLOW_USER_RESTORE_ID);
        decrementPending();
        return;
      }

      // Posts to the main Looper. The API calls below run there, while the import loop stays on
      // the worker thread.
      final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

      followUserRestoreExecutor = Executors.newSingleThreadExecutor();
      followUserRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            // importJson returns the imported users. Each one is re-added on the server with
            // following set to its username and follower set to the service's username field.
            List<FollowingUser> users = databaseHelper.getFollowingUserService().importJson(json);
            for (FollowingUser user : users) {
              final PttFollowUserForm form = PttFollowUserForm.Builder.aPttFollowUserForm()
                  .withFollowing(user.getUsername())
                  .withFollower(username)
                  .build();

              // Each user gets its own callback, and each callback reports its own failure through
              // the throttled toast.
              final FollowSubscriptionCallback callback = new FollowSubscriptionCallback(BackupRestoreService.this);

              mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                  PttFollowApi newsService = PttSettings.getInstance().newsService;
                  getApplicationContext();
                  newsService.addPttFollow(form, callback);
                }
              });

              try {
                // A 3 ms pause spaces out the posts to the main thread; an interrupt only cuts the
                // pause short.
                Thread.sleep(3);
              } catch (InterruptedException ignored) { }
            }

            // The notice is cleared once every request has been posted, not when the requests
            // complete; their outcomes arrive later through FollowSubscriptionCallback.
            cancelNotification(FOLLOW_USER_RESTORE_ID);
          } catch (Throwable tr) {
            notifyRestoreFailed(FOLLOW_USER_RESTORE_ID);
            Logger.error(tr, "Failed to restore follow user from JSON.");
          }

          decrementPending();
        }
      });
      followUserRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> followUserFilterDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (followUserFilterLock) {
        followUserFilterLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(FOLLOW_USER_FILTER_RESTORE_ID);
        decrementPending();
        return;
      }

      followUserFilterRestoreExecutor = Executors.newSingleThreadExecutor();
      followUserFilterRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            // The filter import is followed by no setting and no broadcast, unlike the preference
            // and record imports.
            databaseHelper.getFollowingUserService().importFilterJson(json);

            cancelNotification(FOLLOW_USER_FILTER_RESTORE_ID);
          } catch (Throwable tr) {
            notifyRestoreFailed(FOLLOW_USER_FILTER_RESTORE_ID);
            Logger.error(tr, "Failed to restore follow user filter from JSON.");
          }

          decrementPending();
        }
      });
      followUserFilterRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> visitedDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (visitedLock) {
        visitedLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(VISITED_RESTORE_ID);
        decrementPending();
        return;
      }

      visitedRestoreExecutor = Executors.newSingleThreadExecutor();
      visitedRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            databaseHelper.getTopBoardService().importJson(json);

            cancelNotification(VISITED_RESTORE_ID);

            // The visited restore sets its own PttSettings flag and broadcasts
            // Method.VisitedRestored.
            PttSettings.getInstance().setLocked(true);
            Intent intent = new Intent("com.allerel.ptt.BackupRestoreReceiver");
            intent.putExtra("Method", "Method.VisitedRestored");
            sendBroadcast(intent);
          } catch (Throwable tr) {
            notifyRestoreFailed(VISITED_RESTORE_ID);
            Logger.error(tr, "Failed to restore visited from JSON.");
          }

          decrementPending();
        }
      });
      visitedRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> memoDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (memoLock) {
        memoLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(MEMO_RESTORE_ID);
        decrementPending();
        return;
      }

      memoRestoreExecutor = Executors.newSingleThreadExecutor();
      memoRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            // Like the following-user filter, the memo import ends with only the notice cleanup
            // and the decrement.
            databaseHelper.getMemoService().importJson(json);

            cancelNotification(MEMO_RESTORE_ID);
          } catch (Throwable tr) {
            notifyRestoreFailed(MEMO_RESTORE_ID);
            Logger.error(tr, "Failed to restore memo from JSON.");
          }

          decrementPending();
        }
      });
      memoRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> keywordsFilterDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (keywordsFilterLock) {
        keywordsFilterLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(FILTER_RESTORE_ID);
        decrementPending();
        return;
      }

      keywordsFilterRestoreExecutor = Executors.newSingleThreadExecutor();
      keywordsFilterRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            DatabaseHelper databaseHelper = obtainDatabaseHelper();
            databaseHelper.getArticleKeywordFilterService().importJson(json);

            cancelNotification(FILTER_RESTORE_ID);

            // Sets cacheReady as a field rather than through a setter, then broadcasts
            // Method.ArticleKeywordsFilterRestored.
            PttSettings.getInstance().cacheReady = true;
            Intent intent = new Intent("com.allerel.ptt.BackupRestoreReceiver");
            intent.putExtra("Method", "Method.ArticleKeywordsFilterRestored");
            sendBroadcast(intent);
          } catch (Throwable tr) {
            notifyRestoreFailed(FILTER_RESTORE_ID);
            Logger.error(tr, "Failed to restore articleKeywordsFilter from JSON.");
          }

          decrementPending();
        }
      });
      keywordsFilterRestoreExecutor.shutdown();
    }
  };

  private OnSuccessListener<byte[]> toolbarDownloadSuccess = new OnSuccessListener<byte[]>() {
    @Override
    public final void onSuccess(final byte[] bytes) {

      synchronized (toolbarLock) {
        toolbarLock.notifyAll();
      }

      if (bytes == null || bytes.length == 0) {
        notifyRestoreFailed(TOOLBAR_RESTORE_ID);
        decrementPending();
        return;
      }

      toolbarRestoreExecutor = Executors.newSingleThreadExecutor();
      toolbarRestoreExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            String json = new String(bytes, Charsets.UTF_8);
            // The toolbar is written through Realm rather than the database helper; the instance
            // is opened and closed on this import thread.
            Realm realm = Realm.getDefaultInstance();
            try {
              RealmHelper.getInstance().
                  getToolbarButtonPreferenceService(realm)
                  .setPrefKey(json);
            } finally {
              realm.close();
            }

            cancelNotification(TOOLBAR_RESTORE_ID);

            // After the Realm write, the fifteen cached toolbar fields in PttSettings are set to
            // null on the main thread, so later reads no longer see the objects loaded before the
            // restore.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
              @Override
              public void run() {
                PttSettings settings = PttSettings.getInstance();

                settings.favoriteToolbar = null;
                settings.hotToolbar = null;
                settings.cateToolbar = null;
                settings.mailToolbar = null;
                settings.recToolbar = null;
                settings.topToolbar = null;
                settings.newTopicToolbar = null;
                settings.hotTopicToolbar = null;
                settings.subsTopicToolbar = null;
                settings.peopleToolbar = null;
                settings.articlesToolbar = null;
                settings.articleContentToolbar = null;
                settings.mailContentToolbar = null;
                settings.archiveContentToolbar = null;
                settings.archiveToolbar = null;
              }
            });
          } catch (Throwable tr) {
            notifyRestoreFailed(TOOLBAR_RESTORE_ID);
            Logger.error(tr, "Failed to restore toolbarButtonPreference from JSON.");
          }

          decrementPending();
        }
      });
      toolbarRestoreExecutor.shutdown();
    }
  };

  /**
   * Final step for a successful delete: cancels any notice under the delete id and gives back the
   * job's pending count.
   */
  final class DeleteSuccessListener implements OnSuccessListener<Object> {
    int id;

    DeleteSuccessListener(int id) {
      this.id = id;
    }

    @Override
    public final void onSuccess(Object success) {
      cancelNotification(id);
      decrementPending();
    }
  }

  /**
   * Delete failure for preferences; each delete failure listener below repeats it with its own id.
   * A missing object gets an already-gone notice, an authorization error gets the login-required
   * notice, and any other error gets the cannot-delete notice. Every branch ends with one
   * decrement.
   */
  private OnFailureListener preferencesDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(PREFERENCES_DELETE_ID) + "備份",
              "備份資料早就不見了", PREFERENCES_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(PREFERENCES_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener articleLogDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(ARTICLE_LOG_DELETE_ID) + "備份",
              "備份資料早就不見了", ARTICLE_LOG_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(ARTICLE_LOG_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener readLaterDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(READ_LATER_DELETE_ID) + "備份",
              "備份資料早就不見了", READ_LATER_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(READ_LATER_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener followArticleDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(FOLLOW_ARTICLE_DELETE_ID) + "備份",
              "備份資料早就不見了", FOLLOW_ARTICLE_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(FOLLOW_ARTICLE_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener followUserDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(FOLLOW_USER_DELETE_ID) + "備份",
              "備份資料早就不見了", FOLLOW_USER_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(FOLLOW_USER_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener followUserFilterDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(FOLLOW_USER_FILTER_DELETE_ID) + "備份",
              "備份資料早就不見了", FOLLOW_USER_FILTER_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(FOLLOW_USER_FILTER_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener visitedDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(VISITED_DELETE_ID) + "備份",
              "備份資料早就不見了", VISITED_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(VISITED_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener memoDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(MEMO_DELETE_ID) + "備份",
              "備份資料早就不見了", MEMO_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(MEMO_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener keywordsFilterDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(FILTER_DELETE_ID) + "備份",
              "備份資料早就不見了", FILTER_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(FILTER_DELETE_ID);

      decrementPending();
    }
  };

  private OnFailureListener toolbarDeleteFailure = new OnFailureListener() {
    @Override
    public final void onFailure(@NonNull Exception exception) {
      boolean notify = true;
      if (exception instanceof StorageException) {
        StorageException ex = (StorageException) exception;
        if (ex.getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
          showNotification("刪除" + outTitle(TOOLBAR_DELETE_ID) + "備份",
              "備份資料早就不見了", TOOLBAR_DELETE_ID);
          notify = false;
        } else if (ex.getErrorCode() == StorageException.ERROR_NOT_AUTHORIZED) {
          notifyLoginRequired();
          notify = false;
        }
      }

      if (notify)
        notifyDeleteDone(TOOLBAR_DELETE_ID);

      decrementPending();
    }
  };

  /**
   * Shows a short toast only when ToastThrottle.tryAcquire grants the key, a fixed prefix plus
   * sessionId, with a 60000 ms window. FollowSubscriptionCallback calls it on the thread that
   * delivers the API result.
   */
  public final void showFollowRestoreFailedToast() {
    if (ToastThrottle.tryAcquire("BackupRestoreService.restoreFollowUser.failed_" + sessionId, 60000L))
      Toast.makeText(getApplicationContext(), "還原追隨鄉民失敗了", Toast.LENGTH_SHORT).show();
  }

  /**
   * The helper is cached after the first getHelper and set to null here, so this releaseHelper
   * matches that one getHelper in OpenHelperManager's usage count.
   */
  private synchronized void releaseDatabase() {
    if (databaseHelper != null) {
      OpenHelperManager.releaseHelper();
      databaseHelper = null;
    }
  }

  /**
   * Returns the cached helper, opening it on first use from whichever worker thread asks. It is
   * synchronized on the service, the same monitor that releaseDatabase uses.
   */
  private synchronized DatabaseHelper obtainDatabaseHelper() {
    if (databaseHelper == null)
      databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
    return databaseHelper;
  }
}
