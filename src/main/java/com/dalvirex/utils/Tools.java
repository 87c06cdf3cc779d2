/*
 * Holds one Gson instance, created when the class loads, that is shared for parsing JSON replies
 * into beans.
 */
package com.dalvirex.utils;

import com.google.gson.Gson;

public class Tools {
    private static final Tools instance = new Tools();
    private final Gson gson = new Gson();

    public static Tools getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
