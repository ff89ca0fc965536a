/*
 * Keeps a per-owner usage count for each board name as TopBoard rows through an ITopBoardDao, and
 * lists those rows sorted by date, name or count. saveTopBoard and importJson do their
 * read-then-write steps inside topBoardDao.callBatchTasks and wrap any exception as
 * SQLTransactionException. toNameBeans reduces rows to id and name. exportJson and importJson move
 * rows as a JSON list through the shared Gson.
 */
package com.allerel.ptt.domain.preference;

import timber.log.Timber;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.ITopBoardDao;
import com.allerel.ptt.domain.entity.local.TopBoard;
import com.allerel.ptt.domain.service.TopBoardDao;
import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.GsonProvider;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete Class.
 *
 */
public final class TopBoardServiceImpl implements TopBoardDao {

    /**
     * Backend for all reads and writes; the batch callables use it directly.
     */
    ITopBoardDao topBoardDao;

    private Gson gson = GsonProvider.getInstance().gson;

    public TopBoardServiceImpl(ITopBoardDao topBoardDao) {
        this.topBoardDao = topBoardDao;
    }

    @Override
    public TopBoard saveTopBoard(final String owner, final String name) throws SQLException, SQLTransactionException {

        // A null or empty name is rejected before any batch starts, and this SQLException is
        // thrown bare, not wrapped.
        if (name == null || name.isEmpty())
            throw new SQLException("Name value can't be null ");

        try {
            return topBoardDao.callBatchTasks(new Callable<TopBoard>() {
                @Override
                public TopBoard call() throws Exception {
                    Optional<TopBoard> boardOpt = topBoardDao.findByName(owner, name);
                    if (boardOpt.isPresent()) {
                        TopBoard b = boardOpt.get();
                        // For an existing row the count goes up by one, for example 4 becomes 5,
                        // and the result of updateCount is returned.
                        return topBoardDao.updateCount(name, b.getCount() + 1, b);
                    }

                    // The first save of this name for the owner starts the count at 1.
                    return topBoardDao.insert(owner, name, 1);
                }
            });
        } catch (Exception e) {
            throw new SQLTransactionException(e);
        }
    }

    @Override
    public List<TopBoard> findOrderByDate(String owner, Date date, int limit, long offset) throws SQLException {
        // The three finders pass owner, date, limit and offset through unchanged; only the DAO
        // method, and so the sort key, differs.
        return topBoardDao.findWithOrderByDate(owner, date, limit, offset);
    }

    @Override
    public List<TopBoard> findOrderByName(String owner, Date date, int limit, long offset) throws SQLException {
        return topBoardDao.findWithOrderByName(owner, date, limit, offset);
    }

    @Override
    public List<TopBoard> findOrderByTimes(String owner, Date date, int limit, long offset) throws SQLException {
        return topBoardDao.findWithOrderByCount(owner, date, limit, offset);
    }

    /**
     * Turn {@link TopBoard} into {@link NameBean}.
     *
     * @param list Candidates.
     * @return Results with type {@link NameBean}.
     */
    @Override
    public List<NameBean> toNameBeans(List<TopBoard> list) {

        // Only id and name are kept. Count and dates are dropped, and the input order is
        // preserved.
        List<NameBean> result = new ArrayList<>(list.size());
        for (TopBoard o : list) {
            NameBean nameBean = NameBean.Builder.aNameBean()
                    .withSerial(o.getId())
                    .withName(o.getName())
                    .build();
            result.add(nameBean);
        }
        return result;
    }

    @Override
    public void deleteAll(final String owner) throws SQLException, SQLTransactionException {
        try {
            this.topBoardDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Delegates to deleteByOwner inside one batch; exceptions come back as
                    // SQLTransactionException.
                    topBoardDao.deleteByOwner(owner);
                    return null;
                }
            });
        } catch (Exception e) {
            throw new SQLTransactionException(e);
        }
    }

    @Override
    public void deleteBySerials(List<Integer> ids) throws SQLException, SQLTransactionException {
        try {
            this.topBoardDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Same batch-and-wrap pattern as deleteAll, with the id list passed to
                    // deleteIds as given.
                    topBoardDao.deleteIds(ids);
                    return null;
                }
            });
        } catch (Exception e) {
            throw new SQLTransactionException(e);
        }
    }

    @Override
    public String exportJson() throws SQLException, SQLTransactionException {
        // One page from findByPage(0, 1000L) is exported, and an empty page returns null instead
        // of an empty JSON list.
        List<TopBoard> list = topBoardDao.findByPage(0, 1000L);
        if (list.isEmpty()) {
            return null;
        }
        return gson.toJson(list);
    }

    @Override
    public void importJson(String rawJson) throws SQLException, SQLTransactionException {
        Type type = new TypeToken<List<TopBoard>>() {
        }.getType();
        // Parsed outside the try, so a Gson parse error skips both the log and the wrapping.
        final List<TopBoard> boards = gson.fromJson(rawJson, type);

        try {
            this.topBoardDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    // Reverses the parsed list in place, so the rows are applied last to first.
                    Collections.reverse(boards);
                    for (TopBoard b : boards) {
                        Optional<TopBoard> t = topBoardDao.findByName(b.getOwner(), b.getName());
                        if (t.isPresent()) {
                            TopBoard tb = t.get();
                            // A matching local row takes the imported count as it is, without
                            // adding to it: a local 7 and an imported 3 leave 3.
                            topBoardDao.updateCount(b.getName(), b.getCount(), tb);
                        } else {
                            // Missing rows are recreated with their imported count and both
                            // timestamps.
                            topBoardDao.restore(b.getOwner(),
                                    b.getName(),
                                    b.getCount(),
                                    b.getCreatedDate(),
                                    b.getLastUpdateDate());
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            // Failures are handed to Timber.e and rethrown as SQLTransactionException.
            Timber.e(e, "Failed to restore.");
            throw new SQLTransactionException(e);
        }
    }
}
