/*
 * Declares storage of followed users and their per-board keyword filters. It includes counts and
 * removal, with separate JSON export and import for users and for filters.
 */
package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.List;

public interface FollowingUserDao {
    FollowingUser addFollowing(String account) throws SQLException;

    List<FollowingUser> findAll() throws SQLException;

    long count() throws SQLException;

    boolean isFollowing(String username) throws SQLException;

    /**
     * Filters are addressed by username plus board. deleteFilter removes one such pair, while
     * deleteFilters takes only the username.
     */
    FollowingUserFilter saveFilter(String username, String board, String keyword, boolean insertIfNotExisted) throws SQLException;

    Optional<FollowingUserFilter> findFollowingUserFilter(String username, String board) throws SQLException;

    List<FollowingUserFilter> getFilters(String username) throws SQLException;

    long countByUser(String username) throws SQLException;

    void removeFollowing(String username) throws SQLException;

    void deleteFilter(String username, String board) throws SQLException;

    void deleteFilters(String username) throws SQLException;

    String exportJson() throws SQLException, SQLTransactionException;

    String exportFilterJson() throws SQLException, SQLTransactionException;

    /**
     * importJson returns a FollowingUser list, while importFilterJson returns nothing. Neither
     * declares a checked exception, unlike the two export methods.
     */
    List<FollowingUser> importJson(String lastId);

    void importFilterJson(String lastName);
}
