/*
 * Shows a server-generated image code in a WebView and collects the user's typed answer.
 * onCreateView switches the activity to fullscreen, inflates the "verifycode" layout, binds the
 * views, attaches click handlers and loads the image. When the user submits, the trimmed text goes
 * to the listener set through setVerifyCodeListener and the fragment pops itself. The back button
 * hides the keyboard and pops without submitting.
 */
package com.soldevel.passport.xdsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.soldevel.passport.xdsdk.CometOptions;
import com.soldevel.passport.xdsdk.CometUtility;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.IVerifyListener;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.ui.BaseLayout;
import com.soldevel.passport.xdsdk.utils.SP;

import java.util.Locale;

public class XDVerifyFragmentV4 extends Fragment implements View.OnClickListener {
    public static final String TAG = "SDK XDVerifyFragmentV4";
    WebView imgVerifyCode;
    Button btnSubmit;
    RelativeLayout back;
    RelativeLayout content;
    EditText inputVerifyCode;

    String verifyCode;
    View view;
    /**
     * Must be set before the user submits; if it is null, submit drops the code and the fragment
     * still closes.
     */
    IVerifyListener mIVerifyListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        String language = SP.getString(getActivity(), Constants.LANGUAGE, "en");
        CometUtility.setLanguage(getActivity(), language);
        //全屏显示
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = BaseLayout.getContentView(getActivity(), "verifycode");
        initView();
        initListener();
        loadUrl();
        return view;
    }

    @Override
    public void onClick(View view) {
        // The input is read on every click, before the double-click guard, so verifyCode always
        // holds the latest trimmed text. Clicks on the content area match neither branch below and
        // only update this value.
        verifyCode = inputVerifyCode.getText().toString().trim();
        int id = view.getId();
        if (XDHelper.isDoubleClick()) {
            return;
        }
        if (id == XDHelper.getIdentifier(getActivity(), "btn_register", "id")) {
            submit();
            getFragmentManager().popBackStack();
        } else if (id == XDHelper.getIdentifier(getActivity(), "btn_back", "id")) {
            // The parameter named view is the clicked view, and it shadows the field; its window
            // token is used to hide the keyboard.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // 如果输入法是打开的状态，关闭输入法。
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            getFragmentManager().popBackStack();
        }
    }

    public void setVerifyCodeListener(IVerifyListener iVerifyListener) {
        this.mIVerifyListener = iVerifyListener;
    }

    private void submit() {
        if (mIVerifyListener != null) {
            mIVerifyListener.submit(verifyCode);
        }
    }

    private void initView() {
        content = view.findViewById(XDHelper.getIdentifier(getActivity(), "rl_login_content", "id"));
        // The verify layout may use either the login or the register container id, so the second
        // name is tried when the first is absent.
        if (content == null) {
            content = view.findViewById(XDHelper.getIdentifier(getActivity(), "rl_regist_content", "id"));
        }
        // The input field is not null-checked, so the layout must contain et_input_verifycode.
        inputVerifyCode = view.findViewById(XDHelper.getIdentifier(getActivity(), "et_input_verifycode", "id"));
        btnSubmit = view.findViewById(XDHelper.getIdentifier(getActivity(), "btn_register", "id"));
        imgVerifyCode = view.findViewById(XDHelper.getIdentifier(getActivity(), "img_verifycode", "id"));
        back = view.findViewById(XDHelper.getIdentifier(getActivity(), "btn_back", "id"));

        inputVerifyCode.setFocusable(true);
        inputVerifyCode.requestFocus();
    }

    private void loadUrl() {
        String appid = SP.getString(getActivity(), Constants.APPID, "");
        String fuid = SP.getString(getActivity(), Constants.FUID, "");
        String deviceId = SP.getString(getActivity(), Constants.DEVICEID, "");
        // The timestamp is in whole seconds.
        long time = System.currentTimeMillis() / 1000;
        // The fixed locale keeps %d in ASCII digits whatever the device locale. deviceId and fuid
        // are encoded; appid is not.
        String params = String.format(Locale.CHINESE, "appid=%s&time=%d&device_id=%s&fuid=%s", appid, time,
                CometUtility.urlencode(deviceId), CometUtility.urlencode(fuid));
        // The raw query is passed through CometUtility.setPost before being appended, and the host
        // and API path come from CometOptions.
        String parameters = CometUtility.setPost(getActivity(), params);
        String url = String.format(Locale.CHINESE, "https://%s/%s/getggimage", CometOptions.getHost(getActivity()),
                CometOptions.getApi(getActivity()));
        imgVerifyCode.loadUrl(url + "?" + parameters);
    }

    /**
     * Each view is null-checked because a layout may lack any of them.
     */
    private void initListener() {
        if (back != null)
            back.setOnClickListener(this);
        if (content != null)
            content.setOnClickListener(this);
        if (btnSubmit != null)
            btnSubmit.setOnClickListener(this);
    }

    private boolean checkStr(String str) {
        // matches needs the whole string to be one or more word characters; an empty string
        // returns false.
        return str.matches("^\\w+");
    }
}
