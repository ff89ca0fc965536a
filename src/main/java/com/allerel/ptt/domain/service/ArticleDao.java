package com.allerel.ptt.domain.service;

import com.allerel.ptt.domain.entity.local.ArticleData;

import java.sql.SQLException;
import java.util.List;

/**
 * Every operation here declares SQLException, so callers must handle database failure on reads and
 * writes alike.
 */
public interface ArticleDao {
    /**
     * The result is an ArticleData entity, not a generated key.
     */
    ArticleData insert(String url, String title, String board, String mark,
                       String author, String date, String floor, int paging,
                       int follow,
                       long flags, long start,
                       int nread, long offset) throws SQLException;

    List<ArticleData> findAll() throws SQLException;

    void saveAll(List<ArticleData> articles) throws SQLException;
}
