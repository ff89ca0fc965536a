/*
 * Pairs a long URL with a group guid. Gson's SerializedName maps them to the JSON keys long_url
 * and group_guid, so the Java field names can change without changing the JSON.
 */
package com.allerel.ptt.model.bean;

import com.google.gson.annotations.SerializedName;

public class BitlyLongUrl extends JsonBase {

    @SerializedName("long_url")
    private String longUrl;

    @SerializedName("group_guid")
    private String guid;

    public BitlyLongUrl(String longUrl, String guid) {
        this.longUrl = longUrl;
        this.guid = guid;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
