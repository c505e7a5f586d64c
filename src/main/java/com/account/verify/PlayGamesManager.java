/*
 * Wraps Google Play Games services in one process-wide object covering sign-in, achievements,
 * events and leaderboards. The static initialiser runs PlayGamesSdk.initialize once and sets
 * initialized only when that call succeeds; every public method returns without doing anything
 * while the flag is false. Sign-in is a chain of task listeners: it checks whether the account is
 * already authenticated, otherwise runs the interactive sign-in, then loads the current player and
 * reports it to the LoginListenerAdapter. The achievement and leaderboard screens are started
 * through the two launcher functions under request codes 9003 and 9004.
 */
package com.account.verify;

import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.listener.DataCallBack;

import java.util.Arrays;
import java.util.Objects;

public final class PlayGamesManager {

    public static final PlayGamesManager INSTANCE = new PlayGamesManager();
    /**
     * Written only by the static initialiser and read as a guard by every public method.
     */
    private static boolean initialized;
    private final static int ACHIEVEMENTS_REQUEST_CODE;
    private final static int LEADERBOARD_REQUEST_CODE;

    public static final int getLeaderboardRequestCode() {
        return LEADERBOARD_REQUEST_CODE;
    }

    public static final int getAchievementsRequestCode() {
        return ACHIEVEMENTS_REQUEST_CODE;
    }

    /**
     * invokeListener and invokeCallback both pass the value straight to the function; the
     * launchers then cast it to an Intent.
     */
    private static final void invokeListener(Function1 callback, Object value) {
        callback.invoke(value);
    }

