/*
 * Provides the shared frame for the login screens. Both constructors store the context and then
 * call the subclass's initViews to inflate its layout. Each click registered with this view goes
 * through onClick to the subclass's handleClick, keyed by the view id. Subclasses report user
 * actions through the shared ResultCallback2 eventListener. setEventListener also passes that
 * listener to the title bar if one is already set. lastView lets a caller record which screen came
 * before this one.
 */
package com.welvaren.kr.login.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.ResultCallback2;

public abstract class WelvarenBaseLoginView extends FrameLayout implements View.OnClickListener {
    protected ResultCallback2 eventListener;
    protected WelvarenBaseLoginView lastView = null;
    protected WelvarenLoginTitleBar titleBar;
    protected Context context;


    /**
     * The title bar only receives the listener if titleBar is assigned before this call.
     * setTitleBar does not forward a listener that was set earlier.
     */
    public void setEventListener(ResultCallback2 eventListener) {
        this.eventListener = eventListener;
        if (titleBar != null) {
            titleBar.setEventListener(eventListener);
        }
    }

    public WelvarenBaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context is assigned before initViews because subclasses inflate with it while the
        // super constructor is still running, before their own constructor bodies execute.
        this.context = context;
        initViews();
    }

    public WelvarenBaseLoginView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 绘制UI
     */
    protected abstract void initViews();

    /**
     * 处理点击事件
     */
    protected abstract void handleClick(int clickId);

    public WelvarenBaseLoginView getLastView() {
        return lastView;
    }

    public void setLastView(WelvarenBaseLoginView lastView) {
        this.lastView = lastView;
    }

    public WelvarenLoginTitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(WelvarenLoginTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        handleClick(v.getId());
    }
}
