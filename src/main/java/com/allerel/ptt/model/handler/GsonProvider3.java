package com.allerel.ptt.model.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allerel.ptt.model.bean.AnsiFont;

/**
 * Holds a shared Gson built with AnsiFontTypeAdapter, for the screen text and font matrices kept
 * in the caches.
 */
public class GsonProvider3 {

    private final GsonBuilder builder;
    public final Gson gson;

    private static volatile GsonProvider3 instance;

    public GsonProvider3() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();

        builder = gsonBuilder.registerTypeAdapter(AnsiFont.class, new AnsiFontTypeAdapter());

        gson = builder.create();
    }

    public static GsonProvider3 getInstance() {
        if (instance == null) {
            synchronized (GsonProvider3.class) {
                if (instance == null) {
                    instance = new GsonProvider3();
                }
            }
        }
        return instance;
    }
}
