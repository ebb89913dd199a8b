package com.obbevel.common.scores;

import android.os.Handler;
import android.os.Looper;

import com.obbevel.common.settings.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the score server for the player's rank and the top ten. Delivers one Message to the callback
 * on the Looper of the thread that made it: arg1 the rank (-1 unknown or on any failure), obj a
 * List of String[] {name, score} rows, best first (empty on failure).
 */
public class ScoreRequestThread extends Thread {
    private final Handler handler;
    private final ScoreRequestParams params;

    public ScoreRequestThread(Handler.Callback callback, ScoreRequestParams params) {
        // The Looper is taken here, on the constructing thread, not in run(), so the reply goes
        // back to that thread. The constructing thread must have a Looper.
        handler = new Handler(Looper.myLooper(), callback);
        this.params = params;
    }

    @Override
    public void run() {
        int rank;
        List<String[]> rows = new ArrayList<String[]>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Settings.SERVER + "/scores?" + params.query()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                // The first line is the rank. A missing line or a non-number throws, and the catch
                // reports rank -1.
                rank = Integer.parseInt(in.readLine().trim());
                String line;
                // At most ten rows are kept. Lines that don't split into exactly two fields are
                // skipped.
                while ((line = in.readLine()) != null && rows.size() < 10) {
                    String[] row = line.split("\t");
                    if (row.length == 2) {
                        rows.add(row);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.err.println("Error on score request:" + e);
            rank = -1;
            // Drops any rows read before the failure, so a failure always delivers an empty list.
            rows.clear();
        }
        // Sent from this worker thread. The callback runs on the constructing thread's Looper.
        handler.sendMessage(handler.obtainMessage(0, rank, 0, rows));
    }
}
