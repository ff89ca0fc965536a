/*
 * Keeps one keyword filter per board name in the local store. Board names are lowercased before
 * saving and lookup, so differently cased names share a row. Export serialises every stored filter
 * with the shared Gson instance. Import parses that JSON back and upserts each entry inside a
 * single DAO batch call.
 */
package com.allerel.ptt.domain.preference;

import timber.log.Timber;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.IArticleKeywordFilterDao;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.allerel.ptt.domain.service.ArticleKeywordFilterDao;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.GsonProvider;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class ArticleKeywordFilterServiceImpl implements ArticleKeywordFilterDao {
    IArticleKeywordFilterDao articleKeywordFilterDao;
    private Gson gson = GsonProvider.getInstance().gson;

    public ArticleKeywordFilterServiceImpl(IArticleKeywordFilterDao dao) {
        this.articleKeywordFilterDao = dao;
    }

    /**
     * Both modes insert when the board has no filter; the flag only decides what happens to an
     * existing one. With insertIfNotExisted true, the existing filter is left untouched and null
     * is returned. With false, its keywords are replaced and the updated filter is returned.
     */
    @Override
    public final ArticleKeywordFilter saveFilter(String board, String keyword, boolean insertIfNotExisted) throws SQLException {
        ArticleKeywordFilter filter;
        board = board.toLowerCase();
        Optional<ArticleKeywordFilter> optionalArticleKeywordFilter = articleKeywordFilterDao.findByBoard(board);

        if (insertIfNotExisted) {
            // New filter
            if (optionalArticleKeywordFilter.isPresent()) {
                return null;
            }
        } else {
            // Update existing filter
            if (optionalArticleKeywordFilter.isPresent()) {
                filter = optionalArticleKeywordFilter.get();
                return articleKeywordFilterDao.update(filter, keyword);
            }
        }

        // Insert new filter
        filter = articleKeywordFilterDao.insert(board, keyword);
        return filter;
    }

    @Override
    public final Optional<ArticleKeywordFilter> findByBoard(String board) throws SQLException {
        return articleKeywordFilterDao.findByBoard(board.toLowerCase());
    }

    @Override
    public final List<ArticleKeywordFilter> getAllFilters() throws SQLException {
        return articleKeywordFilterDao.findAll();
    }

    @Override
    public final void deleteFilter(String keyword) throws SQLException {
        // The argument is lowercased before the DAO delete, matching the case in which saveFilter
        // stores board names.
        articleKeywordFilterDao.delete(keyword.toLowerCase());
    }

    @Override
    public final String exportJson() throws SQLException, SQLTransactionException {
        List<ArticleKeywordFilter> lastKeywords = articleKeywordFilterDao.findAll();
        // An empty table yields null rather than an empty JSON array, so callers must check for
        // null before writing the export.
        if (lastKeywords.isEmpty()) {
            return null;
        }
        return gson.toJson(lastKeywords);
    }

    @Override
    public final void importJson(String lastKeywords) throws SQLException, SQLTransactionException {
        Type type = new TypeToken<List<ArticleKeywordFilter>>() {
        }.getType();
        // Gson returns null for a null input string; iterating that list inside the batch then
        // fails and surfaces through the catch below as an SQLException.
        List<ArticleKeywordFilter> articleKeywordFilters = gson.fromJson(lastKeywords, type);

        try {
            // Failures from the batch are logged in the catch below and passed on to the caller.
            articleKeywordFilterDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (ArticleKeywordFilter articleKeywordFilter : articleKeywordFilters) {
                        // Board names from the JSON are used as they appear in the export, without
                        // the lowercasing saveFilter applies. A matching filter has its keywords
                        // overwritten.
                        Optional<ArticleKeywordFilter> optional = articleKeywordFilterDao.findByBoard(articleKeywordFilter.getBoard());
                        ArticleKeywordFilter filter;
                        if (optional.isPresent()) {
                            filter = optional.get();
                            articleKeywordFilterDao.update(filter, articleKeywordFilter.getKeywords());
                        } else {
                            articleKeywordFilterDao.insert(articleKeywordFilter.getBoard(), articleKeywordFilter.getKeywords());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Timber.e(e, "Failed to restore.");
            throw new SQLException("Failed to restore.", e);
        }
    }
}
