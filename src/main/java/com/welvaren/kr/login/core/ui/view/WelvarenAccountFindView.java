/*
 * A recovery menu with four clickable views that each report a different status code to the event
 * listener. Close sends null data, while the account ID, password and customer-service entries
 * each send a new, empty LoginResult2. The view itself takes no further action; what happens next
 * is up to the listener.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;

import app.constants.StatusCodes;
import result.LoginResult2;

/**
 * 找回账号页面
 */
public class WelvarenAccountFindView extends WelvarenBaseLoginView {
    private TextView accountIdButton;//找回账号id
    private TextView passwordButton;//找回密码
    private TextView customerServiceButton;//联系客服
    private ImageView closeButton;//关闭按钮

    public WelvarenAccountFindView(@NonNull Context context) {
        super(context);
    }

    public WelvarenAccountFindView(@NonNull Context context, @Nullable
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        View content =
                LayoutInflater.from(context).inflate(R.layout.layout_view_find_account,this);
        // titleBar is inherited from the base view and assigned from this layout.
        titleBar = content.findViewById(R.id.title_bar);
        accountIdButton = content.findViewById(R.id.tv_find_account_id);
        passwordButton = content.findViewById(R.id.tv_find_password);
        customerServiceButton = content.findViewById(R.id.tv_customer_service);
        closeButton = content.findViewById(R.id.iv_find_close);

        accountIdButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void handleClick(int id) {
        // Close sends null data, unlike the other three entries.
        if (id == R.id.iv_find_close) {
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getPermanentRedirectCode(),"关闭找回账号界面",null);
            }
        } else if (id == R.id.tv_find_account_id) {
            // Returning early when there is no listener means no result object is built.
            if (eventListener == null) {
                return;
            }
            // A fresh, empty LoginResult2 for each tap; the status code alone tells the listener
            // which entry was chosen.
            LoginResult2 result = new LoginResult2();
            eventListener.onResult(StatusCodes.getUnusedCode(),"找回账号ID",result);
        } else if (id == R.id.tv_find_password) {
            if (eventListener == null) {
                return;
            }
            LoginResult2 result = new LoginResult2();
            eventListener.onResult(StatusCodes.getTemporaryRedirectCode(),"找回账号密码",result);
        } else if (id == R.id.tv_customer_service) {
            if (eventListener == null) {
                return;
            }
            LoginResult2 result = new LoginResult2();
            // Uses the payment-required code that the ID and password screens also send for
            // customer service.
            eventListener.onResult(StatusCodes.getPaymentRequiredCode(),"寻找客服",result);
        }
    }
}
