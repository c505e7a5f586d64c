/*
 * Detailed consent screen for Firebase measurement, with two tabs, categories and services, each
 * shown as an OptionFragment list. The current choice lives in the static dmaOption, loaded from
 * AgreementPrefs in onCreate with 1 as the default. The disable and select-all buttons set it to 0
 * or 1 and refresh every attached OptionFragment so the lists redraw. Confirm reports dmaOption ==
 * 1 to setDMAConfig, while back reports false whatever was chosen. The privacy and agreement links
 * open WebActivity with pages taken from GsDataManager's agreement.
 */
package com.torrora.android.sdk.dma;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.account.verify.AccountApi;
import com.account.verify.AgreementPrefs;
import com.account.verify.DataItem;
import com.account.verify.GsDataManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.firebase.HWFirebaseManager;
import com.torrora.android.sdk.http.bean.Agreement;

import java.util.ArrayList;


public final class DMAOptionUI2ConfigActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    public static void start(Activity activity) {
        Companion.start(activity);
    }

    // Firebase measurement consent: 1 granted, 0 denied
    private static int dmaOption = 1;
    /**
     * Tab labels; the active one uses sdk_dma_option_title and the other hw_white.
     */
    private TextView categoriesView;
    private TextView servicesView;
    /**
     * Built once in initViews and kept, so a tab switch shows the same instance instead of adding
     * a new one.
     */
    private OptionFragment categoriesFragment;
    private OptionFragment servicesFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_dma_activity_option2_config);
        // Re-read on every creation, so the stored value replaces whatever an earlier screen left
        // in the static field, and 1 is used when nothing is stored.
        dmaOption = AgreementPrefs.getInt(this, "SDK_DMA_OPTION", "firebase",1);
        initViews();

        AccountApi.INSTANCE.onDmaConfigOpened();
    }

    private void initViews() {
        TextView privacy = findViewById(R.id.tv_privacy);
        if (privacy != null) {
            privacy.setOnClickListener(v -> onPrivacyClicked(DMAOptionUI2ConfigActivity.this, v));
        }

        TextView agreement = findViewById(R.id.tv_agreement);
        if (agreement != null) {
            agreement.setOnClickListener(v -> DMAOptionUI2ConfigActivity.onAgreementClicked(DMAOptionUI2ConfigActivity.this,v));
        }

        // the trailing mask and marker arguments leave the masked parameters at their default values
        ArrayList<DataItem> categories = CollectionsKt.arrayListOf(
                new DataItem[]{
                        new DataItem(
                                1,
                                "Measurement",
                                "These technologies are used to measure performance on both product and marketing, to provide a better service",
                                "1. Firebase",
                                false,
                                16,
                                null)
                });
        ArrayList<DataItem> services = CollectionsKt.arrayListOf(
                new DataItem[]{
                        new DataItem(1, "Firebase", "Measurement", null, false, 24, null)
                });
        OptionFragment.Companion companion = OptionFragment.Companion;
        // Each list travels in its fragment's arguments; the fragments are not attached until
        // showFragment runs.
        categoriesFragment = companion.newInstance(categories);
        servicesFragment = companion.newInstance(services);

        categoriesView = findViewById(R.id.tv_catagories);
        servicesView = findViewById(R.id.tv_services);
        if (categoriesView != null) {
            // Start state: categories highlighted, matching the categories fragment shown at the
            // end of this method.
            categoriesView.setTextColor(getResources().getColor(R.color.sdk_dma_option_title));
        }
        if (servicesView != null) {
            servicesView.setTextColor(getResources().getColor(R.color.hw_white));
        }

        TextView tvCategories = categoriesView;
        if (tvCategories != null) {
            tvCategories.setOnClickListener(view -> onCategoriesClicked(DMAOptionUI2ConfigActivity.this, view));
        }

        TextView tvServices = servicesView;
        if (tvServices != null) {
            tvServices.setOnClickListener(view -> onServicesClicked(DMAOptionUI2ConfigActivity.this, view));
        }

        Button btn1 = findViewById(R.id.btn_1);
        if (btn1 != null) {
            // Disable sets dmaOption to 0 without reporting it; only confirm or back call
            // setDMAConfig.
            btn1.setOnClickListener(view -> onDisableClicked(DMAOptionUI2ConfigActivity.this, view));
        }

        Button btn2 = findViewById(R.id.btn_2);
        if (btn2 != null) {
            btn2.setOnClickListener(view -> DMAOptionUI2ConfigActivity.onSelectAllClicked(DMAOptionUI2ConfigActivity.this, view));
        }

        Button btn3 = findViewById(R.id.btn_3);
        if (btn3 != null) {
            btn3.setOnClickListener(view -> DMAOptionUI2ConfigActivity.onConfirmClicked(DMAOptionUI2ConfigActivity.this, view));
        }

        // Shows the categories tab first; this first transaction adds the fragment to
        // fragment_container.
        if (categoriesFragment != null) showFragment(categoriesFragment);


        // Back discards any selection made here: after select-all followed by back, setDMAConfig
        // still receives false.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d("GSDMAUI2ConfigAct", "Back button pressed");
                HWFirebaseManager.getInstance().setDMAConfig(false);
                DMAOptionUI2ConfigActivity.this.finish();
            }
        });
    }

    private static void onAgreementClicked(final DMAOptionUI2ConfigActivity activity, View view) {
        // Nothing opens when the agreement data or its page is null. The empty title leaves
        // WebActivity's title view hidden, and the page loads as a URL when it begins with "http",
        // otherwise as markup.
        Agreement agreement = GsDataManager.INSTANCE.getAgreement();
        if (agreement != null) {
            String agreementPage = agreement.getAgreement();
            if (agreementPage != null) {
                WebActivity.Companion.start(activity, "", agreementPage);
            }
        }

    }

    private static void onConfirmClicked(final DMAOptionUI2ConfigActivity activity, View view) {
        Log.d("GSDMAUI2ConfigAct", "Accept");
        // Only the value 1 counts as granted; 0, or any other stored integer such as 2, reports
        // false.
        HWFirebaseManager.getInstance().setDMAConfig(dmaOption == 1);
        activity.finish();
    }

    public static final class Companion {
        private Companion() {

        }
        /**
         * Static accessors for code outside this activity; they read and write the same field the
         * buttons change.
         */
        public static int getDmaOption() {
            return dmaOption;
        }

        public static void setDmaOption(int option) {
            dmaOption = option;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, DMAOptionUI2ConfigActivity.class);
            activity.startActivity(intent);
        }
    }

    private static void onDisableClicked(final DMAOptionUI2ConfigActivity activity, View view) {
        dmaOption = 0;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // getFragments lists only added fragments, so both tabs, hidden or shown, redraw with the
        // new value, while a tab never opened builds its list when first shown.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof OptionFragment) ((OptionFragment)fragment).refresh();
        }
    }


    private static void onSelectAllClicked(final DMAOptionUI2ConfigActivity activity, View view) {
        dmaOption = 1;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof OptionFragment) ((OptionFragment)fragment).refresh();
        }
    }


    /**
     * Tab switch: swap the two label colours, then show the categories list.
     */
    private static void onCategoriesClicked(final DMAOptionUI2ConfigActivity activity, View view) {
        TextView cateView = activity.categoriesView;
        if (cateView != null) {
            cateView.setTextColor(activity.getResources().getColor(R.color.sdk_dma_option_title));
        }
        TextView svcView = activity.servicesView;
        if (svcView != null) {
            svcView.setTextColor(activity.getResources().getColor(R.color.hw_white));
        }
        OptionFragment fragment = activity.categoriesFragment;
        if (fragment != null) activity.showFragment(fragment);
    }


    /**
     * Mirror of onCategoriesClicked, with the services label highlighted and its list shown.
     */
    private static void onServicesClicked(final DMAOptionUI2ConfigActivity activity, View view) {
        TextView svcView = activity.servicesView;
        if (svcView != null) {
            svcView.setTextColor(activity.getResources().getColor(R.color.sdk_dma_option_title));
        }
        TextView cateView = activity.categoriesView;
        if (cateView != null) {
            cateView.setTextColor(activity.getResources().getColor(R.color.hw_white));
        }
        OptionFragment fragment = activity.servicesFragment;
        if (fragment != null) {
            activity.showFragment(fragment);
        }
    }

    private static void onPrivacyClicked(final DMAOptionUI2ConfigActivity activity, View view) {
        Agreement agreement = GsDataManager.INSTANCE.getAgreement();
        if (agreement != null) {
            String privacyPage = agreement.getPrivacy();
            if (privacyPage != null) {
                WebActivity.Companion.start(activity, "", privacyPage);
            }
        }
    }

    private void showFragment(OptionFragment fragment) {
        // Every attached fragment is hidden. The target is added on first use (isAdded
        // false) and shown afterwards, so it enters fragment_container only once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment other : getSupportFragmentManager().getFragments()) {
            transaction.hide(other);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
        } else  {
            transaction.show(fragment);
        }
        // commit is asynchronous, so on the first add the fragment has no view or adapter yet and
        // the refresh below does nothing; its list is built in onCreateView instead. On later
        // switches refresh redraws the existing list.
        transaction.commit();
        fragment.refresh();
    }
}
