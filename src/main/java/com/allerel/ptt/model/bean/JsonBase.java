/*
 * Converts objects to and from JSON with Gson in two styles. One writes dates as text in a fixed
 * pattern; the other registers DateSerializer for Date and pretty-prints the output. The instance
 * methods serialize this object, and the static ones take any object or a target class. Each call
 * builds a fresh Gson, so no configuration carries over between calls.
 */
package com.allerel.ptt.model.bean;

import com.google.gson.GsonBuilder;

import java.util.Date;

public class JsonBase {
    public String toJson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Characters such as <, > and & are written as they are instead of as unicode escapes.
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // Gson takes the runtime class of this, so a subclass's own fields are included.
        return gsonBuilder.create().toJson(this);
    }

    public static String toJson(final Object object) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return gsonBuilder.create().toJson(object);
    }

    /**
     * Uses the same date pattern as toJson so its output can be read back. HTML escaping affects
     * only writing, so it is not set here.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return gsonBuilder.create().fromJson(json, clazz);
    }

    public String toJsonMillis() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        return gsonBuilder.setPrettyPrinting().create().toJson(this);
    }

    public static String toJsonMillis(final Object object) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        return gsonBuilder.setPrettyPrinting().create().toJson(object);
    }

    /**
     * Registers the same DateSerializer for Date as toJsonMillis. setPrettyPrinting changes only
     * written output and has no effect on fromJson.
     */
    public static <T> T fromJsonMillis(String json, Class<T> clazz) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        return gsonBuilder.setPrettyPrinting().create().fromJson(json, clazz);
    }
}
