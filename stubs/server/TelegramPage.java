// Stand-in for the account server's Telegram login page (/callback/telegramLogin): the SDK's
// Telegram screen opens it, then Telegram's login (oauth.telegram.org) returns to it with the
// user in #tgAuthResult (base64 JSON of id, first_name, ...). The page hands that user to the app
// through its JavaScript bridge JObject.callAndroidFunction as
// {"action":"telegramOauth","params":{"userId","firstName"}}.
package server;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

public final class TelegramPage {
    public static final String PATH = "/callback/telegramLogin";

    private TelegramPage() {
    }

    static void register(HttpServer http) {
        http.createContext(PATH, exchange -> {
            String page = "<!doctype html><html><head><meta charset=\"utf-8\"></head><body>"
                    + "<p>Log in with Telegram</p>"
                    + "<script>"
                    + "var m = location.hash.match(/tgAuthResult=([^&]+)/);"
                    + "if (m) {"
                    + " var user = JSON.parse(atob(m[1].replace(/-/g, '+').replace(/_/g, '/')));"
                    + " JObject.callAndroidFunction(JSON.stringify({action: 'telegramOauth',"
                    + "  params: {userId: String(user.id), firstName: user.first_name || ''}}));"
                    + "}"
                    + "</script></body></html>";
            AccountServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }
}
