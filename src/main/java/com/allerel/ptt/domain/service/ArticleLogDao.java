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
    Optional<ArticleLog> findByPage(int page) throws SQLException;

    ArticleLog insert(ArticleLog log) throws SQLException;

    ArticleLog create(String title, String board, String url, ArticleBean article) throws SQLException;

    List<ArticleLog> findByBoardAndUser(String board, String author, Date since, int limit, long offset) throws SQLException;

    List<ArticleLog> findByBoardAndUserFiltered(String board, String author, Date since, int limit, long offset, boolean b) throws SQLException;

    List<ArticleLog> findByBoardSince(String board, Date since, int limit, long offset) throws SQLException;

    List<ArticleLog> findByBoardSinceFiltered(String board, Date since, int limit, long offset, boolean b) throws SQLException;

    /**
     * Declares no checked exceptions, so converting entities to beans needs no SQLException
     * handling.
     */
    List<ArticleBean> toArticleBeans(List<ArticleLog> articles);

    void clear() throws SQLException;

    void deleteByBoard(String board) throws SQLException;

    /**
     * The return type is the boxed Void, whose only possible value is null. It marks completion
     * and carries no data.
     */
    Void saveAids(List<AidBean> aids) throws SQLException, SQLTransactionException;

    List<ArticleLog> findAfter(String board, String author, Date since, int limit, long offset) throws SQLException;

    List<ArticleLog> findAfterByBoard(String board, Date since, int limit, long offset) throws SQLException;

    void clearAll() throws SQLException;

    /**
     * Unlike deleteByBoard and clearAll, this declares no SQLException, so callers get no checked
     * database error from it.
     */
    void clearBoard(String board);

    void deleteOld() throws SQLException;

    void clearOld() throws SQLException;

    String getLastId() throws SQLException;
}
