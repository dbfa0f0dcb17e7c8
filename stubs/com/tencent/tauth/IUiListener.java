/* Stand-in for the QQ SDK's answer listener. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
