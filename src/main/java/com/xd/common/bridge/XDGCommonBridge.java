/*
 * Static helpers that report whether the configured region is CN and build a request URL carrying
 * common query parameters.
 */
package com.xd.common.bridge;

import com.xd.intl.common.net.CommonParameterManager;
import com.xd.intl.common.utils.XDConfigManager;

public class XDGCommonBridge {

  public static boolean isCN() {
    return XDConfigManager.getInstance().isRegionTypeCN();
  }

  public static String getCommonQueryString(String url, long timeInSec) {
    // Seconds are scaled to milliseconds, so 30 becomes 30000.
    return CommonParameterManager.getInstance()
        .buildNewRequestUrlString(url, timeInSec * 1000);
  }

}
