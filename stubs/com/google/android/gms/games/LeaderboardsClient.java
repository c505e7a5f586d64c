// Stand-in for Play Games Services v2's LeaderboardsClient: records submitted scores (Recorder
// "PlayGames") and hands out a leaderboard screen's Intent.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.MainThread;
import standin.Recorder;

public class LeaderboardsClient {
    LeaderboardsClient(Activity activity) {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return MainThread.succeed(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        Recorder.record("PlayGames", "submitScore", leaderboardId, score);
    }
}
