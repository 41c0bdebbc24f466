package com.welvaren.open.callback;

import android.os.Bundle;

import com.welvaren.open.exception.WelvarenException;

/**
 * 用于 authorize() 方法的监听接口.
 * <p>
 * 当用 authorize() 完成登录验证时, 就会回调下面监听器的实现的方法.
 * 
 * onComplete(Bundle values) --- 完成认证 <br>
 * onCancel() --- 登录取消<br>
 * onWelvarenException(WelvarenException e) --- 登录失败
 *
 */
public interface WelvarenDialogListener {

    /**
     * 完成认证,登录成功
     * 
     * @param values 一个包含登录结果内容的Bundle对象
     */
    public void onComplete(Bundle values);

    /**
     * 登录取消时回调到该方法
     */
    public void onCancel();

    /**
     * 登录过程中出错, 回调到该方法.
     * @param e 一个 WelvarenException 对象，该对象封装了登录过程中出错的细节信息.
     */
    public void onWelvarenException(WelvarenException e);
}
