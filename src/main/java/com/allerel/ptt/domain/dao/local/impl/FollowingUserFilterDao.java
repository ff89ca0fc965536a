/*
 * Stores keyword filters per followed user and board, each row holding a username, a board, a
 * keywords string and created and last-update times. insert and update stamp the times, and
 * findByUserAndBoard returns a Guava Optional of the first match. The other methods list, count or
 * delete one user's filters, either all of them or the one for a single board.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IFollowingUserFilterDao;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class FollowingUserFilterDao extends BaseDaoImpl<FollowingUserFilter, Integer> implements IFollowingUserFilterDao {

    public FollowingUserFilterDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FollowingUserFilter.class);
    }

    @Override
    public FollowingUserFilter insert(final String username, final String board, final String keywords) throws SQLException {
        final Date now = new Date();
        final FollowingUserFilter followingUserFilter = FollowingUserFilter.Builder.aFollowingUserFilter()
                .withUsername(username)
                .withBoard(board)
                .withKeywords(keywords)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(followingUserFilter);
        return followingUserFilter;
    }

    @Override
    public FollowingUserFilter update(final FollowingUserFilter followingUserFilter, final String keywords) throws SQLException {
        followingUserFilter.setKeywords(keywords);
        followingUserFilter.setLastUpdateDate(new Date());
        update(followingUserFilter);
        return followingUserFilter;
    }

    @Override
    public Optional<FollowingUserFilter> findByUserAndBoard(final String username, final String board) throws SQLException {
        final QueryBuilder<FollowingUserFilter, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("username", username)
                .and()
                .eq("board", board)
        ;

        final List<FollowingUserFilter> followingUserFilterList = query(queryBuilder.prepare());
        if (followingUserFilterList.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(followingUserFilterList.get(0));
        }
    }

    @Override
    public List<FollowingUserFilter> findAll(final String username) throws SQLException {
        final QueryBuilder<FollowingUserFilter, Integer> queryBuilder = queryBuilder();
        queryBuilder.orderBy("board", false).where()
                .eq("username", username)
        ;

        return query(queryBuilder.prepare());
    }

    @Override
    public List<FollowingUserFilter> findAll() throws SQLException {
        final QueryBuilder<FollowingUserFilter, Integer> queryBuilder = queryBuilder();
        return query(queryBuilder.prepare());
    }

    @Override
    public long countFilter(final String username) throws SQLException {
        final QueryBuilder<FollowingUserFilter, Integer> queryBuilder = queryBuilder();
        queryBuilder.where()
                .eq("username", username)
        ;
        return queryBuilder.countOf();
    }

    @Override
    public void delete(final String username) throws SQLException {
        final DeleteBuilder<FollowingUserFilter, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where()
                .eq("username", username)
        ;
        delete(deleteBuilder.prepare());
    }

    @Override
    public void delete(final String username, final String board) throws SQLException {
        final DeleteBuilder<FollowingUserFilter, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where()
                .eq("username", username)
                .and()
                .eq("board", board)
        ;
        delete(deleteBuilder.prepare());
    }
}
