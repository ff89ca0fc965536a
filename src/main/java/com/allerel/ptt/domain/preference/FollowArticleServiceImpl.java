/*
 * Manages followed articles keyed by board and aid, keeping the PttSettings topic usage count in
 * step with them. A new follow raises the count by one, and a deletion lowers it by the number of
 * entries passed, never below zero. markUpdatedBefore and clearUpdated pass true or false to the
 * DAO update for one article, and the paging, id and count queries are forwarded unchanged. Import
 * replays each JSON entry through insert, so the counting and duplicate rules apply, and then
 * subscribes to a Firebase Cloud Messaging topic built from board and aid.
 */
package com.allerel.ptt.domain.preference;

import timber.log.Timber;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.IFollowArticleDao;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.service.FollowArticleDao;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.GsonProvider;
import com.allerel.ptt.model.handler.PttSettings;
import com.cylebex.piservice.bean.form.FollowArticleForm;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class FollowArticleServiceImpl implements FollowArticleDao {
    private Gson gson = GsonProvider.getInstance().gson;
    private IFollowArticleDao followArticleDao;

    public FollowArticleServiceImpl(IFollowArticleDao followArticleDao) {
        this.followArticleDao = followArticleDao;
    }

    /**
     * An article already followed is returned unchanged, without refreshing its title or other
     * fields and without being counted again. Only a new row raises the topic count, so following
     * the same board and aid twice adds one.
     */
    @Override
    public final FollowArticle insert(
            String board,
            final String aid,
            String title,
            String author,
            String date,
            int sn
    ) throws SQLException {
        Optional<FollowArticle> optional = findFollowArticle(board, aid);
        if (optional.isPresent()) {
            return optional.get();
        } else {
            PttSettings pttSettings = PttSettings.getInstance();
            pttSettings.incrementTopicUsedCount();
            return followArticleDao.insert(board, aid, title, author, date, sn);
        }
    }

    /**
     * Does nothing when the board and aid are not stored; otherwise the found row is passed to the
     * DAO update with false.
     */
    @Override
    public void clearUpdated(String board, String aid) throws SQLException {
        Optional<FollowArticle> optional = followArticleDao.findByAid(board, aid);
        if (!optional.isPresent()) {
            return;
        }
        FollowArticle followArticle = optional.get();
        followArticleDao.update(followArticle, false);
    }

    /**
     * One DAO call passes true for every id in the list.
     */
    @Override
    public void updatePushed(List<Integer> ids) throws SQLException {
        followArticleDao.update(ids, true);
    }

    /**
     * Returns true only when the DAO finds a row for this board and aid that matches the date
     * bound; that row is then passed to the update with true. No match leaves the data unchanged
     * and returns false.
     */
    @Override
    public boolean markUpdatedBefore(String boardTitle, String aid, Date dateBefore) throws SQLException {
        Optional<FollowArticle> optional = followArticleDao.findByBeforeDate(boardTitle, aid, dateBefore);
        if (!optional.isPresent()) {
            return false;
        }
        FollowArticle followArticle = optional.get();
        followArticleDao.update(followArticle, true);
        return true;
    }

    @Override
    public final Optional<FollowArticle> findFollowArticle(String board, String aid) throws SQLException {
        return followArticleDao.findByAid(board, aid);
    }

    @Override
    public final boolean existsFollowArticle(String board, String aid) throws SQLException {
        return followArticleDao.exists(board, aid);
    }

    @Override
    public final long count() throws SQLException {
        return followArticleDao.countAll();
    }

    @Override
    public final List<FollowArticle> searchPage(String board, Date excludeDate, int pagingSize, long pagingKey) throws SQLException {
        return followArticleDao.findWithKeyword(board, excludeDate, pagingSize, pagingKey);
    }

    @Override
    public final List<FollowArticle> findPage(Date excludeDate, int pagingSize, long pagingKey) throws SQLException {
        return followArticleDao.find(excludeDate, pagingSize, pagingKey);
    }

    @Override
    public List<FollowArticle> findByIds(List<Integer> ids) throws SQLException {
        return followArticleDao.findByIds(ids);
    }

    @Override
    public List<FollowArticle> findAll() throws SQLException {
        return followArticleDao.queryForAll();
    }

    @Override
    public List<FollowArticleForm> findAllForms() throws SQLException {
        return followArticleDao.findSyncData(false);
    }

    /**
     * The count drops by the list size, not by the number of rows the DAO actually removed. For
     * example, 3 minus 5 gives -2, which is stored as 0, while 10 minus 4 gives 6.
     */
    @Override
    public void delete(List<FollowArticle> followArticles) throws SQLException {
        followArticleDao.delete(followArticles);
        PttSettings pttSettings = PttSettings.getInstance();
        long topicUsedCount = pttSettings.topicUsedCount - (long) followArticles.size();
        pttSettings.topicUsedCount = (topicUsedCount < 0) ? 0 : topicUsedCount;
    }

    @Override
    public final List<ArticleBean> toArticleBeans(List<FollowArticle> followArticles) {
        List<ArticleBean> articles = new ArrayList<>(followArticles.size());

        for (FollowArticle followArticle : followArticles) {
            // Fields a followed article lacks get fixed values: an empty category, header NONE,
            // type ARTICLE and push level MODE_2. The bean's pushed flag carries isUpdated.
            ArticleBean bean = ArticleBean.Builder.anArticleBean()
                    .withSerialNumber(followArticle.getId())
                    .withBoardTitle(followArticle.getBoardTitle())
                    .withAid(followArticle.getAid())
                    .withTitle(followArticle.getTitle())
                    .withAuthor(followArticle.getAuthor())
                    .withDate(followArticle.getDate())
                    .withCategory("")
                    .withArticleType(ArticleType.ARTICLE)
                    .withArticleHeader(ReplyMode.NONE)
                    .withPushLevel(ViewMode2.MODE_2)
                    .withPushed(followArticle.isUpdated())
                    .withCreatedDate(followArticle.getCreatedDate())
                    .build();
            articles.add(bean);
        }

        return articles;
    }

    @Override
    public final String exportJson() throws SQLException, SQLTransactionException {
        List<FollowArticle> followArticles = followArticleDao.findAll();
        // No followed articles gives null instead of an empty JSON array.
        if (followArticles.isEmpty()) {
            return null;
        }
        return gson.toJson(followArticles);
    }

    @Override
    public final void importJson(String lastId) {
        Type type = new TypeToken<List<FollowArticle>>() {
        }.getType();
        final List<FollowArticle> followArticles = gson.fromJson(lastId, type);

        try {
            followArticleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (FollowArticle followArticle : followArticles) {
                        try {
                            // Calling this class's insert rather than the DAO keeps duplicates out
                            // and raises the topic count only for new rows.
                            insert(
                                    followArticle.getBoardTitle(),
                                    followArticle.getAid(),
                                    followArticle.getTitle(),
                                    followArticle.getAuthor(),
                                    followArticle.getDate(),
                                    followArticle.getSn()
                            );
                            // The topic is the board title, an underscore, then the aid; for
                            // example, board abc and aid xyz give abc_xyz. The subscription is
                            // requested for every entry on which insert did not fail, already
                            // followed ones included.
                            String topic = followArticle.getBoardTitle() + "_" + followArticle.getAid();
                            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(topic);
                        } catch (SQLException e) {
                            Timber.e(e, "Failed to restore follow article, " + followArticle.getBoardTitle() + ", " + followArticle.getAid());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Timber.e(e, "Failed to restore article logs.");
        }
    }
}
