/*
 * Represents one blacklist entry, a username with a deleted flag, and turns a JSON array of
 * entries into a list, a set of usernames or a map keyed by username. fromJson produces the list
 * that toHashSet and toMap take, and a Builder makes single entries.
 */
package com.allerel.ptt.model.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BlacklistBean extends JsonBase {

    private String username;
    private boolean deleted;

    /**
     * Parses a JSON array into a List of entries through a TypeToken, which keeps the generic
     * element type. Gson returns null for null or empty input.
     */
    public static List<BlacklistBean> fromJson(String json) {
        Type listType = new TypeToken<List<BlacklistBean>>() {
        }.getType();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Gson gson = gsonBuilder.create();

        return gson.fromJson(json, listType);
    }

    /**
     * Entries marked deleted are included as well; repeated usernames collapse to one element.
     */
    public static HashSet<String> toHashSet(List<BlacklistBean> blacklistBeans){
        HashSet<String> blacklistHashSet = new HashSet<>();
        for (BlacklistBean blacklistBean : blacklistBeans) {
            blacklistHashSet.add(blacklistBean.getUsername());
        }
        return blacklistHashSet;
    }

    /**
     * LinkedHashMap keeps list order. If a username repeats, the later entry replaces the value
     * but the key keeps its first position, so entries a, b, a' give a→a', b.
     */
    public static Map<String, BlacklistBean> toMap(List<BlacklistBean> blacklistBeans) {
        Map<String, BlacklistBean> blacklistMap = new LinkedHashMap<>();
        for (BlacklistBean blacklistBean : blacklistBeans) {
            blacklistMap.put(blacklistBean.getUsername(), blacklistBean);
        }
        return blacklistMap;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public static class Builder {
        private String username;
        private boolean deleted;

        private Builder() {
        }

        public static Builder aBlacklistBean() {
            return new Builder();
        }

        public Builder withUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder withDeleted(boolean deleted) {
            this.deleted = deleted;
            return this;
        }

        public Builder but() {
            return aBlacklistBean().withUsername(username).withDeleted(deleted);
        }

        public BlacklistBean build() {
            BlacklistBean blacklistBean = new BlacklistBean();
            blacklistBean.setUsername(username);
            blacklistBean.setDeleted(deleted);
            return blacklistBean;
        }
    }
}
