/*
 * Declares per-owner board records with three listings, ordered by date, name or times. It also
 * covers conversion to NameBean, deletion by owner or by serials, and JSON export and import.
 */
package com.allerel.ptt.domain.service;

import com.allerel.ptt.domain.entity.local.TopBoard;
import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface TopBoardDao {
    TopBoard saveTopBoard(String owner, String name) throws SQLException, SQLTransactionException;

    /**
     * All three listings share the same parameters: owner, a Date, an int limit and a long offset.
     * Only the method chosen sets the order.
     */
    List<TopBoard> findOrderByDate(String owner, Date date, int limit, long offset) throws SQLException;

    List<TopBoard> findOrderByName(String owner, Date date, int limit, long offset) throws SQLException;

    List<TopBoard> findOrderByTimes(String owner, Date date, int limit, long offset) throws SQLException;

    List<NameBean> toNameBeans(List<TopBoard> list);

    void deleteAll(String owner) throws SQLException, SQLTransactionException;

    /**
     * Takes a list of int ids, while deleteAll clears by owner. Both declare
     * SQLTransactionException.
     */
    void deleteBySerials(List<Integer> ids) throws SQLException, SQLTransactionException;

    String exportJson() throws SQLException, SQLTransactionException;

    void importJson(String rawJson) throws SQLException, SQLTransactionException;
}
