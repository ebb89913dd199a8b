/*
 * Full-screen tab activity with a single tab tagged "total" that shows the leaderboard. The
 * activity is its own TabContentFactory, so the tab's view comes from createTabContent, which
 * builds a ScoreBoardView for the tag using the game name and the player name saved in
 * GameStorage.
 */
package com.ralnoro.blocks;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;

import com.obbevel.common.scores.ScoreBoardView;
import com.obbevel.common.storage.GameStorage;

public class ScoresTab extends TabActivity implements TabContentFactory {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final TabHost tabHost = getTabHost();

        TabHost.TabSpec topSpec = tabHost.newTabSpec("total");
        topSpec.setIndicator(getResources().getString(R.string.top_ten));
        // Passing this makes the TabHost call createTabContent with the tag "total" to build the
        // tab's view.
        topSpec.setContent(this);
        tabHost.addTab(topSpec);

        // The height is in pixels, and child 0 exists only after addTab, so this must follow it.
        tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = 60;
    }

    @Override
    public View createTabContent(final String tag) {
        // A new GameStorage for BoxBlocks.GAME is opened on each call to read the player name.
        GameStorage db = new GameStorage(this, BoxBlocks.GAME);

        return new ScoreBoardView(this, BoxBlocks.GAME, tag, db.getPlayerName(), getResources().getString(R.string.level_desc));

    }

}
