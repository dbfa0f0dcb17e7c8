/* Stand-in for the Huawei audio editor SDK's history callback. */
package com.huawei.hms.audioeditor.sdk.history;

public interface HistoryCallback {
    void success(String stepName);

    void onFailed();
}
