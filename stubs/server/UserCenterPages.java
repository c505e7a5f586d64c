// Stand-in for the account centre's web pages (part of the stand-in server): the redeem-code page
// (/secent/uorderCent, its data and sign checked with the setting signKey) and the platform-coin
// top-up page (/secent/czPtb, for the user of a live authToken). Each answers a plain page.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class UserCenterPages {
    private UserCenterPages() {
    }

    static void register(HttpServer http, AccountServer server) {
        http.createContext("/secent/", exchange -> answer(exchange, server));
    }

    private static void answer(HttpExchange exchange, AccountServer server) throws IOException {
        // the query's values as sent; each page decodes the ones it reads
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int status = 200;
        String page;
        if (exchange.getRequestURI().getPath().equals("/secent/uorderCent")) {
            String data = new String(Base64.getDecoder().decode(URLDecoder.decode(query.getOrDefault("data", ""), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String productCode = data.replaceAll(".*\"productCode\":\"([^\"]*)\".*", "$1");
            String uid = data.replaceAll(".*\"uid\":\"([^\"]*)\".*", "$1");
            String sign = md5("productCode=" + productCode + "&uid=" + uid + "&" + server.settings.getProperty("signKey", ""));
            if (sign.equals(query.get("sign"))) {
                page = "<h1>Redeem code</h1><p>product " + productCode + ", uid " + uid + ", language " + query.get("clientLang") + "</p>";
            } else {
                status = 403;
                page = "<h1>Wrong sign</h1>";
            }
        } else {
            Accounts.User user = server.accounts.userOfToken(URLDecoder.decode(query.getOrDefault("authToken", ""), StandardCharsets.UTF_8));
            if (user != null) {
                page = "<h1>Top up</h1><p>uid " + user.uid + ", balance " + user.balance + "</p>";
            } else {
                status = 403;
                page = "<h1>Please log in</h1>";
            }
        }
        AccountServer.send(exchange, status, "text/html; charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
