// Stand-in for the customer-service chat server: the chat page that ChatActivity shows in its
// WebView (it talks to the app through window.QKCustomService, see QKCustomService.PageBridge),
// the video upload the page hands to the app, and the uploaded files. JDK only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatPages {
    public static final String PAGE = "/qk/chat";
    public static final String UPLOAD = "/qk/chat/upload";
    public static final String FILE = "/qk/chat/file";

    /** Uploaded files by key: content type and bytes. */
    private static final Map<String, Object[]> FILES = new ConcurrentHashMap<>();

    public static void register(HttpServer server) {
        server.createContext(PAGE, exchange -> {
            if (!exchange.getRequestURI().getPath().equals(PAGE)) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            send(exchange, 200, "text/html; charset=utf-8", CHAT_HTML);
        });
        server.createContext(UPLOAD, ChatPages::upload);
        server.createContext(FILE, exchange -> {
            String key = AccountServer.parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("key", "");
            Object[] file = FILES.get(key);
            if (file == null) {
                send(exchange, 404, "text/plain", "no file " + key);
                return;
            }
            AccountServer.send(exchange, 200, (String) file[0], (byte[]) file[1]);
        });
    }

    /**
     * Multipart form as ChatActivity.uploadFile sends it: fileType, chunk, chunks, fileName and the
     * file part "selectImage". Answers {result, data: {url}} with the address the file is served at.
     */
    private static void upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            send(exchange, 400, "application/json", "{\"result\":false,\"error\":\"multipart POST expected\",\"code\":400}");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String name = null;
        String fileType = null;
        byte[] file = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String field = headerParam(headers, "name=\"");
            if ("fileName".equals(field)) {
                name = new String(value, StandardCharsets.UTF_8);
            } else if ("selectImage".equals(field)) {
                file = value;
                fileType = headers.toLowerCase().contains("content-type:")
                        ? headers.substring(headers.toLowerCase().indexOf("content-type:") + 13).split("\r\n")[0].trim()
                        : "application/octet-stream";
            }
            start = next;
        }
        if (name == null || file == null) {
            send(exchange, 400, "application/json", "{\"result\":false,\"error\":\"fileName and selectImage expected\",\"code\":400}");
            return;
        }
        FILES.put(name, new Object[]{fileType, file});
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILE + "?key=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
        System.out.println("chat upload " + name + " " + file.length + " bytes, " + fileType);
        send(exchange, 200, "application/json", "{\"result\":true,\"data\":{\"url\":\"" + url + "\"},\"error\":\"\",\"code\":0}");
    }

    private static String headerParam(String headers, String prefix) {
        int at = headers.indexOf(prefix);
        return at < 0 ? null : headers.substring(at + prefix.length(), headers.indexOf('"', at + prefix.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        AccountServer.send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The chat page. It calls the app through window.QKCustomService and takes the app's messages in
     * onNativeMessage({action, params}); the back button arrives as onBackButtonClick().
     */
    private static final String CHAT_HTML = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
            <title>Customer service</title>
            <style>
            body{margin:0;font-family:sans-serif;background:#EFEFF4;color:#333}
            #log{padding:56px 12px 140px}.msg{background:#fff;border-radius:8px;padding:8px;margin:8px 0;word-break:break-all}
            .msg img,.msg video{max-width:100%}#bar{position:fixed;bottom:0;left:0;right:0;background:#fff;padding:8px}
            #note{position:fixed;top:8px;left:0;right:0;text-align:center;color:#B00020}
            </style></head>
            <body>
            <div id="note"></div>
            <div id="log"></div>
            <div id="bar">
            <input id="text" placeholder="Message" onfocus="bridge.showKeyboard()"><button onclick="sendText()">Send</button><br>
            <button onclick="album()">Album</button><button onclick="camera()">Camera</button>
            <button onclick="bridge.clearCache()">Clear cache</button><button onclick="bridge.chatEnd()">End chat</button>
            </div>
            <script>
            var bridge = window.QKCustomService;
            var upload = location.origin + '/qk/chat/upload';
            var videos = {};
            function note(s) { document.getElementById('note').textContent = s; }
            function add(node) {
              var d = document.createElement('div'); d.className = 'msg'; d.appendChild(node);
              document.getElementById('log').appendChild(d); window.scrollTo(0, document.body.scrollHeight); return d;
            }
            function text(s) {
              var p = document.createElement('p'); p.textContent = s;
              p.onclick = function () { bridge.copy(JSON.stringify({data: {text: s}})); note('Copied'); };
              return add(p);
            }
            function image(src) {
              var i = document.createElement('img'); i.src = src; i.onclick = function () { save(i); }; return add(i);
            }
            // the app saves PNG data URIs itself and downloads any other address
            function save(img) {
              var src = img.src;
              if (src.indexOf('data:') === 0 && src.indexOf('data:image/png;base64') !== 0) {
                var c = document.createElement('canvas'); c.width = img.naturalWidth; c.height = img.naturalHeight;
                c.getContext('2d').drawImage(img, 0, 0); src = c.toDataURL('image/png');
              }
              bridge.saveMedia(JSON.stringify({type: '1', src: src}));
            }
            function sendText() {
              var t = document.getElementById('text'); if (!t.value) return;
              text(t.value); t.value = ''; bridge.hideKeyboard();
            }
            function album() {
              bridge.openAlbum(JSON.stringify({type: 'album', rate: '1', maxSelectNum: '9', api: upload, fileType: ['image', 'gif', 'video']}));
            }
            function camera() { bridge.openCamera(JSON.stringify({type: 'camera', rate: '1', maxSelectNum: '1'})); }
            function onBackButtonClick() { bridge.close(); }
            function onNativeMessage(m) {
              var p = m.params || {};
              switch (m.action) {
                case 'selectImage':
                  p.path.forEach(function (b) { image((b.indexOf('R0lGOD') === 0 ? 'data:image/gif;base64,' : 'data:image/jpeg;base64,') + b); });
                  break;
                case 'sendVideo': videos[p.messageKey] = image('data:image/jpeg;base64,' + p.data); break;
                case 'uploadVideoRate': note(p.rate); break;
                case 'uploadVideoSuccess':
                  var v = document.createElement('video'); v.src = p.url; v.controls = true;
                  v.ondblclick = function () { bridge.saveMedia(JSON.stringify({type: '2', src: p.url})); };
                  var box = videos[p.messageKey] || add(v); box.innerHTML = ''; box.appendChild(v); note(''); break;
                case 'uploadVideoFail': note('Upload failed'); break;
                case 'setMediaRate': note(p.rate); break;
                case 'setMediaSuccess': note('Saved'); break;
                case 'setMediaFail': note('Not saved'); break;
                case 'networkdisable': note('No network'); break;
                case 'networdenable': note(''); break;
                case 'setInputArea': document.getElementById('bar').style.paddingBottom = p.height + 'px'; break;
                case 'keyboardHide': document.getElementById('bar').style.paddingBottom = '8px'; break;
              }
            }
            window.onload = function () {
              bridge.setNavigationBarColor(JSON.stringify({a: 255, r: 255, g: 255, b: 255}));
              bridge.pageLoaded();
            };
            </script>
            </body></html>
            """;
}
