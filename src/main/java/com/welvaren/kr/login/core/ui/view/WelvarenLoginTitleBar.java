package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvaren.kr.R;

import app.callback.ResultCallback2;
import app.constants.StatusCodes;

/**
 * Draws a login title bar with back, title and close views. Their starting visibility and the
 * title text come from the loginTitleBar XML attributes. Back and close taps become
 * ResultCallback2 results. Only the constructor that takes attrs inflates the layout and finds the
 * three views that the visibility setters change.
 */
public class WelvarenLoginTitleBar extends FrameLayout implements View.OnClickListener {
    private ResultCallback2 eventListener;
    private Context context;

    private ImageView backIcon,closeIcon;
    private TextView titleText;

    public WelvarenLoginTitleBar(@NonNull Context context) {
        super(context);
    }

    public WelvarenLoginTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
    }

    /**
     * Inflating with this as the root attaches the layout directly to the bar, so findViewById on
     * the returned view searches the bar's own children.
     */
    private void initViews(AttributeSet attrs){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_view_login_title_bar,this);
        backIcon = view.findViewById(R.id.iv_back);
        titleText = view.findViewById(R.id.tv_title);
        closeIcon = view.findViewById(R.id.iv_close);
        backIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        // Each boolean attribute defaults to false. A tag that sets none of them hides the back
        // icon, the title and the close icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.loginTitleBar);

        boolean needBackIcon = typedArray.getBoolean(R.styleable.loginTitleBar_need_back_icon,false);
        if(needBackIcon){
            backIcon.setVisibility(VISIBLE);
        }else {
            backIcon.setVisibility(GONE);
        }

        boolean needTitleText = typedArray.getBoolean(R.styleable.loginTitleBar_need_title_text,false);
        if(needTitleText){
            titleText.setVisibility(VISIBLE);
        }else {
            titleText.setVisibility(GONE);
        }

        // When title_text is absent, getString returns null and the TextView shows empty text.
        String titleTextStr = typedArray.getString(R.styleable.loginTitleBar_title_text);
        titleText.setText(titleTextStr);

        boolean needCloseIcon = typedArray.getBoolean(R.styleable.loginTitleBar_need_close_icon,false);
        if(needCloseIcon){
            closeIcon.setVisibility(VISIBLE);
        }else {
            closeIcon.setVisibility(GONE);
        }
    }

    public void setEventListener(ResultCallback2 eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Taps on the title text also arrive here, but they match neither id and report nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // With no listener set, a back tap is dropped silently, and so is a close tap.
            if(null == eventListener){
                return;
            }
            // Back reports the success code and close reports code one. WelvarenTermsView uses code
            // one for its close too.
            eventListener.onResult(StatusCodes.getSuccessCode(),"点击返回",null);
        } else if (id == R.id.iv_close) {
            if(null == eventListener){
                return;
            }
            eventListener.onResult(StatusCodes.getCodeOne(),"点击关闭",null);
        }
    }

    /**
     * false uses GONE rather than INVISIBLE, so the hidden icon also frees its space in the
     * layout. The other two setters work the same way.
     */
    public void setBackIconVisibility(boolean visibility) {
        if(visibility){
            backIcon.setVisibility(VISIBLE);
        }else {
            backIcon.setVisibility(GONE);
        }
    }

    public void setCloseIconVisibility(boolean visibility) {
        if(visibility){
            closeIcon.setVisibility(VISIBLE);
        }else {
            closeIcon.setVisibility(GONE);
        }
    }

    public void setTitleTextVisibility(boolean visibility) {
        if(visibility){
            titleText.setVisibility(VISIBLE);
        }else {
            titleText.setVisibility(GONE);
        }
    }
}
