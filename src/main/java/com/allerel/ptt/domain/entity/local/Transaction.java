/*
 * Maps one row of the transaction table through ORMLite, with TransactionDao as its DAO. Each row
 * holds the values of one store purchase, three local boolean flags and two timestamps. Its
 * Builder gathers all sixteen values, and build copies them onto a new Transaction through the
 * public setters. Only createdDate and lastUpdateDate are declared NOT NULL: every String column
 * accepts null, and the primitive columns fall back to 0 or false when they are never set.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.TransactionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A store purchase as the billing service reported it.
 */
@DatabaseTable(tableName = "transaction", daoClass = TransactionDao.class)
public class Transaction {

    /**
     * Generated by the database on insert; keep it at 0 on new instances meant for saving so the
     * generated value is used rather than an explicit id.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Explicitly nullable, like every other String column here, so a purchase that lacks any of
     * these values can still be stored. No column carries a unique constraint, so the schema
     * itself does not stop the same order from being inserted twice.
     */
    @DatabaseField(canBeNull = true)
    private String uuid;

    @DatabaseField(canBeNull = true)
    private String orderId;

    @DatabaseField(canBeNull = true)
    private String packageName;

    @DatabaseField(canBeNull = true)
    private String productId;

    /**
     * Kept as a raw long with no conversion; unlike the two Date columns below, the entity never
     * turns it into a date, and it reads 0 when not set.
     */
    @DatabaseField()
    private long purchaseTime;

    /**
     * Stored as a plain int code that this class never interprets or checks; a Transaction built
     * without withPurchaseState stores 0.
     */
    @DatabaseField()
    private int purchaseState;

    @DatabaseField(canBeNull = true)
    private String purchaseToken;

    @DatabaseField(canBeNull = true)
    private String developerPayload;

    /**
     * Kept as text next to the separate columns above; this class does not parse it or keep it in
     * step with them, so writers must fill both consistently.
     */
    @DatabaseField(canBeNull = true)
    private String json;

    @DatabaseField(canBeNull = true)
    private String type;

    /**
     * None of the three boolean columns has a constraint, and all start false, so a Transaction
     * built without withCanceled or withConsumed is stored as neither canceled nor consumed.
     */
    @DatabaseField()
    private boolean autoRenewing;

    @DatabaseField()
    private boolean canceled;

    @DatabaseField()
    private boolean consumed;

    /**
     * Both timestamps are required by the schema, and the entity never fills them itself, so
     * callers must set them before the row is created or updated.
     */
    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public Transaction() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Mirrors every persisted field; each with method stores one value and returns the same
     * builder for chaining, and values never set keep their Java defaults (0, false, null).
     */
    public static final class Builder {
        private int id;
        private String uuid;
        private String orderId;
        private String packageName;
        private String productId;
        private long purchaseTime;
        private int purchaseState;
        private String purchaseToken;
        private String developerPayload;
        private String json;
        private String type;
        private boolean autoRenewing;
        private boolean canceled;
        private boolean consumed;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        public static Builder aTransaction() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder withOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder withPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public Builder withPurchaseState(int purchaseState) {
            this.purchaseState = purchaseState;
            return this;
        }

        public Builder withPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public Builder withDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder withJson(String json) {
            this.json = json;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withAutoRenewing(boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
            return this;
        }

        public Builder withCanceled(boolean canceled) {
            this.canceled = canceled;
            return this;
        }

        public Builder withConsumed(boolean consumed) {
            this.consumed = consumed;
            return this;
        }

        public Builder withCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder withLastUpdateDate(Date lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
            return this;
        }

        /**
         * Creates a new Transaction on each call and copies all sixteen values through the
         * setters, so one builder can yield several independent objects. Example:
         * aTransaction().withProductId(p).build() gives id 0, purchaseTime 0, consumed false and
         * null dates, and those dates must be set before the row can be inserted.
         */
        public Transaction build() {
            Transaction transaction = new Transaction();
            transaction.setId(id);
            transaction.setUuid(uuid);
            transaction.setOrderId(orderId);
            transaction.setPackageName(packageName);
            transaction.setProductId(productId);
            transaction.setPurchaseTime(purchaseTime);
            transaction.setPurchaseState(purchaseState);
            transaction.setPurchaseToken(purchaseToken);
            transaction.setDeveloperPayload(developerPayload);
            transaction.setJson(json);
            transaction.setType(type);
            transaction.setAutoRenewing(autoRenewing);
            transaction.setCanceled(canceled);
            transaction.setConsumed(consumed);
            transaction.setCreatedDate(createdDate);
            transaction.setLastUpdateDate(lastUpdateDate);
            return transaction;
        }
    }
}
