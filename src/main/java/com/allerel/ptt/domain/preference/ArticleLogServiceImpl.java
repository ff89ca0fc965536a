/*
 * Stores per-owner article logs in the article_log table and reads them back in pages filtered by
 * owner, keyword, and posted or pushed state, each query forwarded to the DAO. Schema helpers add
 * columns with raw ALTER TABLE statements. toArticleBeans converts logs into display beans, and
 * delete removes many logs in one batch. Export gathers posted and pushed logs first and tops up
 * with other logs while fewer than 5000 are collected. Import parses the JSON and inserts, entry
 * by entry, only logs not already present.
 */
package com.allerel.ptt.domain.preference;

import timber.log.Timber;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.IArticleLogDao;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.allerel.ptt.domain.service.ArticleLogDao;
import com.allerel.ptt.model.bean.AidBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.GsonProvider;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class ArticleLogServiceImpl implements ArticleLogDao {
    IArticleLogDao articleLogDao;
    private Gson gson = GsonProvider.getInstance().gson;

    public ArticleLogServiceImpl(IArticleLogDao dao) {
        this.articleLogDao = dao;
    }

    /**
     * New logs always start with pushed false. The header is stored as its ReplyMode value, which
     * toArticleBeans turns back with ReplyMode.fromValue.
     */
    @Override
    public final ArticleLog insert(String account, String boardName, String aid, ArticleBean article) throws SQLException {
        return articleLogDao.insert(
                account,
                boardName,
                aid,
                article.getTitle(),
                article.getAuthor(),
                article.getCategory(),
                article.getArticleHeader().getValue(),
                article.getDate(),
                false);
    }

    @Override
    public final Optional<ArticleLog> findById(int id) throws SQLException {
        return articleLogDao.findBId(id);
    }

    /**
     * The page queries forward owner or board, keyword, excludeDate, pagingSize and pagingIndex
     * unchanged; how the exclusion date and paging bound the results is decided in the DAO.
     */
    @Override
    public final List<ArticleLog> findAllPage(String owner, Date excludeDate, int pagingSize, long pagingIndex, boolean pushed) throws SQLException {
        return articleLogDao.findByOwner(owner, excludeDate, pagingSize, pagingIndex, pushed);
    }

    @Override
    public final List<ArticleLog> searchAllPage(String boardName, String keyword, Date excludeDate, int pagingSize, long pagingIndex, boolean pushed) throws SQLException {
        return articleLogDao.findByKeyword(boardName, keyword, excludeDate, pagingSize, pagingIndex, pushed);
    }

    @Override
    public final List<ArticleLog> searchCommentPage(String owner, String keyword, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException {
        return articleLogDao.findByPushedWithKeyword(owner, keyword, excludeDate, pagingSize, pagingIndex);
    }

    @Override
    public final List<ArticleLog> searchArticlePage(String owner, String keyword, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException {
        return articleLogDao.findByPostedWithKeyword(owner, keyword, excludeDate, pagingSize, pagingIndex);
    }

    @Override
    public final List<ArticleLog> findCommentPage(String owner, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException {
        return articleLogDao.findByPushed(owner, excludeDate, pagingSize, pagingIndex);
    }

    @Override
    public final List<ArticleLog> findArticlePage(String owner, Date excludeDate, int pagingSize, long pagingIndex) throws SQLException {
        return articleLogDao.findByPosted(owner, excludeDate, pagingSize, pagingIndex);
    }

    /**
     * Marks a stored log as pushed. A log that already reports pushed is returned as is, without
     * touching the database; otherwise the DAO writes pushed true and its result is returned.
     */
    @Override
    public final ArticleLog insert(ArticleLog log) throws SQLException {
        if (log.isPushed()) {
            return log;
        }
        return articleLogDao.updatePushed(true, log);
    }

    /**
     * Each migration helper issues one ADD COLUMN statement. Running it against a table that
     * already has that column raises an SQLException, so it belongs only in an upgrade step for a
     * schema that lacks the column.
     */
    @Override
    public final void addCreatedDateColumn() throws SQLException {
        articleLogDao.executeRaw("ALTER TABLE `article_log` ADD COLUMN created_date DATE;");
    }

    @Override
    public final void addPushedColumn() throws SQLException {
        articleLogDao.executeRaw("ALTER TABLE `article_log` ADD COLUMN pushed BOOLEAN DEFAULT 0;");
    }

    @Override
    public final void addOwnerColumn() throws SQLException {
        articleLogDao.executeRaw("ALTER TABLE `article_log` ADD COLUMN owner STRING;");
    }

    @Override
    public final void addWatchLaterColumn() throws SQLException {
        // DEFAULT 0 is what lets a NOT NULL column be added to a table that already has rows;
        // those rows all read as 0 afterwards.
        articleLogDao.executeRaw("ALTER TABLE `article_log` ADD COLUMN watch_later BOOLEAN DEFAULT 0 NOT NULL;");
    }

    @Override
    public final List<ArticleBean> toArticleBeans(List<ArticleLog> lastArticleLogs) {
        List<ArticleBean> lastArticles = new ArrayList<>(lastArticleLogs.size());
        for (ArticleLog lastArticleLog : lastArticleLogs) {
            // Every bean gets type ARTICLE and push level MODE_2 regardless of the log. owned is
            // true only when owner and author are equal strings, compared case-sensitively, and a
            // null owner throws NullPointerException.
            ArticleBean article = ArticleBean.Builder.anArticleBean()
                    .withSerialNumber(lastArticleLog.getId())
                    .withBoardTitle(lastArticleLog.getBoardTitle())
                    .withAid(lastArticleLog.getAid())
                    .withTitle(lastArticleLog.getTitle())
                    .withAuthor(lastArticleLog.getAuthor())
                    .withDate(lastArticleLog.getDate())
                    .withCategory(lastArticleLog.getCategory())
                    .withArticleType(ArticleType.ARTICLE)
                    .withArticleHeader(ReplyMode.fromValue(lastArticleLog.getArticleHeader()))
                    .withPushLevel(ViewMode2.MODE_2)
                    .withPushed(lastArticleLog.isPushed())
                    .withOwned(lastArticleLog.getOwner().equals(lastArticleLog.getAuthor()))
                    .withCreatedDate(lastArticleLog.getCreatedDate())
                    .build();
            lastArticles.add(article);
        }
        return lastArticles;
    }

    @Override
    public final Void delete(final List<AidBean> aids) throws SQLException, SQLTransactionException {
        try {
            // All deletions run in one callBatchTasks call. Any failure, checked or not, is
            // wrapped in SQLTransactionException, and a successful run returns null.
            return articleLogDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (AidBean aid : aids) {
                        articleLogDao.deleteByAid(aid.getBoardTitle(), aid.getAid());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            throw new SQLTransactionException(e);
        }
    }

    /**
     * The argument is passed to deleteByOwner, so every log whose owner matches it is removed.
     */
    @Override
    public void deleteAll(String boardName) throws SQLException {
        articleLogDao.deleteByOwner(boardName);
    }

    @Override
    public final String exportJson() throws SQLException {
        // Posted and pushed logs first, then fill up to 5000 entries with the rest
        List<ArticleLog> jsonSource = new ArrayList<>();
        // For example, 3000 posted and 1500 pushed logs give 4500, so findAll is asked for 500
        // more. With 4000 and 2000, no top-up happens and all 6000 are exported, so the total can
        // reach 10000.
        List<ArticleLog> posted = articleLogDao.findAllPosted(0, 5000);
        List<ArticleLog> pushed = articleLogDao.findAllPushed(0, 5000);
        jsonSource.addAll(posted);
        jsonSource.addAll(pushed);
        if (jsonSource.size() < 5000) {
            List<ArticleLog> articles = articleLogDao.findAll(0, 5000 - jsonSource.size());
            jsonSource.addAll(articles);
        }
        // Null, not an empty JSON array, signals that there is nothing to export.
        if (jsonSource.isEmpty()) {
            return null;
        }
        return gson.toJson(jsonSource);
    }

    @Override
    public final void importJson(String lastId) {
        Type type = new TypeToken<List<ArticleLog>>() {
        }.getType();
        List<ArticleLog> articleLogs = gson.fromJson(lastId, type);
        for (ArticleLog articleLog : articleLogs) {
            try {
                String owner = articleLog.getOwner();
                String boardTitle = articleLog.getBoardTitle();
                String aid = articleLog.getAid();
                String title = articleLog.getTitle();
                String category = articleLog.getCategory();
                String author = articleLog.getAuthor();
                String date = articleLog.getDate();
                String articleHeader = articleLog.getArticleHeader();
                Date createdDate = articleLog.getCreatedDate();
                Date lastUpdateDate = articleLog.getLastUpdateDate();
                boolean pushed = articleLog.isPushed();
                boolean watchLater = articleLog.isWatchLater();
                // Existence is checked on owner, board, aid and created date together. Importing
                // the same JSON twice therefore adds nothing, while the same aid with another
                // created date becomes a new row.
                if (!articleLogDao.isExisted(owner, boardTitle, aid, createdDate)) {
                    articleLogDao.insert(
                            owner,
                            boardTitle,
                            aid,
                            title,
                            author,
                            category,
                            articleHeader,
                            date,
                            createdDate,
                            lastUpdateDate,
                            pushed,
                            watchLater
                    );
                }
            } catch (SQLException e) {
                // A failing entry is logged and skipped. There is no surrounding batch, so entries
                // before it stay written and later ones are still tried.
                Timber.e(e, "Failed to restore article logs, " + articleLog.getOwner() + ", " + articleLog.getBoardTitle() + ", " + articleLog.getAid());
            }
            // Short pause between entries
            try {
                // At 1 ms per entry, 5000 entries spend at least 5 seconds sleeping. An
                // interruption is swallowed and the loop continues with the next entry.
                Thread.sleep(1);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
