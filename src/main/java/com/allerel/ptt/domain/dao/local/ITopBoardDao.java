/*
 * ORMLite DAO contract for per-account board access records, adding a lookup by name, an insert
 * with a starting count, a count update, three ordered list queries, per-owner delete, paging and
 * restore. The three ordered queries differ only in the column used for sorting.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.TopBoard;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface ITopBoardDao extends Dao<TopBoard, Integer> {

    Optional<TopBoard> findByName(String name, String account) throws SQLException;

    TopBoard insert(String name, String account, int accessCount) throws SQLException;

    /**
     * Takes the board name, the new count and the existing entity, and returns a TopBoard.
     */
    TopBoard updateCount(String topBoard, int accessCount, TopBoard test) throws SQLException;

    /**
     * The count and date orderings take a state int as their third argument, while the name
     * ordering takes an accessCount int there.
     */
    List<TopBoard> findWithOrderByCount(String userId, Date lastUpdateDate, int state, long offset) throws SQLException;

    List<TopBoard> findWithOrderByDate(String userId, Date lastUpdateDate, int state, long offset) throws SQLException;

    List<TopBoard> findWithOrderByName(String userId, Date lastUpdateDate, int accessCount, long offset) throws SQLException;

    void deleteByOwner(String owner) throws SQLException;

    /**
     * Pages by an int hash of the user plus an offset.
     */
    List<TopBoard> findByPage(int userHashCode, long offset) throws SQLException;

    /**
     * Restore takes explicit created and lastUpdate dates and returns void, unlike insert.
     */
    void restore(String name, String account, int accessCount, Date created, Date lastUpdate) throws SQLException;
}
