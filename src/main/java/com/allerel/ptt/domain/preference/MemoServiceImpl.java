/*
 * Keeps one memo text per username, upserting on save and cutting the text to its first 350
 * characters. Export writes one page of memos as JSON, and import upserts each entry inside a
 * single DAO batch.
 */
package com.allerel.ptt.domain.preference;

import org.apache.commons.lang3.StringUtils;
import timber.log.Timber;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.IMemoDao;
import com.allerel.ptt.domain.entity.local.Memo;
import com.allerel.ptt.domain.service.MemoDao;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.GsonProvider;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class MemoServiceImpl implements MemoDao {
    IMemoDao memoDao;
    private Gson gson = GsonProvider.getInstance().gson;

    public MemoServiceImpl(IMemoDao dao) {
        this.memoDao = dao;
    }

    @Override
    public final Memo saveMemo(String username, String desc) throws SQLException {
        // The username is used exactly as given, with no lowercasing.
        Optional<Memo> memoOptional = memoDao.get(username);
        if (memoOptional.isPresent()) {
            Memo memo = memoOptional.get();
            // StringUtils.left keeps the first 350 characters, so a 500-character text is stored
            // as its first 350 and a shorter one is stored whole; a null text stays null.
            memoDao.update(StringUtils.left(desc, 350), memo);
            return memo;
        } else {
            return memoDao.insert(username, StringUtils.left(desc, 350));
        }
    }

    @Override
    public final Optional<Memo> findMemo(String username) throws SQLException {
        return memoDao.get(username);
    }

    @Override
    public final String exportJson() throws SQLException, SQLTransactionException {
        // The DAO is called with 0 and 10000, so memos outside that one page are not exported. An
        // empty result gives null.
        List<Memo> memos = memoDao.findByPage(0, 10000);
        if (memos.isEmpty()) {
            return null;
        }
        return gson.toJson(memos);
    }

    @Override
    public final void importJson(String lastId) throws SQLException, SQLTransactionException {
        Type type = new TypeToken<List<Memo>>() {
        }.getType();
        final List<Memo> memos = gson.fromJson(lastId, type);

        try {
            memoDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Memo memo : memos) {
                        Optional<Memo> optional = memoDao.get(memo.getUsername());
                        if (optional.isPresent()) {
                            // Imported text is written without the 350-character cut that saveMemo
                            // applies.
                            memoDao.update(memo.getDesc(), optional.get());
                        } else {
                            memoDao.insert(memo.getUsername(), memo.getDesc());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Failures are logged and not rethrown, so the declared exceptions never reach callers
            // from the batch.
            Timber.e(e, "Failed to restore.");
        }
    }
}
