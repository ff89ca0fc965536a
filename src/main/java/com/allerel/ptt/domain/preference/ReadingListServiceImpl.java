/*
 * Keeps a per-owner list of saved board articles in local storage through an IReadingListDao, and
 * turns those rows into ArticleBean objects for display. Saving, deleting and importing run inside
 * readingListDao.callBatchTasks, and any exception raised there, SQLException included, reaches
 * the caller wrapped as SQLTransactionException. A row is identified by owner, board title and
 * aid. saveReadLater and importJson look a row up by that triple before writing, so neither adds a
 * second row for a triple that already exists. exportJson and importJson move rows as a JSON list
 * through the shared Gson instance.
 */
package com.allerel.ptt.domain.preference;

import timber.log.Timber;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.IReadingListDao;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.domain.service.ReadingListDao;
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

/**
 * Concrete Class.
 *
 */
public final class ReadingListServiceImpl implements ReadingListDao {

    /**
     * Backend for every query and write here; the batch callables below call it directly as well.
     */
    IReadingListDao readingListDao;
    /**
     * Gson taken from GsonProvider, used for both export and import so the two share one
     * serialization format.
     */
    private Gson gson = GsonProvider.getInstance().gson;

    public ReadingListServiceImpl(IReadingListDao readingListDao) {
        this.readingListDao = readingListDao;
    }

    @Override
    public ReadingList saveReadLater(final String owner,
                                     final String boardTitle,
                                     final String aid,
                                     final ArticleBean bean) throws SQLException, SQLTransactionException {
        try {
            // The lookup and the write run in one callBatchTasks call, so the existence check and
            // the insert or update are handled as a single batch.
            return readingListDao.callBatchTasks(new Callable<ReadingList>() {
                @Override
                public ReadingList call() throws Exception {
                    Optional<ReadingList> readingListOptional = findByBoard(owner, boardTitle, aid);
                    if (readingListOptional.isPresent()) {
                        final ReadingList readingList = readingListOptional.get();
                        // A row that is already read-later is left as it is. Any other row is
                        // switched to read-later.
                        if (!readingList.isReadLater()) {
                            readingListDao.updateReadLater(true, readingList);
                        }
                        return readingList;
                    }
                    // No row for this owner, board and aid, so one is inserted from the bean's
                    // fields. The header is stored as its ReplyMode value, and the trailing true
                    // and false sit where restore takes readLater and favorite.
                    return readingListDao.
                            insert(owner, boardTitle,
                                    aid, bean.getTitle(),
                                    bean.getAuthor(),
                                    bean.getCategory(),
                                    bean.getArticleHeader().getValue(),
                                    bean.getDate(),
                                    true,
                                    false);
                }
            });
        } catch (Exception e) {
            // The catch takes everything thrown inside the batch, so an SQLException from the
            // lookup or the insert also arrives as SQLTransactionException.
            throw new SQLTransactionException(e);
        }
    }

    @Override
    public Optional<ReadingList> findByBoard(String owner, String boardTitle, String aid) throws SQLException {
        return readingListDao.findByAid(owner, boardTitle, aid);
    }

    @Override
    public boolean exists(String owner, String boardTitle, String aid) throws SQLException {
        return readingListDao.exists(owner, boardTitle, aid);
    }

    @Override
    public List<ReadingList> searchPage(String owner,
                                                        String keyword,
                                                        Date date,
                                                        int limit,
                                                        long rowId,
                                                        int count) throws SQLException {
        // Forwards to findByReadLaterWithKeyword unchanged; paging by date, limit, rowId and count
        // is left entirely to the DAO.
        return readingListDao.findByReadLaterWithKeyword(owner, keyword, date, limit, rowId, count);
    }

    @Override
    public List<ReadingList> findPage(String owner,
                                             Date date,
                                             int limit,
                                             long rowId,
                                             int count) throws SQLException {
        // Same paging arguments as searchPage, without the keyword filter.
        return readingListDao.findByReadLater(owner, date, limit, rowId, count);
    }

