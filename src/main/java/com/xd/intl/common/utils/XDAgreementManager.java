/*
 * Tracks whether the user has agreed to the current terms and privacy agreements for a region, and
 * shows the agreement dialog when they have not. load() seeds the session config from a local
 * cache of the server config, or from built-in defaults in the CN region type, and
 * fetchAgreementConfig replaces it from the network. checkAgreement compares that session config
 * with the per-region signed record kept in a preferences store, migrating legacy preference data,
 * and shows a dialog when needed. Once the user agrees, agreementConfirmAndSavedSignedStatus
 * persists the agreed config and uploads the confirmation. The singleton's two mutable fields
 * carry state between these calls; while the session config is null, checkAgreement reports
 * agreement without showing anything, so load or fetch must run first.
 */
package com.xd.intl.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.taptap.skynet.Skynet;
import com.xd.intl.common.XDConfig;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGAgreement;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.AgreementCallback;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.entities.AgreementCheckResult;
import com.xd.intl.common.entities.AgreementConfig;
import com.xd.intl.common.entities.AgreementConfirmParam;
import com.xd.intl.common.entities.AgreementConfirmResult;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.net.service.TDSGlobalCoreService;
import com.xd.intl.common.tracker.aliyun.AgreementLogger;
import com.xd.intl.common.ui.AgreementDialogFragment;
import com.xd.intl.common.ui.KRAgreementDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议相关的管理类
 */
public class XDAgreementManager {

    /* ********************************* CN协议相关 静态字端..Start********************************************** */
    public static final String BASE_CN_AGREEMENT_REGION = "DF";
    /**
     * Placeholder version: checkAgreementStatus shows no dialog when the saved signed version
     * equals it, and a successful fetch in the CN region type replaces it with the server's
     * version.
     */
    public static final String BASE_CN_AGREEMENT_VERSION = "latest";
    private static final String BASE_CN_URL_1 = "https://protocol.xd.cn/sdk-agreement-1.0.html";
    private static final String BASE_CN_URL_2 = "https://protocol.xd.cn/sdk-privacy-1.0.html";
    private static final String BASE_CN_URL_3 = "https://protocol.xd.cn/sdk-share-1.0.html";
    private static final String BASE_CN_URL_4 = "https://protocol.xd.cn/sdk-child-protection-1.0.html";
    private static final String BASE_CN_TYPE_1 = "terms-of-service";
    private static final String BASE_CN_TYPE_2 = "privacy-policy";
    private static final String BASE_CN_TYPE_3 = "sharing-checklist";
    private static final String BASE_CN_TYPE_4 = "children-protection-rules";
    /* ********************************* CN协议相关 静态字端..End********************************************** */


    // sharedPreference name 保存协议数据
    private static final String SP_NAME_FOR_NEW_AGREEMENT = "new_agreement_cache_config";
    /**
     * Legacy CN store: any entry in it counts as a past signature, and checkAgreementStatus clears
     * it after migrating.
     */
    private static final String SP_NAME_FOR_OLD_CN_PROTOCOL = "protocol_config";
    /**
     * Legacy non-CN store name prefix; checkAgreementStatus appends "_" + region + "_" + user id
     * to it.
     */
    private static final String SP_NAME_FOR_OLD_GLOBAL_PROTOCOL = "privacy_preference";

    // 新协议保存在sharedPreference中的 Key 前缀(后接地区)
    private static final String KEY_FOR_NEW_AGREEMENT = "key_for_new_agreement_";

    /**
     * Config the session compares against; written by load() and by a successful
     * fetchAgreementConfig, read by checkAgreement.
     */
    private AgreementConfig curSessionAgreementConfig;
    /**
     * Config the user agreed to in this session's dialog; set in checkAgreement's onAgree,
     * consumed by agreementConfirmAndSavedSignedStatus, reset to null by clearStatusWhenLogout.
     */
    private AgreementConfig curSessionUserSignedAgreementConfig;


    /**
     * volatile so a thread that sees a non-null value in getInstance's unlocked check also sees a
     * fully constructed object.
     */
    private static volatile XDAgreementManager sInstance;

    private XDAgreementManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from both constructing one.
     */
    public static XDAgreementManager getInstance() {
        if (sInstance == null) {
            synchronized (XDAgreementManager.class) {
                if (sInstance == null) {
                    sInstance = new XDAgreementManager();
                }
            }
        }
        return sInstance;
    }

