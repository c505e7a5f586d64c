/*
 * Relays the Intent in the "param" extra according to the integer "method" extra, then closes
 * itself. A method of 1 starts it as an activity, 2 starts it as a service through BaseUtil, and 3
 * sends it as a broadcast through BroadcastUtil. Any other value, including a missing extra read
 * as 0, only logs.
 */
package com.galtenor.assetsonly.base;

import android.app.Activity;
import android.content.Intent;

import com.galtenor.assetsonly.logging.Logger;

public class ForwardActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Intent intent = getIntent();
            int method = intent.getIntExtra("method", 0);
            if (method == 1) {
                // 跳转至指定页面
                Intent realIntent = intent.getParcelableExtra("param");
                startActivity(realIntent);
            } else if (method == 2) {
                // 跳转至指定服务
                Intent realIntent = intent.getParcelableExtra("param");
                BaseUtil.startService(realIntent, this);
            } else if (method == 3) {
                // 发送全局广播
                Intent realIntent = intent.getParcelableExtra("param");
                BroadcastUtil.sendBroadcast(this, realIntent);
            }
            Logger.log("ForwardActivity", "method="+method);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside the try, so the activity finishes even when forwarding throws.
        finish();
    }
}
