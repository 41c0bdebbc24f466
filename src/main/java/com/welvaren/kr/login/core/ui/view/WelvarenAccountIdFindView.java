/*
 * A screen showing recovered account ids, with close, cancel, find-id and customer-service actions
 * reported to the event listener. handleClick maps each tapped id to a status code, and
 * showAccountIds is the way a caller fills in the ids once it has them.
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

import java.util.List;

import app.constants.StatusCodes;
import result.LoginResult2;

/**
 * 找回账号id界面
 */

public class WelvarenAccountIdFindView extends WelvarenBaseLoginView {
    private TextView customerServiceButton;//联系客服
    private ImageView closeButton;//关闭按钮
    private TextView findIdButton;//找回账号id
    private TextView accountIdText;//账号id
    private TextView cancelButton;//取消按钮

    public WelvarenAccountIdFindView(@NonNull Context context) {
        super(context);
    }

    public WelvarenAccountIdFindView(@NonNull Context context, @Nullable
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        View content = LayoutInflater.from(context)
                .inflate(R.layout.layout_view_find_account_id,this);
        // Unlike several sibling views, this one does not assign titleBar from its layout.
        accountIdText = content.findViewById(R.id.tv_account_id);
        findIdButton = content.findViewById(R.id.tv_find_id);
        customerServiceButton = content.findViewById(R.id.tv_customer_service);
        closeButton = content.findViewById(R.id.iv_find_close);
        cancelButton = content.findViewById(R.id.tv_cancel);

        findIdButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void handleClick(int id) {
        // Close sends the code-one status and cancel the success code, both with null data;
        // find-id reuses the code and empty LoginResult2 of the recovery menu's ID entry.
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
        }else if (id == R.id.tv_find_id) {
            if (eventListener == null) {
                return;
            }
            LoginResult2 result = new LoginResult2();
            eventListener.onResult(
                    StatusCodes.getUnusedCode(),"找回账号ID",result);
        } else if (id == R.id.tv_customer_service) {
            if (eventListener == null) {
                return;
            }
            // Customer service here sends null data, whereas the recovery menu sends an empty
            // LoginResult2 with the same code.
            eventListener.onResult(StatusCodes.getPaymentRequiredCode(),"寻找客服",null);
        }
    }

    /**
     * 显示账号id，每行一个
     */
    public void showAccountIds(List result) {
        // Each element is cast to String, so a non-String element throws ClassCastException and a
        // null list throws NullPointerException. ["a","b"] displays "a\nb\n" with a trailing
        // newline, and an empty list clears the text.
        StringBuilder accountIds = new StringBuilder();
        for (int i =0; i < result.size(); i++) {
            accountIds.append((String) result.get(i));
            accountIds.append("\n");
        }
        accountIdText.setText(accountIds.toString());
    }

}