    public AgreementConfig getCurSessionAgreementConfig() {
        return curSessionAgreementConfig;
    }

    /**
     * A cached server config always wins; without one, only the CN region type gets the built-in
     * defaults, so in other region types the session config stays null until a fetch succeeds.
     */
    public void load() {
        AgreementConfig config = LocalCacheManager.getServerAgreementConfigCache();
        if (config == null && XDConfigManager.getInstance().isRegionTypeCN()) {
            // 补充本地静态数据
            config = new AgreementConfig();
            config.agreementRegion = BASE_CN_AGREEMENT_REGION;
            config.agreementVersion = BASE_CN_AGREEMENT_VERSION;
            config.agreementUrl = "https://protocol.xd.cn/sdk/merger.html";
            // Marked not uploaded so that, if the user signs these defaults,
            // agreementConfirmAndSavedSignedStatus will report them.
            config.isUserAgreementUploaded = false;
            List<XDGAgreement> agreements =
                    new ArrayList<XDGAgreement>(4);
            agreements.add(new XDGAgreement(BASE_CN_TYPE_1, BASE_CN_URL_1));
            agreements.add(new XDGAgreement(BASE_CN_TYPE_2, BASE_CN_URL_2));
            agreements.add(new XDGAgreement(BASE_CN_TYPE_3, BASE_CN_URL_3));
            agreements.add(new XDGAgreement(BASE_CN_TYPE_4, BASE_CN_URL_4));
            config.agreements = agreements;
        }
        curSessionAgreementConfig = config;
    }

    /**
     * 从服务端拉取协议配置，成功后缓存到本地并更新当前会话的协议配置
     *
     * @param callback 回调方法，用于回调协议版本号等数据
     */
    public void fetchAgreementConfig(Callback<AgreementConfig> callback) {
        // Without a parsed config no request is made; the callback, if any, gets error -1 instead.
        XDConfig xdConfig = XDConfigManager.getInstance().getXdConfig();
        if (xdConfig != null) {
            String clientId = xdConfig.clientId;
            String region = EnvHelper.getTargetCountryOrRegion();
            // A logged-in user counts as signed in isGlobalAgreementSigned, so the
            // device-info-free endpoint is used only in non-CN region types when there is no
            // session config, or its region has no signed record and nobody is logged in.
            AgreementConfig agreementConfig = getInstance().curSessionAgreementConfig;
            // 非CN环境且Global协议未签署时，使用不带设备信息的接口
            (!XDConfigManager.getInstance().isRegionTypeCN()
                    && (agreementConfig == null || !getInstance().isGlobalAgreementSigned(agreementConfig.agreementRegion))
                    ? Skynet.getService("xd-cn_retrofit_without_device_info", TDSGlobalCoreService.class)
                            .fetchAgreementConfigWithoutCommonParams(clientId, region)
                    : Skynet.getService("tds", TDSGlobalCoreService.class).fetchAgreementConfig())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractSubscriber(new Callback<AgreementConfig>() {
                        @Override
                        public void onCallback(AgreementConfig agreementConfig, XDGError error) {
                            // Runs on the main thread; success needs both a null error and a
                            // non-null config, otherwise the callback receives null and whatever
                            // error was given.
                            if (error == null && agreementConfig != null) {
                                // 缓存本地
                                LocalCacheManager.saveServerAgreementConfig(agreementConfig);
                                getInstance().curSessionAgreementConfig = agreementConfig;
                                if (XDConfigManager.getInstance().isRegionTypeCN()) {
                                    // 将占位版本 latest 更新为服务端返回的版本
                                    AgreementConfig cache = getInstance().getUserSignedAgreementConfigCacheByRegion(BASE_CN_AGREEMENT_REGION);
                                    // Example: the user signed the built-in defaults, so the
                                    // stored default-region record holds "latest"; the server
                                    // returns version 3, and the record is rewritten with 3 so
                                    // later checks compare real versions.
                                    if (cache != null && BASE_CN_AGREEMENT_VERSION.equals(cache.agreementVersion)) {
                                        cache.agreementVersion = agreementConfig.agreementVersion;
                                        getInstance().saveUserSignedAgreementConfigCache(cache);
                                    }
                                    // The in-memory agreed config gets the same replacement, so a
                                    // later upload sends the server version rather than the
                                    // placeholder.
                                    if (getInstance().curSessionUserSignedAgreementConfig != null
                                            && BASE_CN_AGREEMENT_VERSION.equals(getInstance().curSessionUserSignedAgreementConfig.agreementVersion)) {
                                        getInstance().curSessionUserSignedAgreementConfig.agreementVersion = agreementConfig.agreementVersion;
                                    }
                                }
                                if (callback != null) {
                                    callback.onCallback(agreementConfig, null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onCallback(null, error);
                                }
                            }
                        }
                    }));
        } else if (callback != null) {
            callback.onCallback(null, new XDGError(-1, "can't parse XDConfig data, please check!"));
        }
    }

