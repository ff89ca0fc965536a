/*
 * Keeps the list of followed usernames, one row per insert, with the created and last-update times
 * set to the same instant. A lookup by name returns a Guava Optional of the first match, findAll
 * lists the names alphabetically, and delete removes rows by name.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IFollowingUserDao;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class FollowingUserDao extends BaseDaoImpl<FollowingUser, Integer> implements IFollowingUserDao {

    public FollowingUserDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FollowingUser.class);
    }

    @Override
    public FollowingUser insert(final String username) throws SQLException {
        final Date now = new Date();
        final FollowingUser followingUser = FollowingUser.Builder.aFollowingUser()
                .withUsername(username)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(followingUser);
        return followingUser;
    }

    @Override
    public Optional<FollowingUser> findByUsername(final String username) throws SQLException {
        final QueryBuilder<FollowingUser, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("username", username)
        ;

        final List<FollowingUser> followingUserList = query(queryBuilder.prepare());
        if (followingUserList.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(followingUserList.get(0));
        }
    }

    /**
     * Ordered by username ascending.
     */
    @Override
    public List<FollowingUser> findAll() throws SQLException {
        final QueryBuilder<FollowingUser, Integer> queryBuilder = queryBuilder();
        queryBuilder.orderBy("username", true);
        return query(queryBuilder.prepare());
    }

    @Override
    public long countAll() throws SQLException {
        final QueryBuilder<FollowingUser, Integer> queryBuilder = queryBuilder();
        return queryBuilder.countOf();
    }

    @Override
    public void delete(final String username) throws SQLException {
        final DeleteBuilder<FollowingUser, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("username", username);
        delete(deleteBuilder.prepare());
    }
}
