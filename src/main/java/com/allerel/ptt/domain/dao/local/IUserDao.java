/*
 * ORMLite DAO contract for User rows, adding a lookup by username, an insert with a password and
 * salt, a password update, a count, a full listing and a delete by username.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface IUserDao extends Dao<User, Integer> {

    Optional<User> findByUsername(String username) throws SQLException;

    /**
     * The password and salt are separate string arguments.
     */
    User insert(String username, String password, String salt) throws SQLException;

    User updatePassword(User user, String password) throws SQLException;

    long countAll() throws SQLException;

    List<User> findAll() throws SQLException;

    /**
     * Deletes by username rather than by entity or id.
     */
    void deleteAccount(String username) throws SQLException;
}
