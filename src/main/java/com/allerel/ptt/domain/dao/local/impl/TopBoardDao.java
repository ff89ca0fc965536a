/*
 * Keeps per-owner board entries with a name and an integer count through ORMLite, created by
 * insert with the current time or by restore with caller-supplied dates. updateCount rewrites name
 * and count on a loaded entity. Three paged listings return an owner's rows created at or before a
 * given moment, ordered by last update, by case-insensitive name or by count descending;
 * findByPage spans all owners.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.ITopBoardDao;
import com.allerel.ptt.domain.entity.local.TopBoard;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TopBoardDao extends BaseDaoImpl<TopBoard, Integer> implements ITopBoardDao {

    public TopBoardDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, TopBoard.class);
    }

    /**
     * One Date fills both timestamps, so a new row's createdDate equals its lastUpdateDate.
     */
    @Override
    public TopBoard insert(String owner, String name, int count) throws SQLException {
        Date now = new Date();
        TopBoard topBoard = TopBoard.Builder.aTopBoard()
                .withName(name)
                .withCount(count)
                .withOwner(owner)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(topBoard);
        return topBoard;
    }

    @Override
    public void restore(String owner, String name, int count, Date createdDate, Date lastUpdateDate) throws SQLException {
        TopBoard topBoard = TopBoard.Builder.aTopBoard()
                .withName(name)
                .withCount(count)
                .withOwner(owner)
                .withCreatedDate(createdDate)
                .withLastUpdateDate(lastUpdateDate)
                .build();
        create(topBoard);
    }

    /**
     * Name is overwritten as well as count, and lastUpdateDate moves to now, which moves the row
     * to the front in findWithOrderByDate and findByPage.
     */
    @Override
    public TopBoard updateCount(String name, int count, TopBoard topBoard) throws SQLException {
        topBoard.setName(name);
        topBoard.setCount(count);
        topBoard.setLastUpdateDate(new Date());
        update(topBoard);
        return topBoard;
    }

    /**
     * Matches name with LIKE and no added wildcards, so % or _ in the name act as patterns; with
     * several matches the newest by created_date wins, and none gives absent.
     */
    @Override
    public Optional<TopBoard> findByName(String owner, final String name) throws SQLException {
        QueryBuilder<TopBoard, Integer> qb = queryBuilder();
        qb.limit(1L).orderBy("created_date", false).where()
                .eq("owner", owner)
                .and().like("name", name);
        List<TopBoard> topBoards = query(qb.prepare());
        if (topBoards.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(topBoards.get(0));
    }

    /**
     * Offset is page * limit, e.g. page 3 with limit 10 skips 30 rows; rows created after
     * createdDate are left out, so inserts between page loads don't shift offsets.
     */
    @Override
    public List<TopBoard> findWithOrderByDate(String owner, Date createdDate, int page, long limit) throws SQLException {
        QueryBuilder<TopBoard, Integer> qb = queryBuilder();
        qb.offset(page * limit)
                .limit(limit)
                .orderBy("last_update_date", false)
                .where().eq("owner", owner).and()
                .le("created_date", createdDate);
        return query(qb.prepare());
    }

    /**
     * The raw ORDER BY uses SQLite's NOCASE collation, so "abc" and "ABC" sort as equal.
     */
    @Override
    public List<TopBoard> findWithOrderByName(String owner, Date createdDate, int page, long limit) throws SQLException {
        QueryBuilder<TopBoard, Integer> qb = queryBuilder();
        qb.offset(page * limit)
                .limit(limit)
                .orderByRaw("name COLLATE NOCASE")
                .where().eq("owner", owner).and()
                .le("created_date", createdDate);
        return query(qb.prepare());
    }

    /**
     * Highest count first; ties get no secondary order here.
     */
    @Override
    public List<TopBoard> findWithOrderByCount(String owner, Date createdDate, int page, long limit) throws SQLException {
        QueryBuilder<TopBoard, Integer> qb = queryBuilder();
        qb.offset(page * limit)
                .limit(limit)
                .orderBy("count", false)
                .where()
                .eq("owner", owner).and()
                .le("created_date", createdDate);
        return query(qb.prepare());
    }

    @Override
    public List<TopBoard> findByPage(int page, long limit) throws SQLException {
        QueryBuilder<TopBoard, Integer> qb = queryBuilder();
        qb.offset(page * limit)
                .limit(limit)
                .orderBy("last_update_date", false);
        return query(qb.prepare());
    }

    /**
     * Deletes all of the owner's rows in one statement.
     */
    @Override
    public void deleteByOwner(String owner) throws SQLException {
        DeleteBuilder<TopBoard, Integer> db = deleteBuilder();
        db.where().eq("owner", owner);
        delete(db.prepare());
    }

}