    /**
     * 判断 Global 协议是否签署；非CN环境下，已登录用户视为已签署
     */
    public boolean isGlobalAgreementSigned(String region) {
        // In the CN region type only the stored record counts; elsewhere any current user also
        // counts as signed.
        boolean isRegionAgreementSigned = isNewAgreementSigned(region);
        if (!isRegionAgreementSigned && !XDConfigManager.getInstance().isRegionTypeCN()) {
            XDGUser xdgUser = GlobalUserStore.INSTANCE.getCurrentXDUser();
            isRegionAgreementSigned = xdgUser != null;
        }
        return isRegionAgreementSigned;
    }

    /**
     * 判断 CN 协议是否签署
     */
    public boolean isCNAgreementSigned() {
        // Always looks up the default CN region record; the legacy store is consulted only in the
        // CN region type, and it is not cleared here.
        boolean isSigned = isNewAgreementSigned(BASE_CN_AGREEMENT_REGION);
        if (!isSigned && XDConfigManager.getInstance().isRegionTypeCN()) {
            // CN 运行环境下，需要检测旧接口
            SP sp = SP.getSP(SP_NAME_FOR_OLD_CN_PROTOCOL);
            Map<String, ?> savedData = sp.getAll();
            if (savedData != null && savedData.size() > 0) {
                isSigned = true;
            }
        }
        return isSigned;
    }

    private boolean isNewAgreementSigned(String region) {
        // A record with an empty version is treated as unsigned, the same state
        // checkAgreementStatus marks as firstCheck.
        AgreementConfig cache = getUserSignedAgreementConfigCacheByRegion(region);
        // 命中缓存，并且缓存中的region对应的版本不为空，表示签署过
        return cache != null && !TextUtils.isEmpty(cache.agreementVersion);
    }

    /**
     * Decides needShow and firstCheck, and on the first check of a region with legacy data
     * migrates it into the new store as a side effect.
     */
    private AgreementCheckResult checkAgreementStatus() {
        AgreementCheckResult result = new AgreementCheckResult();
        AgreementConfig currentConfig = getInstance().curSessionAgreementConfig;
        if (currentConfig != null) {
            // Returns before any cache read or legacy migration, so with the UI off nothing is
            // written.
            if (!EnvHelper.isIsAgreementUIEnable()) {
                // 未开启协议UI时不显示
                result.needShow = false;
                return result;
            }
            AgreementConfig savedConfig = getUserSignedAgreementConfigCacheByRegion(currentConfig.agreementRegion);
            if (EnvHelper.isLogDebuggable()) {
                TDSLogger.d("savedConfig: " + (savedConfig != null ? savedConfig.toString() : "null") + "\n currentConfig: " + currentConfig.toString());
            }
            if (savedConfig != null) {
                // Example: current version 3 and saved 2 gives needShow true; saved 3 gives false;
                // saved "latest" gives false whatever the current version is.
                result.needShow = !BASE_CN_AGREEMENT_VERSION.equals(savedConfig.agreementVersion) && !currentConfig.agreementVersion.equals(savedConfig.agreementVersion);
                // An empty saved version means the stored record never held a real signature, so
                // the dialog is shown in its first-time form.
                result.firstCheck = TextUtils.isEmpty(savedConfig.agreementVersion);
            } else {
                // 若不存在该地区的新协议缓存, 扫描旧协议数据以兼容
                SP sp = null;
                Map<String, ?> savedData = null;
                // 若是CN运行时环境，检测旧协议签署；若是非CN环境，扫描PreferenceName : "privacy_preference_区域_用户ID"的SP map数据
                if (XDConfigManager.getInstance().isRegionTypeCN()) {
                    sp = SP.getSP(SP_NAME_FOR_OLD_CN_PROTOCOL);
                    savedData = sp.getAll();
                } else {
                    XDGUser xdgUser = GlobalUserStore.INSTANCE.getCurrentXDUser();
                    if (xdgUser != null) {
                        // Example: region "US" and user id "42" read the store
                        // "privacy_preference_US_42"; with no logged-in user nothing is read and
                        // the case falls through to first time.
                        sp = SP.getSP(SP_NAME_FOR_OLD_GLOBAL_PROTOCOL + "_" + currentConfig.agreementRegion + "_" + xdgUser.getId());
                        savedData = sp.getAll();
                    }
                }
                if (savedData != null && savedData.size() > 0) {
                    // The current session config, not the legacy data, becomes the signed record,
                    // so the next check finds matching versions.
                    saveUserSignedAgreementConfigCache(currentConfig); // 第一次进入，扫描到旧协议，说明有签署过，更新一份
                    // 旧协议数据迁移后立即清空
                    sp.clear();
                    result.needShow = false;
                } else {
                    // 彻底的第一次
                    result.needShow = true;
                    result.firstCheck = true;
                }
            }
        } else {
            // With no session config the caller is told the user agreed, because checkAgreement
            // sees needShow false.
            result.needShow = false;
        }
        return result;
    }

