/*
 * Declares the operations a payment dialog offers: visibility control, reset, a button click
 * listener, a DialogType, and swapping in BaseView pages, with or without a type.
 */
package app.dialog;

import android.view.View;

import com.welvaren.kr.pay.third.core.enums.DialogType;

import app.dialog2.BaseView;

/**
 * 支付对话框
 */
public interface PayDialog {

    void reset();

    boolean isShowing();

    void show();

    void hide();

    void close();

    /**
     * 设置对话框类型
     */
    void setDialogType(DialogType dialogType);

	void setButtonClickListener(View.OnClickListener listener);

	void showContentView(BaseView contentView);
	
	void setContentView(BaseView contentView);
	
	void setContentViewWithType(BaseView contentView,DialogType dialogType);
}
