/*
 * ORMLite DAO contract for followed accounts, adding an insert from a target id, a lookup and a
 * delete by account name, a full listing and a long count.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface IFollowingUserDao extends Dao<FollowingUser, Integer> {

    FollowingUser insert(String targetId) throws SQLException;

    /**
     * Returns an Optional, so an account that is not followed comes back as absent.
     */
    Optional<FollowingUser> findByUsername(String account) throws SQLException;

    void delete(String account) throws SQLException;

    List<FollowingUser> findAll() throws SQLException;

    long countAll() throws SQLException;
}
