// Stand-in for the Facebook SDK's CallbackManager: hands a login screen's activity result to the
// callback LoginManager registered with it for that request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    final class Impl implements CallbackManager {
        public final Map<Integer, Consumer<Intent>> callbacks = new HashMap<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Consumer<Intent> callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.accept(data);
            return true;
        }
    }
}
