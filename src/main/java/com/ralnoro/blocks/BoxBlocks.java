package com.ralnoro.blocks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ads.AdManager;
import com.obbevel.common.board.Cell;
import com.obbevel.common.geometry.Coordinate;
import com.obbevel.common.scores.ScoreRequestParams;
import com.obbevel.common.scores.ScoreRequestThread;
import com.obbevel.common.storage.GameStorage;
import com.obbevel.common.theme.Theme;
import com.obbevel.common.ui.TileGrid;
import com.obbevel.common.ui.TileType;
import com.obbevel.notification.NotificationService;
import com.ralnoro.blocks.game.Difficulty;
import com.ralnoro.blocks.game.Level;
import com.ralnoro.blocks.game.LevelLoader;
import com.ralnoro.blocks.shapes.BlockView;
import com.ralnoro.blocks.shapes.Shape;
import com.ralnoro.blocks.util.DataProvider;
import com.ralnoro.blocks.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The game: the free squares of the board are to be covered by the figures of the rack, dragged
 * onto it. Placed figures are parallel entries of undoCells, undoFigures and undoViews.
 */
public class BoxBlocks extends ObbevelActivity {
    /**
     * Names this game's preferences file, the game sent to the score server and the notification's
     * gamename. Changing it loses stored progress.
     */
    static final String GAME = "sasblocktangram";
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    final BoardLock boardLock = new BoardLock();
    final Rack figureRack = new Rack();
    final AdOnce adHelper = new AdOnce();
    /**
     * Made with the activity on the main thread, so every posted task runs on the UI thread.
     */
    final Handler tasks = new Handler();

    GameStorage storage;
    Level currentLevel;
    TileGrid board;
    BoardGridView grid;
    BoardAdapter adapter;
    /**
     * The three undo lists grow together: entry i holds the squares, figure and rack view of the
     * i-th placement.
     */
    final ArrayList<Vector<Cell>> undoCells = new ArrayList<Vector<Cell>>();
    final ArrayList<Shape> undoFigures = new ArrayList<Shape>();
    final ArrayList<BlockView> undoViews = new ArrayList<BlockView>();
    /**
     * Figures still in the rack. A figure leaves it only when placeFigure places it.
     */
    ArrayList<Shape> remainingFigures = new ArrayList<Shape>();
    Vector<Cell> selectedCells = new Vector<Cell>();
    int moves;
    /**
     * Side of a board square in pixels. The dragged copy uses it too, so the copy matches the
     * board.
     */
    int cellSize;
    LinearLayout dragView;
    /** The board square under the dragged figure's top-left cell, null when off the board. */
    Cell target;
    View menuButton;
    FrameLayout boardArea;
    LinearLayout rack;
    LinearLayout dragLayer;
    TextView levelText;
    TextView scoreText;

    /** Locked while a solved level waits for the next one. */
    static final class BoardLock {
        boolean locked;

        boolean isLocked() {
            return locked;
        }
    }

    final class Rack {
        void redraw() {
            rack.requestLayout();
            rack.invalidate();
        }
    }

    /** Lets PostMoveCleanup look for a solved level once per drag. */
    static final class AdOnce {
        boolean shown;

        boolean wasShown() {
            return shown;
        }

        void markShown() {
            shown = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        storage = new GameStorage(this, GAME);
        DataProvider.initInstance(storage, this);
        // Must come before showLevel, which reads cell and item widths from ScreenMetrics.
        ScreenMetrics.initInstance(displayMetrics, 7);
        adManager = new AdManager(this, (ViewFlipper) findViewById(R.id.banner));
        boardArea = (FrameLayout) findViewById(R.id.board_area);
        rack = (LinearLayout) findViewById(R.id.rack);
        dragLayer = (LinearLayout) findViewById(R.id.drag_layer);
        levelText = (TextView) findViewById(R.id.level_text);
        scoreText = (TextView) findViewById(R.id.score_text);
        menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new MenuButtonListener(this));
        // Ten levels per colour set: levels 1-10 use set 0, level 25 uses set 2, and after the
        // fourth set it wraps.
        theme = new Theme(findViewById(R.id.root), (Level.getLevelNumber() - 1) / 10);
        // showLevel needs the theme and all the views found above.
        showLevel(LevelLoader.load(storage));
        // The launch intent may come from the record notification.
        openScores(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification reaching the activity while it already runs arrives here, not in
        // onCreate.
        openScores(intent);
    }

