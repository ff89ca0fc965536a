/*
 * ORMLite DAO contract for ArticleData rows with Integer ids, adding a lookup by account and aid
 * and field-by-field insert and update; every added method reports database errors as
 * SQLException.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ArticleData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface IArticleDataDao extends Dao<ArticleData, Integer> {

    /**
     * Takes both the account and the aid, and returns an Optional, so callers check presence
     * instead of testing for null.
     */
    Optional<ArticleData> findByAid(String account, String aid) throws SQLException;

    List<ArticleData> findAll() throws SQLException;

    ArticleData insert(String account, String aid, String author,
                              String board, String title, String date,
                              String url, int p, int type,
                              long imageCount, long youtubeCount, int hasContent,
                              long dateTimestamp) throws SQLException;

    /**
     * Takes the existing entity plus its new field values and returns an ArticleData; the account,
     * aid, author and board are not parameters.
     */
    ArticleData update(ArticleData data, String title, String date, String url, int p, int type, long imageCount, long youtubeCount, int hasContent, long timestamp) throws SQLException;
}
