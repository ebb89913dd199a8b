package com.obbevel.common.scores;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** What one score request asks: the player's rank and the top ten, optionally submitting a score. */
public class ScoreRequestParams {
    final String playerId;
    final String game;
    final String mode;
    String name;
    int score;

    public ScoreRequestParams(String playerId, String game, String mode) {
        this.playerId = playerId;
        this.game = game;
        this.mode = mode;
    }

    /** Sends this name and score along with the request. */
    public void setScore(String name, int score) {
        this.name = name;
        this.score = score;
    }

    /**
     * Every value is URL-encoded as UTF-8, so names with spaces or & can't break the query.
     */
    String query() throws UnsupportedEncodingException {
        String q = "game=" + URLEncoder.encode(game, "UTF-8") + "&mode=" + URLEncoder.encode(mode, "UTF-8")
                + "&player=" + URLEncoder.encode(playerId, "UTF-8");
        // name stays null until setScore is called, so name and score are sent together or not at
        // all. An int score needs no encoding.
        if (name != null) {
            q += "&name=" + URLEncoder.encode(name, "UTF-8") + "&score=" + score;
        }
        return q;
    }
}
