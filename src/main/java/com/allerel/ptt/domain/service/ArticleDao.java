/*
 * Declares storage for ArticleData records. insert takes thirteen field values and returns an
 * ArticleData, findAll reads every record, and saveAll writes a list in one call. Each of these
 * may throw SQLException.
 */
package com.allerel.ptt.domain.service;

import com.allerel.ptt.domain.entity.local.ArticleData;

import java.sql.SQLException;
import java.util.List;

public interface ArticleDao {
    ArticleData insert(String account, String boardTitle, String aid, String title, String author, String comment, String category, int floor, int pushCount, long postedDate, long pushedDate, int lineNumTo, long updateDate) throws SQLException;

    List<ArticleData> findAll() throws SQLException;

    void saveAll(List<ArticleData> list) throws SQLException;
}
