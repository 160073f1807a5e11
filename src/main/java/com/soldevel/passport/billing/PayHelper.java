/*
 * Drives in-app purchases through an IabHelper billing client and a game server that issues order
 * ids and verifies receipts. A normal purchase goes from startPayment through an inventory query,
 * Prepayment and getOrderID to executePayment, then the purchase listener and
 * verifyDeveloperPayload, and after a successful check a consume posted to a background handler
 * thread. Results reach the caller through the PaymentListener of the current Product, held in
 * mProduct and cleared by invokeCancel or after verification. When verification fails and the
 * server has sent a positive interval, a timed remedy loop re-queries owned purchases up to
 * REMEDY_TIMES times. All of this state lives in one shared instance, so a purchase started
 * mid-flow replaces mProduct.
 */
package com.soldevel.passport.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.soldevel.passport.billing.util.IabException;
import com.soldevel.passport.billing.util.IabHelper;
import com.soldevel.passport.billing.util.IabResult;
import com.soldevel.passport.billing.util.Inventory;
import com.soldevel.passport.billing.util.Purchase;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.CometOptions;
import com.soldevel.passport.xdsdk.CometPassport;
import com.soldevel.passport.xdsdk.CometUtility;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.ThirdParty;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.HttpUrlConnectioHelper;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackModelListener;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackStringListener;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. The activity and click flag are static and rewritten on
 * every getInstance call, so dialogs, toasts and preference reads use whichever activity was
 * passed most recently.
 */
public class PayHelper {

    private final String TAG = "SDK PayHelper";
    /**
     * Passed to launchPurchaseFlow. onActivityResult hands every request code to the helper, which
     * uses this code to recognise the purchase result.
     */
    public static final int PURCHASE_REQUEST_CODE = 999;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    static volatile PayHelper instance;
    public static Activity activity;
    private IabHelper mIabHelper;

    /**
     * Message codes for mHandler: consume one purchase, re-query inventory once, or run one step
     * of the timed remedy loop.
     */
    private final int WHAT_CONSUME = 1;//消费商品
    private final int WHAT_REMEDY_ONCE = 2;//补单一次
    private final int WHAT_REMEDY = 3;//补单多次
    /**
     * Number of remedy queries a single arming allows. getOrderID and getOrderIDOOAP load it into
     * mTimes when the server sends a positive interval.
     */
    public static final int REMEDY_TIMES = 10;
    /**
     * Remedy queries still allowed. remedy decrements it, and startPayment, a successful consume
     * or a logged-out user set it back to zero.
     */
    private int mTimes = 0;
    /**
     * Seconds between remedy steps, read from the order response. The loop runs only while both
     * this and mTimes are positive.
     */
    private int interval;
    /**
     * The purchase in progress, whose listener invoke calls. It is null between purchases, and
     * then results are only logged.
     */
    private Product mProduct;
    private Handler mHandler;
    /**
     * True while a startPayment query is pending. It lets the query listener show the retry toast
     * and report a cancel only for a purchase the user started, not for background remedy queries.
     */
    private boolean isBuy = false;
    /**
     * Static and set only by a successful setup; onDestroy clears it. setupPayHelper uses it to
     * answer at once instead of setting up again.
     */
    private static boolean isSetupSuccess;
    private HandlerThread myHandlerThread;
    /**
     * Whether the current call came from the user. It decides whether setup failures and blocked
     * remedies show a toast or report a cancel.
     */
    public static boolean isClick;
    /**
     * Kept so showDialog can dismiss the earlier dialog before it shows a new one.
     */
    private AlertDialog mDialog;
    /**
     * Used in place of the pay host URLs when the stored app id equals 10000000.
     */
    private final String TEST_ORDER_URL = "https://testpay.example/srv/getorder.ashx?";
    private final String TEST_VERIFY_URL = "https://testpay.example/pay/googleplay/callback.ashx?format=json&";
    /**
     * Broadcast by the query listener when an owned purchase carries an empty developer payload,
     * in place of verifying it here.
     */
    private final String BROADCAST_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    /**
     * One purchase request. mOrderId starts null and gets the server order id in getOrderID or
     * getOrderIDOOAP. mListener receives onPayment with the SkuDetails, or onCancel.
     */
    public static class Product {
        private String mSvrID;
        private String mMark;
        private String mProductID;
        private int mLevel;
        private String mOrderId;
        private SDKTxwyPassport.PaymentListener mListener;

        public Product(String svrID, String mark, String productID, int level, SDKTxwyPassport.PaymentListener listener) {
            mSvrID = svrID;
            mMark = mark;
            mProductID = productID;
            mLevel = level;
            mListener = listener;
        }
    }

    /**
     * Runs initIabHelper only once, with the click flag of the first getInstance call. Later
     * re-setups go through setupPayHelper.
     */
    private PayHelper(boolean isClick) {
        initIabHelper(isClick);
    }

    /**
     * Static fields are assigned before the null check, so later calls still swap in their
     * activity and click flag while getting back the existing instance.
     */
    public static PayHelper getInstance(Activity act, boolean click) {
        LogUtil.d("SDK PayHelper", "PayHelper getInstance");
        activity = act;
        isClick = click;
        if (instance == null) {
            synchronized (PayHelper.class) {
                if (instance == null) {
                    instance = new PayHelper(isClick);
                }
            }
        }
        return instance;
    }

    /**
     * Answers true at once after a successful setup. Otherwise it stores the listener and starts a
     * new setup, whose result arrives later through bindGooglePlay or, for an empty key, through
     * onDestroy.
     */
    public void setupPayHelper(boolean isClick, OnSetupPayHelperListener listener) {
        LogUtil.d(TAG, "----setupPayHelper----");
        if (isSetupSuccess) {
            listener.onSetupLister(true);
        } else {
            // Static and never cleared, so the listener is called again by every later setup
            // result and by onDestroy.
            onSetupPayHelperListener = listener;
            initIabHelper(isClick);
        }
    }

    /**
     * Builds a new helper from the stored public key, starts the asynchronous billing setup and
     * replaces the handler thread.
     */
    private void initIabHelper(boolean isClick) {
        LogUtil.d(TAG, "----initIabHelper----");
        String pubKey = CometUtility.getIABPubkey(activity);
        LogUtil.d(TAG, "initIabHelper-->PubKey: " + pubKey);
        // With no key no helper is built and mIabHelper stays null. startPayment then tries setup
        // again on its next call.
        if (TextUtils.isEmpty(pubKey)) {
            LogUtil.d(TAG, "initIabHelper-->pubkey is empty!");
            if (isClick){
                LogUtil.d(TAG, "initIabHelper-->pubkey is empty,showFail(04)!");
                showFail("04");
            }
            // Besides clearing state, onDestroy reports false to the stored setup listener, so a
            // pending startPayment reports a cancel to its product.
            onDestroy();
            return;
        }

        // A new IabHelper is created on each successful init, and the one from an earlier init
        // is disposed. Every later query, purchase and consume goes through it.
        if (mIabHelper != null) mIabHelper.disposeWhenFinished();
        mIabHelper = new IabHelper(activity, pubKey);
        mIabHelper.enableDebugLogging(false);

        // Setup finishes asynchronously, and the handler thread is built in the meantime. It is
        // only needed later, once a consume or remedy message is posted.
        bindGooglePlay(isClick);
        initHandler();
    }

