/*
 * Keeps one shared holder of a GameStorage and a Context; initInstance builds it and getInstance
 * returns it, throwing until initInstance has run. Its methods read the stored count and add a
 * level's score goal to the stored score.
 */
package com.ralnoro.blocks.util;

import android.content.Context;

import com.obbevel.common.storage.GameStorage;
import com.ralnoro.blocks.game.Level;

/**
 * Provides access to the stored blocks data.
 */
public final class DataProvider {

    /**
     * Each initInstance call replaces this, so later getInstance calls see the newest provider.
     */
    static DataProvider instance = null;

    GameStorage store;
    Context context;

    private DataProvider(final GameStorage store, final Context context) {
        this.store = store;
        this.context = context;
    }

    public static void initInstance(final GameStorage store, Context context) {
        instance = new DataProvider(store, context);
    }

    public static DataProvider getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Data provider not instanciated. Call initInstance from your main activity.");
        }
        return instance;
    }

    public final int getCount() {
        return store.getCount();
    }

    public static int limit = 25;

    public final boolean addProgress(final Level level) {
        int scoresGoal = level.getScoreGoal();
        // A stored score of 120 and a goal of 30 store 150; no cap applies.
        int newScore = store.getScore() + scoresGoal;
        store.setScore(newScore);
        return false;
    }

    public final int getTotal() {
        return store.getCount();
    }

    public final GameStorage getStore() {
        return store;
    }

}