    /**
     * Shows the dialog only when checkAgreementStatus asks for it and a session config exists;
     * every other path reports true straight away.
     */
    public void checkAgreement(final Activity activity, final Callback<Boolean> resultCallback) {
        AgreementCheckResult checkResult = checkAgreementStatus();
        final AgreementConfig agreementConfig = curSessionAgreementConfig;
        XDGUser xdgUser = GlobalUserStore.INSTANCE.getCurrentXDUser();
        // 未登录时用户可能为空
        final String account = xdgUser != null ? xdgUser.getId() : "";

        // The special KR UI flag picks the KR dialog whatever the region; otherwise the standard
        // dialog receives firstCheck to choose its first-time form.
        if (checkResult.needShow && agreementConfig != null) {
            String currentRegionType = agreementConfig.agreementRegion;
            // Used only for logging: region "KR" maps to 2, "US" to 3, and any other region,
            // including null, to 1.
            final int privacyType = "KR".equals(currentRegionType) ? 2 : (
                    "US".equals(currentRegionType) ? 3 : 1
            );
            AgreementCallback callback = new AgreementCallback() {
                @Override
                public void onAgree(String agreementData) {
                    // Records the agreement only in memory; storing and uploading it is left to
                    // agreementConfirmAndSavedSignedStatus.
                    curSessionUserSignedAgreementConfig = agreementConfig;
                    AgreementLogger.getInstance().loginAgreePrivacy(privacyType, account,
                            agreementConfig.agreementRegion, agreementConfig.agreementVersion, agreementData);
                    if (resultCallback != null) {
                        resultCallback.onCallback(true, null);
                    }
                }

                @Override
                public void onDisagreeConfirm() {
                    if (resultCallback != null) {
                        // Reports false with error -1, and the message tells the caller to exit.
                        XDGError error = new XDGError(-1, "User disagree agreement, you should exit System.");
                        resultCallback.onCallback(false, error);
                    }
                }
            };
            (EnvHelper.isIsSpecialKRAgreementUI()
                    ? KRAgreementDialogFragment.newInstance(agreementConfig, callback)
                    : AgreementDialogFragment.newInstance(checkResult.firstCheck, agreementConfig, callback))
                    .show(activity.getFragmentManager(), "AgreementDialogFragment");
            // 协议弹窗显示
            AgreementLogger.getInstance().loginAskPrivacy(privacyType, account,
                    agreementConfig.agreementRegion, agreementConfig.agreementVersion);
        } else if (resultCallback != null) {
            // 无需显示协议时直接回调同意
            resultCallback.onCallback(true, null);
        }
    }

