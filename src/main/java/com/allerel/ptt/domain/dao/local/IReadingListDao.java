/*
 * ORMLite DAO contract for the reading list, with rows identified by account, aid and board,
 * read-later and favorite flags, per-owner deletes, paged queries and a restore path. Insert
 * returns the entity, while restore returns nothing and takes explicit creation and update dates.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface IReadingListDao  extends Dao<ReadingList, Integer> {

    /**
     * Existence and lookup both need all three keys: account, aid and board.
     */
    boolean exists(String account, String aid, String board) throws SQLException;

    Optional<ReadingList> findByAid(String account, String aid, String board) throws SQLException;

    ReadingList insert(
            String account, String aid, String boardName, String title,
            String author, String url, String date, String content,
            boolean assess, boolean readLater) throws SQLException;

    /**
     * Changes only the read-later flag and returns a ReadingList.
     */
    ReadingList updateReadLater(boolean readLater, ReadingList readingList) throws SQLException;

    void deleteReadLaterByOwner(String userId) throws SQLException;

    void deleteFavoriteByOwner(String userId) throws SQLException;

    /**
     * The readLater filter here is an int, while insert and updateReadLater take a boolean.
     */
    List<ReadingList> findByReadLater(String account, Date date, int status, long size, int readLater) throws SQLException;

    List<ReadingList> findByReadLaterWithKeyword(String account, String keyword, Date date, int status, long size, int readLater) throws SQLException;

    /**
     * Pages by an int hash of the user plus an offset instead of the account string.
     */
    List<ReadingList> findByPage(int userHashCode, long offset) throws SQLException;

    /**
     * Unlike insert, it takes explicit createdAt and updatedAt values and returns void.
     */
    void restore(String account, String aid, String board, String title, String author, String url, String date, String content, boolean assess, boolean readLater, Date createdAt, Date updatedAt) throws SQLException;

}
