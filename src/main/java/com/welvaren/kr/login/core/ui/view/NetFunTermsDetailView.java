/*
 * A two-tab screen showing either the user terms or the privacy statement in one scrolling text
 * area. initViews inflates the layout, registers this view for the close button and both tab
 * titles, and picks a logo by site id. handleClick turns a close tap into a result event and a
 * title tap into showUserTerms or showPrivacyStatement; both are public, so callers can also
 * choose the opening tab. Each show method resets the scroll, swaps the selected and unselected
 * backgrounds and colours of the titles, then replaces the content text.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;

import app.constants.StatusCodes;
import app.core.SdkConfig;

/**
 * 用户协议和隐私声明详情界面
 */
public class NetFunTermsDetailView extends WelvarenBaseLoginView {
    private ImageView logoView;
    private ImageView closeButton;//关闭按钮
    private ScrollView contentScroll;//内容滚动条
    private TextView userTermsTitle;//用户协议标题
    private TextView privacyTitle;//隐私声明标题
    private TextView termsContent;//用户协议和隐私声明的内容

    public NetFunTermsDetailView(@NonNull Context context) {
        super(context);
    }

    public NetFunTermsDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Inflating with this as root attaches the layout as children of this view, so the lookups
        // below find the widgets.
        View content = LayoutInflater.from(context)
                .inflate(R.layout.layout_view_terms_detail,this);
        logoView = content.findViewById(R.id.iv_logo);
        closeButton = content.findViewById(R.id.iv_close);
        contentScroll = content.findViewById(R.id.sv_content);
        userTermsTitle = content.findViewById(R.id.tv_title_user_terms);
        privacyTitle = content.findViewById(R.id.tv_title_privacy_statement);
        termsContent = content.findViewById(R.id.tv_terms_content);

        // Only the close button and the two titles get this view as click listener; their ids are
        // the ones handleClick checks.
        closeButton.setOnClickListener(this);
        userTermsTitle.setOnClickListener(this);
        privacyTitle.setOnClickListener(this);

        // Exact, case-sensitive match on the site id; any other value, null included, gets the
        // default logo.
        String siteId = SdkConfig.getInstance().getSiteId();
        if ("NetFun".equals(siteId)){
            logoView.setImageResource(R.mipmap.ic_logo_netfun);
        } else {
            logoView.setImageResource(R.mipmap.ic_logo);
        }
    }

    @Override
    protected void handleClick(int id) {
        // Close only reports an event with null data; the view does not hide itself, and with no
        // eventListener the tap does nothing.
        if (id == R.id.iv_close) {
            if (eventListener != null) {
                eventListener.onResult(StatusCodes.getCodeOne(),"点击关闭",null);
            }
        } else if (id == R.id.tv_title_user_terms){
            showUserTerms();
        } else if (id == R.id.tv_title_privacy_statement){
            showPrivacyStatement();
        }
    }

    public void showPrivacyStatement(){
        // Scrolling to the top keeps a switch of tabs from opening the new text at the old scroll
        // offset.
        contentScroll.scrollTo(0,0);
        userTermsTitle.setBackground(context.getResources()
                .getDrawable(R.drawable.shape_title_left_unselected));
        // The selected title always gets the darker of the two text colours and the unselected one
        // the lighter grey.
        userTermsTitle.setTextColor(Color.parseColor("#FF7E7E7E"));
        privacyTitle.setBackground(context.getResources()
                .getDrawable(R.drawable.shape_title_right_selected));
        privacyTitle.setTextColor(Color.parseColor("#FF414141"));
        termsContent.setText(context.getString(R.string.tv_privacy_statement));
    }

    public void showUserTerms(){
        contentScroll.scrollTo(0,0);
        userTermsTitle.setBackground(context.getResources()
                .getDrawable(R.drawable.shape_title_left_selected));
        userTermsTitle.setTextColor(Color.parseColor("#FF414141"));
        privacyTitle.setBackground(context.getResources()
                .getDrawable(R.drawable.shape_title_right_unselected));
        privacyTitle.setTextColor(Color.parseColor("#FF7E7E7E"));
        // The user terms come from two string resources joined with no separator.
        String userTermsPartOne = context.getString(R.string.tv_user_terms_part_one);
        String userTermsPartTwo = context.getString(R.string.tv_user_terms_part_two);
        termsContent.setText(userTermsPartOne + userTermsPartTwo);
    }

}
