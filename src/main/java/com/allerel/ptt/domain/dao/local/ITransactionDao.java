/*
 * ORMLite DAO contract for Transaction records, adding lookups by uuid, by order id and by int id,
 * an insert with the full set of transaction fields, and a value update. Each lookup returns an
 * Optional.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.Transaction;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface ITransactionDao extends Dao<Transaction, Integer> {
    /**
     * The uuid and orderId lookups are separate methods, each giving an Optional that is absent
     * when nothing matches.
     */
    Optional<Transaction> findByUuid(String uuid) throws SQLException;

    Optional<Transaction> findByOrderId(String orderId) throws SQLException;

    /**
     * Takes the amount as a long and the count as an int, together with success, refund and test
     * flags and a token string.
     */
    Transaction insert(String uuid,
                        String orderId,
                        String productId,
                        String itemName,
                        long amount,
                        int count,
                        String currency,
                        String type,
                        boolean success,
                        boolean refund,
                        boolean test,
                        String token) throws SQLException;
    /**
     * Updates only a single value string on an existing entity and returns the Transaction.
     */
    Transaction updateValue(Transaction entity, String value) throws SQLException;
    Optional<Transaction> findById(int id) throws SQLException;
}
