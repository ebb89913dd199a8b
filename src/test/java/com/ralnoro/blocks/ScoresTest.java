package com.ralnoro.blocks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;
import com.obbevel.common.settings.Settings;
import java.io.InputStream;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ScoresTest {
    public static String ask(String q) {
        try (InputStream in = new URL(Settings.SERVER + "/scores?game=sasblocktangram&" + q).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // job 1: exit dialog's Menu opens ScoresTab, one tab, listing the server's top ten, own row marked
    @Test
    public void scoresTab() throws Exception {
        BoxBlocks g = Player.start();
        String q = "mode=total&player=" + g.storage.getPlayerId();
        assertTrue(Player.await(() -> ask(q).matches("[1-9][\\s\\S]*")));
        g.openOptionsMenu();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_menu_button).performClick();
        Intent i = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(ScoresTab.class.getName(), i.getComponent().getClassName());
        ScoresTab t = Robolectric.buildActivity(ScoresTab.class, i).setup().get();
        assertEquals(1, t.getTabWidget().getTabCount());
        assertEquals("Top 10", ((TextView) t.getTabWidget().findViewById(android.R.id.title)).getText().toString());
        LinearLayout l = (LinearLayout) ((ViewGroup) t.getTabHost().getCurrentView()).getChildAt(0);
        String[] a = ask(q).split("\n");
        assertTrue(Player.await(() -> l.getChildCount() == a.length - 1));
        for (int n = 1; n < a.length; n++) {
            TextView row = (TextView) l.getChildAt(n - 1);
            assertEquals(n + ". " + a[n].replace('\t', ' ') + " levels", row.getText().toString());
            assertEquals(n == Integer.parseInt(a[0]), row.getCurrentTextColor() == 0xFFFFFF00);
        }
    }

    // job 2: a shown level sends the player's id, name and score: the player is in the top ten with a rank
    @Test
    public void submitting() throws Exception {
        BoxBlocks g = Player.start();
        Player.solveFirstLevel(g);
        String row = g.storage.getPlayerName() + "\t" + g.storage.getScore();
        assertTrue(g.storage.getScore() > 0);
        assertTrue(Player.await(() -> {
            String[] a = ask("mode=classic&player=" + g.storage.getPlayerId()).split("\n");
            int r = Integer.parseInt(a[0]);
            return r > 0 && a[r].equals(row);
        }));
    }
}
