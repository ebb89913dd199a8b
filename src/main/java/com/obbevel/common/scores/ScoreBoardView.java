/*
 * The constructor reads the local score and player id, then starts a request thread; handleMessage
 * later appends one row per returned entry, plus the player's row when their rank lies past those
 * rows.
 */
package com.obbevel.common.scores;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbevel.common.storage.GameStorage;

import java.util.List;

/**
 * The top ten of one game and mode, loaded from the score server: rows "n. name score levelDesc",
 * the player's own row in yellow and bold, and below them the player's rank when it is past ten.
 */
public class ScoreBoardView extends ScrollView implements Handler.Callback {
    private final LinearLayout list;
    private final String playerName;
    private final String levelDesc;
    private final int score;

    public ScoreBoardView(Context context, String game, String mode, String playerName, String levelDesc) {
        super(context);
        this.playerName = playerName;
        this.levelDesc = levelDesc;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        // Supplies the score for the player's extra row and the id sent with the request.
        GameStorage db = new GameStorage(context, game);
        score = db.getScore();
        // handleMessage adds views, so its message has to arrive on the UI thread, with this view
        // as the Handler callback.
        new ScoreRequestThread(this, new ScoreRequestParams(db.getPlayerId(), game, mode)).start();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // obj holds {name, score} pairs in rank order; arg1 is the player's rank.
        List<String[]> rows = (List<String[]>) msg.obj;
        for (int i = 0; i < rows.size(); i++) {
            addRow(i + 1, rows.get(i)[0], rows.get(i)[1]);
        }
        // E.g. ten rows and arg1 14 add row 14 with the local score; an arg1 within the rows, or
        // 0, adds nothing.
        if (msg.arg1 > rows.size()) {
            addRow(msg.arg1, playerName, String.valueOf(score));
        }
        return true;
    }

    private void addRow(int place, String name, String rowScore) {
        TextView row = new TextView(getContext());
        row.setTextSize(20);
        row.setPadding(20, 10, 20, 10);
        // E.g. place 3, name P, score 1200 and levelDesc L give "3. P 1200 L".
        row.setText(place + ". " + name + " " + rowScore + " " + levelDesc);
        // Matched by name, so any row with the player's name is highlighted.
        if (name.equals(playerName)) {
            row.setTextColor(Color.YELLOW);
            row.setTypeface(Typeface.DEFAULT_BOLD);
        }
        list.addView(row);
    }
}
