/*
 * Stores user rows of owner, username and password through ORMLite and finds or deletes them by
 * username. insert stamps both dates with one Date; updatePassword changes the password on a
 * loaded entity and moves lastUpdateDate to now. findAll and countAll read the whole table with no
 * filter.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IUserDao;
import com.allerel.ptt.domain.entity.local.User;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class UserDao extends BaseDaoImpl<User, Integer> implements IUserDao {

    public UserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, User.class);
    }

    @Override
    public User insert(String owner, final String username, final String password) throws SQLException {
        Date now = new Date();
        User user = User.Builder.anUser()
                .withOwner(owner)
                .withUsername(username)
                .withPassword(password)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(user);
        return user;
    }

    @Override
    public User updatePassword(User user, String password) throws SQLException {
        user.setPassword(password);
        user.setLastUpdateDate(new Date());
        update(user);
        return user;
    }

    /**
     * All candidates share the same username, so the descending order does not choose among them;
     * one match is returned, or absent when none.
     */
    @Override
    public Optional<User> findByUsername(String username) throws SQLException {
        QueryBuilder<User, Integer> qb = queryBuilder();
        qb.limit(1L).orderBy("username", false).where().eq("username", username);
        List<User> users = query(qb.prepare());
        if (users.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(users.get(0));
    }

    @Override
    public List<User> findAll() throws SQLException {
        QueryBuilder<User, Integer> qb = queryBuilder();
        return query(qb.prepare());
    }

    /**
     * Runs COUNT over the whole table instead of loading rows as findAll does.
     */
    @Override
    public long countAll() throws SQLException {
        QueryBuilder<User, Integer> qb = queryBuilder();
        return qb.countOf();
    }

    /**
     * Removes every row with this username, whatever its owner; no other table is touched here.
     */
    @Override
    public void deleteAccount(String username) throws SQLException {
        DeleteBuilder<User, Integer> db = deleteBuilder();
        db.where().eq("username", username);
        delete(db.prepare());
    }
}
