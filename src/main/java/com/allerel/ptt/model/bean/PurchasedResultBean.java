/*
 * Parses purchase data JSON with Gson into four read-only strings; keys missing from the JSON keep
 * their empty-string defaults, and malformed text makes fromJson throw JsonSyntaxException.
 */
package com.allerel.ptt.model.bean;

import com.google.gson.Gson;

/**
 * A purchase as the store's purchase data give it (JSON).
 */
public class PurchasedResultBean {
    private String orderId = "";
    private String productId = "";
    private String purchaseToken = "";
    private String developerPayload = "";

    public static PurchasedResultBean fromJson(String json) {
        return new Gson().fromJson(json, PurchasedResultBean.class);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
