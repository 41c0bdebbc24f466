/*
 * Builds the account-and-password login screen. initViews inflates the layout into this view,
 * finds the title bar, inputs, links and button, and routes their clicks through the base onClick
 * into handleClick. Each link sends the listener its own StatusCodes value with a null payload.
 * The login button first validates the two inputs. It then sends code two with a LoginResult2
 * holding the account and password. With no listener set, nothing is reported.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;

import app.constants.StatusCodes;

import result.LoginResult2;

public class WelvarenLoginView extends WelvarenBaseLoginView {

    private EditText accountInput,passwordInput;
    private TextView findAccountText,cancellationText,privacyText,agreementText,guestLoginText,changePasswordText,customerServiceText;
    private Button loginButton;

    public WelvarenLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelvarenLoginView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        View accountLoginView = LayoutInflater.from(context).inflate(R.layout.layout_view_login,this);
        // Assigning the inherited titleBar here lets a later setEventListener call forward the
        // listener to the bar.
        titleBar = accountLoginView.findViewById(R.id.title_bar);
        accountInput = accountLoginView.findViewById(R.id.et_account);
        passwordInput = accountLoginView.findViewById(R.id.et_password);
        changePasswordText = accountLoginView.findViewById(R.id.tv_change_password);
        customerServiceText = accountLoginView.findViewById(R.id.tv_customer_service);
        cancellationText = accountLoginView.findViewById(R.id.tv_cancellation);
        findAccountText = accountLoginView.findViewById(R.id.tv_find_account);
        guestLoginText = accountLoginView.findViewById(R.id.tv_guest_login);
        privacyText = accountLoginView.findViewById(R.id.tv_privacy);
        agreementText = accountLoginView.findViewById(R.id.tv_agreement);
        loginButton = accountLoginView.findViewById(R.id.bt_login);

        loginButton.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        cancellationText.setOnClickListener(this);
        findAccountText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        guestLoginText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // IME_FLAG_NO_FULLSCREEN stops the soft keyboard from switching to full-screen extract
        // mode in landscape, so the form stays visible while typing.
        accountInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    @Override
    protected void handleClick(int clickId) {
        // Every link uses a different code, so a single listener can tell the actions apart by
        // code alone.
        if (clickId == R.id.tv_change_password) {//修改密码
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getSeeOtherCode(),"修改密码",null);
        } else if (clickId == R.id.tv_customer_service) {//寻找客服
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getPaymentRequiredCode(),"寻找客服",null);
        } else if (clickId == R.id.tv_cancellation) {//注销账号
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getNotModifiedCode(),"注销账号",null);
        } else if (clickId == R.id.tv_find_account) {//找回账号
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getUseProxyCode(),"找回账号",null);
        } else if (clickId == R.id.tv_guest_login) {//游客登录
            if(null == eventListener){
                return;
            }
            // Same code as the guest button in WelvarenSelectlLoginView, so both reach one handler.
            eventListener.onResult(StatusCodes.getEarlyHintsCode(),"游客登录",null);
        } else if (clickId == R.id.tv_privacy) {//隐私政策
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getForbiddenCode(),"隐私政策",null);
        } else if (clickId == R.id.tv_agreement) {//服务条款
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getNotFoundCode(),"服务条款",null);
        } else if (clickId == R.id.bt_login) {//点击登录
            // Validation runs before the listener check, so the toasts appear even when no
            // listener is set. Example: account "a" with an empty password stops here with the
            // account-or-password message.
            if(TextUtils.isEmpty(accountInput.getText().toString()) || TextUtils.isEmpty(passwordInput.getText().toString())){
                Toast.makeText(context,context.getResources().getString(R.string.tv_account_or_password_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Length is counted on the raw text without trimming, and spaces count. Five
            // characters fail, six and twenty pass, and twenty-one fail.
            if(passwordInput.getText().toString().length() < 6 || passwordInput.getText().toString().length() > 20){
                Toast.makeText(context,context.getResources().getString(R.string.tv_password_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            // Input that passes validation is still dropped silently when no listener is set.
            if(null == eventListener) {
                return;
            }
            // The inputs are stored as typed, untrimmed. This is the only action here that sends a
            // non-null payload, and it uses code two.
            LoginResult2 loginResult2 = new LoginResult2();
            loginResult2.put("accountId",accountInput.getText().toString());
            loginResult2.put("accountPassword",passwordInput.getText().toString());
            eventListener.onResult(StatusCodes.getCodeTwo(),"点击登录",loginResult2);
        }
    }
}
