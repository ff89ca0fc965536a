/*
 * Declares memo text keyed by username. saveMemo returns the stored Memo, findMemo wraps the
 * result in an Optional, and JSON export and import may also throw SQLTransactionException.
 */
package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.Memo;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;

public interface MemoDao {
    Memo saveMemo(String username, String desc) throws SQLException;

    Optional<Memo> findMemo(String username) throws SQLException;

    String exportJson() throws SQLException, SQLTransactionException;

    void importJson(String lastId) throws SQLException, SQLTransactionException;
}
