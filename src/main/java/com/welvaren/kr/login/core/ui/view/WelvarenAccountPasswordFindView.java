/*
 * A password-recovery screen: the user types an account id, and the find button sends it to the
 * event listener inside a LoginResult2 under "userName". showPassword then displays whatever
 * string the caller passes. Clicks are handled in an onClick override, while handleClick is left
 * empty.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;

import app.constants.StatusCodes;
import result.LoginResult2;

/**
 * 找回密码界面
 */

public class WelvarenAccountPasswordFindView extends WelvarenBaseLoginView {
    private TextView findPasswordButton;//找回密码按钮
    private EditText accountIdInput;//输入id
    private TextView passwordText;//密码
    private TextView customerServiceButton;//联系客服
    private ImageView closeButton;//关闭按钮
    private TextView cancelButton;//取消按钮

    public WelvarenAccountPasswordFindView(@NonNull Context context) {
        super(context);
    }

    public WelvarenAccountPasswordFindView(@NonNull Context context, @Nullable
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        View content = LayoutInflater.from(context)
                .inflate(R.layout.layout_view_find_account_password,this);
        // Unlike several sibling views, this one does not assign titleBar from its layout.
        accountIdInput = content.findViewById(R.id.et_account_id);
        passwordText = content.findViewById(R.id.tv_account_password);
        findPasswordButton = content.findViewById(R.id.tv_find_password);
        customerServiceButton = content.findViewById(R.id.tv_customer_service);
        closeButton = content.findViewById(R.id.iv_find_close);
        cancelButton = content.findViewById(R.id.tv_cancel);

        findPasswordButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies a raw IME flag value to the account id input; it changes only how the soft
        // keyboard treats that field.
        accountIdInput.setImeOptions(33554432);
    }

    /**
     * Empty because the onClick override below handles every id itself.
     */
    @Override
    protected void handleClick(int id) {

    }

    /**
     * 显示密码
     */
    public void showPassword(String result) {
        // TextView.setText(null) shows empty text, so a null result clears the field.
        passwordText.setText(result);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close, cancel and customer-service use the same codes and null data as the account-ID
        // screen.
        if (id == R.id.iv_find_close) {
            if (eventListener == null) {
                return;
            }
            eventListener.onResult(StatusCodes.getCodeOne(),"点击关闭",null);
        }else if (id == R.id.tv_cancel) {
            if (eventListener == null) {
                return;
            }
            eventListener.onResult(StatusCodes.getSuccessCode(),"点击返回",null);
        }else if (id == R.id.tv_find_password) {
            if (eventListener == null) {
                return;
            }
            LoginResult2 result = new LoginResult2();
            // The input is read at tap time, so an empty field sends "" under "userName"; nothing
            // is validated here.
            result.put("userName",accountIdInput.getText().toString());
            eventListener.onResult(
                    StatusCodes.getTemporaryRedirectCode(),"找回账号密码",result);
        } else if (id == R.id.tv_customer_service) {
            if (eventListener == null) {
                return;
            }
            eventListener.onResult(StatusCodes.getPaymentRequiredCode(),"寻找客服",null);
        }
    }
}
