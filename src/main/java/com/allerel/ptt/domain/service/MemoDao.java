package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.Memo;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;

public interface MemoDao {
    Optional<Memo> findByUser(String user) throws SQLException;

    /**
     * Returns a Memo directly. Only findByUser wraps its result in an Optional.
     */
    Memo findMemo(String id, String user) throws SQLException;

    String getLastId() throws SQLException, SQLTransactionException;

    void deleteByUser(String user) throws SQLException, SQLTransactionException;
}
