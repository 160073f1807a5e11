// Stand-in for the support service's SDK (the maker's): the server, the product and the listener.
package com.tds.tapsupport;

public class TapSupportConfig {
    final String server;
    final String productId;
    final TapSupportCallback callback;

    public TapSupportConfig(String server, String productId, TapSupportCallback callback) {
        this.server = server;
        this.productId = productId;
        this.callback = callback;
    }
}
