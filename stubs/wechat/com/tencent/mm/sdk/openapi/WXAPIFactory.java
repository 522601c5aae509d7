/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service that is not
 * served in this package: hands out an IWXAPI whose registration is accepted and does nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }
        };
    }
}
