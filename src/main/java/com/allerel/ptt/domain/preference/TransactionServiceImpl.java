/*
 * Implements DaoMarker around an ITransactionDao given to the constructor, and declares no methods
 * of its own.
 */
package com.allerel.ptt.domain.preference;

import com.allerel.ptt.domain.dao.local.ITransactionDao;
import com.allerel.ptt.domain.service.DaoMarker;

public final class TransactionServiceImpl implements DaoMarker{

    private ITransactionDao transactionDao;

    public TransactionServiceImpl(ITransactionDao transactionDao) {
        this.transactionDao = transactionDao;
    }

}