    /**
     * Reports the setup result to the stored listener. On failure it also logs the key and
     * response remotely as error001 and shows a toast only for a user click.
     */
    private void bindGooglePlay(boolean isClick) {
        LogUtil.d(TAG, "----bindGooglePlay----");
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    if (onSetupPayHelperListener != null) {
                        onSetupPayHelperListener.onSetupLister(false);
                    }
                    LogUtil.d(TAG, "bindGooglePlay-->IabHelper statSetp is fail." + result);
                    if (isClick){
                        LogUtil.d(TAG, "bindGooglePlay-->IabHelper statSetp is fail,showFail(001)!");
                        showFail("001");
                    }
                    LogUtil.d(TAG, "bindGooglePlay-->mProductID:" + "pubkey:" + CometUtility.getIABPubkey(activity) + result.getMessage() + "---" + result.getResponse());
                    iabLog("error001:", "mProductID:" + "pubkey:" + CometUtility.getIABPubkey(activity) + result.getMessage() + "---" + result.getResponse(), "");
                } else {
                    // Only this line sets the flag, so setupPayHelper skips setup only after a
                    // setup has finished successfully.
                    isSetupSuccess = true;
                    if (onSetupPayHelperListener != null) {
                        onSetupPayHelperListener.onSetupLister(true);
                    }
                    LogUtil.d(TAG, "bindGooglePlay-->" + "成功：Google play Setup success,Querying inventory");
                }
            }
        });
    }

    /**
     * Every step runs on the UI thread. With no helper it sets one up and calls itself again from
     * the setup callback; otherwise it starts an inventory query whose listener either handles an
     * owned purchase or goes on to Prepayment.
     */
    public void startPayment(@NonNull final Product product, final boolean isClick) {
        LogUtil.d(TAG, "---startPayment---");
        //线程同步！
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (product == null) {
                    LogUtil.d(TAG, "startPayment-->" + "product is null, Check your product!");
                    return;
                }
                // Set before the setup branch, so the invokeCancel on setup failure reaches this
                // product's listener.
                mProduct = product;
                // Happens after onDestroy or an empty key. A successful setup re-enters
                // startPayment and now finds a helper; a failed one reports a cancel to this
                // product.
                if (mIabHelper == null) {
                    LogUtil.d(TAG, "startPayment-->" + "mIabHelper is null");
                    setupPayHelper(isClick, new OnSetupPayHelperListener() {
                        @Override
                        public void onSetupLister(boolean success) {
                            if (success) {
                                startPayment(product, isClick);
                            } else {
                                invokeCancel();
                            }
                        }
                    });
                    return;
                }
                LogUtil.d(TAG, "startPayment-->" + "点击支付");
                //IabHelper为空？
                if (mIabHelper == null) return;

                // Clears any leftover in-progress mark on the helper, so the query below is not
                // refused with IabAsyncInProgressException.
                mIabHelper.flagEndAsync();
                // Disarms the remedy loop from an earlier purchase. getOrderID arms it again if
                // the server sends an interval.
                resetTimes(0);
                // Makes a failed setup report a cancel to this product through
                // checkSetupDoneLister.
                mIabHelper.setCheckSetupDoneLister(checkSetupDoneLister);

                //打印输出商品信息
                LogUtil.d(TAG, "startPayment-->" + "Product Info:");
                LogUtil.d(TAG, "startPayment-->" + "mOrderId: " + mProduct.mOrderId);
                LogUtil.d(TAG, "startPayment-->" + "mProductID: " + mProduct.mProductID);
                LogUtil.d(TAG, "startPayment-->" + "mMark: " + mProduct.mMark);
                LogUtil.d(TAG, "startPayment-->" + "mSvrID: " + mProduct.mSvrID);
                LogUtil.d(TAG, "startPayment-->" + "mLevel: " + mProduct.mLevel);

                try {
                    List<String> products = new ArrayList<String>();
                    products.add(product.mProductID);
                    // Marks the query as user-started, so the listener shows the retry toast and
                    // cancels if verifying an owned purchase fails.
                    isBuy = true;
                    // Asks for details of this one product id. If another async operation is
                    // running, the exception is only printed and no callback follows.
                    mIabHelper.queryInventoryAsync(true, products, null, queryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                LogUtil.d(TAG, "startPayment-->" + "startPayment end");
            }
        });
    }


    /**
     * Sets the remedy counter and logs it together with the current interval.
     */
    public void resetTimes(int times) {
        mTimes = times;
        LogUtil.d(TAG, "resetTimes-->补单次数:" + mTimes + " 补单间隔:" + interval);
    }

    /**
     * One step of the timed loop: it starts an inventory query and uses up one try. It runs only
     * with a helper, with remedies allowed, with a logged-in user and with both counter and
     * interval positive.
     */
    public void remedy(boolean isClick) {
        LogUtil.d(TAG, "----remedyOnce----");
        if (mIabHelper == null) return;

        // CAN_REPAYMENT is written by the consume listener. A consume failure with response -1010
        // stores "false", which stops every later remedy until a later consume failure stores
        // "true".
        if (SP.getString(activity, Constants.CAN_REPAYMENT, "true").equals("false")) {
            if (isClick){
                invokeCancel();
            }
            return;
        }
        // A missing user id, where UID reads as 0, disarms the loop entirely instead of skipping
        // one step.
        if (SP.getInt(activity, Constants.UID, 0) == 0) {
            interval = 0;
            mTimes = 0;
            LogUtil.d("SDK", "remedy user not login");
            return;
        }
        LogUtil.d(TAG, "remedy-->开始补单。" + "--补单次数:" + mTimes);
        // Example: with interval 20 and mTimes 10, each failed verification waits 20 s and comes
        // back here. After the tenth query mTimes is 0, this check fails and the loop ends.
        if (mTimes > 0 && interval > 0) {
            LogUtil.d(TAG, "remedy-->补单次数:" + mTimes);
            try {
                mIabHelper.queryInventoryAsync(true, queryInventoryFinishedListener);
                // Decremented only after the query started, so a refused query does not use up a
                // try.
                --mTimes;
                iabLog("rePayment", "", "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                if (isClick){
                    invokeCancel();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets callers query all owned purchases with their own listener. Without a helper it does
     * nothing and never calls the listener.
     */
    public  void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
        LogUtil.d(TAG, "--queryInventoryAsync--");
        if (mIabHelper == null) return;
        try {
            mIabHelper.queryInventoryAsync(true, queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.d(TAG, "--queryInventoryAsync catch error--");
            e.printStackTrace();
        }
    }

    /**
     * Unlike remedy, it checks neither the login nor the counter. It re-queries once, and
     * queryInventoryFinishedListener then verifies and consumes any owned purchase it finds.
     */
    public void remedyOnce(boolean isClick) {
        LogUtil.d(TAG, "----remedyOnce----");
        if (mIabHelper == null) return;

        if (SP.getString(activity, Constants.CAN_REPAYMENT, "true").equals("false")) {
            if (isClick){
                invokeCancel();
            }
            return;
        }
        try {
            mIabHelper.queryInventoryAsync(true, queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            if (isClick){
                invokeCancel();
            }
            e.printStackTrace();
        }


    }

    /**
     * Builds a new background looper on each init. Consume and remedy messages all run on it, one
     * at a time.
     */
    private void initHandler() {
        LogUtil.d(TAG, "----initHandler----");
        // The old thread finishes messages already due before it stops, and the new handler
        // replaces it.
        if (myHandlerThread != null) myHandlerThread.quitSafely();
        myHandlerThread = new HandlerThread("handler-thread");
        myHandlerThread.start();
        mHandler = new Handler(myHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Consumes on the handler thread. The result goes to mConsumeFinishedListener,
                // which clears the counter or schedules a re-query.
                if (msg.what == WHAT_CONSUME) {
                    Purchase purchase = (Purchase) msg.obj;
                    try {
                        mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        LogUtil.d(TAG, "消费商品异常");
                        e.printStackTrace();
                        // A consume refused because another operation is running is retried
                        // indirectly: the re-query finds the still-owned purchase and verifies and
                        // consumes it again.
                        PayHelper.this.sendMessage(WHAT_REMEDY_ONCE, null);
                    }
                } else if (msg.what == WHAT_REMEDY_ONCE) {
                    remedyOnce(true);
                } else if (msg.what == WHAT_REMEDY) {
                    remedy(true);
                }
            }
        };
    }

    /**
     * Every kind of message, consume included, is dropped when no user is logged in. In that case
     * the remedy counter is also reset.
     */
    private void sendMessage(int what, Purchase purchase) {
        if (SP.getInt(activity, Constants.UID, 0) == 0) {
            LogUtil.d("SDK", "rePayment user not login");
            resetTimes(0);
            return;
        }
        Message message;
        LogUtil.d(TAG, "sendMessage-->what:" + what);
        switch (what) {
            case WHAT_CONSUME:
                message = new Message();
                message.what = WHAT_CONSUME;
                message.obj = purchase;
                mHandler.sendMessage(message);
                break;
            case WHAT_REMEDY_ONCE:
                message = new Message();
                message.what = WHAT_REMEDY_ONCE;
                mHandler.sendMessage(message);
                break;
            case WHAT_REMEDY:
                // Schedules nothing unless interval and mTimes are both positive. For example,
                // interval 20 and mTimes 3 post one WHAT_REMEDY after 20 s, while mTimes 0 ends
                // the loop silently.
                if (interval > 0 && mTimes > 0)
                    new Thread() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "interval : " + interval);
                            LogUtil.d(TAG, "mTimes : " + mTimes);
                            try {
                                // The delay runs on a throwaway thread, so the handler thread
                                // stays free for consume messages. The interval is in seconds, so
                                // 20 gives 20000 ms.
                                Thread.sleep(interval * 1000);
                                final Message msg = new Message();
                                msg.what = WHAT_REMEDY;
                                mHandler.sendMessage(msg);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                break;
        }
    }

    /**
     * Looks up the price details of the product by a blocking inventory query, then requests a
     * server order id through getOrderID.
     */
    public void Prepayment(Product product) {
        LogUtil.d(TAG, "----Prepayment----");
        LogUtil.d(TAG, "Prepayment-->" + "预支付开始");
        if (product == null) return;
        LogUtil.d(TAG, "Prepayment-->商品ID: " + product.mProductID);
        SkuDetails skuDetails = null;
        try {
            List<String> products = new ArrayList<String>();
            products.add(product.mProductID);
            // A blocking query for just this product id. Unlike startPayment's query, it does not
            // go through the async listener.
            Inventory inventory = mIabHelper.queryInventory(true, products, null);
            if (inventory == null) {
                LogUtil.d(TAG, "Prepayment-->" + "库存中查询欲购买商品失败");
                showFail("10");
                iabLog("error10:", "", product.mOrderId);
                invokeCancel();
                return;
            }
            skuDetails = inventory.getSkuDetails(product.mProductID);
        } catch (IabException e) {
            e.printStackTrace();
        }
        getOrderID(skuDetails, product);
    }

    /**
     * Shared by all setups. setupPayHelper replaces it, and bindGooglePlay and onDestroy report to
     * it.
     */
    private static OnSetupPayHelperListener onSetupPayHelperListener;

    public interface OnSetupPayHelperListener {
        public void onSetupLister(boolean success);
    }

    /**
     * Sends the price and player details to the pay server. On a zero result with a non-empty
     * message it takes that message as the order id and launches the purchase; every other outcome
     * reports a cancel.
     */
    private void getOrderID(SkuDetails skuDetails, Product product) {
        LogUtil.d(TAG, "----getOrderID----");
        if (skuDetails == null) {
            LogUtil.d(TAG, "getOrderID-->details is null ,return");
            invokeCancel();
            return;
        }
        LogUtil.d(TAG, "getOrderID-->" + "开始从服务器获得订单号");
        // Amount and currency come from the Play details, and the player fields from stored
        // preferences. The string fields are URL-encoded except amount, app id and xd_uname, and
        // paytype is fixed at 47.
        String destStr = String.format(CometOptions.lang,
                "amount=%s&currency=%s&gameId=%s&serverId=%s" +
                        "&passportid=%s&username=%s&xd_uname=%s&paytype=47&mark=%s&level=%d&sdkver=%s&version=%d&device_id=%s&pid=%s",
                skuDetails.getAmount(), CometUtility.urlencode(skuDetails.getCur()),
                SP.getString(activity, Constants.APPID, ""), CometUtility.urlencode(product.mSvrID),
                (SP.getInt(activity, Constants.UID, 0) + ""), CometUtility.urlencode(SP.getString(activity, Constants.USERNAME, "")),
                SP.getString(activity, Constants.XD_UNAME, ""), CometUtility.urlencode(product.mMark),
                product.mLevel, CometUtility.urlencode(CometPassport.SDK_Ver), CometOptions.version,
                CometUtility.urlencode(SP.getString(activity, Constants.DEVICEID, "")), CometUtility.urlencode(product.mProductID));
        // The query string goes through CometUtility.setPost before it is appended to the URL.
        String postStr = CometUtility.setPost(activity, destStr);
        String url = String.format("https://%s/srv/getorder.ashx?", CometOptions.getPayHost(activity));
        // The app id 10000000 sends the request to the test order endpoint instead of the
        // configured pay host.
        if (SP.getString(activity, Constants.APPID, "").equals("10000000")) {
            url = TEST_ORDER_URL;
        }
        LogUtil.d(TAG, "getOrderID-->" + url + postStr);

        // Responses that are not a JSONObject, null included, fall through with no callback to the
        // listener.
        HttpUrlConnectioHelper.doGet(activity, url + postStr, new HttpCallbackModelListener() {

            @Override
            public void onFinish(Object response) {
                if (response != null && response instanceof JSONObject) {
                    JSONObject json = (JSONObject) response;
                    LogUtil.d(TAG, "getOrderID-->" + json.toString());
                    iabLog("get order" + json.toString(), "", "");
                    // Defaults to success (0). "code" is read after "ret", so it wins when both
                    // are present: {"ret":0,"code":3} gives 3.
                    int nRet = 0;
                    if (json.has("ret")) {
                        try {
                            nRet = json.getInt("ret");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (json.has("code")) {
                        try {
                            nRet = json.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The interval arms the remedy loop for this purchase: if the stored interval
                    // ends up positive, mTimes becomes REMEDY_TIMES. Without the field, mTimes
                    // keeps the 0 set by startPayment.
                    if (json.has("interval")) {
                        try {
                            interval = json.getInt("interval");
                            if (json.getInt("interval") <= 0 || json.getInt("interval") > 20) {
                                interval = json.getInt("interval");
                            } else {
                                interval = 20;
                            }

                            if (interval > 0) {
                                mTimes = REMEDY_TIMES;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // "Msg" is read after "msg" and wins. On success this text is the order id, so
                    // {"code":0,"msg":"A1"} launches the purchase with order id A1.
                    String strmsg = "";
                    if (json.has("msg")) {
                        try {
                            strmsg = json.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (json.has("Msg")) {
                        try {
                            strmsg = json.getString("Msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A nonzero result shows the server message and reports a cancel. mProduct is
                    // kept here, unlike with invokeCancel.
                    if (nRet != 0) {
                        XDHelper.showToast(activity, strmsg);
                        invoke(false, null);
                    } else if (strmsg.isEmpty()) {
                        invoke(false, null);
                    } else {
                        // The order id is stored on the product before launching, because
                        // executePayment puts it into the developer payload.
                        product.mOrderId = strmsg;
                        executePayment(product);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                invokeCancel();
                LogUtil.d(TAG, "getOrderID-->" + "HttpUrlConnectioHelper.doGet error: " + e.toString());
            }
        });
    }

    /**
     * googleplay OOAP充值时的getOrderid
     *
     * @param purchase
     * @param skuDetails
     * @param product
     */
    public void getOrderIDOOAP(final Purchase purchase, SkuDetails skuDetails, final Product product) {
        // Each guard reports a cancel through invokeOOAP to the product passed in, not to
        // mProduct. A null product is only logged.
        LogUtil.d(TAG, "----getOrderIDOOAP----");
        if (purchase == null) {
            LogUtil.d(TAG, "getOrderIDOOAP-->purchase is null ,return");
            invokeOOAP(false, null, product);
            return;
        }
        if (skuDetails == null) {
            LogUtil.d(TAG, "getOrderIDOOAP-->details is null ,return");
            invokeOOAP(false, null, product);
            return;
        }
        if (product == null) {
            LogUtil.d(TAG, "getOrderIDOOAP-->product is null ,return");
            invokeOOAP(false, null, product);
            return;
        }
        LogUtil.d(TAG, "--getOrderIDOOAP-->" + "开始从服务器获得订单号");
        // Same order request as getOrderID. Here the order id is only stored on the product,
        // because the purchase already exists and is verified instead of launched.
        String destStr = String.format(CometOptions.lang,
                "amount=%s&currency=%s&gameId=%s&serverId=%s" +
                        "&passportid=%s&username=%s&xd_uname=%s&paytype=47&mark=%s&level=%d&sdkver=%s&version=%d&device_id=%s&pid=%s",
                skuDetails.getAmount(), CometUtility.urlencode(skuDetails.getCur()),
                SP.getString(activity, Constants.APPID, ""), CometUtility.urlencode(product.mSvrID),
                (SP.getInt(activity, Constants.UID, 0) + ""), CometUtility.urlencode(SP.getString(activity, Constants.USERNAME, "")),
                SP.getString(activity, Constants.XD_UNAME, ""), CometUtility.urlencode(product.mMark),
                product.mLevel, CometUtility.urlencode(CometPassport.SDK_Ver), CometOptions.version,
                CometUtility.urlencode(SP.getString(activity, Constants.DEVICEID, "")), CometUtility.urlencode(product.mProductID));
        String postStr = CometUtility.setPost(activity, destStr);

        String url = String.format("https://%s/srv/getorder.ashx?", CometOptions.getPayHost(activity));
        if (SP.getString(activity, Constants.APPID, "").equals("10000000")) {
            url = TEST_ORDER_URL;
        }
        LogUtil.d(TAG, "--getOrderIDOOAP-->" + url + postStr);

        HttpUrlConnectioHelper.doGet(activity, url + postStr, new HttpCallbackModelListener() {

            @Override
            public void onFinish(Object response) {
                LogUtil.d(TAG, "--doGet--getOrder");
                if (response != null && response instanceof JSONObject) {
                    JSONObject json = (JSONObject) response;
                    LogUtil.d(TAG, "--getOrderIDOOAP-->" + json.toString());
                    iabLog("ooap get order" + json.toString(), "", "");
                    int nRet = 0;
                    if (json.has("ret")) {
                        try {
                            nRet = json.getInt("ret");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (json.has("code")) {
                        try {
                            nRet = json.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (json.has("interval")) {
                        try {
                            interval = json.getInt("interval");
                            if (json.getInt("interval") <= 0 || json.getInt("interval") > 20) {
                                interval = json.getInt("interval");
                            } else {
                                interval = 20;
                            }

                            if (interval > 0) {
                                mTimes = REMEDY_TIMES;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String strmsg = "";
                    if (json.has("msg")) {
                        try {
                            strmsg = json.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (json.has("Msg")) {
                        try {
                            strmsg = json.getString("Msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Refusals and empty messages report a cancel to the product passed in. A
                    // usable order id leads on to server verification of the existing purchase.
                    if (nRet != 0) {
                        XDHelper.showToast(activity, strmsg);
                        invokeOOAP(false, null, product);
                    } else if (strmsg.isEmpty()) {
                        invokeOOAP(false, null, product);
                    } else {
                        product.mOrderId = strmsg;
                        verifyDeveloperPayload(purchase, skuDetails, new OnVerifyListener() {
                            @Override
                            public void onVerifyFinished(boolean ret, String msg) {
                                LogUtil.d(TAG, "-getOrderIDOOAP- 兑换成功后，服务器验证是否成功：" + ret);
                                // Reports to the product passed in, then clears the shared
                                // mProduct, which also drops any product startPayment had set.
                                invokeOOAP(ret, skuDetails, product);
                                mProduct = null;
                                if (ret) {
                                    LogUtil.d(TAG, "-getOrderIDOOAP- 兑换成功，并通过验证，开始执行消费该商品");
                                    XDHelper.showToast(activity, activity.getResources().getString(XDHelper.getIdentifier(activity, "MSG_PAY_SUCCESS", "string")));
                                    sendMessage(WHAT_CONSUME, purchase);
                                } else {
                                    LogUtil.d(TAG, "--getOrderIDOOAP-->-getOrderIDOOAP-  服务器校验失败，执行补单");
                                    //第一次失败触发补单，执行重复补单
                                    if (mTimes != 0 || interval != 0) {
                                        LogUtil.d(TAG, "-getOrderIDOOAP- 兑换后验证失败，执行补单");
                                        sendMessage(WHAT_REMEDY, null);
                                        String showmsg0 = TextUtils.isEmpty(msg) ? activity.getResources().getString(XDHelper.getIdentifier(activity, "ERROR_PAY_RETRY", "string")) : msg;
                                        XDHelper.showToast(activity, showmsg0);
                                    } else {
                                        String showmsg2 = TextUtils.isEmpty(msg) ? activity.getResources().getString(XDHelper.getIdentifier(activity, "ERROR_PAY_RETRY", "string")) : msg;
                                        XDHelper.showToast(activity, showmsg2);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                invokeOOAP(false, null, product);
                LogUtil.d(TAG, "getOrderIDOOAP-->HttpUrlConnectioHelper.doGet error: " + e.toString());
            }
        });
    }

    /**
     * 传统的OOAP接口
     *
     * @param productID
     * @param SvrID
     * @param Mark
     * @param inventory
     * @param listener
     */
    public void OOAPPurchase(String productID, String SvrID, String Mark, Inventory inventory, final SDKTxwyPassport.PaymentListener listener) {
        // Handles a purchase found in an inventory the caller already queried. It builds a Product
        // at level 0 and sends it through getOrderIDOOAP. An empty id or null inventory returns
        // without calling the listener.
        LogUtil.d(TAG, "--OOAPPurchase-- productID: " + productID);
        LogUtil.d(TAG, "--OOAPPurchase-- svrID: " + SvrID);
        if (TextUtils.isEmpty(productID)) {
            LogUtil.d(TAG, "--productID is null , return");
            return;
        }
        if (inventory == null) {
            LogUtil.d(TAG, "--inventory is null , return");
            return;
        }
        SkuDetails skuDetails = inventory.getSkuDetails(productID);
        final Product product = new Product(SvrID, Mark, productID, 0, listener);
        Purchase purchase = null;
        // Without details the purchase stays null, and getOrderIDOOAP reports a cancel for it.
        if (skuDetails != null)
            purchase = inventory.getPurchase(skuDetails.getSku());
        getOrderIDOOAP(purchase, skuDetails, product);
    }

    /**
     * The developer payload is {"orderid": <server order id>}. getGoogleOrderId reads it back when
     * Play gives no order id. A missing helper or product cancels.
     */
    private void executePayment(Product product) {
        LogUtil.d(TAG, "----executePayment----");
        LogUtil.d(TAG, "executePayment-->" + "begin");
        // Needs both a helper and a product. Otherwise it reports a cancel, as it does when
        // another async operation refuses the launch.
        if (mIabHelper != null && product != null) {
            LogUtil.d(TAG, "executePayment-->订单ID：" + product.mOrderId);
            JSONObject json = new JSONObject();
            try {
                // A put failure is only printed, and the payload becomes an empty JSON object.
                json.put("orderid", product.mOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String payload = json.toString();
            try {
                LogUtil.d(TAG, "executePayment-->" + "执行购买launchPurchaseFlow");
                // The flow ends in mPurchaseFinishedListener once the result reaches the helper
                // through this class's onActivityResult.
                mIabHelper.launchPurchaseFlow(activity, product.mProductID, PURCHASE_REQUEST_CODE, mPurchaseFinishedListener, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                invokeCancel();
            }
            return;
        }
        invokeCancel();
        LogUtil.d(TAG, "executePayment-->" + "购买失败，有空对象");
    }

    /**
     * Called by the helper with the setup state. Only false acts, reporting a cancel to the
     * current product.
     */
    IabHelper.CheckSetupDoneLister checkSetupDoneLister = new IabHelper.CheckSetupDoneLister() {

        @Override
        public void onSetupDone(boolean ret) {
            if (!ret) {
                LogUtil.d(TAG, "Google play SetupDone fail  ,please check account");
                LogUtil.d(TAG, "Google play 初始化失败，请检查账号");
                invokeCancel();
            }
        }
    };

    /**
     * Shared by startPayment, remedy and remedyOnce. It handles the first owned purchase it can,
     * by verifying and consuming it; with nothing owned it continues a pending purchase through
     * Prepayment.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            String productId = "";
            LogUtil.d(TAG, "queryInventoryFinishedListener-->查询结束 Qurey inventory fineshed, result->Message: " + result.getMessage());
            LogUtil.d(TAG, "queryInventoryFinishedListener-->查询结束 Qurey inventory fineshed, result->Response: " + result.getResponse());
            // The product id is kept only for the remote error log and is empty when no purchase
            // is current.
            if (mProduct != null) productId = mProduct.mProductID;
            if (result.isFailure()) {
                // Response -1003 additionally shows a toast with the code and message. Every
                // failure is logged remotely and reports a cancel.
                if (-1003 == result.getResponse()) {
                    showFail("04 " + result.getMessage());
                }
                LogUtil.d(TAG, "queryInventoryFinishedListener-->Failed to query inventory: " + result);
                iabLog("error04:", "mProductID:" + productId + "pubkey:" + CometUtility.getIABPubkey(activity) + result.getMessage() + "---" + result.getResponse(), productId);
                invokeCancel();
            } else {
                if (inv != null) {
                    // The owned skus come from inv.getAllOwnedSkusXD. An empty list means nothing
                    // is left unconsumed.
                    List<String> skusPurchases = inv.getAllOwnedSkusXD();//查询所有的可兑换的sku
                    if (!skusPurchases.isEmpty()) {
                        for (final String sku : skusPurchases) {
                            //查询每个可兑换的sku对应的消息
                            Purchase purchase = inv.getPurchase(sku);
                            if (purchase != null) {
                                // Returns right after the broadcast, so isBuy stays true and the
                                // current product gets no callback from this query.
                                if (purchase.getDeveloperPayload().isEmpty()) {
                                    Intent broadcastIntent = new Intent(BROADCAST_ACTION);
                                    activity.sendBroadcast(broadcastIntent);
                                    LogUtil.d(TAG, "--getDeveloperPayload isEmpty  sendBroadcast 执行兑换流程--");
                                    return;
                                } else {
                                    //验证有没有支付成功，但是没有兑换
                                    verifyDeveloperPayload(purchase, inv.getSkuDetails(sku), new OnVerifyListener() {

                                        @Override
                                        public void onVerifyFinished(boolean ret, String msg) {
                                            if (ret) {
                                                LogUtil.d(TAG, "queryInventoryFinishedListener-->存在购买商品, 开始消费.");
                                                // Takes the purchase from the inventory again by sku
                                                // inside the callback, which runs after this
                                                // listener has returned.
                                                sendMessage(WHAT_CONSUME, inv.getPurchase(sku));
                                                // The dialog tells the user that an earlier purchase
                                                // was processed. Its button reports a cancel for the
                                                // current product, because the new purchase was
                                                // never launched.
                                                showDialog();
                                            } else {
                                                LogUtil.d(TAG, "服务端验证失败! 执行补单或提示重试");
                                                // Schedules another step while the loop is armed.
                                                // Otherwise only a user-started purchase gets the
                                                // retry toast and a cancel, and isBuy is cleared.
                                                if (mTimes > 0 && interval > 0) {
                                                    LogUtil.d(TAG, "执行补单");
                                                    sendMessage(WHAT_REMEDY, null);
                                                } else if (isBuy) {
                                                    String showmsg = activity.getResources().getString(XDHelper.getIdentifier(activity, "ERROR_PAY_RETRY", "string"));
                                                    XDHelper.showToast(activity, showmsg);
                                                    invokeCancel();
                                                    isBuy = false;
                                                }
                                            }
                                        }
                                    });
                                }
                                // Returns after the first owned purchase that was found, so each
                                // query handles at most one. Others wait for a later query.
                                return;
                            }
                        }
                    } else {
                        // Nothing is owned, so a pending startPayment goes on to buy. A remedy
                        // query with no current product stops here.
                        LogUtil.d(TAG, "未查到拥有的商品");
                        if (mProduct != null) {
                            Prepayment(mProduct);
                        }
                    }
                } else {
                    LogUtil.d(TAG, "queryInventoryFinishedListener-->invenroy is null !!!!!!!!");
                    invokeCancel();
                    return;
                }
                // Reached only when no owned purchase was handled. The verify callback clears
                // isBuy itself.
                isBuy = false;
            }
        }
    };
    /**
     * Success ends the remedy loop. Failure stores whether remedies stay allowed and schedules one
     * re-query.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.d(TAG, "mConsumeFinishedListener-->Consumtion finished." + "Purchase: " + purchase + ", result: " + result);
            iabLog("Consumption finished:" + result, "", mProduct != null ? mProduct.mOrderId : "");
            if (result.isSuccess()) {
                LogUtil.d(TAG, "消费成功！");
                // A finished consume disarms the loop, so no delayed remedy step runs afterwards.
                resetTimes(0);
            } else {
                // Only response -1010 stores "false", which makes remedy and remedyOnce stop. Any
                // other failure allows them again.
                if (result.getResponse()==-1010){
                    SP.putString(activity, Constants.CAN_REPAYMENT, "false");
                }else {
                    SP.putString(activity, Constants.CAN_REPAYMENT, "true");
                }
                LogUtil.d(TAG, "mConsumeFinishedListener-->" + "消费失败，执行一次开始补单");
                // The re-query finds the still-owned purchase and verifies and consumes it again,
                // unless the flag above stopped remedies.
                sendMessage(WHAT_REMEDY_ONCE, null);
            }
            LogUtil.d(TAG, "mConsumeFinishedListener-->" + "End consumption flow.");
        }
    };
    /**
     * Handles the launched purchase. Failures report a cancel, and a success is verified with the
     * server, then consumed or sent to the remedy loop.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase info) {
            Log.d(TAG, "mPurchaseFinishedListener购买监听-->Purchase finished: " + result + ", purchase: " + info);
            if (mIabHelper == null)
                return;
            else {
                if (result.isFailure()) {
                    // Response -1005, a missing purchase or sku, or the test sku
                    // android.test.purchased cancel without a toast. Other failures also log
                    // error02 remotely and show a toast with the response.
                    if (result.getResponse() == -1005) {
                        invokeCancel();
                    } else if (info == null || info.getSku() == null || info.getSku().equals("android.test.purchased")) {
                        invokeCancel();
                    } else {
                        LogUtil.d(TAG, "mPurchaseFinishedListener购买监听-->失败：" + "error02:" + result.getMessage().toString() + "---" + result.getResponse());
                        iabLog("error02:", result.getMessage().toString() + "---" + result.getResponse(), mProduct != null ? mProduct.mOrderId : "");
                        showFail("02-" + result.getResponse());
                        invokeCancel();
                    }
                } else {//支付成功
                    List<String> skuDetail = new ArrayList<String>();
                    skuDetail.add(info.getSku());
                    Inventory inventory = null;
                    try {
                        // A blocking query for the bought sku. Its details go to onPayment and
                        // into the verification, and a failed query reports a cancel before
                        // verifying.
                        inventory = mIabHelper.queryInventory(true, skuDetail, null);
                    } catch (IabException e) {
                        e.printStackTrace();
                    }
                    if (inventory == null) {
                        LogUtil.d(TAG, "++++inventory is null , return.Please agin");
                        invokeCancel();
                        return;
                    }
                    final SkuDetails skuDetails = inventory.getSkuDetails(info.getSku());

                    LogUtil.d(TAG, "mPurchaseFinishedListener购买监听-->google付款成功！mProduct.mOrderId: " + (mProduct != null ? mProduct.mOrderId : ""));
                    iabLog("pay success", "", mProduct != null ? mProduct.mOrderId : "");
                    LogUtil.d(TAG, "mPurchaseFinishedListener购买监听-->服务端验证购买商品");
                    verifyDeveloperPayload(info, skuDetails, new OnVerifyListener() {
                        @Override
                        public void onVerifyFinished(boolean ret, String msg) {
                            LogUtil.d(TAG, "购买成功后，服务器验证是否成功：" + ret);
                            // Reports before clearing mProduct, because invoke reads the listener
                            // from mProduct.
                            invoke(ret, skuDetails);
                            mProduct = null;
                            if (ret) {
                                LogUtil.d(TAG, "购买成功，并通过验证，开始执行消费该商品");
                                XDHelper.showToast(activity, activity.getResources().getString(XDHelper.getIdentifier(activity, "MSG_PAY_SUCCESS", "string")));
                                sendMessage(WHAT_CONSUME, info);
                            } else {
                                LogUtil.d(TAG, "mPurchaseFinishedListener购买监听-->服务器校验失败，执行补单");
                                // With the loop not armed, only the server message or the generic
                                // retry text is shown. Otherwise a remedy step is scheduled as
                                // well.
                                if (mTimes == 0 && interval == 0) {
                                    String showmsg0 = TextUtils.isEmpty(msg) ? activity.getResources().getString(XDHelper.getIdentifier(activity, "ERROR_PAY_RETRY", "string")) : msg;
                                    XDHelper.showToast(activity, showmsg0);
                                } else {
                                    //第一次失败触发补单，执行重复补单
                                    LogUtil.d(TAG, "购买后验证失败，执行补单");
                                    sendMessage(WHAT_REMEDY, null);
                                    String showmsg1 = TextUtils.isEmpty(msg) ? activity.getResources().getString(XDHelper.getIdentifier(activity, "ERROR_PAY_RETRY", "string")) : msg;
                                    XDHelper.showToast(activity, showmsg1);
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Shows the already-processed notice on the UI thread. It can be called from the query
     * listener on any thread.
     */
    private void showDialog() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Dismisses an earlier dialog so only one is showing.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                // Back can still close the dialog, and that path reports nothing. Only the button
                // reports a cancel.
                builder.setMessage(activity.getString(XDHelper.getIdentifier(activity, "ERROR_PAY_AGAIN", "string"))).setCancelable(
                        true).setPositiveButton(activity.getString(XDHelper.getIdentifier(activity, "ERROR_CONFIRM", "string")), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        invokeCancel();
                    }
                });
                mDialog = builder.create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        });
    }

    /**
     * Sends a remote log line on a new thread with no effect on the payment flow. The second
     * argument goes to ggid and the third to orderid.
     */
    void iabLog(final String info, final String ggid, final String orderId) {
        LogUtil.d(TAG, "iabLog--->" + info);
        new Thread() {
            @Override
            public void run() {
                String destStr = String.format(CometOptions.lang, "info=%s&orderid=%s&ggid=%s",
                        CometUtility.urlencode(info), CometUtility.urlencode(orderId), CometUtility.urlencode(ggid));
                String url = "https://api-log.example/lablog.php?" + destStr;
                LogUtil.d("iabLog sdk", url);
                HttpUrlConnectioHelper.doGet(activity, url, new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String s) {
                        LogUtil.d("iabLog sdk re", s);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtil.d("iabLog sdk re error ", e.toString());
                    }
                });
            }
        }.start();
    }

    /**
     * Returns true when the helper used the result. Without a helper it returns false, so the
     * activity should handle the result itself.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "PayHelper : onActivityResult");
        if (mIabHelper != null) {
            Log.d(TAG, "onActivityResult-->requestCode: " + requestCode + "  resultCode: " + resultCode);
            Log.d(TAG, "onActivityResult-->Intent data: " + data);
            return mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Besides being a teardown, initIabHelper also uses this for an empty key. The next
     * startPayment finds no helper and runs setup again.
     */
    public void onDestroy() {
        LogUtil.d(TAG, "----onDestroy----");
        if (mIabHelper != null) {
            LogUtil.d(TAG, "onDestroy-->IabHelper 解除");
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }
        isSetupSuccess = false;
        if (myHandlerThread != null) {
            // quit drops messages still queued, so a pending consume or remedy step is lost.
            myHandlerThread.quit();
        }
        // Tells the stored setup listener false, which makes startPayment's setup callback report
        // a cancel.
        if (onSetupPayHelperListener != null) {
            onSetupPayHelperListener.onSetupLister(false);
        }
    }

    /**
     * Fills the code into the ERROR_INFO string resource and shows it as a toast, e.g. code "04".
     */
    private void showFail(String code) {
        String failInfo = activity.getResources().getString(XDHelper.getIdentifier(activity, "ERROR_INFO", "string"));
        XDHelper.showToast(activity, String.format(failInfo, code));
    }

    /**
     * Uses the Play order id when it is non-empty. Otherwise it falls back to the "orderid" that
     * executePayment put into the payload, and a payload that isn't JSON leaves the empty string.
     */
    private String getGoogleOrderId(final Purchase purchase) {
        LogUtil.d(TAG, "----getGoogleOrderId----");
        String orderId = purchase.getOrderId();
        if (!orderId.isEmpty()) {
            return orderId;
        } else {
            try {
                JSONObject json = new JSONObject(purchase.getDeveloperPayload());
                if (json.has("orderid")) {
                    orderId = json.getString("orderid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return orderId;
        }
    }

    /**
     * invokeCancel
     */
    private void invokeCancel() {
        // Reports first and clears afterwards, because invoke needs mProduct to find the listener.
        invoke(false, null);
        mProduct = null;
    }

    /**
     * With no current product or no listener it only logs. Otherwise true calls onPayment with the
     * details and false calls onCancel.
     */
    private void invoke(boolean ret, SkuDetails details) {
        LogUtil.d(TAG, "----invoke----");
        if (mProduct == null) {
            LogUtil.e(TAG, "invoke-->mProduct is null, return ！");
        } else if (mProduct.mListener == null) {
            LogUtil.e(TAG, "invoke-->mProduct mListener  is null, return ！");
        } else if (ret) {
            LogUtil.d(TAG, "invoke-->onPayment start");
            mProduct.mListener.onPayment(details);
            LogUtil.d(TAG, "invoke-->onPayment end");
        } else {
            LogUtil.d(TAG, "invoke-->onCancel start");
            mProduct.mListener.onCancel();
            LogUtil.d(TAG, "invoke-->onCancel end");
        }
    }

    /**
     * Same dispatch as invoke, but for the product passed in, so the OOAP path never depends on
     * mProduct.
     */
    private void invokeOOAP(boolean ret, SkuDetails details, Product product) {
        LogUtil.d(TAG, "----invokeOOAP----");

        if (product == null) {
            LogUtil.e(TAG, "invokeOOAP-->product is null, return ！");
        } else if (product.mListener == null) {
            LogUtil.e(TAG, "invokeOOAP-->product mListener  is null, return ！");
        } else if (ret) {
            LogUtil.d(TAG, "invokeOOAP-->onPayment start");
            product.mListener.onPayment(details);
            LogUtil.d(TAG, "invokeOOAP-->onPayment end");
        } else {
            LogUtil.d(TAG, "invokeOOAP-->onCancel start");
            product.mListener.onCancel();
            LogUtil.d(TAG, "invokeOOAP-->onCancel end");
        }
    }

    /**
     * ret is true only for a zero server result. msg carries the server text for the caller's
     * toast, or is empty.
     */
    public interface OnVerifyListener {
        void onVerifyFinished(boolean ret, String msg);
    }

    /**
     * Verifies on a new thread. The null checks and the receipt failure call the listener on that
     * thread, and the server result arrives through the doPost callback.
     */
    void verifyDeveloperPayload(final Purchase purchase, final SkuDetails skuDetails, final OnVerifyListener listener) {
        LogUtil.d(TAG, "----verifyDeveloperPayload----");
        new Thread() {
            @Override
            public void run() {
                // A missing purchase or details fails at once with an empty message, so callers
                // fall back to the generic retry text.
                if (purchase == null) {
                    LogUtil.d(TAG, "verifyDeveloperPayload-->Purchase is null . return false");
                    listener.onVerifyFinished(false, "");
                    return;
                }
                if (skuDetails == null) {
                    LogUtil.d(TAG, "verifyDeveloperPayload-->SkuDetails is null . return false");
                    listener.onVerifyFinished(false, "");
                    return;
                }
                LogUtil.d(TAG, "payload: " + purchase.getDeveloperPayload());
                String receipt = "";
                try {
                    // The receipt wraps the purchase JSON and its signature under the two INAPP_*
                    // keys for the server check.
                    JSONObject json = new JSONObject();
                    json.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
                    json.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
                    receipt = json.toString();
                    LogUtil.d(TAG, "receipt: " + receipt);
                } catch (JSONException e) {
                    e.printStackTrace();
                    iabLog("fail:" + purchase.getOriginalJson(), "", "");
                    listener.onVerifyFinished(false, "");
                    showFail("06");
                    return;
                }

                // Play's order id, or the payload's order id when Play gives none. Here it is only
                // logged.
                String orderId = getGoogleOrderId(purchase);
                String productId = purchase.getSku();
                LogUtil.d(TAG, "success: " + purchase.getOriginalJson());
                LogUtil.d(TAG, "orderId: " + orderId);
                LogUtil.d(TAG, "productId: " + productId);
                iabLog("success:" + purchase.getOriginalJson(), purchase.getOrderId(), mProduct != null ? mProduct.mOrderId : "");

                // sandbox is 1 only for the test sku android.test.purchased, and 0 otherwise.
                String destStr = String.format(CometOptions.lang,
                        "receipt=%s&sandbox=%d", CometUtility.urlencode(receipt), productId.equals("android.test.purchased") ? 1 : 0);
                String postStr = CometUtility.setPost(activity, destStr);
                String url = String.format("https://%s/pay/googleplay/callback.ashx?format=json&", CometOptions.getPayHost(activity));
                if (SP.getString(activity, Constants.APPID, "").equals("10000000")) {
                    url = TEST_VERIFY_URL;
                }
                // The app id 10000000 switches the request to the test verify endpoint.
                HttpUrlConnectioHelper.doPost(activity, url, postStr, new HttpCallbackModelListener() {

                    @Override
                    public void onFinish(Object response) {
                        if (response != null && response instanceof JSONObject) {
                            JSONObject json = (JSONObject) response;
                            LogUtil.d(TAG, "verifyDeveloperPayload SDK return json:" + json.toString());
                            iabLog("SDK return json:" + json.toString(), "", mProduct != null ? mProduct.mOrderId : "");
                            // Defaults to failure (1), so a response without "ret" or "code" fails
                            // verification. The order request defaults to 0 instead. "code" wins
                            // over "ret".
                            int nRet = 1;
                            if (json.has("ret")) {
                                try {
                                    nRet = json.getInt("ret");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (json.has("code")) {
                                try {
                                    nRet = json.getInt("code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Default message for failures: "00" followed by the retry text. "Msg"
                            // wins over "msg".
                            String strmsg = "00" + activity.getString(XDHelper.getIdentifier(activity, "ERROR_PAY_RETRY", "string"));
                            if (json.has("msg")) {
                                try {
                                    strmsg = json.getString("msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (json.has("Msg")) {
                                try {
                                    strmsg = json.getString("Msg");
                                    LogUtil.d(TAG, "--msg--: " + strmsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (nRet != 0) {
                                LogUtil.d(TAG, "verifyDeveloperPayload ret:" + nRet);
                                listener.onVerifyFinished(false, strmsg);
                            } else {
                                // A storeReview of 1 on success shows the review alert on the UI
                                // thread.
                                if (json.has("storeReview")) {
                                    try {
                                        if (json.getInt("storeReview") == 1) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    XDHelper.showReviewAlert(activity, false);

                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // USD unless the server sends a currency.
                                String currency = "USD";
                                if (json.has("currency")) {
                                    try {
                                        currency = json.getString("currency");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Only a price other than "ok" is reported to ThirdParty. It is
                                // parsed with Integer.valueOf, so "4.99" throws; the catch logs it
                                // and verification still succeeds.
                                String price = "ok";
                                if (json.has("price")) {
                                    try {
                                        price = json.getString("price");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!price.equals("ok"))
                                        try {
                                            ThirdParty.paymentSuccess(activity, purchase.getSku(), Integer.valueOf(price), purchase.getOrderId(), currency);
                                        } catch (Exception e) {
                                            LogUtil.e(TAG, e.getLocalizedMessage());
                                        }
                                }
                                // Success is reported even if the review alert or the price report
                                // failed.
                                listener.onVerifyFinished(true, "");
                            }
                        }
                    }

                    // A network error fails the verification with an empty message, so the
                    // listener retries or cancels as for a server refusal.
                    @Override
                    public void onError(Exception e) {
                        LogUtil.d(TAG, "verifyDeveloperPayload - onError:" + e.toString());
                        listener.onVerifyFinished(false, "");
                    }
                });
                // Logged after doPost was started, so these log lines may come after the verify
                // callback.
                LogUtil.d(TAG, "SDK url:" + url + postStr);
                iabLog("SDK url:" + url + postStr, "", mProduct != null ? mProduct.mOrderId : "");
            }
        }.start();
    }

}
