/*
 * Opens the app's local SQLite database through OrmLite, builds every table on a fresh install and
 * moves older schemas forward on upgrade. Android calls onCreate for a new database and onUpgrade
 * when the stored version is below DATABASE_VERSION. onUpgrade reuses onCreate and two of the lazy
 * getters to change existing tables. Each getter wraps the OrmLite DAO for one entity (two for
 * following users) in a service object and caches it in a field, so later calls share one
 * instance. close shuts the helper and drops the cached article-log wrapper.
 */
package com.allerel.ptt.domain.dao.local.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.allerel.ptt.domain.dao.local.IArticleDataDao;
import com.allerel.ptt.domain.dao.local.IArticleKeywordFilterDao;
import com.allerel.ptt.domain.dao.local.IArticleLogDao;
import com.allerel.ptt.domain.dao.local.IFollowArticleDao;
import com.allerel.ptt.domain.dao.local.IFollowingUserDao;
import com.allerel.ptt.domain.dao.local.IFollowingUserFilterDao;
import com.allerel.ptt.domain.dao.local.IMemoDao;
import com.allerel.ptt.domain.dao.local.IReadingListDao;
import com.allerel.ptt.domain.dao.local.ITopBoardDao;
import com.allerel.ptt.domain.dao.local.ITransactionDao;
import com.allerel.ptt.domain.dao.local.IUserDao;
import com.allerel.ptt.domain.dao.local.IUserPreferenceDao;
import com.allerel.ptt.domain.entity.local.ArchiveCache;
import com.allerel.ptt.domain.entity.local.ArticleData;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.allerel.ptt.domain.entity.local.ArticlesCache;
import com.allerel.ptt.domain.entity.local.ArticlesSearchCache;
import com.allerel.ptt.domain.entity.local.ContentCache;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.allerel.ptt.domain.entity.local.Memo;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.domain.entity.local.TopBoard;
import com.allerel.ptt.domain.entity.local.Transaction;
import com.allerel.ptt.domain.entity.local.User;
import com.allerel.ptt.domain.entity.local.UserPreference;
import com.allerel.ptt.domain.service.ArticleDao;
import com.allerel.ptt.domain.service.ArticleKeywordFilterDao;
import com.allerel.ptt.domain.service.ArticleLogDao;
import com.allerel.ptt.domain.service.DaoMarker;
import com.allerel.ptt.domain.service.FollowArticleDao;
import com.allerel.ptt.domain.service.FollowingUserDao;
import com.allerel.ptt.domain.service.MemoDao;
import com.allerel.ptt.domain.service.ReadingListDao;
import com.allerel.ptt.domain.service.TopBoardDao;
import com.allerel.ptt.domain.service.UserPreferenceDao;
import com.allerel.ptt.domain.service.UserService;
import com.allerel.ptt.domain.preference.ArticleDataServiceImpl;
import com.allerel.ptt.domain.preference.ArticleKeywordFilterServiceImpl;
import com.allerel.ptt.domain.preference.ArticleLogServiceImpl;
import com.allerel.ptt.domain.preference.FollowArticleServiceImpl;
import com.allerel.ptt.domain.preference.FollowingUserServiceImpl;
import com.allerel.ptt.domain.preference.MemoServiceImpl;
import com.allerel.ptt.domain.preference.ReadingListServiceImpl;
import com.allerel.ptt.domain.preference.TopBoardServiceImpl;
import com.allerel.ptt.domain.preference.TransactionServiceImpl;
import com.allerel.ptt.domain.preference.UserPreferenceRepository;
import com.allerel.ptt.domain.preference.UserServiceImpl;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name of the SQLite database in the app's database directory, passed to the open helper
     * by the constructor.
     */
    private static final String DATABASE_NAME = "pitt.db";
    /**
     * Schema version stored in the database file; when this value exceeds the stored one, Android
     * runs onUpgrade with the old value. The highest step in onUpgrade fires at oldVersion 39, so
     * a schema change needs this raised and a matching step added whose threshold is below the new
     * value.
     */
    private static final int DATABASE_VERSION = 40;

    /**
     * Service wrappers built lazily by the getters below; each stays null until its getter first
     * runs and is then reused for as long as the helper keeps it.
     */
    private ArticleLogDao articleLogService;
    private ReadingListDao readingListService;
    private TopBoardDao topBoardService;
    private UserPreferenceDao userPreferenceService;
    private UserService userService;
    private DaoMarker transactionService;
    private ArticleDao articleDataService;
    private FollowArticleDao followArticleService;
    private MemoDao memoService;
    private FollowingUserDao followingUserService;
    private ArticleKeywordFilterDao articleKeywordFilterService;

    /**
     * Passes the fixed name and version with a null cursor factory, so the default cursors are
     * used.
     */
    public DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase,
                         final ConnectionSource connectionSource) {
        // Creates the twelve entity tables in turn inside one try, so if one createTable throws,
        // the error is logged and the tables after it are not created.
        try {
            TableUtils.createTable(connectionSource, ArticleLog.class);
            TableUtils.createTable(connectionSource, ReadingList.class);
            TableUtils.createTable(connectionSource, TopBoard.class);
            TableUtils.createTable(connectionSource, UserPreference.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Transaction.class);
            TableUtils.createTable(connectionSource, ArticleData.class);
            TableUtils.createTable(connectionSource, FollowArticle.class);
            TableUtils.createTable(connectionSource, Memo.class);
            TableUtils.createTable(connectionSource, FollowingUser.class);
            TableUtils.createTable(connectionSource, FollowingUserFilter.class);
            TableUtils.createTable(connectionSource, ArticleKeywordFilter.class);
        } catch (final SQLException e) {
            logger.error("Database create failed.", e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase,
                          final ConnectionSource connectionSource,
                          final int oldVersion, final int newVersion) {
        // The steps are separate if-blocks checked in ascending order, so every step whose
        // threshold is at or above oldVersion runs. For example, upgrading from 33 runs the Memo
        // (<=34), FollowingUser (<=35), FollowingUserFilter (<=37) and ArticleKeywordFilter (<=39)
        // steps. A SQLException from any step is logged and ends the upgrade at that point.
        try {
            // Column additions go through the article-log service, which getArticleLogService
            // builds on demand from this same helper.
            if (oldVersion <= 2) {
                getArticleLogService().addCreatedDateColumn();
            }
            if (oldVersion <= 3) {
                getArticleLogService().addPushedColumn();
            }
            if (oldVersion <= 5) {
                getArticleLogService().addOwnerColumn();
            }
            // Drops the article-log table and runs the whole onCreate, which builds it again with
            // the current ArticleLog columns.
            if (oldVersion <= 6) {
                TableUtils.dropTable(connectionSource, ArticleLog.class, true);
                onCreate(sqLiteDatabase, connectionSource);
            }
            if (oldVersion <= 8) {
                TableUtils.createTable(connectionSource, UserPreference.class);
            }
            // Drops and recreates the preferences table, so its rows are discarded when coming
            // from version 9 or lower.
            if (oldVersion <= 9) {
                TableUtils.dropTable(connectionSource, UserPreference.class, true);
                TableUtils.createTable(connectionSource, UserPreference.class);
            }
            if (oldVersion <= 10) {
                TableUtils.createTable(connectionSource, User.class);
            }
            if (oldVersion <= 11) {
                getArticleLogService().addWatchLaterColumn();
            }
            if (oldVersion <= 12) {
                TableUtils.createTable(connectionSource, ReadingList.class);
            }
            if (oldVersion <= 13) {
                TableUtils.createTable(connectionSource, TopBoard.class);
            }
            // An UnsupportedEncodingException from removeAnsiColorSets is caught and logged here,
            // so the later steps still run, while a SQLException still ends the upgrade.
            if (oldVersion <= 14) {
                try {
                    getUserPreferenceService().removeAnsiColorSets();
                } catch (UnsupportedEncodingException e) {
                    logger.error("Reset ansi color set failed.", e);
                }
            }
            if (oldVersion <= 15) {
                TableUtils.createTable(connectionSource, Transaction.class);
            }
            if (oldVersion <= 17) {
                TableUtils.createTable(connectionSource, ArticleData.class);
            }
            // Runs only for stored versions 10 through 20 inclusive; for example, upgrading from 9
            // skips it and upgrading from 12 runs it.
            if (oldVersion <= 20 && oldVersion >= 10) {
                getUserPreferenceService().createUpOwnerNameIndex();
            }
            if (oldVersion <= 26) {
                TableUtils.createTable(connectionSource, FollowArticle.class);
            }
            // Drops and recreates the ArticleData table, so its stored rows are discarded when
            // coming from version 27 or lower.
            if (oldVersion <= 27) {
                TableUtils.dropTable(connectionSource, ArticleData.class, true);
                TableUtils.createTable(connectionSource, ArticleData.class);
            }
            // Removes four tables whose classes onCreate does not create. The true flag makes
            // dropTable ignore errors, so a missing table does not stop the upgrade.
            if (oldVersion <= 32) {
                TableUtils.dropTable(connectionSource, ContentCache.class, true);
                TableUtils.dropTable(connectionSource, ArticlesCache.class, true);
                TableUtils.dropTable(connectionSource, ArticlesSearchCache.class, true);
                TableUtils.dropTable(connectionSource, ArchiveCache.class, true);
            }
            if (oldVersion <= 34) {
                TableUtils.createTable(connectionSource, Memo.class);
            }
            if (oldVersion <= 35) {
                TableUtils.createTable(connectionSource, FollowingUser.class);
            }
            if (oldVersion <= 37) {
                TableUtils.createTable(connectionSource, FollowingUserFilter.class);
            }
            if (oldVersion <= 39) {
                TableUtils.createTable(connectionSource, ArticleKeywordFilter.class);
            }
        } catch (final SQLException e) {
            logger.error("Database upgrade failed.", e);
        }
    }

    /**
     * Builds the article-log wrapper from the OrmLite DAO for ArticleLog on the first call and
     * returns the same instance afterwards. If getDao throws, the field stays null and the next
     * call tries again.
     */
    public ArticleLogDao getArticleLogService() throws SQLException {
        if (articleLogService == null) {
            IArticleLogDao daoImpl = getDao(ArticleLog.class);
            articleLogService = new ArticleLogServiceImpl(daoImpl);
        }
        return articleLogService;
    }

    public ReadingListDao getReadingListService() throws SQLException {
        if (readingListService == null) {
            IReadingListDao daoImpl = getDao(ReadingList.class);
            readingListService = new ReadingListServiceImpl(daoImpl);
        }
        return readingListService;
    }

    public TopBoardDao getTopBoardService() throws SQLException {
        if (topBoardService == null) {
            ITopBoardDao daoImpl = getDao(TopBoard.class);
            topBoardService = new TopBoardServiceImpl(daoImpl);
        }
        return topBoardService;
    }

    /**
     * Wraps the preference DAO in UserPreferenceRepository; onUpgrade calls this getter for the
     * color-set and index steps.
     */
    public UserPreferenceDao getUserPreferenceService() throws SQLException {
        if (userPreferenceService == null) {
            IUserPreferenceDao daoImpl = getDao(UserPreference.class);
            userPreferenceService = new UserPreferenceRepository(daoImpl);
        }
        return userPreferenceService;
    }

    public UserService getUserService() throws SQLException {
        if (userService == null) {
            IUserDao daoImpl = getDao(User.class);
            userService = new UserServiceImpl(daoImpl);
        }
        return userService;
    }

    /**
     * Returned as DaoMarker, so callers see only that interface and not the methods of
     * TransactionServiceImpl itself.
     */
    public DaoMarker getTransactionService() throws SQLException {
        if (transactionService == null) {
            ITransactionDao daoImpl = getDao(Transaction.class);
            transactionService = new TransactionServiceImpl(daoImpl);
        }
        return transactionService;
    }

    public ArticleDao getArticleDataService() throws SQLException {
        if (articleDataService == null) {
            IArticleDataDao daoImpl = getDao(ArticleData.class);
            articleDataService = new ArticleDataServiceImpl(daoImpl);
        }
        return articleDataService;
    }

    public FollowArticleDao getFollowArticleService() throws SQLException {
        if (followArticleService == null) {
            IFollowArticleDao daoImpl = getDao(FollowArticle.class);
            followArticleService = new FollowArticleServiceImpl(daoImpl);
        }
        return followArticleService;
    }

    public MemoDao getMemoService() throws SQLException {
        if (memoService == null) {
            IMemoDao daoImpl = getDao(Memo.class);
            memoService = new MemoServiceImpl(daoImpl);
        }
        return memoService;
    }

    /**
     * Unlike the other getters, fetches two DAOs, for FollowingUser and FollowingUserFilter, and
     * hands both to one service, so users and their per-board filters are handled together.
     */
    public FollowingUserDao getFollowingUserService() throws SQLException {
        if (followingUserService == null) {
            IFollowingUserDao daoImpl = getDao(FollowingUser.class);
            IFollowingUserFilterDao daoImpl2 = getDao(FollowingUserFilter.class);
            followingUserService = new FollowingUserServiceImpl(daoImpl, daoImpl2);
        }
        return followingUserService;
    }

    public ArticleKeywordFilterDao getArticleKeywordFilterService() throws SQLException {
        if (articleKeywordFilterService == null) {
            IArticleKeywordFilterDao daoImpl = getDao(ArticleKeywordFilter.class);
            articleKeywordFilterService = new ArticleKeywordFilterServiceImpl(daoImpl);
        }
        return articleKeywordFilterService;
    }

    /**
     * Closes the connection through OrmLite, then clears the cached article-log wrapper so the
     * next getArticleLogService call wraps a new DAO.
     */
    @Override
    public void close() {
        super.close();
        articleLogService = null;
    }
}
