// Stand-in for a provider's sign-in screen (Google's, LINE's, Facebook's, X's, TikTok's): started with SignIns.signInIntent,
// it ends at once with the provider's next queued outcome as its result.
package standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instrumentation.ActivityResult result = SignIns.answer(getIntent());
        setResult(result.getResultCode(), result.getResultData());
        finish();
    }
}
