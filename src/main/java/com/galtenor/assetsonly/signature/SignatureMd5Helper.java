package com.galtenor.assetsonly.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenor.assetsonly.base.BaseUtil;

/**
 * MD5 of the host apk's signing certificate.
 */
public class SignatureMd5Helper {
    private Context context;

    private SignatureMd5Helper(Context context) {
        this.context = context;
    }

    public static SignatureMd5Helper getInstance(Context context) {
        return new SignatureMd5Helper(context);
    }

    /**
     * Hex digest, lower case when asked; "" when the package has no signature.
     */
    public String getMd5(boolean lowerCase) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            String md5 = BaseUtil.md5(info.signatures[0].toByteArray());
            return lowerCase ? md5 : md5.toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }
}
