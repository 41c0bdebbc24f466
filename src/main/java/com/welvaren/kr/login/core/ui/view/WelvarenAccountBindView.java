/*
 * A bind-choice screen whose two buttons report the user's choice to the event listener as
 * distinct status codes. initViews hides the ios button when CustomConfig disables that option and
 * fills the hint by formatting one string template with a name chosen by site id.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;
import com.welvaren.kr.custom.CustomConfig;

import app.constants.StatusCodes;
import app.core.SdkConfig;

/**
 * 账号绑定界面
 */
public class WelvarenAccountBindView extends WelvarenBaseLoginView {
    private Button googleBindButton;//google绑定按钮
    private Button iosBindButton;//ios绑定按钮
    private TextView hintText;//提示文字

    public WelvarenAccountBindView(@NonNull Context context) {
        super(context);
    }

    public WelvarenAccountBindView(@NonNull Context context, @Nullable
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        View content = LayoutInflater.from(context)
                .inflate(R.layout.layout_view_account_bind,this);
        // titleBar is a field inherited from the base view; it is assigned here from this layout.
        titleBar = content.findViewById(R.id.title_bar);
        googleBindButton = content.findViewById(R.id.bt_google_bind);
        iosBindButton = content.findViewById(R.id.bt_ios_bind);
        hintText = content.findViewById(R.id.tv_hint);

        googleBindButton.setOnClickListener(this);
        iosBindButton.setOnClickListener(this);

        // GONE also removes the button from layout, so the remaining button takes up the space.
        if (!CustomConfig.getInstance().isAppleEnabled()){
            iosBindButton.setVisibility(GONE);
        }

        // Either way the same template is used; the site id only decides which name String.format
        // puts into its placeholder.
        String siteId = SdkConfig.getInstance().getSiteId();
        if ("NetFun".equals(siteId)){
            hintText.setText(String.format(
                    context.getString(R.string.tv_account_bind_hint),"ExamplePartner"));
        } else {
            hintText.setText(String.format(
                    context.getString(R.string.tv_account_bind_hint),"ExampleStudio"));
        }
    }

    @Override
    protected void handleClick(int id) {
        // The listener tells the choices apart by status code alone; the message text is
        // descriptive and the data is always null.
        if (id == R.id.bt_google_bind) {
            //google绑定
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getCreatedCode(),"谷歌绑定",null);
            }
        } else if (id == R.id.bt_ios_bind) {
            //ios绑定
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getAcceptedCode(),"苹果绑定",null);
            }
        }
    }
}