    /** The record notification's intent opens the scores. */
    private void openScores(Intent intent) {
        if (intent != null && intent.hasExtra("PushRecord")) {
            startActivityForResult(new Intent(this, ScoresTab.class), 2);
        }
    }

    /** Asks NotificationService for the player's rank a day later. */
    @Override
    protected void onPause() {
        super.onPause();
        // Same intent, request code 0 and FLAG_UPDATE_CURRENT, so every pause replaces the one
        // pending alarm and moves it a full day from now.
        Intent intent = new Intent(this, NotificationService.class);
        intent.putExtra("gamename", GAME);
        intent.putExtra("classname", BoxBlocks.class.getName());
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC doesn't wake the device. The alarm fires at the next wake-up after the time.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.main;
    }

    @Override
    protected void onActivityReturned() {
        // Posted, so it runs after the current callback has returned.
        tasks.post(new ScoreUpdateTask(this, false));
    }

    /**
     * Saves the level under the keys LevelLoader reads and shows it with all its figures in the rack.
     */
    void showLevel(Level level) {
        currentLevel = level;
        // Saved first, so if the process is killed, the next start reloads this level.
        saveLevel(level);
        if (adapter != null) {
            adapter.recycleAll();
        }
        boardArea.removeAllViews();
        rack.removeAllViews();
        // Placements belong to the old level and go with it.
        undoCells.clear();
        undoFigures.clear();
        undoViews.clear();
        remainingFigures = new ArrayList<Shape>(level.getFigures());
        selectedCells = new Vector<Cell>();
        moves = 0;
        // Unlocks the board that placeFigure locked when the previous level was solved.
        boardLock.locked = false;

        int rows = level.getRowCount();
        int cols = level.getColumnCount();
        // Smallest of the screen metric, width per column and half the height per row. E.g.
        // 1080x1920, 8 columns, 10 rows: min(metric, 135, 96).
        cellSize = Math.min(ScreenMetrics.getInstance().getCellWidth(),
                Math.min(displayMetrics.widthPixels / cols, displayMetrics.heightPixels / 2 / rows));
        board = new TileGrid(this, rows, cols);
        grid = new BoardGridView(this, this);
        grid.setNumColumns(cols);
        // a selector without padding keeps the cells grid width / cols wide, as getColumnAt expects
        grid.setSelector(new ColorDrawable(0));
        adapter = new BoardAdapter(this, board);
        grid.setAdapter(adapter);
        // Exactly cols by rows squares, so every column is cellSize wide.
        boardArea.addView(grid, new FrameLayout.LayoutParams(cols * cellSize, rows * cellSize, Gravity.CENTER));
        refreshBoard();

        // Span is one unit plus each figure's columns plus one. E.g. widths 2 and 3 give 1 + 3 + 4
        // = 8. With half a unit of margin on each side, the rack takes span - 1 units and fits the
        // screen width.
        int span = 1;
        for (Shape s : remainingFigures) {
            span += s.getColumnCount() + 1;
        }
        int size = Math.min(ScreenMetrics.getInstance().getItemWidth() * 2 / 3, displayMetrics.widthPixels / span);
        for (int i = 0; i < remainingFigures.size(); i++) {
            BlockView v = new BlockView(this, remainingFigures.get(i), size);
            // Rack child i is figure i of the level. refreshRack and placeFigure rely on this.
            v.setOnTouchListener(new BoardTouchListener(this, remainingFigures.get(i), v, i));
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(WRAP, WRAP);
            p.leftMargin = size / 2;
            p.rightMargin = size / 2;
            rack.addView(v, p);
        }
        showTexts();
        tasks.post(new ScoreUpdateTask(this, false));
    }

