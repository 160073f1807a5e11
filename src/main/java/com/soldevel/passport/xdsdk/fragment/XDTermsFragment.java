/*
 * Shows the terms-of-service screen that gates login, in either a standard layout or a European
 * variant chosen by a third-party flag. onCreateView picks the layout, then initView wires the
 * checkboxes, an optional push-notification opt-in and two WebViews that load the terms pages.
 * Each checkbox change rewrites the shared TERMS_AGREE preference, so the stored value follows the
 * boxes even before the user confirms. The agree button stores the final consent, pops this
 * fragment and resumes the hosting login activity. Back presses are intercepted with a quit dialog
 * instead of leaving the screen.
 */
package com.soldevel.passport.xdsdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.xdsdk.CometOptions;
import com.soldevel.passport.xdsdk.CometUtility;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;
import com.soldevel.passport.xdsdk.utils.Utils;
import com.soldevel.passport.xdsdk.wight.MyWebChromeClient;

import java.util.Locale;

public class XDTermsFragment extends Fragment implements View.OnClickListener, FragmentBackHandler {
    private final String TAG = "XDTermsFragment";
    CheckBox terms1;
    CheckBox terms2;
    CheckBox terms3;
    CheckBox termsFirebase;
    Button agree;
    WebView webView1;
    WebView webView2;
    TextView tvTitle1;
    TextView tvTitle2;
    View view;

    /**
     * Set from the "isUserCenter" argument; when true, initView pre-checks every terms box.
     */
    boolean isFromUserCenter = false;
    /**
     * Must be set before initView runs, because the box labels, the agree button text and the
     * toast all branch on it.
     */
    boolean isShowEuropeTerms = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only the exact string "true" selects the European layout; a missing or differently
        // written value falls through to the standard layout.
        String showEuropeTermsValue = XDHelper.getThirdParty(getActivity(), "txwy_show_europe_terms");
        if (TextUtils.equals(showEuropeTermsValue, "true")) {
            isShowEuropeTerms = true;
            // 比较地区及TXWY 协议，替换欧盟协议
            view = inflater.inflate(XDHelper.getIdentifier(getActivity(), "txwy_terms_fragment_europe", "layout"), container, false);
        } else {
            isShowEuropeTerms = false;
            view = inflater.inflate(XDHelper.getIdentifier(getActivity(), "txwy_terms_fragment", "layout"), container, false);
        }

