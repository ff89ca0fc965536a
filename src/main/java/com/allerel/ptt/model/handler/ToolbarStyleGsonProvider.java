/*
 * Supplies a Gson that uses ToolbarStyleAdapter for ToolbarStyle, shared lazily through
 * getInstance with double-checked locking, though the public constructor can also build separate
 * instances.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allerel.ptt.model.bean.ToolbarStyle;

public class ToolbarStyleGsonProvider {

    private final GsonBuilder builder;
    public final Gson gson;

    private static volatile ToolbarStyleGsonProvider instance;

    public ToolbarStyleGsonProvider() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Characters such as <, > and & are written as they are instead of as Unicode escapes.
        gsonBuilder.disableHtmlEscaping();

        builder = gsonBuilder.registerTypeAdapter(ToolbarStyle.class, new ToolbarStyleAdapter());

        gson = builder.create();
    }

    public static ToolbarStyleGsonProvider getInstance() {
        if (instance == null) {
            synchronized (ToolbarStyleGsonProvider.class) {
                if (instance == null) {
                    instance = new ToolbarStyleGsonProvider();
                }
            }
        }
        return instance;
    }
}
