/*
 * Stand-in for the maker's score server (/scores), which is not rebuilt here. Keeps the submitted
 * scores in memory, per game and mode, and answers from them: the asking player's rank (-1 when the
 * player never submitted), then up to ten "name<TAB>score" lines, best first. Mode "total" ranks the
 * best scores over every mode of the game.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ScoreHandler implements HttpHandler {
    private record Entry(String id, String name, int score) {}

    /** game + "\n" + mode -> player id -> that player's name and best score */
    private final Map<String, Map<String, Entry>> boards = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.query(exchange);
        String game = q.get("game"), mode = q.get("mode"), player = q.get("player");
        if (game == null || mode == null || player == null) {
            StubServer.send(exchange, 400, "game, mode and player are required\n");
            return;
        }
        String key = game + "\n" + mode;
        if (q.containsKey("name") && q.containsKey("score")) {
            int score;
            try {
                score = Integer.parseInt(q.get("score"));
            } catch (NumberFormatException e) {
                StubServer.send(exchange, 400, "bad score\n");
                return;
            }
            Map<String, Entry> board = boards.computeIfAbsent(key, k -> new HashMap<>());
            Entry old = board.get(player);
            String name = q.get("name").replaceAll("[\t\r\n]", " ");
            board.put(player, new Entry(player, name, old == null ? score : Math.max(score, old.score())));
        }
        Map<String, Entry> best = new HashMap<>();
        for (Map.Entry<String, Map<String, Entry>> b : boards.entrySet()) {
            if (b.getKey().equals(key) || mode.equals("total") && b.getKey().startsWith(game + "\n")) {
                for (Entry e : b.getValue().values()) {
                    best.merge(e.id(), e, (x, y) -> x.score() >= y.score() ? x : y);
                }
            }
        }
        List<Entry> ranked = new ArrayList<>(best.values());
        ranked.sort((x, y) -> x.score() != y.score() ? Integer.compare(y.score(), x.score()) : x.id().compareTo(y.id()));
        int rank = -1;
        StringBuilder top = new StringBuilder();
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).id().equals(player)) {
                rank = i + 1;
            }
            if (i < 10) {
                top.append(ranked.get(i).name()).append('\t').append(ranked.get(i).score()).append('\n');
            }
        }
        StubServer.send(exchange, 200, rank + "\n" + top);
    }
}
