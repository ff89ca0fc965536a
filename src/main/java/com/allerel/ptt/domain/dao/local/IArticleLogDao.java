/*
 * ORMLite DAO contract for ArticleLog rows, adding existence checks, paged list queries, flag
 * updates, inserts and deletes, mostly scoped by account. The list queries share a date, status
 * and size parameter trio; the Posted and Pushed variants narrow the result, and the WithKeyword
 * variants add a keyword.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface IArticleLogDao extends Dao<ArticleLog, Integer> {

    /**
     * Answers with a boolean from account, aid, board and date, without returning the row.
     */
    boolean isExisted(String account, String aid, String board, Date date) throws SQLException;

    Optional<ArticleLog> findBId(int id) throws SQLException;

    /**
     * The status and size arguments recur in every list query below, so callers pass them the same
     * way everywhere.
     */
    List<ArticleLog> findAll(int status, long size) throws SQLException;

    List<ArticleLog> findAllPosted(int status, long size) throws SQLException;

    List<ArticleLog> findAllPushed(int status, long size) throws SQLException;

    /**
     * Only the owner and keyword queries take the top flag; the posted and pushed variants have no
     * such parameter.
     */
    List<ArticleLog> findByOwner(String account, Date date, int status, long size, boolean top) throws SQLException;

    List<ArticleLog> findByPosted(String account, Date date, int status, long size) throws SQLException;

    List<ArticleLog> findByPushed(String account, Date date, int status, long size) throws SQLException;

    List<ArticleLog> findByKeyword(String account, String keyword, Date date, int status, long size, boolean top) throws SQLException;

    List<ArticleLog> findByPostedWithKeyword(String account, String keyword, Date date, int status, long size) throws SQLException;

    List<ArticleLog> findByPushedWithKeyword(String account, String keyword, Date date, int status, long size) throws SQLException;

    /**
     * Both flag updates take the new flag first and the entity second, and return an ArticleLog.
     */
    ArticleLog updatePushed(boolean pushed, ArticleLog articleLog) throws SQLException;

    ArticleLog updateWatchLater(boolean assess, ArticleLog articleLog) throws SQLException;

    /**
     * The longer insert overload takes explicit updatedDate and now timestamps and a pushed flag;
     * the shorter one below takes neither.
     */
    ArticleLog insert(String account, String aid, String board, String title, String author,
                       String url, String content, String date, Date updatedDate, Date now, boolean isPosted, boolean isPushed) throws SQLException;

    ArticleLog insert(String account, String aid, String board, String title, String author,
                       String url, String content, String date, boolean isPosted) throws SQLException;

    /**
     * Deletes are scoped either to one account and aid or to every row of an account.
     */
    void deleteByAid(String account, String aid) throws SQLException;

    void deleteByOwner(String account) throws SQLException;
}
