/* Plain stand-in for the QQ SDK's profile request: it answers with the profile of the signed-in stand-in account. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(100030, "token invalid", null));
            return;
        }
        try {
            String openId = token.getOpenId();
            // Answers at once, on the calling thread, with a profile made from the openid, while
            // the QQ SDK fetches the profile from its server.
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                    .put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 4)))
                    .put("gender", "男").put("gender_type", 1).put("province", "").put("city", "")
                    .put("year", "").put("figureurl_qq", ""));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
