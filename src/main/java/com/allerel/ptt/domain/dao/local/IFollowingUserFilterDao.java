/*
 * ORMLite DAO contract for keyword filters tied to an account and a board, adding insert, update,
 * lookups and deletes at either account or account-and-board scope, plus a per-user count.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface IFollowingUserFilterDao extends Dao<FollowingUserFilter, Integer> {
    /**
     * Returns at most one filter for an account and board pair, as an Optional.
     */
    Optional<FollowingUserFilter> findByUserAndBoard(String account, String board) throws SQLException;

    FollowingUserFilter insert(String account, String board, String keyword) throws SQLException;

    FollowingUserFilter update(FollowingUserFilter filter, String keyword) throws SQLException;

    List<FollowingUserFilter> findAll(String account) throws SQLException;

    /**
     * The no-argument findAll spans all accounts, while the overload above is limited to one
     * account.
     */
    List<FollowingUserFilter> findAll() throws SQLException;

    /**
     * The one-argument delete takes an account, and the two-argument delete also takes a board.
     */
    void delete(String account) throws SQLException;

    void delete(String account, String board) throws SQLException;

    /**
     * Counts the filters for one user id and returns a long.
     */
    long countFilter(String userId) throws SQLException;
}