    /**
     * 保存用户已签署的协议，并上报服务器
     *
     * @param user 玩家信息(可能为空)
     */
    public void agreementConfirmAndSavedSignedStatus(XDGUser user) {
        // Acts only when a config was agreed this session and not yet uploaded; the signed record
        // is saved before the request, so it persists even if the upload fails.
        final AgreementConfig userSignedAgreementConfig = curSessionUserSignedAgreementConfig;
        if (userSignedAgreementConfig != null && !userSignedAgreementConfig.isUserAgreementUploaded) {
            saveUserSignedAgreementConfigCache(userSignedAgreementConfig);
            // 保存完协议，立即上报一次服务器
            Map<String, Object> extraArgs = null;
            // Extra fields: the special KR UI sends day and night push choices, a plain "KR"
            // region (matched ignoring case) sends one push choice, and any other region sends
            // none.
            if (EnvHelper.isIsSpecialKRAgreementUI()) {
                // 韩国特殊协议入参
                extraArgs = new HashMap<String, Object>(2);
                extraArgs.put("push_agreement_day",
                        CurrentSessionDataManager.getInstance().isKrOptionalDayPushSelected());
                extraArgs.put("push_agreement_night",
                        CurrentSessionDataManager.getInstance().isKrOptionalNightPushSelected());
            } else if ("KR".equalsIgnoreCase(userSignedAgreementConfig.agreementRegion)) {
                extraArgs = Collections.singletonMap("push_agreement",
                        CurrentSessionDataManager.getInstance().isKrOptionalRuleSelected());
            }
            // A null user is sent as an empty user id, so confirmation can happen before login.
            AgreementConfirmParam param = new AgreementConfirmParam(
                    XDConfigManager.getInstance().getXDClientId(),
                    CurrentSessionDataManager.getInstance().getGuestUniqueID(),
                    userSignedAgreementConfig.agreementRegion,
                    userSignedAgreementConfig.agreementVersion,
                    user == null ? "" : user.getId(),
                    extraArgs);
            TDSGlobalCoreService service = Skynet.getService("tds", TDSGlobalCoreService.class);
            service.uploadAgreementConfirm(param).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AbstractSubscriber(new CallbackStub<AgreementConfirmResult>() {
                        @Override
                        public void onCallback(AgreementConfirmResult result, XDGError errorMsg) {
                            TDSLogger.i("uploadAgreementConfirm result: " + (result != null ? result.toString() : "null") + ", errorMsg: " + (errorMsg != null ? errorMsg.getDetailDebugMsg() : ""));
                            // On success both the captured object, which is the session's agreed
                            // config, and the stored record are flagged; on failure the flag stays
                            // false, so a later call uploads again.
                            if (result != null && errorMsg == null) {
                                // 上报成功，更新本地上传标识
                                userSignedAgreementConfig.isUserAgreementUploaded = true;
                                AgreementConfig cache = getUserSignedAgreementConfigCacheByRegion(userSignedAgreementConfig.agreementRegion);
                                if (cache != null) {
                                    cache.isUserAgreementUploaded = true;
                                    saveUserSignedAgreementConfigCache(cache);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * 玩家注销，清理相应账号对应的协议信息
     */
    public void clearStatusWhenLogout() {
        // Clears the signed records of every region, not only the current user's; the session
        // config and the legacy stores stay as they are.
        SP sp = SP.getSP(SP_NAME_FOR_NEW_AGREEMENT);
        sp.clear();
        // 恢复成未签署
        curSessionUserSignedAgreementConfig = null;
    }

    /**
     * One JSON record per region under the prefix plus region, so saving a region overwrites its
     * previous record; a null config writes nothing.
     */
    private void saveUserSignedAgreementConfigCache(AgreementConfig agreementConfig) {
        if (agreementConfig != null) {
            SP sp = SP.getSP(SP_NAME_FOR_NEW_AGREEMENT);
            String value = GsonUtils.obj2Json(agreementConfig);
            sp.putString(KEY_FOR_NEW_AGREEMENT + agreementConfig.agreementRegion, value);
            if (EnvHelper.isLogDebuggable()) {
                TDSLogger.d("updateSavedCurrentAgreement: " + agreementConfig + ", SP value: " + sp.getString(KEY_FOR_NEW_AGREEMENT + agreementConfig.agreementRegion, "empty"));
            }
        }
    }

    /**
     * Reads from the store on each call; callers that change the returned record write it back
     * through saveUserSignedAgreementConfigCache, as the fetch and upload callbacks do.
     */
    public AgreementConfig getUserSignedAgreementConfigCacheByRegion(String region) {
        SP sp = SP.getSP(SP_NAME_FOR_NEW_AGREEMENT);
        return GsonUtils.json2Obj(sp.getString(KEY_FOR_NEW_AGREEMENT + region, ""), AgreementConfig.class);
    }
}
