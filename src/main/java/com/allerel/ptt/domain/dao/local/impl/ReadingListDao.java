/*
 * Persists reading-list entries through ORMLite, one row per saved article with board, aid, title,
 * author, category, header and date plus read-later, favorite and cached flags, scoped by an owner
 * string. Rows come from insert, which stamps the current time, or restore, which keeps
 * caller-supplied timestamps; both store cached as false. Lookups and deletes filter on owner,
 * board, aid and the flag columns, and list queries return newest created_date first. The paged
 * read-later queries also bound created_date by a caller-supplied moment, so rows inserted after
 * that moment don't shift later pages.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IReadingListDao;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ReadingListDao extends BaseDaoImpl<ReadingList, Integer> implements IReadingListDao {

    public ReadingListDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ReadingList.class);
    }

    /**
     * Both timestamps share one Date, so a fresh row has createdDate equal to lastUpdateDate; the
     * same instance handed to create is returned.
     */
    @Override
    public ReadingList insert(String owner, final String boardTitle, final String aid, final String title, final String author, final String category, final String articleHeader, final String articleDate, final boolean readLater, final boolean favorite) throws SQLException {
        Date now = new Date();
        ReadingList readingList = ReadingList.Builder.aReadingList()
                .withBoardTitle(boardTitle)
                .withAid(aid)
                .withTitle(title)
                .withAuthor(author)
                .withCategory(category)
                .withArticleHeader(articleHeader)
                .withDate(articleDate)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .withReadLater(readLater)
                .withFavorite(favorite)
                .withCached(false)
                .withOwner(owner)
                .build();
        create(readingList);
        return readingList;
    }

    /**
     * Unlike insert, nothing is returned and the caller's dates are stored unchanged, so a
     * restored row keeps its original place in the created_date ordering.
     */
    @Override
    public void restore(String owner, final String boardTitle, final String aid, final String title, final String author, final String category, final String articleHeader, final String articleDate, final boolean readLater, final boolean favorite, Date createdDate, Date lastUpdateDate) throws SQLException {
        ReadingList readingList = ReadingList.Builder.aReadingList()
                .withBoardTitle(boardTitle)
                .withAid(aid)
                .withTitle(title)
                .withAuthor(author)
                .withCategory(category)
                .withArticleHeader(articleHeader)
                .withDate(articleDate)
                .withCreatedDate(createdDate)
                .withLastUpdateDate(lastUpdateDate)
                .withReadLater(readLater)
                .withFavorite(favorite)
                .withCached(false)
                .withOwner(owner)
                .build();
        create(readingList);
    }

    /**
     * Mutates the passed entity in place, moves lastUpdateDate to now and writes the whole row
     * through update; the caller's object is returned.
     */
    @Override
    public ReadingList updateReadLater(boolean readLater, ReadingList readingList) throws SQLException {
        readingList.setReadLater(readLater);
        readingList.setLastUpdateDate(new Date());
        update(readingList);
        return readingList;
    }

    @Override
    public Optional<ReadingList> findByAid(String owner, String boardTitle, String aid) throws SQLException {
        QueryBuilder<ReadingList, Integer> qb = queryBuilder();
        // Several rows may share owner, board and aid, and only the newest by created_date is
        // taken. With no match, the Optional.absent() branch is taken.
        qb.limit(1L).orderBy("created_date", false).where()
                .eq("owner", owner).and()
                .eq("boardTitle", boardTitle).and()
                .eq("aid", aid);
        List<ReadingList> readingLists = query(qb.prepare());
        if (readingLists.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(readingLists.get(0));
    }

    /**
     * True when at least one row matches owner, board and aid; it only counts and does not load
     * the entity as findByAid does.
     */
    @Override
    public boolean exists(String owner, String boardTitle, String aid) throws SQLException {
        QueryBuilder<ReadingList, Integer> qb = queryBuilder();
        qb.limit(1L)
                .where().eq("owner", owner).and().eq("boardTitle", boardTitle)
                .and().eq("aid", aid);
        return qb.countOf() != 0;
    }

    /**
     * Example: page 2, limit 20, correction 3 gives offset 37 and limit 23, so rows 37 to 59 come
     * back: the last three rows of page 1 plus the 20 of page 2. Only the owner's read-later rows
     * created at or before createdDate count, and page * limit is computed as a long.
     */
    @Override
    public List<ReadingList> findByReadLater(String owner, Date createdDate, int page, long limit, int correction) throws SQLException {
        QueryBuilder<ReadingList, Integer> qb = queryBuilder();
        // Page window starts `correction` rows earlier and is widened by the same amount
        qb.offset(page * limit - correction)
                .limit(limit + correction)
                .orderBy("created_date", false)
                .where().eq("owner", owner).and().eq("read_later", true).and().le("created_date", createdDate);
        return query(qb.prepare());
    }

    @Override
    public List<ReadingList> findByReadLaterWithKeyword(String owner, String keyword, Date createdDate, int page, long limit, int correction) throws SQLException {
        QueryBuilder<ReadingList, Integer> qb = queryBuilder();
        // where.and(a, b) joins two clauses built on one Where into (owner AND date AND
        // read_later) AND (title OR boardTitle OR author LIKE keyword). The keyword is wrapped in
        // % on both sides and bound through SelectArg as a parameter; % or _ inside it still act
        // as wildcards.
        Where<ReadingList, Integer> where = qb.offset(page * limit - correction)
                .limit(limit + correction).orderBy("created_date", false).where();
        where.and(
                where.eq("owner", owner).and().le("created_date", createdDate).and().eq("read_later", true),
                where.like("title", new SelectArg("%" + keyword + "%")).or().like("boardTitle", new SelectArg("%" + keyword + "%")).or().like("author", new SelectArg("%" + keyword + "%"))
        );
        return query(qb.prepare());
    }

    /**
     * Removes every read-later row of the owner in one DELETE; favorites without the read-later
     * flag stay.
     */
    @Override
    public void deleteReadLaterByOwner(String owner) throws SQLException {
        DeleteBuilder<ReadingList, Integer> db = deleteBuilder();
        db.where().eq("owner", owner).and().eq("read_later", true);
        delete(db.prepare());
    }

    /**
     * Removes the owner's favorite rows; a row that is also read-later is removed too.
     */
    @Override
    public void deleteFavoriteByOwner(String owner) throws SQLException {
        DeleteBuilder<ReadingList, Integer> db = deleteBuilder();
        db.where().eq("owner", owner).and().eq("favorite", true);
        delete(db.prepare());
    }

    /**
     * Pages over read-later rows of every owner, newest first, with a plain offset of page * limit
     * and no correction or date bound.
     */
    @Override
    public List<ReadingList> findByPage(int page, long limit) throws SQLException {
        QueryBuilder<ReadingList, Integer> qb = queryBuilder();
        qb.offset(page * limit).limit(limit)
                .orderBy("created_date", false)
                .where().eq("read_later", true);
        return query(qb.prepare());
    }
}
