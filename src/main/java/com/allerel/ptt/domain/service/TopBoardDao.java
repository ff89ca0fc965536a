package com.allerel.ptt.domain.service;

import com.allerel.ptt.domain.entity.local.TopBoard;
import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface TopBoardDao {
    /**
     * Returns a TopBoard directly, not an Optional, and declares SQLTransactionException as well
     * as SQLException.
     */
    TopBoard findBoard(String board, String reason) throws SQLTransactionException, SQLException;

    String getLastId() throws SQLException, SQLTransactionException;

    List<TopBoard> findByNameSince(String name, Date since, int limit, long offset) throws SQLException;

    List<NameBean> toNameBeans(List<TopBoard> topBoards);

    void deleteByBoard(String board) throws SQLException, SQLTransactionException;

    /**
     * findByNameBefore and findByNameAfter share one signature, so swapping one for the other
     * still compiles with the same arguments.
     */
    List<TopBoard> findByNameBefore(String name, Date since, int limit, long offset) throws SQLException;

    void deleteByName(String name) throws SQLException, SQLTransactionException;

    void deleteByIds(List<Integer> ids) throws SQLException, SQLTransactionException;

    List<TopBoard> findByNameAfter(String name, Date since, int limit, long offset) throws SQLException;
}
