/*
 * Plain stand-in for the QQ SDK (a sign-in service is not rebuilt). The QQ client's answer to a login arrives,
 * as on a device, through the host's onActivityResult: its "key_response" extra holds the answer's JSON.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    private final QQToken token = new QQToken();

    /**
     * Does nothing here, while the QQ SDK records whether the user granted the permission it needs
     * before use.
     */
    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    /**
     * All arguments are ignored here; the QQ SDK ties its instance to the app id given.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /** Waits for the QQ client's answer, which the host hands to onActivityResultData. */
    public int login(Activity activity, String scope, IUiListener listener) {
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
