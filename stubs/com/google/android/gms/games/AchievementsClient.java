// Stand-in for Play Games Services v2's AchievementsClient: records unlocks and increments
// (Recorder "PlayGames") and hands out the achievements screen's Intent.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.MainThread;
import standin.Recorder;

public class AchievementsClient {
    AchievementsClient(Activity activity) {
    }

    public Task<Intent> getAchievementsIntent() {
        return MainThread.succeed(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        Recorder.record("PlayGames", "unlock", id);
    }

    public void increment(String id, int numSteps) {
        Recorder.record("PlayGames", "increment", id, numSteps);
    }
}
