/*
 * Shows the terms screen: a logo chosen by site id, terms text with two tappable ranges, a close
 * icon and a confirm button. Both range taps send the unauthorized code with a LoginResult2 whose
 * term entry names which range was tapped. Close sends code one and confirm sends code three, both
 * with no payload. Range taps call the listener directly, while the icon and the button go through
 * the base onClick and handleClick.
 */
package com.welvaren.kr.login.core.ui.view;

import app.helper.ClickDebouncer;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;

import app.constants.ModeCodes;
import app.constants.StatusCodes;
import app.core.SdkConfig;

import result.LoginResult2;

public class WelvarenTermsView extends WelvarenBaseLoginView {

    private ImageView logoImage,closeIcon;
    private TextView termsText;
    private Button confirmButton;

    public WelvarenTermsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelvarenTermsView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        View termsView = LayoutInflater.from(context).inflate(R.layout.layout_view_terms,this);
        logoImage = termsView.findViewById(R.id.iv_logo);
        closeIcon = termsView.findViewById(R.id.iv_close);
        termsText = termsView.findViewById(R.id.tv_terms);
        confirmButton = termsView.findViewById(R.id.bt_confirm);

        // The button is passed to ClickDebouncer with an interval of 5000, before this view's own
        // listener is set on it below.
        ClickDebouncer.setDebouncedClickListener(confirmButton,5000L);
        setupTermsText();

        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The logo uses the same site id check as WelvarenSelectlLoginView.
        if ("NetFun".equals(SdkConfig.getInstance().getSiteId())) {
            logoImage.setImageResource(R.mipmap.ic_logo_netfun);
        } else {
            logoImage.setImageResource(R.mipmap.ic_logo);
        }

    }

    private void setupTermsText() {
        // The span ranges below are fixed character offsets into this string resource. Every
        // translation must be at least 35 characters long and put the two terms at those
        // positions. If the text is shorter, setSpan throws IndexOutOfBoundsException.
        String terms = context.getString(R.string.tv_login_terms);
        SpannableStringBuilder builder = new SpannableStringBuilder(terms);

        //条款一
        ClickableSpan clickableSpanOne = new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                if (null == eventListener) {
                    return;
                }
                LoginResult2 loginResult2 = new LoginResult2();
                loginResult2.put("term", ModeCodes.getModeOne());
                eventListener.onResult(StatusCodes.getUnauthorizedCode(), "条款一", loginResult2);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link color and underline first. The two lines after it
                // replace the color and turn the underline off.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF53A7E8"));
                ds.setUnderlineText(false);
            }
        };
        //条款二
        ClickableSpan clickableSpanTwo = new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                if (null == eventListener) {
                    return;
                }
                LoginResult2 loginResult2 = new LoginResult2();
                loginResult2.put("term", ModeCodes.getModeTwo());
                eventListener.onResult(StatusCodes.getUnauthorizedCode(), "条款二", loginResult2);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF53A7E8"));
                ds.setUnderlineText(false);
            }
        };


        // Example: 0 to 19 covers the first 19 characters and 21 to 35 covers the next 14, with
        // characters 19 and 20 left plain. EXCLUSIVE_EXCLUSIVE stops either span from growing when
        // text is inserted at its edges.
        builder.setSpan(clickableSpanOne, 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanTwo, 21, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(builder);
        // LinkMovementMethod is what turns touches into ClickableSpan.onClick calls. Without it,
        // taps on the two ranges do nothing.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        //将builder复制到TextView中
        termsText.setText(builder);
        // A color with zero alpha makes the highlight drawn behind a pressed span invisible.
        termsText.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    protected void handleClick(int clickId) {
        if (clickId == R.id.iv_close) {//点击关闭
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getCodeOne(),"点击关闭",null);
        } else if (clickId == R.id.bt_confirm) {//点击确认
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getCodeThree(),"点击确认",null);
        }
    }

}
