/*
 * Tracks followed accounts and per-user, per-board keyword filters through two DAOs. Usernames and
 * board names are lowercased at each entry point so lookups ignore case. Following a new account
 * raises the PttSettings topic count by one, and removing one lowers it by one, floored at zero.
 * Both lists export to JSON, and their imports replay entries through addFollowing and saveFilter
 * so the same lowercasing, duplicate and counting rules apply.
 */
package com.allerel.ptt.domain.preference;

import timber.log.Timber;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.IFollowingUserDao;
import com.allerel.ptt.domain.dao.local.IFollowingUserFilterDao;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.allerel.ptt.domain.service.FollowingUserDao;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.GsonProvider;
import com.allerel.ptt.model.handler.PttSettings;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class FollowingUserServiceImpl implements FollowingUserDao {
    private IFollowingUserDao followingUserDao;
    private IFollowingUserFilterDao followingUserFilterDao;
    private Gson gson = GsonProvider.getInstance().gson;

    public FollowingUserServiceImpl(IFollowingUserDao followingUserDao, IFollowingUserFilterDao followingUserFilterDao) {
        this.followingUserDao = followingUserDao;
        this.followingUserFilterDao = followingUserFilterDao;
    }

    /**
     * An account already followed is returned as stored and not counted again; only a newly
     * inserted row raises the topic count.
     */
    @Override
    public FollowingUser addFollowing(String account) throws SQLException {
        account = account.toLowerCase();
        Optional<FollowingUser> optional = followingUserDao.findByUsername(account);
        if (optional.isPresent()) {
            return optional.get();
        } else {
            PttSettings pttSettings = PttSettings.getInstance();
            pttSettings.incrementTopicUsedCount();
            return followingUserDao.insert(account);
        }
    }

    @Override
    public List<FollowingUser> findAll() throws SQLException {
        return followingUserDao.findAll();
    }

    @Override
    public long count() throws SQLException {
        return followingUserDao.countAll();
    }

    @Override
    public boolean isFollowing(String username) throws SQLException {
        username = username.toLowerCase();
        return followingUserDao.findByUsername(username).isPresent();
    }

    /**
     * Follows the same pattern as the board keyword filter. When the user and board pair is
     * missing, both modes insert. When it exists, true returns null without writing, while false
     * replaces the keyword.
     */
    @Override
    public FollowingUserFilter saveFilter(String username, String board, String keyword, boolean insertIfNotExisted) throws SQLException {
        username = username.toLowerCase();
        board = board.toLowerCase();
        Optional<FollowingUserFilter> followingUserFilterOptional = followingUserFilterDao.findByUserAndBoard(username, board);
        if (insertIfNotExisted) {
            if (followingUserFilterOptional.isPresent()) {
                return null;
            }
        } else {
            if (followingUserFilterOptional.isPresent()) {
                FollowingUserFilter followingUserFilter = followingUserFilterOptional.get();
                return followingUserFilterDao.update(followingUserFilter, keyword);
            }
        }

        return followingUserFilterDao.insert(username, board, keyword);
    }

    @Override
    public Optional<FollowingUserFilter> findFollowingUserFilter(String username, String board) throws SQLException {
        // Both keys are lowercased here too, so a filter saved for Alice is found by alice.
        return followingUserFilterDao.findByUserAndBoard(username.toLowerCase(), board.toLowerCase());
    }

    @Override
    public List<FollowingUserFilter> getFilters(String username) throws SQLException {
        // Filters for one user come from the DAO's findAll overload that takes a username;
        // exportFilterJson uses the no-argument overload to get all users' filters.
        return followingUserFilterDao.findAll(username.toLowerCase());
    }

    @Override
    public long countByUser(String username) throws SQLException {
        return followingUserFilterDao.countFilter(username.toLowerCase());
    }

    /**
     * The count drops by one whether or not a row was deleted. The user's filters are left in
     * place; deleteFilters removes those separately.
     */
    @Override
    public void removeFollowing(String username) throws SQLException {
        followingUserDao.delete(username.toLowerCase());
        PttSettings pttSettings = PttSettings.getInstance();
        // For example, a count of 4 becomes 3, while 0 stays 0.
        if (pttSettings.topicUsedCount > 0) {
            pttSettings.topicUsedCount -= 1;
        } else {
            pttSettings.topicUsedCount = 0;
        }
    }

    @Override
    public void deleteFilter(String username, String board) throws SQLException {
        followingUserFilterDao.delete(username.toLowerCase(), board.toLowerCase());
    }

    @Override
    public void deleteFilters(String username) throws SQLException {
        followingUserFilterDao.delete(username.toLowerCase());
    }

    @Override
    public final String exportJson() throws SQLException, SQLTransactionException {
        List<FollowingUser> followingUsers = followingUserDao.findAll();
        // Null rather than an empty JSON array when nothing is followed; exportFilterJson does the
        // same for filters.
        if (followingUsers.isEmpty()) {
            return null;
        }
        return gson.toJson(followingUsers);
    }

    @Override
    public final String exportFilterJson() throws SQLException, SQLTransactionException {
        List<FollowingUserFilter> lastKeywords = followingUserFilterDao.findAll();
        if (lastKeywords.isEmpty()) {
            return null;
        }
        return gson.toJson(lastKeywords);
    }

    @Override
    public final List<FollowingUser> importJson(String lastId) {
        Type type = new TypeToken<List<FollowingUser>>() {
        }.getType();
        final List<FollowingUser> followingUsers = gson.fromJson(lastId, type);

        try {
            followingUserDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (FollowingUser followingUser : followingUsers) {
                        try {
                            // Going through addFollowing lowercases each name, skips names already
                            // followed and counts new ones toward the topic total.
                            addFollowing(followingUser.getUsername());
                        } catch (SQLException e) {
                            Timber.e(e, "Failed to restore following user, " + followingUser.getUsername());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Timber.e(e, "Failed to restore following users.");
        }
        // The parsed list is returned as is, including entries whose restore failed; those
        // failures are only logged.
        return followingUsers;
    }

    @Override
    public final void importFilterJson(String lastName) {
        Type type = new TypeToken<List<FollowingUserFilter>>() {
        }.getType();
        final List<FollowingUserFilter> filters = gson.fromJson(lastName, type);

        try {
            followingUserFilterDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (FollowingUserFilter filter : filters) {
                        try {
                            // Passing false means an existing filter's keyword is overwritten by
                            // the imported one, and a missing filter is inserted.
                            saveFilter(filter.getUsername(), filter.getBoard(), filter.getKeywords(), false);
                        } catch (SQLException e) {
                            // A failing filter is logged and the loop moves on. Other exceptions
                            // end the batch and reach the outer catch, which also only logs.
                            Timber.e(e, "Failed to restore following user filters, " + filter.getUsername() + ", " + filter.getBoard() + ", " + filter.getKeywords());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Timber.e(e, "Failed to restore following user filters.");
        }
    }
}
