/*
 * An account-switch screen with up to four buttons, each sending its own status code to the event
 * listener with null data. initViews hides the ios button when CustomConfig disables it and uses
 * the site id to choose between the platform-account button and the guest button. handleClick maps
 * the tapped id to its code.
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

/**
 * 账号切换界面
 */
public class WelvarenAccountSwitchView extends WelvarenBaseLoginView {
    private Button googleSwitchButton;//google切换按钮
    private Button iosSwitchButton;//ios切换按钮
    private Button ssjjSwitchButton;//平台账号切换按钮
    private Button guestSwitchButton;//游客切换按钮

    public WelvarenAccountSwitchView(@NonNull Context context) {
        super(context);
    }

    public WelvarenAccountSwitchView(@NonNull Context context, @Nullable
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        View content =
                LayoutInflater.from(context).inflate(R.layout.layout_view_account_switch,this);
        // titleBar is inherited from the base view and assigned from this layout.
        titleBar = content.findViewById(R.id.title_bar);
        googleSwitchButton = content.findViewById(R.id.bt_google_switch);
        iosSwitchButton = content.findViewById(R.id.bt_ios_switch);
        ssjjSwitchButton = content.findViewById(R.id.bt_ssjj_switch);
        guestSwitchButton = content.findViewById(R.id.bt_guest_switch);

        googleSwitchButton.setOnClickListener(this);
        iosSwitchButton.setOnClickListener(this);
        ssjjSwitchButton.setOnClickListener(this);
        guestSwitchButton.setOnClickListener(this);

        // GONE also takes the button out of layout, not just out of sight.
        if (!CustomConfig.getInstance().isAppleEnabled()){
            iosSwitchButton.setVisibility(GONE);
        }

        // Exactly one of the ssjj and guest buttons is visible: the matching site id shows guest,
        // and any other value, null included, shows ssjj. Both visibilities are set explicitly, so
        // the layout's defaults do not matter.
        String siteId = SdkConfig.getInstance().getSiteId();
        if ("NetFun".equals(siteId)){
            ssjjSwitchButton.setVisibility(GONE);
            guestSwitchButton.setVisibility(VISIBLE);
        } else {
            ssjjSwitchButton.setVisibility(VISIBLE);
            guestSwitchButton.setVisibility(GONE);
        }
    }

    @Override
    protected void handleClick(int id) {
        // The four buttons map to four distinct codes; the message strings are descriptive only.
        if (id == R.id.bt_google_switch) {
            //google账号
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getContinueCode(),"切换谷歌账号",null);
            }
        } else if (id == R.id.bt_ios_switch) {
            //ios账号
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getProcessingCode(),"切换苹果账号",null);
            }
        } else if (id == R.id.bt_ssjj_switch) {
            //平台账号
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getSwitchingProtocolsCode(),"切换ExampleStudio账号",null);
            }
        } else if (id == R.id.bt_guest_switch) {
            //游客账号
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getEarlyHintsCode(),"切换游客账号",null);
            }
        }
    }
}
