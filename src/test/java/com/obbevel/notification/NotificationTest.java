/*
 * Robolectric tests of NotificationService. Each test starts the service with an intent, waits
 * until it stops itself with exactly one notification posted, and checks the notification's text.
 * That text is either the general info line or the player's rank, with the change since the stored
 * rank where there is one. rank() asks the local StubServer for a player's current rank and
 * returns the first line of the answer. reset clears the static pendingRank and the proxy
 * properties that one test sets.
 */
package com.obbevel.notification;

import static com.ralnoro.blocks.ScoresTest.ask;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.obbevel.common.storage.GameStorage;
import com.ralnoro.blocks.*;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NotificationTest {
    static final String INFO = "New puzzles are waiting for you!", RECORD = "Your place in the top list: ";
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
    Notification notification;

    @After
    public void reset() {
        NotificationService.pendingRank = -1;
        // The proxy properties are JVM-wide. If they were left set, every later HTTP call would go
        // through a proxy that has already stopped.
        System.getProperties().keySet().removeAll(List.of("http.proxyHost", "http.proxyPort", "http.nonProxyHosts"));
    }

    String run(Intent intent) throws Exception {
        // Cancelling first means "exactly one notification" refers to this run only.
        notificationManager.cancelAll();
        NotificationService service = Robolectric.buildIntentService(NotificationService.class).create().get();
        // The service is driven directly with startId 1, and the test then polls for up to 5 s
        // because its work finishes on another thread.
        service.onStartCommand(intent, 0, 1);
        assertTrue(Player.await(() -> shadowOf(service).isStoppedBySelf() && shadowOf(notificationManager).size() == 1));
        notification = shadowOf(notificationManager).getAllNotifications().get(0);
        return shadowOf(notification).getContentText().toString();
    }

    static int rank(String playerId) {
        return Integer.parseInt(ask("mode=classic&player=" + playerId).split("\n")[0]);
    }

    // job 3: BoxBlocks' alarm runs the service: info at the first rank, then the record with the drop, opening the scores
    @Test
    public void rankNotification() throws Exception {
        StubServer.ensureStarted();
        BoxBlocks game = Robolectric.buildActivity(BoxBlocks.class).setup().pause().get();
        String playerId = new GameStorage(game, "sasblocktangram").getPlayerId();
        // The game sends its score in the background, so the test waits until the server gives the
        // player a rank.
        assertTrue(Player.await(() -> rank(playerId) > 0));
        // Pausing the game schedules an alarm, and its saved intent is what starts the service
        // here.
        Intent intent = shadowOf(shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(INFO, run(intent));
        // The first notification's content intent carries the PushSimple extra.
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().hasExtra("PushSimple"));
        int rankBefore = rank(playerId);
        // A new player with score 1 pushes this player down one place, so the text shows the new
        // rank and "(-1)".
        ask("mode=classic&player=" + UUID.randomUUID() + "&name=x&score=1");
        assertEquals(RECORD + (rankBefore + 1) + " (-1)", run(intent));
        intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BoxBlocks.class.getName(), intent.getComponent().getClassName());
        // Opening the game with the notification's intent must go straight on to ScoresTab.
        game = Robolectric.buildActivity(BoxBlocks.class, intent).setup().get();
        assertEquals(ScoresTab.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    // rules: a rise gives the record without diff; a server behind a failing proxy gives -1, info, and the service returns; offline gives info
    @Test
    public void branches() throws Exception {
        StubServer.ensureStarted();
        GameStorage storage = new GameStorage(app, "sasblocktangram");
        ask("mode=classic&player=" + storage.getPlayerId() + "&name=y&score=0");
        // A stored last position of 99 is below the real rank, so the record text has no change in
        // brackets.
        storage.setLastPosition(99);
        Intent intent = new Intent().putExtra("gamename", "sasblocktangram").putExtra("classname", BoxBlocks.class.getName());
        assertEquals(RECORD + rank(storage.getPlayerId()), run(intent));
        // A local server answers 502 to every request. With nonProxyHosts empty, even local
        // addresses go through this proxy, so the rank lookup fails and the service falls back to
        // the info text.
        HttpServer failingProxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failingProxy.createContext("/", exchange -> exchange.sendResponseHeaders(502, -1));
        failingProxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + failingProxy.getAddress().getPort());
        System.setProperty("http.nonProxyHosts", "");
        assertEquals(INFO, run(intent));
        failingProxy.stop(0);
        // With no active network the service also posts the info text.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(INFO, run(intent));
    }
}
