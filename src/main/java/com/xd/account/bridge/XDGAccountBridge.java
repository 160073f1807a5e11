/*
 * Static helpers that hand account data to a bridge as strings: a request authorization header and
 * the current user converted to a bridge-ready string.
 */
package com.xd.account.bridge;

import com.xd.intl.common.bridge.BridgeUtil;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.net.CommonParameterManager;

public class XDGAccountBridge {

  public static String getAuthorization(String method, String url, long timeInSec) {
    // Seconds become milliseconds before the call, so a timeInSec of 12 is passed on as 12000.
    return CommonParameterManager.getInstance()
        .getRequestAuthorizationHeaderString(method, url, timeInSec * 1000);
  }

  public static String getCurrentUser() {
    return BridgeUtil.convertUserJsonString4Bridge(GlobalUserStore.INSTANCE.getCurrentXDUser());
  }
}
