/*
 * Stores keyword strings per board through OrmLite, with findByBoard as the lookup. insert and
 * update stamp creation and update times, findAll lists every filter sorted by board, and delete
 * drops a board's filters. Each write goes through OrmLite's generic create, update or delete for
 * this entity type.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IArticleKeywordFilterDao;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ArticleKeywordFilterDao extends BaseDaoImpl<ArticleKeywordFilter, Integer> implements IArticleKeywordFilterDao {

    public ArticleKeywordFilterDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ArticleKeywordFilter.class);
    }

    /**
     * Creation and last-update times share one Date, so they start equal. Nothing here prevents a
     * second row for the same board, which findByBoard would then see only one of.
     */
    @Override
    public ArticleKeywordFilter insert(String board, String keywords) throws SQLException {
        Date now = new Date();
        ArticleKeywordFilter articleKeywordFilter = ArticleKeywordFilter.Builder.aFollowingUserFilter()
                .withBoard(board)
                .withKeywords(keywords)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(articleKeywordFilter);
        return articleKeywordFilter;
    }

    /**
     * Only keywords and lastUpdateDate change. The entity must carry its id, as one returned by
     * insert or findByBoard does, for update() to find its row.
     */
    @Override
    public ArticleKeywordFilter update(ArticleKeywordFilter followingUserFilter, String keywords) throws SQLException {
        followingUserFilter.setKeywords(keywords);
        followingUserFilter.setLastUpdateDate(new Date());
        update(followingUserFilter);
        return followingUserFilter;
    }

    /**
     * Returns at most one filter for the board. If several exist, limit 1 without an ordering
     * leaves the choice to the database, and no match gives Optional.absent().
     */
    @Override
    public Optional<ArticleKeywordFilter> findByBoard(String board) throws SQLException {
        QueryBuilder<ArticleKeywordFilter, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L)
                .where().eq("board", board);
        PreparedQuery<ArticleKeywordFilter> prepare = queryBuilder.prepare();
        List<ArticleKeywordFilter> query = query(prepare);
        if (query.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(query.get(0));
    }

    /**
     * The false flag sorts descending, so boards come back in reverse of the database's text
     * order.
     */
    @Override
    public List<ArticleKeywordFilter> findAll() throws SQLException {
        QueryBuilder<ArticleKeywordFilter, Integer> queryBuilder = queryBuilder();
        // NOTE: order by board
        queryBuilder.orderBy("board", false);
        PreparedQuery<ArticleKeywordFilter> prepare = queryBuilder.prepare();
        return query(prepare);
    }

    /**
     * Removes every row whose board matches, not only the first, and leaves other boards
     * untouched.
     */
    @Override
    public void delete(String board) throws SQLException {
        DeleteBuilder<ArticleKeywordFilter, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where()
                .eq("board", board);

        PreparedDelete<ArticleKeywordFilter> prepare = deleteBuilder.prepare();

        delete(prepare);
    }

}
