/*
 * Holds text memos by username, with created and last-update times. insert adds a row, update
 * rewrites its text, get returns a Guava Optional of the first memo for a name, and findByPage
 * reads memos one page at a time.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IMemoDao;
import com.allerel.ptt.domain.entity.local.Memo;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class MemoDao extends BaseDaoImpl<Memo, Integer> implements IMemoDao {

    public MemoDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Memo.class);
    }

    @Override
    public Memo insert(final String username, final String desc) throws SQLException {
        final Date now = new Date();
        final Memo memo = Memo.Builder.aMemo()
                .withUsername(username)
                .withDesc(desc)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(memo);
        return memo;
    }

    @Override
    public Memo update(final String desc, final Memo memo) throws SQLException {
        memo.setDesc(desc);
        memo.setLastUpdateDate(new Date());
        update(memo);
        return memo;
    }

    @Override
    public Optional<Memo> get(final String username) throws SQLException {
        final QueryBuilder<Memo, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("username", username)
        ;
        final List<Memo> memoList = query(queryBuilder.prepare());
        if (memoList.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(memoList.get(0));
        }
    }

    @Override
    public List<Memo> findByPage(final int pageIndex, final long pageSize) throws SQLException {
        final QueryBuilder<Memo, Integer> queryBuilder = queryBuilder();
        queryBuilder.offset(pageIndex * pageSize).limit(pageSize);
        return query(queryBuilder.prepare());
    }
}
