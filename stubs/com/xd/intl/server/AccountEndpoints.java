// Stand-in for the SDK server's account endpoints (part of XDServer): it keeps users by credential,
// signs them in with a new token and session token, and answers the signed-in user.
package com.xd.intl.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountEndpoints {
    private AccountEndpoints() {
    }

    public static void register(XDServer server) {
        Map<String, String> users = new ConcurrentHashMap<>();      // "type:credential" → user id
        Map<String, String> loginTypes = new ConcurrentHashMap<>(); // user id → type of first sign-in
        Map<String, String> sessions = new ConcurrentHashMap<>();   // session token → user id
        AtomicLong nextId = new AtomicLong(100001);

        // {type, token}: DEFAULT signs in the user of a session token, any other type the user of
        // that credential (made on first use). Answers {kid, macKey, sessionToken}.
        server.route("POST", "/api/account/v1/login", request -> {
            String type = request.body.get("type").getAsString();
            String token = request.body.get("token").getAsString();
            String userId;
            if ("DEFAULT".equals(type)) {
                userId = sessions.get(token);
                if (userId == null) {
                    throw new XDServer.ServerError(401, 401, "session expired", null);
                }
            } else {
                userId = users.computeIfAbsent(type + ":" + token, key -> {
                    String id = String.valueOf(nextId.getAndIncrement());
                    loginTypes.put(id, type);
                    return id;
                });
            }
            String sessionToken = UUID.randomUUID().toString();
            sessions.put(sessionToken, userId);
            Map<String, Object> answer = new HashMap<>(server.issueToken(userId));
            answer.put("sessionToken", sessionToken);
            return answer;
        });

        server.route("GET", "/api/account/v1/user", request -> {
            String userId = signedIn(request);
            Map<String, Object> user = new HashMap<>();
            user.put("id", userId);
            user.put("name", "player" + userId);
            user.put("loginType", loginTypes.get(userId));
            return user;
        });

        // {type, token}: the credential signs in the signed-in user from now on.
        server.route("POST", "/api/account/v1/bind", request -> {
            String userId = signedIn(request);
            String key = request.body.get("type").getAsString() + ":" + request.body.get("token").getAsString();
            String owner = users.putIfAbsent(key, userId);
            if (owner != null && !owner.equals(userId)) {
                throw new XDServer.ServerError(409, 409, "credential belongs to another user", null);
            }
            return new HashMap<>();
        });

        // Forgets the signed-in user's credentials and sessions.
        server.route("DELETE", "/api/account/v1/user", request -> {
            String userId = signedIn(request);
            users.values().removeIf(userId::equals);
            sessions.values().removeIf(userId::equals);
            return new HashMap<>();
        });
    }

    private static String signedIn(XDServer.Request request) throws XDServer.ServerError {
        if (request.userId == null) {
            throw new XDServer.ServerError(401, 401, "unauthorized", null);
        }
        return request.userId;
    }
}
