/*
 * Update prompt that shows the newest version and the current version, with each number colored
 * orange. Version data comes from GsDataManager's init data. When that data marks a forced update,
 * Later kills the process and Back is ignored; otherwise Later just closes the prompt. Update
 * opens the app's store listing.
 */
package com.torrora.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.http.bean.Version;
import com.account.verify.GsDataManager;
import com.account.verify.MetaDataReader;

public final class CheckActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    /**
     * Static shortcut to Companion.start.
     */
    public static final void start(Activity activity) {
        Companion.start(activity);
    }

    private static final void onLaterClick(CheckActivity activity, View view) {
        Version version = GsDataManager.INSTANCE.getInitData().getVersion();
        if (version != null && version.isForceUpdate()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            activity.finish();
        }

    }

    /**
     * Opens the Play Store listing for the app's own package. If the store app is missing,
     * startActivity throws, and the same listing is opened in the browser.
     */
    private static final void onOkClick(CheckActivity activity, View view) {

        try {
            Uri uri = Uri.parse("market://details?id=" + SDKImpl.getInstance().getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // setPackage restricts the market link to the Play Store app instead of any handler of
            // market links.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the web fallback also fails, the error is only printed and the prompt stays open.
            try {
                Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + SDKImpl.getInstance().getContext().getPackageName());
                activity.startActivity(new Intent(Intent.ACTION_VIEW, web).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns without calling super, so Back cannot dismiss a forced update.
        Version version = GsDataManager.INSTANCE.getInitData().getVersion();
        if (version != null && version.isForceUpdate()) {
            return;
        }
        super.onBackPressed();
    }

    private final void initViews() {
        Version version = GsDataManager.INSTANCE.getInitData().getVersion();
        if(version != null){
            String newVersionStr = this.getResources().getString(R.string.hw_update_new_version) + " " + version.getVersionName();
            SpannableStringBuilder builder = new SpannableStringBuilder(newVersionStr);
            // Finds the version name in the whole line. With New version 2.1.0, the match starts
            // at 12, and the span colors 2.1.0 through the end. If the label text also contains
            // the name, the first match wins.
            int start = newVersionStr.indexOf("" + version.getVersionName(), 0);
            ForegroundColorSpan what = new ForegroundColorSpan(this.getResources().getColor(R.color.qg_txt_orange));
            builder.setSpan(what, start, newVersionStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tvNew = this.findViewById(R.id.tv_new);
            if (tvNew != null) {
                tvNew.setText(builder);
            }
        }

        // The current version is read through MetaDataReader and colored the same way as the new
        // version.
        String curVersion = MetaDataReader.getCurrentVersion(this);
        String curVersionStr = this.getResources().getString(R.string.hw_update_current_version) + " " + curVersion;
        SpannableStringBuilder builder = new SpannableStringBuilder(curVersionStr);
        // An empty version string matches at 0, which colors the whole line.
        int start = curVersionStr.indexOf("" + curVersion, 0);
        ForegroundColorSpan what = new ForegroundColorSpan(this.getResources().getColor(R.color.qg_txt_orange));
        builder.setSpan(what, start, curVersionStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvCur = this.findViewById(R.id.tv_cur);
        if (tvCur != null) {
            tvCur.setText(builder);
        }

        Button btnLater = this.findViewById(R.id.btn_later);
        if (btnLater != null) {
            btnLater.setOnClickListener((v)->onLaterClick(this, v));
        }

        Button btnOk = this.findViewById(R.id.btn_ok);
        if (btnOk != null) {
            btnOk.setOnClickListener(v->onOkClick(this, v));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.qg_dialog_version_tips);
        this.initViews();
    }


    public static final class Companion {

        public final void start(Activity activity) {
            activity.startActivity(new Intent(activity, CheckActivity.class));
        }

        private Companion() {
        }
    }
}