    private void saveLevel(Level level) {
        // Keys must match what LevelLoader reads: x holds the row count and y the column count.
        storage.setInt("BoxBlocks.x", level.getRowCount());
        storage.setInt("BoxBlocks.y", level.getColumnCount());
        storage.setInt("BoxBlocks.c", level.getFigures().size());
        for (int i = 0; i < level.getRowCount(); i++) {
            for (int j = 0; j < level.getColumnCount(); j++) {
                storage.saveSetting("BoxBlocks.type." + i + "." + j, String.valueOf(typeAt(level, i, j)));
            }
        }
        for (int k = 0; k < level.getFigures().size(); k++) {
            Shape s = (Shape) level.getFigures().get(k);
            String key = "BoxBlocks.figure." + k;
            storage.saveSetting(key + ".type", String.valueOf(s.getBallColor()));
            storage.setInt(key + ".pointssize", s.getCells().size());
            for (int p = 0; p < s.getCells().size(); p++) {
                storage.setInt(key + ".points." + p + ".row", s.getCells().get(p).getRow());
                storage.setInt(key + ".points." + p + ".col", s.getCells().get(p).getColumn());
            }
        }
    }

    private static TileType typeAt(Level level, int row, int col) {
        // The level grid is a list of rows, each a list of TileType, indexed row first.
        return (TileType) ((ArrayList) level.getGrid().get(row)).get(col);
    }

    private void showTexts() {
        levelText.setText(getString(R.string.level, Level.getLevelLabel()));
        scoreText.setText(getString(R.string.score, storage.getScore()));
    }

    /** Shows level and score and sends the score to the score server. */
    void updateScores() {
        showTexts();
        ScoreRequestParams params = new ScoreRequestParams(storage.getPlayerId(), GAME, "classic");
        params.setScore(storage.getPlayerName(), storage.getScore());
        // The reply is ignored. The request only submits the score.
        new ScoreRequestThread(message -> true, params).start();
    }

    /** Shows each square as the level has it, covered by the placed figures and the selection. */
    void refreshBoard() {
        // Order matters: level types first, then placed figures, then the selection, each
        // overwriting the one before.
        for (int r = 0; r < board.getRowCount(); r++) {
            for (int c = 0; c < board.getColumnCount(); c++) {
                board.getCell(r, c).setType(typeAt(currentLevel, r, c));
            }
        }
        for (int i = 0; i < undoCells.size(); i++) {
            for (Cell cell : undoCells.get(i)) {
                cell.setType(undoFigures.get(i).getBallColor());
            }
        }
        for (Cell cell : selectedCells) {
            cell.setType(TileType.SELECTION);
        }
    }

