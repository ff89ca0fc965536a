/*
 * Persists per-article metadata rows keyed by board plus aid through OrmLite. insert creates a row
 * stamped with one creation time. update rewrites the mutable fields of a row that was already
 * loaded, in place, and saves it by id. findByAid looks a row up, so callers can choose between
 * the two, and findAll returns a bounded set of rows in no set order.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IArticleDataDao;
import com.allerel.ptt.domain.entity.local.ArticleData;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ArticleDataDao extends BaseDaoImpl<ArticleData, Integer> implements IArticleDataDao {

    public ArticleDataDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ArticleData.class);
    }

    /**
     * createdDate and lastUpdateDate receive the same Date instance, so a new row has identical
     * creation and update times. create() assigns the generated id to the returned object. No
     * check is made for an existing board/aid row, so calling this twice for one article adds two
     * rows.
     */
    @Override
    public ArticleData insert(String title,
                              String board,
                              String aid,
                              String author,
                              String date,
                              String thumbnail,
                              String push,
                              int floor,
                              int rate,
                              long postDateMillis,
                              long pushDateMillis,
                              int lineNumTo,
                              long updateLineNumToMillis) throws SQLException {
        Date now = new Date();

        ArticleData articleData = ArticleData.Builder.anArticleData()
                .withTitle(title)
                .withBoard(board)
                .withAid(aid)
                .withAuthor(author)
                .withDate(date)
                .withThumbnail(thumbnail)
                .withPush(push)
                .withFloor(floor)
                .withRate(rate)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .withPostDateMillis(postDateMillis)
                .withPushDateMillis(pushDateMillis)
                .withLineNumTo(lineNumTo)
                .withUpdateLineNumToMillis(updateLineNumToMillis)
                .build();

        create(articleData);

        return articleData;
    }

    /**
     * Mutates the passed entity in place and then updates it by id, so it must come from insert or
     * findByAid. Board, aid, author, date and createdDate stay as they were, and lastUpdateDate
     * moves to now.
     */
    @Override
    public ArticleData update(ArticleData articleData,
                              String title,
                              String thumbnail,
                              String push,
                              int floor,
                              int rate,
                              long postDateMillis,
                              long pushDateMillis,
                              int lineNumTo,
                              long updateLineNumToMillis) throws SQLException {
        articleData.setTitle(title);
        articleData.setThumbnail(thumbnail);
        articleData.setPush(push);
        articleData.setFloor(floor);
        articleData.setRate(rate);
        articleData.setLastUpdateDate(new Date());

        articleData.setPostDateMillis(postDateMillis);
        articleData.setPushDateMillis(pushDateMillis);
        articleData.setLineNumTo(lineNumTo);
        articleData.setUpdateLineNumToMillis(updateLineNumToMillis);

        update(articleData);
        return articleData;
    }

    /**
     * Matches on board and aid together. With limit 1 and no ordering, the database decides which
     * row comes back if duplicates exist. An empty result becomes Optional.absent() rather than
     * null.
     */
    @Override
    public Optional<ArticleData> findByAid(String board, String aid) throws SQLException {
        QueryBuilder<ArticleData, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L)
                .where().eq("board", board)
                .and().eq("aid", aid);
        PreparedQuery<ArticleData> prepare = queryBuilder.prepare();
        List<ArticleData> query = query(prepare);
        if (query.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(query.get(0));
    }

    /**
     * Returns at most 100 rows. With no orderBy, the database decides which rows are returned and
     * in what order.
     */
    @Override
    public List<ArticleData> findAll() throws SQLException {
        QueryBuilder<ArticleData, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(100L);
        PreparedQuery<ArticleData> prepare = queryBuilder.prepare();

        return query(prepare);
    }

}
