package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.List;

public interface FollowingUserDao {
    /**
     * Absence is reported through Guava's Optional.
     */
    Optional<FollowingUserFilter> findFilter(String article, String board) throws SQLException;

    /**
     * The return type is not an Optional, so, unlike findFilter, absence is not expressed in the
     * type.
     */
    FollowingUser findByUser(String user) throws SQLException;

    FollowingUserFilter insertFilter(String id, String name, String password, boolean shared) throws SQLException;

    List<FollowingUser> findAll() throws SQLException;

    long count() throws SQLException;

    void deleteFilter(String id, String name) throws SQLException;

    boolean existsByUser(String user) throws SQLException;

    String getLastId() throws SQLException, SQLTransactionException;

    List<FollowingUserFilter> findFilters(String user) throws SQLException;

    long countByUser(String user) throws SQLException;

    String getLastName() throws SQLException, SQLTransactionException;

    void deleteByUser(String user) throws SQLException;

    void removeFollower(String user) throws SQLException;

    /**
     * findFollowers and addUser declare no checked exceptions, unlike every other method in this
     * interface.
     */
    List<FollowingUser> findFollowers(String user);

    void addUser(String user);
}
