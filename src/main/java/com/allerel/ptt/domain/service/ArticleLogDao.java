/*
 * Declares the store of article log entries. It offers two insert forms, paged lookups and
 * searches by owner or board, four column-adding schema steps, bulk deletion, conversion to
 * ArticleBean, and JSON export and import. Every paged method takes a Date to exclude, an int page
 * size and a long page index.
 */
package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.allerel.ptt.model.bean.AidBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface ArticleLogDao {
    /**
     * This overload takes account, board, aid and an ArticleBean, while the other insert takes a
     * ready ArticleLog. Both return an ArticleLog.
     */
    ArticleLog insert(String account, String boardName, String aid, ArticleBean article) throws SQLException;

    Optional<ArticleLog> findById(int id) throws SQLException;

    /**
     * Only findAllPage and searchAllPage take the pushed flag. searchAllPage also narrows by
     * boardName instead of owner, unlike the comment and article page methods.
     */
    List<ArticleLog> findAllPage(String owner, Date excludeDate, int pagingSize, long pagingIndex, boolean pushed) throws SQLException;

    List<ArticleLog> searchAllPage(String boardName, String keyword, Date excludeDate, int pagingSize, long pagingIndex, boolean pushed) throws SQLException;

    List<ArticleLog> searchCommentPage(String owner, String keyword, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException;

    List<ArticleLog> searchArticlePage(String owner, String keyword, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException;

    List<ArticleLog> findCommentPage(String owner, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException;

    List<ArticleLog> findArticlePage(String owner, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException;

    ArticleLog insert(ArticleLog log) throws SQLException;

    void addCreatedDateColumn() throws SQLException;

    void addPushedColumn() throws SQLException;

    void addOwnerColumn() throws SQLException;

    void addWatchLaterColumn() throws SQLException;

    /**
     * Declares no checked exception, so it can be called without SQLException handling.
     */
    List<ArticleBean> toArticleBeans(List<ArticleLog> lastArticleLogs);

    /**
     * With a Void return type the only possible result is null. Failures arrive as SQLException or
     * SQLTransactionException.
     */
    Void delete(List<AidBean> aids) throws SQLException, SQLTransactionException;

    void deleteAll(String boardName) throws SQLException;

    String exportJson() throws SQLException;

    /**
     * Declares no checked exception, unlike exportJson.
     */
    void importJson(String lastId);
}
