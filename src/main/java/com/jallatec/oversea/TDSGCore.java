/*
 * Bridges a Unity game to the XDG account, tracking, sharing, payment and TapSupport SDK calls,
 * and reports each asynchronous result back by calling UnityPlayer.UnitySendMessage on the "TDSG"
 * receiver with a method name and a string payload. InitSDK stores the activity that the share and
 * support calls use later, and its success callback sets up TapSupport before Unity hears
 * "success". A successful login caches the XDG user and a "kid|macKey" string in static fields,
 * which are shared by every instance. Each login also starts AutoLoginTapSDK, which swaps the TDS
 * session for an identity token and signs TapSupport in.
 */
package com.jallatec.oversea;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import cn.leancloud.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tds.tapsupport.TapSupport;
import com.tds.tapsupport.TapSupportCallback;
import com.tds.tapsupport.TapSupportConfig;
import com.unity3d.player.UnityPlayer;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.common.XDGSDK;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.XDGInitCallback;
import com.xd.intl.common.entities.LoginEntryType;
import com.xd.intl.common.utils.EnvHelper;
import com.xd.intl.common.utils.XDConfigManager;
import com.xd.intl.payment.XDGPayment;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.entities.GoogleProductDetails;
import com.xd.intl.payment.wallet.XDGPaymentResult;
import com.xd.share.XDGShare;
import com.xd.share.callback.XDGShareCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDSGCore {
    /**
     * Name of the Unity GameObject that gets every callback; the second argument of each
     * UnitySendMessage call is the method invoked on it.
     */
    private static final String U3D_RECEIVER = "TDSG";

    /**
     * Only InitSDK assigns this, so ShareImage, ShareURL and InitTapSDK depend on InitSDK having
     * run first.
     */
    private Activity currentActivity;

    /**
     * Static, so it is shared by all instances; it is set on each successful login and read by
     * ReportBug to attach the user id.
     */
    static XDGUser _xdgUser;
    /**
     * Holds "kid|macKey" after a login and "" after ClearUser; it is null until one of them runs,
     * which is why GetUser maps null to "".
     */
    static String userInfo;

    //初始化
    public void InitSDK(Activity activity,int lang) {
        // Stored before XDGSDK.init so that InitTapSDK, called from the success callback, already
        // has an activity to pass to TapSupport.setConfig.
        currentActivity = activity;
        XDGSDK.setLanguage(lang);
        EnvHelper.setTargetCountryOrRegion("DF");
        XDGSDK.init(activity, new XDGInitCallback() {
            @Override
            public void initCallback(boolean success, String msg) {
                // On failure the cached login string is cleared and the SDK's own message is
                // forwarded, so Unity must treat any payload other than "success" as an error.
                if (success) {
                    InitTapSDK();
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGInitResult", "success");
                } else {
                    ClearUser();
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGInitResult", msg);
                }
            }
        });
    }
    //设置语言
    public void SetLang(int lang){
        XDGSDK.setLanguage(lang);
    }

    //登陆
    public void SignIn(){
        // Success needs a non-null user and a null error; on error Unity gets an empty
        // TDSGDidPassport payload, and if both are null no message is sent at all.
        XDGAccount.loginByType(LoginEntryType.DEFAULT, new Callback<XDGUser>() {
            @Override
            public void onCallback(XDGUser xdgUser, XDGError e) {
                if (xdgUser != null && e == null) {
                    XDAccessToken xdAccessToken = xdgUser.getAccessToken();
                    Log.d("TDSG TAG", " kid :" + xdAccessToken.getKid());
                    // The TapSupport login runs in the background, so the passport message below
                    // can reach Unity before it finishes.
                    AutoLoginTapSDK();
                    _xdgUser = xdgUser;
                    // With kid "abc" and mac key "xyz" the payload is "abc|xyz"; GetUser later
                    // returns the same string.
                    userInfo = String.format("%s|%s",xdAccessToken.getKid(),xdAccessToken.getMacKey());
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGDidPassport", userInfo);
                } else if (e != null) {
                    e.getCode();
                    Log.e("TDSG ERROR", e.getMessage());
                    e.getErrorDataMap();
                    try {
                        UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGDidPassport","");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Turns Unity's integer codes into entry types. For example, 3 gives GOOGLE, while 1 and any
     * code not listed, such as 9, keep DEFAULT.
     */
    private LoginEntryType GetLoginType(int loginType){
        LoginEntryType type = LoginEntryType.DEFAULT;
        switch (loginType){
            case 0:
                type = LoginEntryType.GUEST;
                break;
            case 2:
                type = LoginEntryType.APPLE;
                break;
            case 3:
                type = LoginEntryType.GOOGLE;
                break;
            case 4:
                type = LoginEntryType.FACEBOOK;
                break;
            case 5:
                type = LoginEntryType.TAP_TAP;
                break;
            case 6:
                type = LoginEntryType.LINE;
                break;
            case 7:
                type = LoginEntryType.TWITTER;
                break;
            case 8:
                type = LoginEntryType.STEAM;
                break;
        }

        return type;
    }

    //根据类型登陆
    public void SignInByType(int loginType){
        LoginEntryType type = GetLoginType(loginType);
        Log.d("TDSG LOGIN TYPE : ",type.toString());
        // Behaves like SignIn, but also passes the user id to XDGSDK.trackUser before the
        // TapSupport login starts.
        XDGAccount.loginByType(type, new Callback<XDGUser>() {
            @Override
            public void onCallback(XDGUser xdgUser, XDGError e) {
                if (xdgUser != null && e == null) {
                    XDAccessToken xdAccessToken = xdgUser.getAccessToken();
                    Log.d("TDSG", "login success");
                    XDGSDK.trackUser(xdgUser.getId());
                    AutoLoginTapSDK();
                    _xdgUser = xdgUser;
                    userInfo = String.format("%s|%s",xdAccessToken.getKid(),xdAccessToken.getMacKey());
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGDidPassport",userInfo);
                } else if (e != null) {
                    e.getCode();
                    Log.d("TDSG TAG", "Login Failed :" + e.getMessage());
                    e.getErrorDataMap();
                    try {
                        UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGDidPassport","");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    public void SignOut(Activity activity){
        // Clears the cached string before the SDK logout, so GetUser returns "" from this point
        // on.
        ClearUser();
        XDGAccount.logout();
    }
    //清空用户数据
    public void ClearUser(){
        userInfo = "";
    }
    //返回用户数据
    public String GetUser(){
        // Unity always gets a non-null string, even before the first login.
        return userInfo == null ? "" : userInfo;
    }
    //打开用户中心
    public void UserCenter(){
        Log.d("TDSG","UserCenter");
        XDGAccount.openUserCenter();
    }
    //游戏客服报Bug
    public void ReportBug(String title,String content,String contact){
        Log.d("TapSDK", "openSupportView-->ReportBug");
        // Passed to the support view as extra form fields; the opaque keys must match what the
        // support backend expects.
        Map<String, Object> additionalInfo = new HashMap<>();
        // Before any login _xdgUser is null, and the user id is left out.
        try {
            if (_xdgUser != null)
                additionalInfo.put("63da34892ec9fd1501c11489", _xdgUser.getId());
            additionalInfo.put("63da34d0793d2126615a2a84", title);
            additionalInfo.put("63da34a60e4f10219280523f",content);
            additionalInfo.put("63da34c3793d2126615a2a54",contact);
        }catch (Exception e){
        }

        // Opens the support view at its root path and relies on the config that InitTapSDK
        // registered through TapSupport.setConfig.
        TapSupport.openSupportView("/", additionalInfo);
    }

    //跟踪事件
    public void TrackEvent(String eventName,String param){
        try {
            Gson gs = new Gson();
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            // The param string must be a JSON object. With Gson, '{"level":3}' becomes a map
            // holding 3.0 as a Double, because numbers read into Object become doubles.
            Map<String, Object> pm = gs.fromJson(param,type);
            XDGSDK.trackEvent(eventName,pm);
        } catch (Exception e) {
            Log.d("TDSG","Track Error : " + e.getMessage());
            // If parsing throws, for example on malformed JSON, the event is still recorded, just
            // without parameters.
            XDGSDK.trackEvent(eventName);
        }
    }
    
    //跟踪用户
    public void TrackUser(String kid,String nick,String region,int level){
        Log.d("tdsg", "track User " + kid + " name :" + nick  + " server :" + region + " level" + level);
        // Forwards the role id, name, server region and level unchanged to the SDK's role
        // tracking.
        XDGSDK.trackRole(kid, nick, region,level);
    }

    //设置账号
    public void TrackAccount(String account){
        Log.d("tdsg", "track account " + account);
    }

    //跟踪成就
    public void TrackAchievement(){
        Log.d("tdsg", "track Achievement");
        XDGSDK.trackAchievement();
    }

    //跟踪教程
    public void TrackTutorial(){
        Log.d("tdsg", "track tutorial");
        XDGSDK.eventCompletedTutorial();
    }

    //跟踪创建角色
    public void TrackCreateRole(){
        Log.d("tdsg", "track create role");
        XDGSDK.eventCreateRole();
    }

    //分享图片
    public void ShareImage(String path){
        // Image shares use share type 0. Unity gets "1" on success and "0" on cancel; on failure
        // it gets the error text, so any other payload means the share failed.
        XDGShare.shareImage(currentActivity, 0, path, new XDGShareCallback() {
            @Override
            public void shareSuccess() {
                UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGShareResult", "1");
            }

            @Override
            public void shareCancel() {
                UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGShareResult", "0");
            }

            @Override
            public void shareFailed(String errorMsg) {
                UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGShareResult", errorMsg);
            }
        });
    }

    //分享链接
    public void ShareURL(String url,String title,int shareType){
        // Unlike ShareImage, the share type comes straight from Unity without being mapped.
        XDGShare.share(currentActivity, shareType, url, title, new XDGShareCallback() {
            @Override
            public void shareSuccess() {
                UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGShareResult", "1");
            }

            @Override
            public void shareCancel() {
                UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGShareResult", "0");
            }

            @Override
            public void shareFailed(String errorMsg) {
                UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGShareResult", errorMsg);
            }
        });
    }

    private void ImageGC(Bitmap  bmp){
        // Checks first so that a bitmap is not recycled twice.
        if (!bmp.isRecycled())
        {
            bmp.recycle();
        }
    }


    //网页充值
    public void WebPay(String cpOrderId, String goodsId, String itemDesc, double amount,String currencyCode,String partyRoleId,String callbackUrl){
        // Result code 0 means paid. Every other code, failures as well as cancellations, is
        // reported as TDSGPayCancel, and both messages carry an empty payload.
        XDGPayment.payWithWeb(cpOrderId, goodsId, itemDesc, amount, currencyCode, partyRoleId,callbackUrl, new XDGPaymentCallback<Object>() {
            @Override
            public void onPaymentCallback(XDGPaymentResult xdgPaymentResult, Object data) {
                //code为0时，表示支付成功
                if (xdgPaymentResult.code == 0) {
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGPaySuccess","");
                }else{
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGPayCancel","");
                }
            }
        });
    }

    //谷歌支付
    public void GooglePay(String orderId, String productId, String productName, String partyRoleId,String callbackUrl){
        // Buys a store product by id and uses the same 0-or-cancel mapping as WebPay.
        XDGPayment.payWithProduct(orderId, productId, productName, partyRoleId, callbackUrl, new XDGPaymentCallback<Object>() {
            @Override
            public void onPaymentCallback(XDGPaymentResult xdgPaymentResult, Object data) {
                //code为0时，表示支付成功
                if (xdgPaymentResult.code == 0) {
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGPaySuccess","");
                }else{
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGPayCancel","");
                }
            }
        });
    }

    //查询商品
    public void QueryProducts(List<String> productIds){
        Log.d("TDSG" , "QueryProducts Start");
        // On a nonzero result code nothing is sent to Unity; the failure only goes to the log.
        XDGPayment.queryWithProductIds(productIds, new XDGPaymentCallback<List<GoogleProductDetails>>() {
            @Override
            public void onPaymentCallback(
                    XDGPaymentResult xdgPaymentResult,
                    List<GoogleProductDetails> items
            ) {
                // If the list is empty or every item is skipped, Unity still gets
                // TDSGProductResult with an empty string.
                String msg = "";
                //code为0时，表示查询成功
                if (xdgPaymentResult.code == 0) {
                    // Counts appended entries, not iterated items, so skipping the first item does
                    // not put a '#' at the start.
                    int index = 0;
                    for(final GoogleProductDetails item : items){//拼接商品ID与展示价格
                        // Items with no one-time purchase offer have no price to show, so they are
                        // left out without touching index.
                        if(item.getGoogleOneTimePurchaseOfferDetails() == null){
                            Log.e("TDSG","detail google null " +item.getName() + " : " + item.getProductId());
                            continue;
                        }
                        // Each appended entry is "|id|price", and '#' goes before every entry but
                        // the first, so the string starts with '|'. For items A at $0.99 and B at
                        // $1.99 msg grows "" → "|A|$0.99" → "|A|$0.99#" → "|A|$0.99#|B|$1.99".
                        if(index > 0)
                            msg = String.format("%s#",msg);
                        msg = String.format("%s|%s",msg,String.format("%s|%s",item.getProductId(),item.getGoogleOneTimePurchaseOfferDetails().getFormattedPrice()));
                        index++;
                    }
                    Log.d("TDSG" , "Query Products Result " + msg);
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGProductResult",msg);
                }else{
                    Log.e("TDSG" , "Query Products Result Failed");
                }
            }
        });
    }
    //查询退款状态
    public void CheckRefundStatusWithUI(){
        // The refund check shows its own UI; Unity only gets "success" for code 0 and "failure"
        // for anything else.
        XDGPayment.checkRefundStatusWithUI(new XDGPaymentCallback<Object >() {
            @Override
            public void onPaymentCallback(XDGPaymentResult xdgPaymentResult, Object data) {
                //回调处理
                if (xdgPaymentResult.code == 0) {
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGRefundResult","success");
                }else{
                    UnityPlayer.UnitySendMessage(U3D_RECEIVER, "TDSGRefundResult","failure");
                }
            }
        });
    }
    //跳转到商店评分页
    public void StoreReview(){
        XDGSDK.storeReview();
    }
    //设置推送可用
    public void SetCurrentUserPushServiceEnable(boolean enable){
        XDGSDK.setCurrentUserPushServiceEnable(enable);
    }

    //获取推送可用状态
    public boolean GetIsCurrentUserPushServiceEnable(){
        // The value is read from the SDK on each call rather than cached here.
        return XDGSDK.isCurrentUserPushServiceEnable();
    }

    //初始化Tap
    public void InitTapSDK(){
        Log.d("TapSDK","Init Tap SDK");
        XDConfigManager.getInstance().getXdConfig();
        // The callback only logs unread-ticket changes and errors; nothing from it reaches Unity.
        TapSupportConfig config = new TapSupportConfig(
                "https://support.xd.com",
                "YOUR_PRODUCT_ID",
                new TapSupportCallback() {
                    @Override
                    public void onGetUnreadStatusError(Throwable throwable) {
                        Log.e("TapSDK",throwable.getMessage());
                    }

                    @Override
                    public void onUnreadStatusChanged(boolean hasUnreadTickets) {
                        Log.d("TapSDK", "onUnreadStatusChanged : " + hasUnreadTickets );
                    }
                }
        );
        // Needs currentActivity, which is why InitSDK calls this only after storing the activity
        // and getting a successful init.
        TapSupport.setConfig(currentActivity,config);
    }

    //Auto Login
    public void AutoLoginTapSDK(){
        Log.d("TapSDK","AutoLoginTapSDK()");
        // Exchanges the current TDS user's session token in the background for a short token
        // object; nothing here is disposed or reported back to Unity.
        TDSUser.retrieveShortTokenInBackground(TDSUser.getCurrentUser().getSessionToken()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The "identityToken" field of the returned object is the credential that
                // TapSupport accepts for its built-in login.
                String userToken = jsonObject.getString("identityToken");
                TapSupport.loginWithTDSCredential(userToken, new TapSupport.LoginCallback() {

                    @Override
                    public void onComplete(boolean isSuccess, Throwable throwable) {
                        // The outcome only goes to the log, so ReportBug can open the support view
                        // whether or not this login succeeded.
                        if(isSuccess) {
                            Log.d("TapSDK", "tap sdk build-in login success");
                        } else {
                            Log.e("TapSupportActivity", "login:error:" + throwable.toString());
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable throwable) {
                // Errors from the token exchange are logged only, and no TapSupport login is
                // attempted.
                Log.e("TapSDK",throwable.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
