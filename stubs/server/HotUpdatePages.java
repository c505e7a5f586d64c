// Stand-in for the hot-update service's web pages (part of the stand-in server): the statistics
// report (sdkstatistics.php), the key attestation upload (uploadsign.php) and a download file
// served with HTTP Range. It keeps what it receives so a run can read it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class HotUpdatePages {
    /** Pages under this path: the SDK's LebianUrlRoot setting is http://127.0.0.1:PORT/lebian/. */
    public static final String ROOT = "/lebian/";
    /** Query parameters of each statistics report; "data" is also given decoded as "json". */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    /** Query parameters of each key attestation upload. */
    public static final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());
    /** Range header of each download request ("" when none). */
    public static final List<String> downloadRanges = Collections.synchronizedList(new ArrayList<>());
    /** The file served at ROOT + "download": 256 KiB of seeded random bytes unless a run sets it. */
    public static volatile byte[] download = new byte[256 * 1024];
    /** When set, a download stops after holdAt bytes of its body until the latch opens. */
    public static volatile CountDownLatch hold;
    public static volatile int holdAt;

    static {
        new Random(11).nextBytes(download);
    }

    public static void register(HttpServer server) {
        server.createContext(ROOT + "sdkstatistics.php", exchange -> {
            Map<String, String> query = AccountServer.parseForm(exchange.getRequestURI().getRawQuery());
            if (query.containsKey("data")) {
                query.put("json", new String(Base64.getMimeDecoder().decode(query.get("data")), StandardCharsets.UTF_8));
            }
            reports.add(query);
            answer(exchange, "ok");
        });
        server.createContext(ROOT + "uploadsign.php", exchange -> {
            uploads.add(AccountServer.parseForm(exchange.getRequestURI().getRawQuery()));
            answer(exchange, "success");
        });
        server.createContext(ROOT + "download", HotUpdatePages::serveDownload);
    }

    private static void serveDownload(HttpExchange exchange) throws IOException {
        byte[] file = download;
        String range = exchange.getRequestHeaders().getFirst("Range");
        downloadRanges.add(range == null ? "" : range);
        int start = 0, end = file.length - 1, status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1]));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            CountDownLatch latch = hold;
            int split = latch == null ? end + 1 : Math.min(end + 1, start + holdAt);
            out.write(file, start, split - start);
            out.flush();
            if (latch != null) {
                latch.await();
            }
            out.write(file, split, end + 1 - split);
        } catch (IOException | InterruptedException e) {
            // the client went away (a cancelled download)
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        AccountServer.send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
