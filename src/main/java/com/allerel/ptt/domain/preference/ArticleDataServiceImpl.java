/*
 * Turns article-data saves into an upsert keyed by board title and aid. When the DAO already holds
 * a record, that record is merged with the new values and updated; otherwise a new row is inserted
 * with the values as given. Reading and bulk saving pass straight through to the same DAO.
 */
package com.allerel.ptt.domain.preference;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IArticleDataDao;
import com.allerel.ptt.domain.entity.local.ArticleData;
import com.allerel.ptt.domain.service.ArticleDao;

import java.sql.SQLException;
import java.util.List;

public final class ArticleDataServiceImpl implements ArticleDao {
    private IArticleDataDao articleDataDao;

    public ArticleDataServiceImpl(IArticleDataDao dao) {
        this.articleDataDao = dao;
    }

    @Override
    public final ArticleData insert(
            final String account,
            final String boardTitle,
            final String aid,
            final String title,
            final String author,
            final String comment,
            final String category,
            final int floor,
            final int pushCount,
            final long postedDate,
            final long pushedDate,
            int lineNumTo,
            long updateDate
    ) throws SQLException {
        final Optional<ArticleData> articleDataOptional = articleDataDao.findByAid(boardTitle, aid);
        if (articleDataOptional.isPresent()) {
            ArticleData articleData = articleDataOptional.get();
            // Keep the highest floor and the furthest read line of the stored record
            int newFloor = Math.max(articleData.getFloor(), floor);
            // The read line and its timestamp move together. With a stored line of 120, an
            // incoming 80 or 120 keeps 120 and the stored update time, while an incoming 150
            // replaces both the line and updateDate.
            if (lineNumTo <= articleData.getLineNumTo()) {
                lineNumTo = articleData.getLineNumTo();
                updateDate = articleData.getUpdateLineNumToMillis();
            }
            // An empty comment keeps the stored thumbnail, and a pushedDate of 0 keeps the stored
            // push date. A null comment throws NullPointerException here.
            String newComment = comment.isEmpty() ? articleData.getThumbnail() : comment;
            long newPushedDate = pushedDate == 0 ? articleData.getPushDateMillis() : pushedDate;
            return articleDataDao.update(articleData, account, newComment, category, newFloor, pushCount, postedDate, newPushedDate, lineNumTo, updateDate);
        } else {
            return articleDataDao.insert(account, boardTitle, aid, title, author, comment, category, floor, pushCount, postedDate, pushedDate, lineNumTo, updateDate);
        }
    }

    @Override
    public List<ArticleData> findAll() throws SQLException {
        return articleDataDao.findAll();
    }

    @Override
    public final void saveAll(List<ArticleData> list) throws SQLException {
        articleDataDao.create(list);
    }
}
