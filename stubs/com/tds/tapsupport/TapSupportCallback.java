// Stand-in for the support service's SDK (the maker's): the listener of unread-ticket status.
package com.tds.tapsupport;

public interface TapSupportCallback {
    void onGetUnreadStatusError(Throwable throwable);

    void onUnreadStatusChanged(boolean hasUnreadTickets);
}