    private static final void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }

    /**
     * Handles the result of the interactive sign-in. A failure reaches listener.onError with the
     * exception message, or a fixed text when the task carries no exception. Success goes on to
     * load the current player.
     */
    private static final void onSignInComplete(Activity activity, GamesSignInClient signInClient, LoginListenerAdapter listener, Task task) {
        // The || short-circuits, so getResult is read only from a successful task. Every onError
        // call in this class uses code "17".
        if (!task.isSuccessful() || !((AuthenticationResult)task.getResult()).isAuthenticated()) {
            if (task.getException() != null) {
                Exception exception = task.getException();
                Log.e("GSPlayGameV2Manager", "Sign-in failed: " + (exception != null ? exception.getMessage() : null));
                if (listener != null) {
                    Throwable failure = task.getException();
                    listener.onError("17", failure != null ? failure.getMessage() : null);
                }
            } else {
                Log.e("GSPlayGameV2Manager", "Sign-in failed: Unknown error");
                if (listener != null) {
                    listener.onError("17", "failed: Unknown error");
                }
            }

        } else {
            INSTANCE.loadCurrentPlayer(activity, signInClient, listener);
        }
    }

    /**
     * First step after signIn. An already authenticated account goes straight to loading the
     * player; a failed check or a false isAuthenticated falls through to the interactive sign-in
     * instead of reporting an error.
     */
    private static final void onAuthCheckComplete(Activity activity, GamesSignInClient signInClient, LoginListenerAdapter listener, Task task) {
        if (task.isSuccessful() && ((AuthenticationResult)task.getResult()).isAuthenticated()) {
            INSTANCE.loadCurrentPlayer(activity, signInClient, listener);
        } else {
            signInClient.signIn().addOnCompleteListener(signInTask -> onSignInComplete(activity, signInClient, listener, signInTask));

        }
    }

    private final void loadCurrentPlayer(Activity activity, GamesSignInClient client, LoginListenerAdapter listener) {

        PlayersClient pClient = PlayGames.getPlayersClient(activity);

        pClient.getCurrentPlayer().addOnCompleteListener(playerTask -> onPlayerLoaded(listener, playerTask));
    }

    /**
     * Completion handler for loadEventsByIds. A null task result leaves buffer null, and
     * requireNonNull then throws NullPointerException instead of calling onSuccess. On failure, an
     * ApiException with status 7, for example, gives "Error loading events 7".
     */
    private static final void onEventsResult(DataCallBack listener, Task task) {
        if (task.isSuccessful()) {
            if (listener != null) {

                EventBuffer buffer;
                if( task.getResult() != null) {
                    buffer = (EventBuffer) ((AnnotatedData)task.getResult()).get();
                }else {
                    buffer = null;
                }
                Objects.requireNonNull(buffer);
                listener.onSuccess(buffer);
            }
        } else {
            // 10 is reported when the failure carries no API status code
            int statusCode = 10;
            if (task.getException() instanceof ApiException apiException) {
                statusCode = apiException.getStatusCode();
            }
            if (listener != null) {
                listener.onFailure("Error loading events " + statusCode);
            }
            Log.d("GSPlayGameV2Manager", "Error loading events " + statusCode);
        }
    }

    /**
     * Passes the player id and display name to onUserInfo. A failed load reaches onError as a
     * failed sign-in does. The listener may be null, in which case only the log line is written.
     */
    private static final void onPlayerLoaded(LoginListenerAdapter listener, Task playerTask) {
        if (!playerTask.isSuccessful()) {
            Exception exception = playerTask.getException();
            Log.e("GSPlayGameV2Manager", "load player failed: " + (exception != null ? exception.getMessage() : null));
            if (listener != null) {
                listener.onError("17", exception != null ? exception.getMessage() : "failed: Unknown error");
            }
            return;
        }
        Log.d("GSPlayGameV2Manager", "login success " + ((Player)playerTask.getResult()).getPlayerId());
        Player player = (Player)playerTask.getResult();
        if (listener != null) {
            // The last three arguments are fixed: the string "null", an empty string and the code
            // "17".
            listener.onUserInfo(player.getPlayerId(), player.getDisplayName(), "null", "", "17");
        }
    }

    /**
     * Entry point of the sign-in chain; with initialized false it returns without ever calling the
     * listener.
     */
    public final void signIn(Activity activity, LoginListenerAdapter listener) {
        if (!initialized) {
            return;
        }

        GamesSignInClient signInClient = PlayGames.getGamesSignInClient(activity);

        signInClient.isAuthenticated().addOnCompleteListener(task -> onAuthCheckComplete(activity, signInClient, listener, task));

    }

    /**
     * Requests the achievements intent and starts it through AchievementsLauncher only if that
     * task succeeds; a failed request is neither logged nor reported.
     */
    public final void showAchievements(Activity activity) {
        if (!initialized) {
            return;
        }
        Task intentTask = PlayGames.getAchievementsClient(activity).getAchievementsIntent();
        Function1 launcher =  new AchievementsLauncher(activity);

        intentTask.addOnSuccessListener(intent -> invokeCallback(launcher, intent));
    }

    /**
     * When isSteps is true, the achievement is incremented by steps; otherwise it is unlocked and
     * steps is ignored. Neither call's outcome is observed or reported back.
     */
    public final void updateAchievement(Activity activity, boolean isSteps, String achievementsID, int steps) {
        if (!initialized) {
            return;
        }
        if (isSteps) {
            PlayGames.getAchievementsClient(activity).increment(achievementsID, steps);
        } else {
            PlayGames.getAchievementsClient(activity).unlock(achievementsID);
        }

    }

    public final void loadEvents(Activity activity, DataCallBack callBack) {
        if (!initialized) {
            return;
        }
        // true forces a reload from the server instead of using cached data.
        PlayGames.getEventsClient(activity).load(true).addOnCompleteListener(task -> onEventsLoad(callBack, task));
    }

    /**
     * Completion handler for loadEvents. It unwraps the result inline, so a null task result
     * throws NullPointerException at the get() call rather than at requireNonNull.
     */
    private static final void onEventsLoad(DataCallBack listener, Task task) {
        if (task.isSuccessful()) {
            if (listener != null) {
                listener.onSuccess(Objects.requireNonNull((EventBuffer) ((AnnotatedData)task.getResult()).get()));
            }
        } else {
            // 10 is reported when the failure carries no API status code
            int statusCode = 10;
            if (task.getException() instanceof ApiException apiException) {
                statusCode = apiException.getStatusCode();
            }
            if (listener != null) {
                listener.onFailure("Error loading events " + statusCode);
            }
            Log.d("GSPlayGameV2Manager", "Error loading events " + statusCode);
        }
    }

    public final void loadEventsByIds(Activity activity, String[] eventIds, DataCallBack callBack) {
        if (!initialized) {
            return;
        }

        // The ids are copied into a new array before being passed on; a null eventIds throws at
        // the copy.
        PlayGames.getEventsClient(activity).loadByIds(true, Arrays.copyOf(eventIds, eventIds.length)).addOnCompleteListener(task -> onEventsResult(callBack, task));

    }

    public final void incrementEvent(Activity activity, String eventId, int count) {
        if (!initialized) {
            return;
        }
        // Increments the event by count without waiting for or reporting any outcome.
        PlayGames.getEventsClient(activity).increment(eventId, count);
    }

    public final void showLeaderboard(Activity activity, String leaderboardId) {
        if (!initialized) {
            return;
        }
        // The intent is requested for the single board named by leaderboardId and is started only
        // when the task succeeds.
        Task intentTask = PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId);

        Function1 launcher =  new LeaderboardLauncher(activity);

        intentTask.addOnSuccessListener(intent -> invokeListener(launcher, intent));
    }

    public final void submitScore(Activity activity, String leaderBoardID, long score) {
        if (!initialized) {
            return;
        }
        // The score is submitted without observing the outcome, so nothing reaches the caller.
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderBoardID, score);
   }

    private PlayGamesManager() {
    }

    static {
        // Play Games features stay disabled when the SDK is missing or fails to initialize
        try {
            // Probing the class first makes a missing SDK surface here as ClassNotFoundException,
            // before initialize is reached.
            Class.forName("com.google.android.gms.games.PlayGamesSdk");


            // Uses whatever context SDKImpl holds when this class is first initialised, that is,
            // on first access to INSTANCE or any static member.
            PlayGamesSdk.initialize(SDKImpl.getInstance().getContext());


            initialized = true;
            Log.w("GSPlayGameV2Manager", "init finish");
        } catch (Exception e) {
            Log.w("GSPlayGameV2Manager", "init ex " + e.getMessage());
        }

        // Assigned after the try, so both codes are set whether or not initialisation succeeded;
        // the launchers pass them to startActivityForResult.
        ACHIEVEMENTS_REQUEST_CODE = 9003;
        LEADERBOARD_REQUEST_CODE = 9004;
    }
}
