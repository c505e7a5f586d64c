// Stand-in for Play Games Services v2's PlayGames: hands out the clients, once PlayGamesSdk is initialized.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    private static Activity check(Activity activity) {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
        return activity;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(check(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(check(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(check(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(check(activity));
    }

    public static EventsClient getEventsClient(Activity activity) {
        return new EventsClient(check(activity));
    }
}
