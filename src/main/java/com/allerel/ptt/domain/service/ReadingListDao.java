/*
 * Declares a read-later list addressed by owner, board title and aid. It covers paged listing and
 * search, conversion to ArticleBean, deletion by ids or by owner, and JSON export and import.
 */
package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface ReadingListDao {
    /**
     * Declares SQLTransactionException, as do both delete methods and the JSON methods. The
     * lookups declare only SQLException.
     */
    ReadingList saveReadLater(String owner, String boardTitle, String aid, ArticleBean bean) throws SQLException, SQLTransactionException;

    Optional<ReadingList> findByBoard(String owner, String boardTitle, String aid) throws SQLException;

    boolean exists(String owner, String boardTitle, String aid) throws SQLException;

    /**
     * Both page methods take a Date, an int limit, a long rowId and an int count; searchPage also
     * takes a keyword. Callers must keep the argument order straight, because limit and count are
     * both int.
     */
    List<ReadingList> searchPage(String owner, String keyword, Date date, int limit, long rowId, int count) throws SQLException;

    List<ReadingList> findPage(String owner, Date date, int limit, long rowId, int count) throws SQLException;

    List<ArticleBean> toArticleBeans(List<ReadingList> list);

    void delete(List<Integer> ids) throws SQLException, SQLTransactionException;

    void deleteAll(String owner) throws SQLException, SQLTransactionException;

    String exportJson() throws SQLException, SQLTransactionException;

    void importJson(String rawJson) throws SQLException, SQLTransactionException;
}
