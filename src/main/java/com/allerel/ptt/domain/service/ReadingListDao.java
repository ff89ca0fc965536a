package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface ReadingListDao {
    Optional<ReadingList> findByBoard(String article, String user, String author) throws SQLException;

    /**
     * This insert declares SQLTransactionException as well as SQLException.
     */
    ReadingList insert(String article, String board, String user, ArticleBean bean) throws SQLException, SQLTransactionException;

    String getLastId() throws SQLException, SQLTransactionException;

    List<ReadingList> findByBoardAndUser(String user, String username, Date since, int limit, long offset, int type) throws SQLException;

    List<ReadingList> findByBoardSince(String user, Date since, int limit, long offset, int type) throws SQLException;

    /**
     * Declares no checked exceptions, so conversion needs no SQLException handling.
     */
    List<ArticleBean> toArticleBeans(List<ReadingList> readingLists);

    void deleteByBoard(String board) throws SQLException, SQLTransactionException;

    /**
     * deleteById takes the id as a String, while deleteByIds takes Integer values.
     */
    void deleteById(String id) throws SQLException, SQLTransactionException;

    void deleteByIds(List<Integer> ids) throws SQLException, SQLTransactionException;

    boolean exists(String article, String board, String user) throws SQLException;
}
