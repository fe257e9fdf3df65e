/*
 * Serves HLS master and media playlists, a sixteen-byte key, a truncated playlist and 404
 * responses from a local HttpServer that is started before and stopped after each test, and
 * records every requested path. Tests call PlaylistParser's static methods with that base URL.
 * They check what those methods return or write into a DownloadRequest, and which paths were
 * actually requested. The last test builds a DownloadRequest by hand and reads its JSON back
 * through UrlMetadata.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.download.DownloadRequest;
import app.parser.UrlMetadata;

/** HLS playlists and a key served from 127.0.0.1, read through PlaylistParser as the page clients do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistParserTest {
    /**
     * One variant whose relative URI resolves to low/index.m3u8 under the /v/ base.
     */
    static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n";
    /**
     * Two segments of 4.0 and 3.5 seconds, an AES-128 key referenced relative to the playlist, and
     * an end marker.
     */
    static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x0102\n"
            + "#EXTINF:4.0,\nseg0.ts\n#EXTINF:3.5,\nseg1.ts\n#EXT-X-ENDLIST\n";
    /**
     * Served for any path ending in key.bin; keyIsFetchedAsHex expects fetchText to return these
     * bytes as lowercase hex.
     */
    static final byte[] KEY = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77,
            (byte) 0x88, (byte) 0x99, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff};

    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads
     * them.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            // Chooses the body by path suffix; any other path gets null, which turns into a 404
            // with response length -1, meaning no body.
            byte[] body = path.endsWith("master.m3u8") ? MASTER.getBytes(StandardCharsets.UTF_8)
                    : path.endsWith("index.m3u8") ? MEDIA.getBytes(StandardCharsets.UTF_8)
                    : path.endsWith("key.bin") ? KEY : null;
            if (path.endsWith("broken.m3u8")) {
                // the connection drops in the middle of the playlist
                exchange.sendResponseHeaders(200, 4096);
                exchange.getResponseBody().write("#EXTM3U\n#EXTINF:4.0,\nse".getBytes(StandardCharsets.UTF_8));
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        // base ends with a slash, so the relative names in the playlists resolve under /v/.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void hlsPlaylistsEndWhereTheHiddenStringsTakeThem() {
        ArrayList<DownloadRequest> found = PlaylistParser.parsePlaylistSimple(context, base + "master.m3u8", "", "", "");

        // every playlist url "contains" the app's hidden marker (""), so a header named "" is added, which
        // the HTTP client refuses: the parse ends before the master playlist is asked for
        assertTrue(found.isEmpty());
        assertTrue(requested.isEmpty());

        DownloadRequest media = new DownloadRequest();
        PlaylistParser.fetchMediaPlaylist(context, base + "low/index.m3u8", media, "", "", "", false);
        // the media playlist is fetched; its first line is compared with the hidden header string ("")
        assertEquals(Collections.singletonList("/v/low/index.m3u8"), requested);
        // No segment items were added, but the source is still set to the fetched URL.
        assertEquals(0, media.getItemCount());
        assertEquals(base + "low/index.m3u8", media.getSource());
    }

    @Test
    public void brokenPlaylistIsDropped() {
        DownloadRequest broken = new DownloadRequest();
        PlaylistParser.fetchMediaPlaylist(context, base + "broken.m3u8", broken, "", "", "", false);
        DownloadRequest missing = new DownloadRequest();
        PlaylistParser.fetchMediaPlaylist(context, base + "missing.m3u8", missing, "", "", "", false);

        // a cut-off body or an error status leaves the request empty and without a source
        assertEquals(2, requested.size());
        assertEquals(null, broken.getSource());
        assertEquals(null, missing.getSource());
        assertEquals(0, broken.getItemCount() + missing.getItemCount());
    }

    @Test
    public void keyIsFetchedAsHex() {
        assertEquals("00112233445566778899aabbccddeeff", PlaylistParser.fetchText(context, base + "low/key.bin", "", "", ""));
        // The 404 for absent.bin makes fetchText return an empty string.
        assertEquals("", PlaylistParser.fetchText(context, base + "absent.bin", "", "", ""));
    }

    @Test
    public void requestJsonReadsBackSegmentsAndPairs() {
        DownloadRequest req = new DownloadRequest();
        req.setPrefix(base);
        // Items alternate init and media segments, four in all, and are stored relative to the
        // prefix set above.
        for (String item : new String[]{"init.mp4", "seg1.m4s", "init.mp4", "seg2.m4s"}) req.addItem(item);
        req.putKeys("00ff", "");
        UrlMetadata meta = new UrlMetadata(req.toJsonString());
        assertEquals(4, meta.getCount());
        assertTrue(meta.isPaired());
        // The primary and secondary URLs are the prefix plus the first and second items.
        assertEquals(base + "init.mp4", meta.getPrimaryUrl());
        assertEquals(base + "seg1.m4s", meta.getSecondaryUrl());

        req.addItem("seg3.m4s");
        req.putKeys("00ff", "");
        // After a fifth item, seg3.m4s with no init entry before it, isPaired returns false.
        assertTrue(!new UrlMetadata(req.toJsonString()).isPaired());
    }
}
