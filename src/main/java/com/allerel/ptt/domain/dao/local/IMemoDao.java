/*
 * ORMLite DAO contract for Memo rows with one lookup per owner, insert and update methods, and a
 * paged query keyed by an int owner hash code.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.Memo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface IMemoDao extends Dao<Memo, Integer> {

    Optional<Memo> get(String owner) throws SQLException;

    Memo insert(String owner, String content) throws SQLException;

    /**
     * Takes the new content first and the existing memo second, and returns the Memo.
     */
    Memo update(String content, Memo memo) throws SQLException;

    /**
     * Pages by an int hash of the owner plus an offset, not by the owner string used in the other
     * methods.
     */
    List<Memo> findByPage(int ownerHashCode, long offset) throws SQLException;
}