    /** Shows in the rack just the figures that are not on the board. */
    void refreshRack() {
        for (int i = 0; i < rack.getChildCount(); i++) {
            // INVISIBLE, not GONE, so the other figures keep their places in the rack.
            rack.getChildAt(i).setVisibility(remainingFigures.contains(currentLevel.getFigures().get(i))
                    ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Puts a copy of the figure at board cell size into the drag layer, shown from the first move. */
    void startDrag(Shape s) {
        adHelper.shown = false;
        dragView = new LinearLayout(this);
        dragView.addView(new BlockView(this, s, cellSize));
        dragView.setVisibility(View.INVISIBLE);
        dragLayer.addView(dragView, new LinearLayout.LayoutParams(WRAP, WRAP));
        // laid out at once, so that its size is known at the first move
        dragView.measure(0, 0);
        dragView.layout(0, 0, dragView.getMeasuredWidth(), dragView.getMeasuredHeight());
    }

    /**
     * Moves the dragged figure: its left edge to x + dx in the rack (x, y: the touch in rack view v),
     * its bottom edge to the touch. The board square nearest its top-left corner becomes the target
     * and the free squares under it SELECTION.
     */
    void drawPieceAt(BlockView v, Shape s, float x, float y, int dx) {
        int[] from = new int[2];
        int[] layer = new int[2];
        int[] to = new int[2];
        v.getLocationInWindow(from);
        dragLayer.getLocationInWindow(layer);
        grid.getLocationInWindow(to);
        // from[0] - v.getLeft() is the rack's left edge in the window, so x counts from the rack.
        float left = from[0] - v.getLeft() + x + dx;
        // Raised by the copy's height, so the figure sits above the finger.
        float top = from[1] + y - dragView.getHeight();
        dragView.setX(left - layer[0]);
        dragView.setY(top - layer[1]);
        dragView.setVisibility(View.VISIBLE);
        // floor(v + 0.5) rounds to the nearest square, e.g. 130px with 48px squares gives
        // floor(3.21) = 3. floor, not a cast, keeps points above or left of the grid negative.
        int r = (int) Math.floor((top - to[1]) / cellSize + 0.5f);
        int c = (int) Math.floor((left - to[0]) / cellSize + 0.5f);
        target = r >= 0 && c >= 0 && r < board.getRowCount() && c < board.getColumnCount() ? board.getCell(r, c) : null;
        // Near the edges the selection may cover only part of the figure. Placement later needs
        // every cell.
        selectedCells = freeCells(s, r, c);
        refreshBoard();
    }

    /** The free squares under figure s when its top-left cell is on square (r, c). */
    private Vector<Cell> freeCells(Shape s, int r, int c) {
        Vector<Cell> cells = new Vector<Cell>();
        for (Coordinate p : s.getCells()) {
            int row = r + p.getRow();
            int col = c + p.getColumn();
            if (row >= 0 && col >= 0 && row < board.getRowCount() && col < board.getColumnCount()) {
                Cell cell = board.getCell(row, col);
                // SELECTION counts as free, since the selection is painted only over free squares.
                if (cell.getType() == TileType.LEVEL_0 || cell.getType() == TileType.SELECTION) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    /** Ends a drag; the figure is placed later (DelayedRefreshTask) when it was over the board. */
    void dropPiece(BlockView v, Shape s) {
        if (dragView == null) {
            return;
        }
        selectedCells = new Vector<Cell>();
        refreshBoard();
        if (target != null) {
            tasks.post(new DelayedRefreshTask(this, s, target));
        }
        tasks.post(new PostMoveCleanup(this, dragLayer, dragView));
        // Nulled, so a second drop during the same drag returns early.
        dragView = null;
        target = null;
    }

    /**
     * Places figure s with its top-left cell on square tile when every cell lands on a free LEVEL_0
     * square. The last figure solves the level: the next one follows after a short pause.
     */
    void placeFigure(Shape s, Cell tile) {
        Vector<Cell> cells = freeCells(s, tile.getRow(), tile.getColumn());
        // Fewer free squares than figure cells means the figure hangs off the board or overlaps. A
        // figure already placed is ignored.
        if (!remainingFigures.contains(s) || cells.size() < s.getCells().size()) {
            return;
        }
        undoCells.add(cells);
        undoFigures.add(s);
        // The rack index equals the figure's index in the level, as showLevel set up.
        BlockView v = (BlockView) rack.getChildAt(currentLevel.getFigures().indexOf(s));
        v.setVisibility(View.INVISIBLE);
        undoViews.add(v);
        remainingFigures.remove(s);
        if (remainingFigures.isEmpty()) {
            // Stays locked until showLevel loads the next level.
            boardLock.locked = true;
            Difficulty.saveProcValue(Math.min(moves, 2));
            // The solved board stays in view for 600 ms before the score update.
            tasks.postDelayed(new ScoreUpdateTask(this, true), 600);
        }
    }

    /** Shows the interstitial once the level is solved. */
    void checkNextLevel() {
        if (remainingFigures.isEmpty()) {
            showInterstitial();
        }
    }
}
