/*
 * Stores per-owner article entries in the ArticleLog table and returns them as paged lists. Each
 * row carries owner, board, aid, author, a pushed flag, a watch-later flag and created/last-update
 * dates. The update methods flip a flag on a loaded row and save it by id. The find methods page
 * by offset and limit, sort newest first on created_date, and often use a group by on board and
 * aid so that repeated rows for one article collapse to one.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IArticleLogDao;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ArticleLogDao extends BaseDaoImpl<ArticleLog, Integer> implements IArticleLogDao {

    public ArticleLogDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ArticleLog.class);
    }

    /**
     * Stamps both dates with one Date and leaves watchLater at the builder's default. Use the
     * other overload to set it or to supply explicit dates.
     */
    @Override
    public ArticleLog insert(String owner, String board, String aid, String title, String author, String category, String articleHeader, String date, boolean pushed) throws SQLException {
        Date now = new Date();

        ArticleLog log = ArticleLog.Builder.anArticleLog()
                .withBoardTitle(board)
                .withAid(aid)
                .withTitle(title)
                .withAuthor(author)
                .withCategory(category)
                .withArticleHeader(articleHeader)
                .withDate(date)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .withPushed(pushed)
                .withOwner(owner)
                .build();

        create(log);

        return log;
    }

    /**
     * Takes the creation and update dates from the caller rather than the clock, so rows keep
     * timestamps they already had. isExisted can then match on that exact createdDate.
     */
    @Override
    public ArticleLog insert(String owner, String board, String aid, String title, String author, String category, String articleHeader, String date, Date createdDate, Date lastUpdateDate, boolean pushed, boolean isWatchLater) throws SQLException {
        ArticleLog log = ArticleLog.Builder.anArticleLog()
                .withBoardTitle(board)
                .withAid(aid)
                .withTitle(title)
                .withAuthor(author)
                .withCategory(category)
                .withArticleHeader(articleHeader)
                .withDate(date)
                .withCreatedDate(createdDate)
                .withLastUpdateDate(lastUpdateDate)
                .withPushed(pushed)
                .withWatchLater(isWatchLater)
                .withOwner(owner)
                .build();

        create(log);

        return log;
    }

    /**
     * Changes only pushed and lastUpdateDate on the given object and saves it by its id.
     * created_date stays the same, so the row keeps its place in the newest-first lists.
     */
    @Override
    public ArticleLog updatePushed(boolean push, ArticleLog articleLog) throws SQLException {
        articleLog.setPushed(push);
        articleLog.setLastUpdateDate(new Date());
        update(articleLog);
        return articleLog;
    }

    /**
     * Follows the same pattern as updatePushed, for the watch-later flag. The object must carry
     * its id.
     */
    @Override
    public ArticleLog updateWatchLater(boolean isWatchLater, ArticleLog articleLog) throws SQLException {
        articleLog.setWatchLater(isWatchLater);
        articleLog.setLastUpdateDate(new Date());
        update(articleLog);
        return articleLog;
    }

    /**
     * Looks up by the _id column and returns the first match wrapped in Optional, or absent when
     * nothing matches.
     */
    @Override
    public Optional<ArticleLog> findBId(int id) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        queryBuilder.where()
                .eq("_id", id);
        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> queryBuilderList = query(prepare);
        if (queryBuilderList.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(queryBuilderList.get(0));
        }
    }

    /**
     * Pages through one owner's rows created at or before createdDate, newest first. The offset is
     * numberPerPage * page, computed as a long: page 2 with 20 per page skips 40 rows and returns
     * rows 41 to 60. With a fixed cutoff, rows inserted while paging don't shift later pages. When
     * groupByAid is true, rows for the same board and aid collapse to one, and the other columns
     * come from whichever row the database picks.
     */
    @Override
    public List<ArticleLog> findByOwner(String owner, Date createdDate, int page, long numberPerPage, boolean groupByAid) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        if (groupByAid) {
            queryBuilder.offset(numberPerPage * page)
                    .limit(numberPerPage)
                    .orderBy("created_date", false)
                    .groupBy("boardTitle")
                    .groupBy("aid")
                    .where()
                    .eq("owner", owner)
                    .and()
                    .le("created_date", createdDate);
        } else {
            queryBuilder.offset(numberPerPage * page)
                    .limit(numberPerPage)
                    .orderBy("created_date", false)
                    .where()
                    .eq("owner", owner)
                    .and()
                    .le("created_date", createdDate);
        }

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> queryBuilderList = query(prepare);

        return queryBuilderList;
    }

    /**
     * Uses the same paging, cutoff and optional grouping as findByOwner, and adds a keyword test
     * against title, board or author.
     */
    @Override
    public List<ArticleLog> findByKeyword(String owner, String keyword, Date createdDate, int page, long numberPerPage, boolean groupByAid) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();

        Where<ArticleLog, Integer> condition;

        if (groupByAid) {
            condition = queryBuilder.offset(numberPerPage * page)
                    .limit(numberPerPage)
                    .orderBy("created_date", false)
                    .groupBy("boardTitle")
                    .groupBy("aid")
                    .where();
        } else {
            condition = queryBuilder.offset(numberPerPage * page)
                    .limit(numberPerPage)
                    .orderBy("created_date", false)
                    .where();
        }


        // The two-argument and() joins the last two clauses built on this Where, keeping the LIKE
        // alternatives in one OR group. The result is (owner = ? AND created_date <= ?) AND (title
        // LIKE ? OR boardTitle LIKE ? OR author LIKE ?), so the owner and date limits apply to
        // every keyword match. Wrapping the keyword in % makes it a substring match: abc matches
        // the title xabcx.
        condition.and(
                condition.eq("owner", owner)
                        .and()
                        .le("created_date", createdDate),
                condition.like("title", "%" + keyword + "%")
                        .or()
                        .like("boardTitle", "%" + keyword + "%")
                        .or()
                        .like("author", "%" + keyword + "%"));

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();

        return query(prepare);
    }

    /**
     * Runs the keyword search over the owner's pushed rows only, always grouped by board and aid.
     * The pushed test sits inside the first group, joined through the same two-argument and().
     */
    @Override
    public List<ArticleLog> findByPushedWithKeyword(String owner, String keyword, Date createdDate, int page, long numberPerPage) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();

        Where<ArticleLog, Integer> condition = queryBuilder.offset(numberPerPage * page)
                .limit(numberPerPage)
                .orderBy("created_date", false)
                .groupBy("boardTitle")
                .groupBy("aid")
                .where();

        condition.and(
                condition.eq("owner", owner)
                        .and()
                        .le("created_date", createdDate)
                        .and()
                        .eq("pushed", Boolean.TRUE),
                condition.like("title", "%" + keyword + "%")
                        .or()
                        .like("boardTitle", "%" + keyword + "%")
                        .or()
                        .like("author", "%" + keyword + "%"));

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();

        return query(prepare);
    }

    /**
     * Runs the keyword search over rows whose author equals owner. The keyword is tested against
     * title and board only, since author is already fixed to the owner.
     */
    @Override
    public List<ArticleLog> findByPostedWithKeyword(String owner, String keyword, Date createdDate, int page, long numberPerPage) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();

        Where<ArticleLog, Integer> condition = queryBuilder.offset(numberPerPage * page)
                .limit(numberPerPage)
                .orderBy("created_date", false)
                .groupBy("boardTitle")
                .groupBy("aid")
                .where();

        condition.and(
                condition.eq("owner", owner)
                        .and()
                        .le("created_date", createdDate)
                        .and()
                        .eq("author", owner),
                condition.like("title", "%" + keyword + "%")
                        .or()
                        .like("boardTitle", "%" + keyword + "%"));

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();

        return query(prepare);
    }

    /**
     * Returns one owner's pushed rows up to the cutoff, newest first, one per board and aid.
     */
    @Override
    public List<ArticleLog> findByPushed(String owner, Date createdDate, int page, long numberPerPage) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        queryBuilder.offset(numberPerPage * page)
                .limit(numberPerPage)
                .orderBy("created_date", false)
                .groupBy("boardTitle")
                .groupBy("aid")
                .where()
                .eq("owner", owner)
                .and()
                .eq("pushed", true)
                .and()
                .le("created_date", createdDate);

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> queryBuilderList = query(prepare);

        return queryBuilderList;
    }

    /**
     * Works like findByPushed, but instead of the pushed test it keeps the owner's rows whose
     * author matches owner through LIKE, with no % added.
     */
    @Override
    public List<ArticleLog> findByPosted(String owner, Date createdDate, int page, long numberPerPage) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        queryBuilder.offset(numberPerPage * page)
                .limit(numberPerPage)
                .orderBy("created_date", false)
                .groupBy("boardTitle")
                .groupBy("aid")
                .where()
                .eq("owner", owner)
                .and()
                .like("author", owner)
                .and()
                .le("created_date", createdDate);

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> queryBuilderList = query(prepare);

        return queryBuilderList;
    }

    /**
     * Has no owner filter and spans every owner's rows that aren't pushed and whose author doesn't
     * match that row's own owner column. ColumnArg compares against the column, not a literal.
     * There is no grouping, so repeated rows each appear.
     */
    @Override
    public List<ArticleLog> findAll(int page, long numberPerPage) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        queryBuilder.offset(numberPerPage * page)
                .limit(numberPerPage)
                .orderBy("created_date", false)
                .where()
                .eq("pushed", false)
                .and()
                .not()
                .like("author", new ColumnArg("owner"));

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> result = query(prepare);
        return result;
    }

    /**
     * Returns pushed rows across all owners, newest first. With no owner filter, the group by also
     * merges the same article logged by two owners into one row.
     */
    @Override
    public List<ArticleLog> findAllPushed(int page, long numberPerPage) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        queryBuilder.offset(numberPerPage * page)
                .limit(numberPerPage)
                .orderBy("created_date", false)
                .groupBy("boardTitle")
                .groupBy("aid")
                .where()
                .eq("pushed", Boolean.TRUE);

        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> queryBuilderList = query(prepare);
        return queryBuilderList;
    }

    /**
     * Returns rows across all owners whose author matches the row's own owner column, grouped by
     * board and aid and paged newest first.
     */
    @Override
    public List<ArticleLog> findAllPosted(int page, long numberPerPage) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        queryBuilder.offset(numberPerPage * page)
                .limit(numberPerPage)
                .orderBy("created_date", false)
                .groupBy("boardTitle")
                .groupBy("aid")
                .where()
                .like("author", new ColumnArg("owner"));
        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> queryBuilderList = query(prepare);
        return queryBuilderList;
    }

    /**
     * Returns true only when a row matches owner, board, aid and the exact created_date. A row for
     * the same article with any other timestamp doesn't count.
     */
    @Override
    public boolean isExisted(String owner, String boardTitle, String aid, Date createdDate) throws SQLException {
        QueryBuilder<ArticleLog, Integer> queryBuilder = queryBuilder();
        queryBuilder.limit(1L)
                .where()
                .eq("owner", owner)
                .and()
                .eq("aid", aid)
                .and()
                .eq("boardTitle", boardTitle)
                .and()
                .eq("created_date", createdDate);
        PreparedQuery<ArticleLog> prepare = queryBuilder.prepare();
        List<ArticleLog> queryBuilderList = query(prepare);
        return !queryBuilderList.isEmpty();
    }

    /**
     * Deletes the article's rows for every owner, since owner is not part of the condition.
     */
    @Override
    public void deleteByAid(String boardTitle, String aid) throws SQLException {
        DeleteBuilder<ArticleLog, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where()
                .eq("boardTitle", boardTitle)
                .and()
                .eq("aid", aid);

        PreparedDelete<ArticleLog> prepare = deleteBuilder.prepare();

        delete(prepare);
    }

    /**
     * Removes all of one owner's rows, whatever their board, aid or flags.
     */
    @Override
    public void deleteByOwner(String owner) throws SQLException {
        DeleteBuilder<ArticleLog, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where()
                .eq("owner", owner);

        PreparedDelete<ArticleLog> prepare = deleteBuilder.prepare();

        delete(prepare);
    }

}
