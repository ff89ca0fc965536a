/*
 * Records purchase transactions through ORMLite: insert stores order id, package, product,
 * purchase time and state, payload, token, the renewing, consumed and canceled flags and a raw
 * json string, with both timestamps set to now. updateValue replaces only the uuid. Lookups by row
 * id, order id or uuid each return at most one row wrapped in a Guava Optional, absent when
 * nothing matches.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.ITransactionDao;
import com.allerel.ptt.domain.entity.local.Transaction;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TransactionDao extends BaseDaoImpl<Transaction, Integer> implements ITransactionDao {

    public TransactionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Transaction.class);
    }

    /**
     * Every field comes from the arguments except type, which is always the empty string, and the
     * two timestamps, which share one Date.
     */
    @Override
    public Transaction insert(String uuid, String orderId, String packageName, String productId, long purchaseTime, int purchaseState, String developerPayload, String purchaseToken, boolean autoRenewing, boolean consumed, boolean canceled, String json) throws SQLException {
        Date now = new Date();
        Transaction transaction = Transaction.Builder.aTransaction()
                .withUuid(uuid)
                .withConsumed(consumed)
                .withOrderId(orderId)
                .withPackageName(packageName)
                .withProductId(productId)
                .withPurchaseTime(purchaseTime)
                .withPurchaseState(purchaseState)
                .withDeveloperPayload(developerPayload)
                .withPurchaseToken(purchaseToken)
                .withAutoRenewing(autoRenewing)
                .withType("")
                .withJson(json)
                .withCanceled(canceled)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(transaction);
        return transaction;
    }

    /**
     * Only uuid changes; lastUpdateDate keeps its old value, so the row's timestamps still show
     * the insert time.
     */
    @Override
    public Transaction updateValue(Transaction transaction, String uuid) throws SQLException {
        transaction.setUuid(uuid);
        update(transaction);
        return transaction;
    }

    @Override
    public Optional<Transaction> findById(int id) throws SQLException {
        QueryBuilder<Transaction, Integer> qb = queryBuilder();
        // Queries the "_id" column directly. With no row, the Optional.absent() branch is taken.
        qb.limit(1L).where().eq("_id", id);
        List<Transaction> transactions = query(qb.prepare());
        if (transactions.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(transactions.get(0));
    }

    /**
     * With several rows for one orderId no ordering is applied, so which one is returned is left
     * to the database.
     */
    @Override
    public Optional<Transaction> findByOrderId(String orderId) throws SQLException {
        QueryBuilder<Transaction, Integer> qb = queryBuilder();
        qb.limit(1L).where().eq("orderId", orderId);
        List<Transaction> transactions = query(qb.prepare());
        if (transactions.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(transactions.get(0));
    }

    /**
     * Same single-row lookup, keyed on uuid.
     */
    @Override
    public Optional<Transaction> findByUuid(String uuid) throws SQLException {
        QueryBuilder<Transaction, Integer> qb = queryBuilder();
        qb.limit(1L).where().eq("uuid", uuid);
        List<Transaction> transactions = query(qb.prepare());
        if (transactions.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(transactions.get(0));
    }

}
