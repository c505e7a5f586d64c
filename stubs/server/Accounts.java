// Stand-in for the account server's user store (part of server.AccountServer): users, live tokens,
// third-party bindings and the email codes it sent, with the checks a real server makes.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Accounts {
    /** A request the server turns down: its text and code go back as error and code. */
    public static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One account. binds: openType -> {third-party uid, its account name}. */
    public static final class User {
        final String uid;
        String username;
        String email;
        String password;
        String openType;
        boolean guest;
        boolean preRegister;
        boolean isNew = true;
        /** uid of the user whose invite code this one used. */
        String invitedBy;
        public int heartbeats;
        /** The wallet the account centre shows (getUserInfo). */
        public double balance;
        final Map<String, String[]> binds = new LinkedHashMap<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    /** The BindInfo key the SDK reads for each open type. */
    private static final Map<String, String> BIND_KEYS = new HashMap<>();

    static {
        String[] pairs = {"6", "bindFB", "8", "bindGoogle", "13", "bindEmail", "14", "bindVK", "17", "bindPlay",
                "11", "bindLine", "10", "bindTwitter", "9", "bindNaver", "21", "bdTapTap", "16", "signApple",
                "27", "bdTiktok", "31", "bdKakao", "22", "bdMetasens", "24", "bdQooApps", "25", "bdTQ",
                "32", "bdTelegram", "33", "bdEpic"};
        for (int i = 0; i < pairs.length; i += 2) {
            BIND_KEYS.put(pairs[i], pairs[i + 1]);
        }
    }

    public final Path outbox;
    private final AccountServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001;

    Accounts(AccountServer server, Path outbox) {
        this.server = server;
        this.outbox = outbox;
    }

    /** The user a live token belongs to, or null. */
    public synchronized User userOfToken(String token) {
        String uid = tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** The user of a live token, else the request is refused as a session that ended. */
    private User liveUser(String token) {
        User user = userOfToken(token);
        if (user == null) {
            throw new Refused(40100, "login expired, please log in again");
        }
        return user;
    }

    synchronized Object answer(String path, Map<String, String> p, String host) {
        need(p, "productCode");
        User user = null;
        if (path.startsWith("/v1/auth/")) {
            user = liveUser(p.getOrDefault("authToken", ""));
            if (p.containsKey("uid") && !user.uid.equals(p.get("uid"))) {
                throw new Refused(40300, "uid does not match the session");
            }
        }
        switch (path) {
            case "/v1/user/init":
                return initData();
            case "/v1/user/getAgreement":
                return map("agreement", host + "/page/agreement", "privacy", host + "/page/privacy", "thirdAgreement", host + "/page/third-agreement");
            case "/v1/user/registerVisitor": {
                User guest = newUser("1");
                guest.guest = true;
                guest.username = "Guest" + guest.uid;
                guest.preRegister = "1".equals(p.get("prereg"));
                return login(guest, null);
            }
            case "/v1/user/registerByEmail":
                return register(p);
            case "/v1/user/loginByName":
                return loginByName(p);
            case "/v1/user/userLoginByOtherSdk":
                return loginByOtherSdk(p);
            case "/v1/user/autoLogin": {
                String token = need(p, "authToken");
                return login(liveUser(token), token);
            }
            case "/v1/user/findPassByEmail": {
                User owner = byEmail(need(p, "email"));
                if (owner == null) {
                    throw new Refused(40400, "no account for this email");
                }
                String newPassword = need(p, "newPassword");
                useCode(owner.email, 4, need(p, "code"));
                owner.password = newPassword;
                return login(owner, null);
            }
            case "/v1/user/ckMailCode":
                checkCode(need(p, "email"), Integer.parseInt(need(p, "sendType")), need(p, "code"));
                return map();
            case "/v1/user/ckSnsAcct":
                return map("isBind", boundTo(need(p, "openType"), need(p, "userOpenId")) == null ? 0 : 1);
            case "/v1/user/sendMailCode":
                return sendCode(need(p, "email"), Integer.parseInt(need(p, "sendType")));
            case "/v1/auth/asyUonline":
                user.heartbeats++;
                AccountServer.log("heartbeat uid=" + user.uid + " count=" + user.heartbeats);
                return map();
            case "/v1/auth/getUserInfo":
                return map("showWallet", !"false".equals(server.settings.getProperty("showWallet")),
                        "currency", server.settings.getProperty("currency", "USD"), "amountBalance", user.balance);
            case "/v1/auth/bindThird":
                return bindThird(user, p);
            case "/v1/auth/unbindThird":
                return unbindThird(user, need(p, "openType"));
            case "/v1/auth/trashAccount":
                users.remove(user.uid);
                tokens.values().removeIf(user.uid::equals);
                AccountServer.log("deleted uid=" + user.uid);
                return map();
            case "/v1/user/dmaConfigOpened":
                AccountServer.log("dma config opened");
                return map();
            case "/v1/auth/bindMail":
                return bindMail(user, p);
            case "/v1/auth/reBindMail": {
                if (!need(p, "email").equalsIgnoreCase(user.email)) {
                    throw new Refused(40001, "this is not the bound email");
                }
                String newEmail = need(p, "newEmail");
                emailFree(newEmail, user);
                checkCode(user.email, 3, need(p, "code"));
                useCode(newEmail, 2, need(p, "newCode"));
                useCode(user.email, 3, need(p, "code"));
                setEmail(user, newEmail);
                return login(user, null);
            }
            case "/v1/auth/createOrder":
                return server.orders.create(user, p);
            case "/v1/auth/verifyPurchase":
                return server.orders.verify(user, p);
            case "/v1/auth/activeInviteCode":
                if (user.invitedBy != null) {
                    throw new Refused(40005, "an invite code was already used");
                }
                user.invitedBy = inviter(need(p, "inviteCode"), user).uid;
                return map();
            case "/v1/auth/changePassword":
                if (user.password == null || !user.password.equals(need(p, "oldPassword"))) {
                    throw new Refused(40002, "wrong password");
                }
                user.password = need(p, "newPassword");
                // every session of the account ends: it logs in again with the new password
                tokens.values().removeIf(user.uid::equals);
                return map();
            default:
                throw new Refused(40400, "unknown path " + path);
        }
    }

    private Object loginByName(Map<String, String> p) {
        String name = need(p, "username");
        User user = byEmail(name);
        if (p.containsKey("oauthCode")) {
            useCode(name, 6, need(p, "oauthCode"));
            if (user == null) {
                user = newUser("13");
                setEmail(user, name);
            }
            return login(user, null);
        }
        if (user == null || user.password == null || !user.password.equals(need(p, "password"))) {
            throw new Refused(40002, "wrong account or password");
        }
        return login(user, null);
    }

    /** A new email account; the code sent to the email when regMailVerify is set, an optional referral (invite) code. */
    private Object register(Map<String, String> p) {
        String email = need(p, "email");
        String password = need(p, "password");
        emailFree(email, null);
        String referral = p.getOrDefault("referralCode", "");
        User inviter = referral.isEmpty() ? null : inviter(referral, null);
        // the code is spent last, once every other check has passed
        if ("true".equals(server.settings.getProperty("productConfig.regMailVerify"))) {
            useCode(email, 1, need(p, "code"));
        }
        User user = newUser("13");
        user.password = password;
        user.preRegister = "1".equals(p.get("prereg"));
        user.invitedBy = inviter == null ? null : inviter.uid;
        setEmail(user, email);
        return login(user, null);
    }

    /** An invite code is the inviting user's uid. */
    private User inviter(String code, User self) {
        User inviter = users.get(code);
        if (inviter == null || inviter == self) {
            throw new Refused(40004, "invalid invite code");
        }
        return inviter;
    }

    private Object loginByOtherSdk(Map<String, String> p) {
        String openType = need(p, "openType");
        String openId = providerUser(p);
        User user = boundTo(openType, openId);
        if (user == null) {
            user = newUser(openType);
            user.username = p.getOrDefault("otherAccountName", "");
            user.binds.put(openType, new String[]{openId, user.username});
            user.preRegister = "1".equals(p.get("prereg"));
        }
        return login(user, null);
    }

    /**
     * The signed-in provider user. Kakao, Naver, TapTap, TikTok and Apple sign-ins send no user id
     * ("null"): the provider's user is the one its token names, so the token stands for that user.
     */
    private static String providerUser(Map<String, String> p) {
        String openId = need(p, "userOpenId");
        if (p.getOrDefault("access_token", "").isEmpty()) {
            throw new Refused(40001, "access_token is missing");
        }
        return "null".equals(openId) ? p.get("access_token") : openId;
    }

    /** Binds a signed-in third-party account that no account holds yet; data is the new BindInfo. */
    private Object bindThird(User user, Map<String, String> p) {
        String openType = need(p, "openType");
        String openId = providerUser(p);
        if (boundTo(openType, openId) != null) {
            throw new Refused(40046, "this account is already bound to another user");
        }
        if (user.binds.containsKey(openType)) {
            throw new Refused(40047, "an account of this kind is already bound");
        }
        user.binds.put(openType, new String[]{openId, p.getOrDefault("otherAccountName", "")});
        return bindInfo(user);
    }

    /** Unbinds a third-party account, unless it is the only way into the account. */
    private Object unbindThird(User user, String openType) {
        if (!user.binds.containsKey(openType) || "13".equals(openType)) {
            throw new Refused(40048, "no account of this kind is bound");
        }
        if (user.binds.size() == 1 && !user.guest) {
            throw new Refused(40049, "the only way into this account cannot be unbound");
        }
        user.binds.remove(openType);
        return bindInfo(user);
    }

    private Object bindMail(User user, Map<String, String> p) {
        String email = need(p, "email");
        String password = need(p, "password");
        emailFree(email, user);
        if (!"true".equals(server.settings.getProperty("productConfig.closeBdMailVerify"))) {
            useCode(email, 2, need(p, "code"));
        }
        user.password = password;
        user.guest = false;
        setEmail(user, email);
        return login(user, null);
    }

    private Object sendCode(String email, int type) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refused(40001, "invalid email");
        }
        boolean known = byEmail(email) != null;
        if ((type == 1 || type == 2) && known) {
            throw new Refused(40045, "this email is already bound to an account");
        }
        if ((type == 3 || type == 4) && !known) {
            throw new Refused(40400, "no account for this email");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + email.toLowerCase(), code);
        String line = "to=" + email + " sendType=" + type + " code=" + code;
        AccountServer.log("email " + line);
        try {
            Files.writeString(outbox, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            AccountServer.log("outbox not written: " + e.getMessage());
        }
        return map();
    }

    private void checkCode(String email, int type, String code) {
        if (!code.equals(codes.get(type + ":" + email.toLowerCase()))) {
            throw new Refused(40003, "wrong verification code");
        }
    }

    private void useCode(String email, int type, String code) {
        checkCode(email, type, code);
        codes.remove(type + ":" + email.toLowerCase());
    }

    private void emailFree(String email, User self) {
        User owner = byEmail(email);
        if (owner != null && owner != self) {
            throw new Refused(40045, "this email is already bound to an account");
        }
    }

    private void setEmail(User user, String email) {
        user.email = email;
        user.username = email;
        user.binds.put("13", new String[]{email, email});
    }

    private User newUser(String openType) {
        User user = new User(String.valueOf(nextUid++));
        user.openType = openType;
        users.put(user.uid, user);
        return user;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private User boundTo(String openType, String openId) {
        for (User user : users.values()) {
            String[] bind = user.binds.get(openType);
            if (bind != null && bind[0].equals(openId)) {
                return user;
            }
        }
        return null;
    }

    /** LoginData: a live token (the given one, or a new one) and the user's data. */
    private Map<String, Object> login(User user, String token) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.uid);
        }
        Map<String, Object> userData = map("uid", user.uid, "displayUid", user.uid, "username", user.username,
                "token", token, "isGuest", user.guest ? 1 : 0, "isNewUser", user.isNew ? 1 : 0,
                "isPreRegister", user.preRegister ? 1 : 0, "openType", user.openType, "mobile", "", "bindInfo", bindInfo(user));
        user.isNew = false;
        return map("authToken", token, "tips", "", "tipsId", 0, "checkRealName", false, "userData", userData);
    }

    private static Map<String, Object> bindInfo(User user) {
        Map<String, Object> bindInfo = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> bind : user.binds.entrySet()) {
            bindInfo.put(BIND_KEYS.get(bind.getKey()), map("isBind", 1, "otherAccountName", bind.getValue()[1],
                    "buid", bind.getValue()[0], "bid", Integer.parseInt(bind.getKey())));
        }
        return bindInfo;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> initData() {
        Map<String, Object> productConfig = new LinkedHashMap<>();
        for (String key : server.settings.stringPropertyNames()) {
            if (key.startsWith("productConfig.")) {
                String value = server.settings.getProperty(key);
                // a dotted name is a nested object: productConfig.evtTool.afConfig.devKey
                String[] names = key.substring(14).split("\\.");
                Map<String, Object> at = productConfig;
                for (int i = 0; i < names.length - 1; i++) {
                    at = (Map<String, Object>) at.computeIfAbsent(names[i], name -> new LinkedHashMap<String, Object>());
                }
                at.put(names[names.length - 1], value.matches("-?\\d+") ? (Object) Integer.valueOf(value)
                        : value.matches("true|false") ? (Object) Boolean.valueOf(value) : value);
            }
        }
        List<String> loginTypes = new ArrayList<>(Arrays.asList(server.settings.getProperty("loginTypes", "1,13,6,8").split(",")));
        Map<String, Object> data = map("productConfig", productConfig, "loginTypes", loginTypes,
                "countryCode", server.settings.getProperty("countryCode", "US"),
                "showDiscount", Boolean.valueOf(server.settings.getProperty("showDiscount", "false")));
        String versionName = server.settings.getProperty("versionName");
        if (versionName != null) {
            data.put("version", map("versionName", versionName, "isForceUpdate", Boolean.valueOf(server.settings.getProperty("forceUpdate", "false"))));
        }
        return data;
    }

    static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(40001, key + " is missing");
        }
        return value;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
