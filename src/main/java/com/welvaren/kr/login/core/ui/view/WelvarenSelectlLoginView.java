/*
 * Builds the screen for choosing a login method: Google, Apple, platform account or guest. Each
 * button is reported to the listener as its own StatusCodes value with no payload. Which buttons
 * appear is decided once, during construction, from CustomConfig's Apple flag and SdkConfig's site
 * id. Both configs must therefore hold their values before this view is created.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;
import com.welvaren.kr.custom.CustomConfig;

import app.constants.StatusCodes;
import app.core.SdkConfig;

public class WelvarenSelectlLoginView extends WelvarenBaseLoginView {

    private Button googleLoginButton,iosLoginButton,ssjjLoginButton,guestLoginButton;

    public WelvarenSelectlLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelvarenSelectlLoginView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        View selectLoginView = LayoutInflater.from(context).inflate(R.layout.layout_view_select_login,this);
        titleBar = selectLoginView.findViewById(R.id.title_bar);
        //google登录按钮
        googleLoginButton = selectLoginView.findViewById(R.id.bt_google_login);
        //ios登录按钮
        iosLoginButton = selectLoginView.findViewById(R.id.bt_ios_login);
        //平台账号按钮
        ssjjLoginButton = selectLoginView.findViewById(R.id.bt_ssjj_login);

        //游客登录
        guestLoginButton = selectLoginView.findViewById(R.id.bt_guest_login);
        googleLoginButton.setOnClickListener(this);
        iosLoginButton.setOnClickListener(this);
        ssjjLoginButton.setOnClickListener(this);
        guestLoginButton.setOnClickListener(this);

        // This only ever hides the Apple button. When the flag is on, the button keeps whatever
        // visibility the layout gives it.
        if (!CustomConfig.getInstance().isAppleEnabled()) {
            iosLoginButton.setVisibility(View.GONE);
        }

        // Site id "NetFun" swaps the platform account button for the guest button. Any other id,
        // including null, shows the platform button and hides the guest button.
        if ("NetFun".equals(SdkConfig.getInstance().getSiteId())) {
            ssjjLoginButton.setVisibility(View.GONE);
            guestLoginButton.setVisibility(View.VISIBLE);
        } else {
            ssjjLoginButton.setVisibility(View.VISIBLE);
            guestLoginButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void handleClick(int clickId) {
        // A branch can only fire for a button that initViews left visible, because GONE views
        // receive no taps.
        if (clickId == R.id.bt_google_login) {
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getContinueCode(),"登录谷歌账号",null);
        } else if (clickId == R.id.bt_ios_login) {
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getProcessingCode(),"登录苹果账号",null);
        } else if (clickId == R.id.bt_ssjj_login) {
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getSwitchingProtocolsCode(),"登录Example账号",null);
        } else if (clickId == R.id.bt_guest_login) {
            if(null == eventListener){
                return;
            }
            // Same code as the guest link in WelvarenLoginView, so both reach one handler.
            eventListener.onResult(StatusCodes.getEarlyHintsCode(),"切换游客账号",null);
        }
    }
}
