/*
 * Builds one Gson that handles AnsiFont values through AnsiFontTypeAdapter and leaves HTML
 * characters unescaped, and hands it out through a lazily created shared instance.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allerel.ptt.model.bean.AnsiFont;

/**
 * Holds a shared Gson built with AnsiFontTypeAdapter, for the screen text and font matrices kept
 * in the caches.
 */
public class AnsiFontGsonProvider {

    private final GsonBuilder builder;
    public final Gson gson;

    private static volatile AnsiFontGsonProvider instance;

    public AnsiFontGsonProvider() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();

        builder = gsonBuilder.registerTypeAdapter(AnsiFont.class, new AnsiFontTypeAdapter());

        gson = builder.create();
    }

    /**
     * Uses double-checked locking: the volatile field lets the unlocked first check see a fully
     * built instance, and the locked second check keeps two threads from both creating one.
     */
    public static AnsiFontGsonProvider getInstance() {
        if (instance == null) {
            synchronized (AnsiFontGsonProvider.class) {
                if (instance == null) {
                    instance = new AnsiFontGsonProvider();
                }
            }
        }
        return instance;
    }
}
