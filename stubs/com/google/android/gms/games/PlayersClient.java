// Stand-in for Play Games Services v2's PlayersClient: the current player is the signed-in Play
// Games account from standin.SignIns; with none the Task fails with SIGN_IN_REQUIRED (4).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import standin.MainThread;
import standin.SignIns;

public class PlayersClient {
    PlayersClient(Activity activity) {
    }

    public Task<Player> getCurrentPlayer() {
        SignIns.Outcome account = SignIns.signedIn(SignIns.PLAY_GAMES);
        if (account == null) {
            return MainThread.fail(new ApiException(new Status(4, "sign in required")));
        }
        return MainThread.succeed(new Player(account.id, account.name));
    }
}
