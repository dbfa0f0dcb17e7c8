/* Stand-in for the Huawei audio editor SDK's application settings: it keeps the API key. */
package com.huawei.hms.audioeditor.common.agc;

public class HAEApplication {
    private static final HAEApplication INSTANCE = new HAEApplication();
    private String apiKey;

    public static HAEApplication getInstance() {
        return INSTANCE;
    }

    /**
     * Only kept here; the SDK authenticates with it.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
