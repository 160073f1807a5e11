// Stand-in for the Facebook SDK's Sharer: names the result type of a share dialog.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
