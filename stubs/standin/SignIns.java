// Stand-in support shared by every sign-in stand-in in stubs/ (Google Sign-In, Play Games, LINE,
// Kakao, VK ID, QooApp, TapTap, Facebook, Sign in with Apple, X, TikTok, Epic, Naver): the run or test says here how the next
// sign-in with a provider ends (an account it gives, a cancel or an error); with nothing queued the
// sign-in ends as a cancel. No account is built in.
package standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public final class SignIns {
    public static final String GOOGLE = "google";
    public static final String PLAY_GAMES = "playgames";
    public static final String LINE = "line";
    public static final String KAKAO = "kakao";
    public static final String VK = "vk";
    public static final String QOOAPP = "qooapp";
    public static final String TAPTAP = "taptap";
    public static final String FACEBOOK = "facebook";
    public static final String APPLE = "apple";
    public static final String TWITTER = "twitter";
    public static final String TIKTOK = "tiktok";
    public static final String EPIC = "epic";
    public static final String NAVER = "naver";

    static final String EXTRA_PROVIDER = "standin.provider";
    private static final String EXTRA_KIND = "standin.kind";

    private static final Map<String, Deque<Outcome>> queued = new HashMap<>();
    private static final Map<String, Outcome> signedIn = new HashMap<>();

    private SignIns() {
    }

    /** How one sign-in ended: an account (id, name, token, and a secret where the provider has one), a cancel, or an error. */
    public static final class Outcome {
        public static final int ACCOUNT = 0, CANCEL = 1, ERROR = 2;
        public final int kind;
        public final String id, name, token, secret;
        public final int errorCode;
        public final String message;

        Outcome(int kind, String id, String name, String token, String secret, int errorCode, String message) {
            this.kind = kind;
            this.id = id;
            this.name = name;
            this.token = token;
            this.secret = secret;
            this.errorCode = errorCode;
            this.message = message;
        }

        public boolean isAccount() {
            return kind == ACCOUNT;
        }

        public boolean isCancel() {
            return kind == CANCEL;
        }
    }

    public static void queueAccount(String provider, String id, String name, String token) {
        queueAccount(provider, id, name, token, null);
    }

    public static synchronized void queueAccount(String provider, String id, String name, String token, String secret) {
        queue(provider, new Outcome(Outcome.ACCOUNT, id, name, token, secret, 0, null));
    }

    public static synchronized void queueCancel(String provider) {
        queue(provider, new Outcome(Outcome.CANCEL, null, null, null, null, 0, "canceled"));
    }

    public static synchronized void queueError(String provider, int errorCode, String message) {
        queue(provider, new Outcome(Outcome.ERROR, null, null, null, null, errorCode, message));
    }

    private static void queue(String provider, Outcome outcome) {
        queued.computeIfAbsent(provider, p -> new ArrayDeque<>()).add(outcome);
    }

    /** Taken by a stand-in when its sign-in runs; an account becomes the provider's signed-in one. */
    public static synchronized Outcome next(String provider) {
        Deque<Outcome> outcomes = queued.get(provider);
        Outcome outcome = outcomes == null || outcomes.isEmpty()
                ? new Outcome(Outcome.CANCEL, null, null, null, null, 0, "canceled") : outcomes.poll();
        if (outcome.isAccount()) {
            signedIn.put(provider, outcome);
        }
        return outcome;
    }

    /** The provider's signed-in account, or null. */
    public static synchronized Outcome signedIn(String provider) {
        return signedIn.get(provider);
    }

    public static synchronized void signOut(String provider) {
        signedIn.remove(provider);
    }

    /** Forgets every queued outcome and signed-in account. */
    public static synchronized void reset() {
        queued.clear();
        signedIn.clear();
    }

    /** The Intent a stand-in hands the app to start its sign-in screen (SignInActivity) for a result. */
    public static Intent signInIntent(Context context, String provider) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_PROVIDER, provider);
    }

    /** The sign-in screen's answer to a sign-in Intent: takes the provider's next outcome. */
    public static Instrumentation.ActivityResult answer(Intent signInIntent) {
        Outcome outcome = next(signInIntent.getStringExtra(EXTRA_PROVIDER));
        Intent data = new Intent()
                .putExtra(EXTRA_KIND, outcome.kind)
                .putExtra("id", outcome.id)
                .putExtra("name", outcome.name)
                .putExtra("token", outcome.token)
                .putExtra("secret", outcome.secret)
                .putExtra("errorCode", outcome.errorCode)
                .putExtra("message", outcome.message);
        return new Instrumentation.ActivityResult(outcome.isAccount() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** The outcome a sign-in result Intent carries, or null when it carries none. */
    public static Outcome fromResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_KIND)) {
            return null;
        }
        return new Outcome(data.getIntExtra(EXTRA_KIND, Outcome.CANCEL), data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("token"), data.getStringExtra("secret"), data.getIntExtra("errorCode", 0), data.getStringExtra("message"));
    }
}
