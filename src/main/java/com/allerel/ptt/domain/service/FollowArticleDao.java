package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.cylebex.piservice.bean.form.FollowArticleForm;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface FollowArticleDao {
    /**
     * The count is returned as a long.
     */
    long count() throws SQLException;

    FollowArticle insert(String articleId, String board, String district, String title, String url, int type) throws SQLException;

    List<FollowArticle> findSince(String author, Date since, int limit, long offset) throws SQLException;

    List<FollowArticle> findAllSince(Date since, int limit, long offset) throws SQLException;

    /**
     * Unlike deleteByBoardAndUser, this declares no checked exception, so a database failure
     * cannot reach callers as a checked SQLException.
     */
    void deleteByBoard(String board);

    void deleteByBoardAndUser(String board, String user) throws SQLException;

    void deleteByIds(List<Integer> ids) throws SQLException;

    /**
     * Takes the same articleId and board as exists, plus a Date bound.
     */
    boolean existsSince(String articleId, String board, Date since) throws SQLException;

    Optional<FollowArticle> findBoard(String id, String username) throws SQLException;

    List<FollowArticle> findAll() throws SQLException;

    List<FollowArticle> findByIds(List<Integer> ids) throws SQLException;

    /**
     * Returns form beans, not FollowArticle entities.
     */
    List<FollowArticleForm> findForms() throws SQLException;

    void saveAll(List<FollowArticle> articles) throws SQLException;

    boolean exists(String articleId, String board) throws SQLException;

    String getLastId() throws SQLException, SQLTransactionException;

    /**
     * Declares no checked exceptions, unlike the queries in this interface.
     */
    List<ArticleBean> toArticleBeans(List<FollowArticle> followArticles);
}
