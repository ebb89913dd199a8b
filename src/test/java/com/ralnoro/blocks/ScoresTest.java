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
    public static String ask(String query) {
        try (InputStream answer = new URL(Settings.SERVER + "/scores?game=sasblocktangram&" + query).openStream()) {
            return new String(answer.readAllBytes(), "UTF-8");
        } catch (Exception unreachable) {
            return "";
        }
    }

    // job 1: exit dialog's Menu opens ScoresTab, one tab, listing the server's top ten, own row marked
    @Test
    public void scoresTab() throws Exception {
        BoxBlocks game = Player.start();
        String query = "mode=total&player=" + game.storage.getPlayerId();
        assertTrue(Player.await(() -> ask(query).matches("[1-9][\\s\\S]*")));
        game.openOptionsMenu();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_menu_button).performClick();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(ScoresTab.class.getName(), intent.getComponent().getClassName());
        ScoresTab scoresTab = Robolectric.buildActivity(ScoresTab.class, intent).setup().get();
        assertEquals(1, scoresTab.getTabWidget().getTabCount());
        assertEquals("Top 10", ((TextView) scoresTab.getTabWidget().findViewById(android.R.id.title)).getText().toString());
        LinearLayout list = (LinearLayout) ((ViewGroup) scoresTab.getTabHost().getCurrentView()).getChildAt(0);
        String[] answer = ask(query).split("\n");
        assertTrue(Player.await(() -> list.getChildCount() == answer.length - 1));
        for (int n = 1; n < answer.length; n++) {
            TextView row = (TextView) list.getChildAt(n - 1);
            assertEquals(n + ". " + answer[n].replace('\t', ' ') + " levels", row.getText().toString());
            assertEquals(n == Integer.parseInt(answer[0]), row.getCurrentTextColor() == 0xFFFFFF00);
        }
    }

    // job 2: a shown level sends the player's id, name and score: the player is in the top ten with a rank
    @Test
    public void submitting() throws Exception {
        BoxBlocks game = Player.start();
        Player.solveFirstLevel(game);
        String row = game.storage.getPlayerName() + "\t" + game.storage.getScore();
        assertTrue(game.storage.getScore() > 0);
        assertTrue(Player.await(() -> {
            String[] answer = ask("mode=classic&player=" + game.storage.getPlayerId()).split("\n");
            int rank = Integer.parseInt(answer[0]);
            return rank > 0 && answer[rank].equals(row);
        }));
    }
}
