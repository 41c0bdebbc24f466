/*
 * An account home screen offering bind and switch entries. initViews inflates the layout,
 * registers the two buttons and picks a logo by site id; handleClick reports the chosen entry to
 * the event listener as a status code with null data. Opening the matching bind or switch screen
 * is left to the listener.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;

import app.constants.StatusCodes;
import app.core.SdkConfig;

/**
 * 账号界面，提供绑定与切换入口
 */
public class WelvarenAccountView extends WelvarenBaseLoginView{
    private ImageView logoView;
    private Button bindButton;//账号绑定按钮
    private Button switchButton;//账号切换按钮

    public WelvarenAccountView(@NonNull Context context) {
        super(context);
    }

    public WelvarenAccountView(@NonNull Context context, @Nullable
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        View content = LayoutInflater.from(context)
                .inflate(R.layout.layout_view_account,this);
        // titleBar is inherited from the base view and assigned from this layout.
        titleBar = content.findViewById(R.id.title_bar);
        logoView = content.findViewById(R.id.iv_logo);
        bindButton = content.findViewById(R.id.bt_bind);
        switchButton = content.findViewById(R.id.bt_switch);

        bindButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        // Same logo rule as the terms screen: an exact site-id match gets the alternative logo,
        // and anything else, null included, gets the default.
        String siteId = SdkConfig.getInstance().getSiteId();
        if ("NetFun".equals(siteId)){
            logoView.setImageResource(R.mipmap.ic_logo_netfun);
        } else {
            logoView.setImageResource(R.mipmap.ic_logo);
        }
    }

    @Override
    protected void handleClick(int id) {
        // Bind and switch each send their own status code; with no eventListener a tap does
        // nothing.
        if (id == R.id.bt_bind) {
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getMovedPermanentlyCode(),"账号绑定",null);
            }
        } else if (id == R.id.bt_switch) {
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getFoundCode(),"账号切换",null);
            }
        }
    }
}