    @Override
    public List<ArticleBean> toArticleBeans(List<ReadingList> list) {

        // The output keeps the input order and size; a null list fails here with
        // NullPointerException.
        List<ArticleBean> result = new ArrayList<>(list.size());
        for (ReadingList o : list) {
            // The row id becomes the serial number and the stored header value is mapped back with
            // ReplyMode.fromValue. Article type and push level are fixed at ARTICLE and MODE_2
            // whatever was saved.
            ArticleBean articleBean = ArticleBean.Builder.anArticleBean().withSerialNumber(o.getId())
                    .withBoardTitle(o.getBoardTitle())
                    .withAid(o.getAid())
                    .withTitle(o.getTitle())
                    .withAuthor(o.getAuthor())
                    .withDate(o.getDate())
                    .withCategory(o.getCategory())
                    .withArticleType(ArticleType.ARTICLE)
                    .withArticleHeader(ReplyMode.fromValue(o.getArticleHeader()))
                    .withPushLevel(ViewMode2.MODE_2)
                    .withCreatedDate(o.getCreatedDate())
                    .build();
            result.add(articleBean);
        }
        return result;
    }

    @Override
    public void delete(List<Integer> ids) throws SQLException, SQLTransactionException {
        try {
            // Deletion by id list runs as one batch, and failures are wrapped in
            // SQLTransactionException like the other writes.
            this.readingListDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    readingListDao.deleteIds(ids);
                    return null;
                }
            });
        } catch (Exception e) {
            throw new SQLTransactionException(e);
        }
    }

    @Override
    public void deleteAll(final String owner) throws SQLException, SQLTransactionException {
        try {
            // Removal for the owner is delegated to deleteReadLaterByOwner inside one batch.
            this.readingListDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    readingListDao.deleteReadLaterByOwner(owner);
                    return null;
                }
            });
        } catch (Exception e) {
            throw new SQLTransactionException(e);
        }
    }

    @Override
    public String exportJson() throws SQLException, SQLTransactionException {
        // Export reads a single page from findByPage(0, 1000L) and does not loop over further
        // pages.
        List<ReadingList> list = readingListDao.findByPage(0, 1000L);
        if (list.isEmpty()) {
            // An empty page yields null, not the JSON text of an empty list, so callers must
            // handle null.
            return null;
        }
        return gson.toJson(list);
    }

    @Override
    public void importJson(String rawJson) throws SQLException, SQLTransactionException {
        Type type = new TypeToken<List<ReadingList>>() {
        }.getType();
        // Parsing happens before the try block, so malformed JSON throws Gson's exception
        // directly, without the Timber log or the SQLTransactionException wrapping.
        List<ReadingList> readings = gson.fromJson(rawJson, type);

        try {
            this.readingListDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (ReadingList o : readings) {
                        Optional<ReadingList> readingListOptional = findByBoard(o.getOwner(), o.getBoardTitle(), o.getAid());
                        // A row already present for the same owner, board and aid is skipped
                        // untouched; imported values never overwrite local ones.
                        if (!readingListOptional.isPresent()) {
                            // Unlike insert, restore carries over the imported read-later and
                            // favorite flags and both timestamps, so a restored row keeps its
                            // original dates.
                            readingListDao.restore(
                                    o.getOwner(),
                                    o.getBoardTitle(),
                                    o.getAid(),
                                    o.getTitle(),
                                    o.getAuthor(),
                                    o.getCategory(),
                                    o.getArticleHeader(),
                                    o.getDate(),
                                    o.isReadLater(),
                                    o.isFavorite(),
                                    o.getCreatedDate(),
                                    o.getLastUpdateDate());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Failures inside the batch go to Timber.e with a message and reach the caller as
            // SQLTransactionException.
            Timber.e(e, "Failed to restore.");
            throw new SQLTransactionException(e);
        }
    }
}
