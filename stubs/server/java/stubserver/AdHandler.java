/*
 * Stands in for the maker's ad server (not rebuilt): the answers are computed from games.txt.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * /ads?id=&market= answers the asking game's ad config ("interval=", "interstitial=", "promo=")
 * and the other games as house ads ("ad=name id=package"). /wp-content/booster/index.php?id=...
 * answers the ad-remove offer: "enabled=1" and "url=" the ad-free version's store page, or "enabled=0".
 */
final class AdHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String id = StubServer.query(exchange).getOrDefault("id", "");
        List<String[]> games = readGames();
        String[] own = null;
        for (String[] game : games) {
            if (game[0].equals(id)) {
                own = game;
            }
        }
        StringBuilder out = new StringBuilder();
        if (exchange.getRequestURI().getPath().startsWith("/ads")) {
            out.append("interval=").append(own == null ? "3" : own[2]).append('\n');
            if (own != null && !"-".equals(own[3])) {
                out.append("interstitial=").append(own[3]).append('\n');
            }
            if (own != null && !"-".equals(own[4])) {
                out.append("promo=id=").append(own[4]).append('\n');
            }
            for (String[] game : games) {
                if (!game[0].equals(id)) {
                    out.append("ad=").append(game[1]).append(" id=").append(game[0]).append('\n');
                }
            }
        } else if (own != null && !"-".equals(own[5])) {
            out.append("enabled=1\nurl=https://play.google.com/store/apps/details?id=").append(own[5]).append('\n');
        } else {
            out.append("enabled=0\n");
        }
        StubServer.send(exchange, 200, out.toString());
    }

    /** The data file's rows; the property stubserver.games may name another file (for tests). */
    private static List<String[]> readGames() throws IOException {
        List<String[]> games = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stubserver.games", "stubs/server/games.txt")))) {
            String[] game = line.trim().split("\\s+");
            if (game.length == 6 && !line.startsWith("#")) {
                games.add(game);
            }
        }
        return games;
    }
}
