// Stand-in for the game-services user session (the maker's SDK): the account core starts the
// current user from the session token that the SDK's server gives, and the short token asked for in
// the background is derived from that session token.
package com.tapsdk.bootstrap.account;

import cn.leancloud.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class TDSUser {
    private static TDSUser currentUser;

    private final String sessionToken;

    private TDSUser(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /** Makes the user of the session token the current one. */
    public static void startWithSessionToken(String sessionToken) {
        currentUser = new TDSUser(sessionToken);
    }

    public static void logOut() {
        currentUser = null;
    }

    /** null when no session has started. */
    public static TDSUser getCurrentUser() {
        return currentUser;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /** Emits {identityToken: Base64url(SHA-256(sessionToken))} on the io scheduler; an error for an empty token. */
    public static Observable<JSONObject> retrieveShortTokenInBackground(String sessionToken) {
        return Observable.fromCallable(() -> {
            if (sessionToken == null || sessionToken.isEmpty()) {
                throw new IllegalArgumentException("no session token");
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sessionToken.getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("identityToken", Base64.getUrlEncoder().withoutPadding().encodeToString(digest));
        }).subscribeOn(Schedulers.io());
    }
}
