// Stand-in for the payment part of the SDK's server: web pay orders (created unpaid; paid only when a
// test, or the example playing the payment site, marks one paid), their status, and the refunds that
// a test adds for a user.
package com.xd.intl.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentEndpoints {
    private static final Map<XDServer, PaymentEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Orders by trade number. */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Refunds to settle, by user id. */
    private final Map<String, List<Map<String, Object>>> refunds = new ConcurrentHashMap<>();

    private static final class Order {
        final String tradeNo = UUID.randomUUID().toString().replace("-", "");
        final String appId;
        final String orderId;
        volatile boolean paid;

        Order(String appId, String orderId) {
            this.appId = appId;
            this.orderId = orderId;
        }
    }

    private PaymentEndpoints() {
    }

    public static void register(XDServer server) {
        PaymentEndpoints endpoints = new PaymentEndpoints();
        BY_SERVER.put(server, endpoints);
        server.route("POST", "/payment/v1/web-order", endpoints::createOrder);
        server.route("GET", "/payment/v1/web-order/status", endpoints::orderStatus);
        server.route("GET", "/payment/v1/refunds", endpoints::refunds);
    }

    /** The payment endpoints of that server, for a test's own calls. */
    public static PaymentEndpoints of(XDServer server) {
        return BY_SERVER.get(server);
    }

    /** The user pays the web order that the game placed with that order id. */
    public void markOrderPaid(String orderId) {
        for (Order order : orders.values()) {
            if (order.orderId.equals(orderId)) {
                order.paid = true;
                return;
            }
        }
        throw new IllegalStateException("no web order " + orderId);
    }

    /** A refunded order that the user has to settle. */
    public void addRefund(String userId, String tradeNo, String productName, double payAmount) {
        Map<String, Object> refund = new HashMap<>();
        refund.put("tradeNo", tradeNo);
        refund.put("productName", productName);
        refund.put("payAmount", payAmount);
        refunds.computeIfAbsent(userId, id -> Collections.synchronizedList(new ArrayList<>())).add(refund);
    }

    private Object createOrder(XDServer.Request request) throws XDServer.ServerError {
        JsonObject body = request.body;
        if (body == null || string(body, "orderId") == null || string(body, "productId") == null
                || !body.has("payAmount") || body.get("payAmount").getAsDouble() <= 0) {
            throw new XDServer.ServerError(400, 400, "an order needs orderId, productId and a payAmount above 0", null);
        }
        Order order = new Order(string(body, "appId"), string(body, "orderId"));
        orders.put(order.tradeNo, order);
        Map<String, Object> answer = new HashMap<>();
        answer.put("tradeNo", order.tradeNo);
        // The page of the payment site, which this server does not serve.
        answer.put("payUrl", "https://pay.example/web-order/" + order.tradeNo);
        return answer;
    }

    private Object orderStatus(XDServer.Request request) throws XDServer.ServerError {
        Order order = orders.get(String.valueOf(request.query.get("tradeNo")));
        if (order == null || !String.valueOf(order.appId).equals(request.query.get("appId"))) {
            throw new XDServer.ServerError(404, 404, "no such order", null);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("tradeNo", order.tradeNo);
        answer.put("paid", order.paid);
        return answer;
    }

    private Object refunds(XDServer.Request request) throws XDServer.ServerError {
        String userId = request.query.get("userId");
        if (request.userId == null || !request.userId.equals(userId)) {
            throw new XDServer.ServerError(401, 401, "please login first", null);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("list", refunds.getOrDefault(userId, Collections.emptyList()));
        return answer;
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }
}
