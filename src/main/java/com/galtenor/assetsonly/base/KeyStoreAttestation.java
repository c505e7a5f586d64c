/*
 * Creates an RSA signing key in AndroidKeyStore with an attestation challenge and uploads its
 * certificate chain to uploadsign.php. The request carries channel, package, version and token
 * details. setToken stores the token and calls upload. upload returns early when auto verify is
 * turned off and no token is set, or when BaseUtil.isPermitted is false, and it does nothing
 * further once a preference records a successful upload. Otherwise it generates the key and sends
 * the request on a new thread.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galtenor.assetsonly.LBSdkHelper;
import com.galtenor.assetsonly.http.HttpResponse;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.settings.GlobalSettings;

import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreAttestation {
    private static volatile KeyStoreAttestation instance;
    private Context context;
    private String token;

    public static KeyStoreAttestation getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyStoreAttestation.class) {
                if (instance == null) {
                    instance = new KeyStoreAttestation(context);
                }
            }
        }
        return instance;
    }

    private KeyStoreAttestation(Context context) {
        this.context = context;
    }

    // upload keystore to server
    public void upload() {
        // A missing GlobalSettings component does not block the upload; only an existing component
        // with auto verify turned off does, and then only while the token is empty.
        GlobalSettings appSettings = (GlobalSettings) LBSdkHelper.getApplication().getComponent
                ("GlobalSettings");
        if (appSettings != null && !appSettings.isAutoVerifyEnabled()) {
            if (TextUtils.isEmpty(token)) {
                com.galtenor.assetsonly.logging.Logger.debug("KeyStoreAttestation", "enable_auto_verify=false");
                return;
            }
        }
        if (!BaseUtil.isPermitted(context)) {
            return;
        }
        // The flag is set only after a 200 response whose body is exactly "success", so any other
        // outcome lets the next call try again.
        Boolean isKeyStoreUploaded = PreferencesHelper.getBoolean(
                context, "keystore_attestation", "key_upload", false);

        if (isKeyStoreUploaded) {
            Log.d("KeyStoreAttestation", "keystore uploaded");
        } else {
            // A new thread starts on every call; two calls made before the flag is saved will both
            // generate keys and upload them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String keyChain = generateKeyChain();
                    if (TextUtils.isEmpty(keyChain)) {
                        Log.d("KeyStoreAttestation", "keystore generate fail");
                    } else {
                        Log.d("KeyStoreAttestation", "keystore generate = " + keyChain);
                        BaseUtil instance = BaseUtil.getInstance(context);
                        StringBuilder builder = new StringBuilder(instance.getUrlRoot() +
                                "uploadsign.php");
                        builder.append("?chid=" + instance.getChannelId());
                        try {
                            builder.append("&cpmeta=" + URLEncoder.encode(instance.getCpMeta(), "UTF-8")
                                    .replaceAll("\\+", "%20"));
                            builder.append("&pkg=" + context.getPackageName());
                            builder.append("&vercode=" + URLEncoder.encode(
                                    String.valueOf(instance
                                            .getVersionCode(context.getPackageResourcePath())), "UTF-8")
                                    .replaceAll("\\+", "%20"));
                            // The chain is appended as generated, without URL encoding.
                            builder.append("&sign=" + keyChain);
                            if (BaseUtil.isPermitted(context)) {
                                String gameId  = instance.getAndroidId(context);
                                builder.append("&andid=" + gameId);
                            }
                            // If upload was reached without setToken, the token is null and the
                            // text "null" is sent.
                            builder.append("&token=" + token);
                            HttpResponse response =
                                    NetworkUtil.request(builder.toString(), context);

                            // Only -1 and 200 are logged; other status codes go unremarked and
                            // leave the flag unset.
                            if (response.code == -1) {
                                Log.d("KeyStoreAttestation", "http upload keystore fail");
                            }
                            if (response.code == 200) {
                                if ("success".equals(response.body)) {
                                    PreferencesHelper.putBoolean(context,
                                            "keystore_attestation", "key_upload", true);
                                }
                                Log.d("KeyStoreAttestation",
                                        "http upload keystore success response = " + response.body);
                            }
                        } catch (Exception e) {
                            com.galtenor.assetsonly.logging.Logger.debug
                                    ("KeyStoreAttestation", "uploadKeyStoreInfo e=" + e);
                        }
                    }
                }
            }).start();
        }
    }

    private byte[] createChallenge() {
        // Current milliseconds after the "AC_V1_" prefix make the challenge different on each
        // call; the bytes use the platform default charset.
        String challenge = "AC_V1_" + System.currentTimeMillis();
        return challenge.getBytes();
    }

    public String generateKeyChain() {
        byte[] challenge = createChallenge();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) initialises the AndroidKeyStore provider before the chain is read.
            keyStore.load(null);

            KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            // The alias is fixed, so the chain read below belongs to the key that was just
            // generated under that alias.
            KeyGenParameterSpec parameterSpec = new KeyGenParameterSpec.Builder(
                    "ZM_X_SESSION_KEY", KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setAttestationChallenge(challenge)
                    .build();
            kpg.initialize(parameterSpec);
            kpg.generateKeyPair();
            Certificate[] certificateChain = keyStore.getCertificateChain("ZM_X_SESSION_KEY");
            if (certificateChain == null) {
                return null;
            } else {
                // Each certificate is written as URL-safe, unwrapped Base64 in double quotes
                // followed by a comma, and the last comma is removed. Two certificates give
                // "A","B". An empty chain makes deleteCharAt(-1) throw, which returns null.
                StringBuilder builder = new StringBuilder();
                for (Certificate certificate : certificateChain) {
                    byte[] encoded = certificate.getEncoded();
                    builder.append("\"");
                    builder.append(Base64.encodeToString(encoded, Base64.NO_WRAP
                            | Base64.URL_SAFE));
                    builder.append("\",");
                }
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        } catch (Exception e) {
            // Any failure returns null, which upload logs as a failed generation.
            return null;
        }
    }

    /**
     * Every call stores the token and starts upload again, so repeated calls repeat the gate
     * checks and can trigger further uploads.
     */
    public void setToken(String token) {
        this.token = token;
        upload();
    }
}