        // Re-applies the stored language, falling back to "en", so strings resolved later by
        // initView use it.
        String language = SP.getString(getActivity(), Constants.LANGUAGE, "en");
        CometUtility.setLanguage(getActivity(), language);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields false, so a bundle without "isUserCenter" behaves like no
            // bundle at all.
            isFromUserCenter = bundle.getBoolean("isUserCenter");
        }
        initView();
        initListener();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == agree.getId()) {
            // All required boxes must be checked; a layout without cbTerms3 counts it as checked
            // through isTerms3Checked.
            if (!terms1.isChecked() || !terms2.isChecked() || !isTerms3Checked()) {
                // In the European variant an incomplete selection is ignored silently, with no
                // toast.
                if (!isShowEuropeTerms) {
                    XDHelper.showToast(getActivity(), getActivity().getResources().getString(XDHelper.getIdentifier(getActivity(), "TXWY_PLEASE_CHECK_TERMS", "string")));
                }
                return;
            }
            //使用了提交状态参数
            SP.putBoolean(getActivity(), Constants.TERMS_AGREE, true);
            // The host activity must be an XDWayLoginActivity; any other host makes the cast below
            // throw after the fragment has already been popped.
            getFragmentManager().popBackStack();
            ((XDWayLoginActivity) getActivity()).onResume();
        }
    }

    /**
     * A layout without cbTerms3 leaves terms3 null, which counts as agreed so that only two boxes
     * are required.
     */
    private boolean isTerms3Checked() {
        if (terms3 == null) {
            return true;
        }
        return terms3.isChecked();
    }

    private void initView() {

        // Ids are looked up by name at runtime, so a view missing from the inflated layout comes
        // back null; only terms3, termsFirebase and the titles are null-checked.
        terms1 = view.findViewById(XDHelper.getIdentifier(getActivity(), "cbTerms1", "id"));
        terms2 = view.findViewById(XDHelper.getIdentifier(getActivity(), "cbTerms2", "id"));
        terms3 = view.findViewById(XDHelper.getIdentifier(getActivity(), "cbTerms3", "id"));
        termsFirebase = view.findViewById(XDHelper.getIdentifier(getActivity(), "cbTermsFirebase", "id"));

        agree = view.findViewById(XDHelper.getIdentifier(getActivity(), "btnAgree", "id"));

        ProgressBar bar1 = view.findViewById(XDHelper.getIdentifier(getActivity(), "mProgressBar1", "id"));
        ProgressBar bar2 = view.findViewById(XDHelper.getIdentifier(getActivity(), "mProgressBar2", "id"));


        tvTitle1 = view.findViewById(XDHelper.getIdentifier(getActivity(), "tvTitle1", "id"));
        tvTitle2 = view.findViewById(XDHelper.getIdentifier(getActivity(), "tvTitle2", "id"));

        if (tvTitle1 != null) {
            tvTitle1.setVisibility(View.GONE);
        }
        if (tvTitle2 != null) {
            tvTitle2.setVisibility(View.GONE);
        }

        // In the European layout, terms1 and terms3 get the company name formatted into their
        // labels; terms2 keeps its label from the layout.
        if (isShowEuropeTerms && terms3 != null) {

            String companyName = getActivity().getResources().getString(XDHelper.getIdentifier(getActivity(), "txwy_show_europe_terms_company", "string"));

            // 隐私协议checksPrivacy
            String checksPrivacyTmp = getActivity().getResources().getString(XDHelper.getIdentifier(getActivity(), "txwy_term_europe_checks_privacy", "string"));
            String checksPrivacy = String.format(checksPrivacyTmp, companyName);
            terms1.setText(checksPrivacy);

            // 个人信息 checksData
            String checksDataTmp = getActivity().getResources().getString(XDHelper.getIdentifier(getActivity(), "txwy_term_europe_checks_data", "string"));
            String checksData = String.format(checksDataTmp, companyName);
            terms3.setText(checksData);
        } else {
            terms1.setText(XDHelper.getIdentifier(getActivity(), "TERMS_CHECK", "string"));
            terms2.setText(XDHelper.getIdentifier(getActivity(), "TERMS_CHECK", "string"));
        }

        // These setChecked calls run before the change listeners below are attached, so they do
        // not write TERMS_AGREE.
        if (isFromUserCenter) {
            terms1.setChecked(true);
            terms2.setChecked(true);
            if (terms3 != null) {
                terms3.setChecked(true);
            }
        }

        // The notification opt-in is shown only in layouts that contain cbTermsFirebase, and its
        // default is applied to the SDK right away, not on confirm.
        if (termsFirebase != null) {
            // 控制默认选中状态
            String defaultFirebase = XDHelper.getThirdParty(getActivity(), "txwy_terms_default_checked_firebase");
            // Only the exact value "false" turns the default off; a missing value leaves the box
            // checked and messaging enabled.
            if (TextUtils.equals(defaultFirebase,"false")) {
                // false default
                SDKTxwyPassport.firebaseMessageSwitch(getActivity(), false);
            } else {
                // true default
                SDKTxwyPassport.firebaseMessageSwitch(getActivity(), true);
                // Checked before the listener is attached, so the switch is not called a second
                // time here.
                termsFirebase.setChecked(true);
            }

            termsFirebase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SDKTxwyPassport.firebaseMessageSwitch(getActivity(), isChecked);
                }
            });
        }

        // The three box listeners share one rule: unchecking any box stores false, and checking
        // one stores true only when the other required boxes are already checked. For example,
        // with terms3 present, checking terms1 while terms2 is checked and terms3 is not leaves
        // the stored value unchanged.
        terms1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    SP.putBoolean(getActivity(), Constants.TERMS_AGREE, false);
                } else {
                    if (terms3 != null) {
                        if (terms2.isChecked() && terms3.isChecked()) {
                            SP.putBoolean(getActivity(), Constants.TERMS_AGREE, true);
                        }
                    } else {
                        if (terms2.isChecked()) {
                            SP.putBoolean(getActivity(), Constants.TERMS_AGREE, true);
                        }
                    }
                }
            }
        });

        terms2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    SP.putBoolean(getActivity(), Constants.TERMS_AGREE, false);
                } else {
                    if (terms3 != null) {
                        if (terms1.isChecked() && terms3.isChecked()) {
                            SP.putBoolean(getActivity(), Constants.TERMS_AGREE, true);
                        }
                    } else {
                        if (terms1.isChecked()) {
                            SP.putBoolean(getActivity(), Constants.TERMS_AGREE, true);
                        }
                    }
                }
            }
        });

        if (terms3 != null) {
            terms3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        SP.putBoolean(getActivity(), Constants.TERMS_AGREE, false);
                    } else {
                        if (terms1.isChecked() && terms2.isChecked()) {
                            SP.putBoolean(getActivity(), Constants.TERMS_AGREE, true);
                        }
                    }
                }
            });
        }


        // The European layout overrides the localized label with fixed English text.
        agree.setText(XDHelper.getIdentifier(getActivity(), "TERMS_AGREE", "string"));
        if (isShowEuropeTerms) {
            agree.setText("Confirm");
        }

        // The layout id "webview1" is bound to webView2 and "webview2" to webView1, so webView1,
        // which loads type=1, occupies the "webview2" slot.
        webView2 = view.findViewById(XDHelper.getIdentifier(getActivity(), "webview1", "id"));
        webView1 = view.findViewById(XDHelper.getIdentifier(getActivity(), "webview2", "id"));
        // Each WebView gets its own progress bar through its chrome client.
        webView1.setWebChromeClient(new MyWebChromeClient(bar1));
        // Transparent, so the layout background shows through.
        webView1.setBackgroundColor(Color.TRANSPARENT);
        webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setAppCacheEnabled(false);
        // Caching is disabled so the latest terms are fetched on every load.
        webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView1.getSettings().setDatabaseEnabled(true);
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setUseWideViewPort(false);
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView2.setWebChromeClient(new MyWebChromeClient(bar2));
        webView2.setBackgroundColor(Color.TRANSPARENT);
        webView2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.getSettings().setAppCacheEnabled(false);
        webView2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView2.getSettings().setDatabaseEnabled(true);
        webView2.getSettings().setDomStorageEnabled(true);
        webView2.getSettings().setLoadWithOverviewMode(true);
        webView2.getSettings().setUseWideViewPort(false);
        webView2.getSettings().setSupportZoom(true);
        webView2.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        String appid = SP.getString(getActivity(), Constants.APPID, "");
        String language = SP.getString(getActivity(), Constants.LANGUAGE, "");
        String param = String.format(Locale.CHINESE, "appid=%s&l=%s&type=", appid, language);
        String baseUrl = String.format(Locale.CHINESE, "https://%s/site/terms", CometOptions.getHost(getActivity()));
        String url1 = baseUrl + "?" + param + 1;
        String url2 = baseUrl + "?" + param + 2;
        LogUtil.d_permission(TAG, url1);
        LogUtil.d_permission(TAG, url2);
        webView1.loadUrl(url1);
        webView2.loadUrl(url2);
        // In portrait, the agree button is moved below terms3 and centred rather than sitting
        // beside it; this happens only when cbTerms3 exists.
        if(!Utils.isHorizontal(getActivity())){
            if(null != terms3){
                RelativeLayout.LayoutParams terms3Params = (RelativeLayout.LayoutParams) terms3.getLayoutParams();
                if(null != terms3Params){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // removeRule exists only from API 17, which is why the calls are split by
                        // SDK version.
                        terms3Params.removeRule(RelativeLayout.LEFT_OF);
                    }else{
                        terms3Params.addRule(RelativeLayout.LEFT_OF, -1);
                    }
                }
                RelativeLayout.LayoutParams agreeParams = (RelativeLayout.LayoutParams) agree.getLayoutParams();
                if(null != agreeParams){
                    agreeParams.addRule(RelativeLayout.BELOW, terms3.getId());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        agreeParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    agreeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    agree.setLayoutParams(agreeParams);
                }
            }
        }
    }

    private void initListener() {
        // Clicks on the boxes also reach onClick, which acts only on the agree button; the boxes'
        // state is handled by the change listeners above.
        terms1.setOnClickListener(this);
        terms2.setOnClickListener(this);
        if (terms3 != null) terms3.setOnClickListener(this);
        if (termsFirebase != null) termsFirebase.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Every back press shows this dialog and returns true whichever button is chosen, so the
        // fragment stays on screen.
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(getActivity().getString(XDHelper.getIdentifier(getActivity(), "MSG_QUIT_ALERT_INFO", "string")))
                .setPositiveButton(getActivity().getString(XDHelper.getIdentifier(getActivity(), "ERROR_CONFIRM", "string")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends the user to the home screen through a HOME
                                // intent; nothing here finishes the activity.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(
                        getActivity().getString(XDHelper.getIdentifier(getActivity(), "MESSAGE_UPDATE_CANCEL", "string")),
                        new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
        return true;
    }

}
