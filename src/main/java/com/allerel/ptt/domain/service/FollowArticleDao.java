/*
 * Declares storage for followed articles addressed by board and aid. It covers insert, flag
 * updates, existence checks, counts, paged listing, form and bean conversion, deletion, and JSON
 * export and import.
 */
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
     * The date arrives here as a String, while markUpdatedBefore and the page methods take
     * java.util.Date.
     */
    FollowArticle insert(String board, String aid, String title, String author, String date, int sn) throws SQLException;

    void clearUpdated(String board, String aid) throws SQLException;

    /**
     * Works on int ids, whereas delete takes FollowArticle objects and clearUpdated takes board
     * and aid.
     */
    void updatePushed(List<Integer> ids) throws SQLException;

    boolean markUpdatedBefore(String boardTitle, String aid, Date dateBefore) throws SQLException;

    Optional<FollowArticle> findFollowArticle(String board, String aid) throws SQLException;

    boolean existsFollowArticle(String board, String aid) throws SQLException;

    long count() throws SQLException;

    /**
     * searchPage narrows by board. Both page methods take an excluded Date, an int page size and a
     * long pagingKey.
     */
    List<FollowArticle> searchPage(String board, Date excludeDate, int pagingSize, long pagingKey) throws SQLException;

    List<FollowArticle> findPage(Date excludeDate, int pagingSize, long pagingKey) throws SQLException;

    List<FollowArticle> findByIds(List<Integer> ids) throws SQLException;

    List<FollowArticle> findAll() throws SQLException;

    List<FollowArticleForm> findAllForms() throws SQLException;

    void delete(List<FollowArticle> followArticles) throws SQLException;

    /**
     * toArticleBeans and importJson declare no checked exceptions, unlike the database methods
     * around them.
     */
    List<ArticleBean> toArticleBeans(List<FollowArticle> followArticles);

    String exportJson() throws SQLException, SQLTransactionException;

    void importJson(String lastId);
}
