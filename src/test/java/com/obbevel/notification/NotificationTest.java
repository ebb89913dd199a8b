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
    static final String INFO = "New puzzles are waiting for you!", REC = "Your place in the top list: ";
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    Notification n;

    @After
    public void reset() {
        NotificationService.pendingCount = -1;
        System.getProperties().keySet().removeAll(List.of("http.proxyHost", "http.proxyPort", "http.nonProxyHosts"));
    }

    String run(Intent i) throws Exception {
        nm.cancelAll();
        NotificationService s = Robolectric.buildIntentService(NotificationService.class).create().get();
        s.onStartCommand(i, 0, 1);
        assertTrue(Player.await(() -> shadowOf(s).isStoppedBySelf() && shadowOf(nm).size() == 1));
        n = shadowOf(nm).getAllNotifications().get(0);
        return shadowOf(n).getContentText().toString();
    }

    static int rank(String id) {
        return Integer.parseInt(ask("mode=classic&player=" + id).split("\n")[0]);
    }

    // job 3: BoxBlocks' alarm runs the service: info at the first rank, then the record with the drop, opening the scores
    @Test
    public void rankNotification() throws Exception {
        StubServer.ensureStarted();
        BoxBlocks g = Robolectric.buildActivity(BoxBlocks.class).setup().pause().get();
        String id = new GameStorage(g, "sasblocktangram").getPlayerId();
        assertTrue(Player.await(() -> rank(id) > 0));
        Intent i = shadowOf(shadowOf(g.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(INFO, run(i));
        assertTrue(shadowOf(n.contentIntent).getSavedIntent().hasExtra("PushSimple"));
        int r = rank(id);
        ask("mode=classic&player=" + UUID.randomUUID() + "&name=x&score=1");
        assertEquals(REC + (r + 1) + " (-1)", run(i));
        i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BoxBlocks.class.getName(), i.getComponent().getClassName());
        g = Robolectric.buildActivity(BoxBlocks.class, i).setup().get();
        assertEquals(ScoresTab.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    // rules: a rise gives the record without diff; a server behind a failing proxy gives -1, info, and the service returns; offline gives info
    @Test
    public void branches() throws Exception {
        StubServer.ensureStarted();
        GameStorage db = new GameStorage(app, "sasblocktangram");
        ask("mode=classic&player=" + db.getPlayerId() + "&name=y&score=0");
        db.setLastPosition(99);
        Intent i = new Intent().putExtra("gamename", "sasblocktangram").putExtra("classname", BoxBlocks.class.getName());
        assertEquals(REC + rank(db.getPlayerId()), run(i));
        HttpServer p = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        p.createContext("/", x -> x.sendResponseHeaders(502, -1));
        p.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + p.getAddress().getPort());
        System.setProperty("http.nonProxyHosts", "");
        assertEquals(INFO, run(i));
        p.stop(0);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(INFO, run(i));
    }
}
