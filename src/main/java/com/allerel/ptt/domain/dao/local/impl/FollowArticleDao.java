/*
 * Stores and queries followed articles, each found by board title and aid and carrying an sn
 * number, an updated flag and created and last-update timestamps. Writes stamp last_update_date
 * with the current time. Lookups by board/aid or sn return a Guava Optional of the first match,
 * and the list queries page through rows up to a created_date cutoff. findSyncData reads the sn
 * and last-update time of rows with a given updated flag and turns them into FollowArticleForm
 * objects.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IFollowArticleDao;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.cylebex.piservice.bean.form.FollowArticleForm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * OrmLite DAO over FollowArticle with an Integer id; the column names in the queries
 * ("boardTitle", "aid", "sn", "updated", "_id", "created_date", "last_update_date") must match the
 * entity's column mapping.
 */
public class FollowArticleDao extends BaseDaoImpl<FollowArticle, Integer> implements IFollowArticleDao {

    public FollowArticleDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, FollowArticle.class);
    }

    @Override
    public FollowArticle insert(final String boardTitle, final String aid, final String title, final String author, final String date, final int sn) throws SQLException {
        final Date now = new Date();

        final FollowArticle article = FollowArticle.Builder.aFollowArticle()
                .withBoardTitle(boardTitle)
                .withAid(aid)
                .withTitle(title)
                .withAuthor(author)
                .withDate(date)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .withSn(sn)
                .withUpdated(false)
                .build();
        create(article);
        return article;
    }

    @Override
    public FollowArticle update(final FollowArticle article, final boolean updated) throws SQLException {
        article.setUpdated(updated);
        article.setLastUpdateDate(new Date());
        update(article);
        return article;
    }

    @Override
    public void update(final List<Integer> snList, final boolean updated) throws SQLException {
        final UpdateBuilder<FollowArticle, Integer> updateBuilder = updateBuilder();
        updateBuilder.where().in("sn", snList);
        updateBuilder.updateColumnValue("updated", updated);
        updateBuilder.updateColumnValue("last_update_date", new Date());
        updateBuilder.prepare();
        update(updateBuilder.prepare());
    }

    @Override
    public Optional<FollowArticle> findByAid(final String boardTitle, final String aid) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("boardTitle", boardTitle)
                .and().eq("aid", aid)
        ;

        final List<FollowArticle> articles = query(queryBuilder.prepare());

        if (articles.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(articles.get(0));
        }
    }

    @Override
    public boolean exists(final String boardTitle, final String aid) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("boardTitle", boardTitle)
                .and()
                .eq("aid", aid)
        ;

        final long count = queryBuilder.countOf();

        return count != 0L;
    }

    @Override
    public long countAll() throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        return queryBuilder.countOf();
    }

    @Override
    public Optional<FollowArticle> findByAidWithUpdated(final String boardTitle, final String aid, final boolean updated) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("boardTitle", boardTitle)
                .and().eq("updated", updated)
                .and().eq("aid", aid)
        ;

        final List<FollowArticle> articles = query(queryBuilder.prepare());

        if (articles.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(articles.get(0));
        }
    }

    @Override
    public Optional<FollowArticle> findBySn(final int sn) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("sn", sn)
        ;
        final List<FollowArticle> articles = query(queryBuilder.prepare());
        if (articles.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(articles.get(0));
        }
    }

    @Override
    public List<FollowArticle> findByIds(final List<Integer> ids) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        queryBuilder.where()
                .in("_id", ids)
        ;

        return query(queryBuilder.prepare());
    }

    @Override
    public List<FollowArticle> find(final Date createdDate, final int pageIndex, final long pageSize) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        queryBuilder.offset(pageIndex * pageSize)
                .limit(pageSize)
                .orderBy("last_update_date", false)
                .where()
                .le("created_date", createdDate)
        ;

        return query(queryBuilder.prepare());
    }

    @Override
    public List<FollowArticle> findWithKeyword(final String keyword, final Date createdDate, final int pageIndex, final long pageSize) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();

        final Where<FollowArticle, Integer> where = queryBuilder.offset(pageIndex * pageSize)
                .limit(pageSize)
                .orderBy("updated", false)
                .orderBy("created_date", false)
                .where()
        ;
        final Where<FollowArticle, Integer> firstCondition = where.le("created_date", createdDate);
        final Where<FollowArticle, Integer> secondCondition = where
                .like("title", "%" + keyword + "%").or()
                .like("boardTitle", "%" + keyword + "%").or()
                .like("author", "%" + keyword + "%");

        where.and(firstCondition, secondCondition);

        return query(queryBuilder.prepare());
    }

    @Override
    public List<FollowArticleForm> findSyncData(final boolean synced) throws SQLException {
        final List<Object[]> results = queryRaw("SELECT sn, last_update_date FROM follow_article WHERE updated = " + (synced ? 1 : 0), new DataType[] {DataType.INTEGER, DataType.DATE_STRING}).getResults();
        final List<FollowArticleForm> forms = new ArrayList<FollowArticleForm>();

        for (final Object[] row : results) {
            if (row == null || row.length <= 1)
                continue;
            forms.add(FollowArticleForm.Builder.aFollowArticleForm()
                    .withSn((Integer) row[0])
                    .withLastUpdateMillis(((Date) row[1]).getTime())
                    .build()
            );
        }

        return forms;
    }

    @Override
    public Optional<FollowArticle> findByBeforeDate(final String boardTitle, final String aid, final Date beforeDate) throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L).where()
                .eq("boardTitle", boardTitle)
                .and().eq("aid", aid)
                .and().lt("last_update_date", beforeDate)
        ;

        final List<FollowArticle> articles = query(queryBuilder.prepare());

        if (articles.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(articles.get(0));
        }
    }

    @Override
    public List<FollowArticle> findAll() throws SQLException {
        final QueryBuilder<FollowArticle, Integer> queryBuilder = queryBuilder();
        return query(queryBuilder.prepare());
    }
}
