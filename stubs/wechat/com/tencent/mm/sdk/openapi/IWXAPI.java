/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service that is not
 * served in this package: only what MainActivity calls, doing nothing.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
