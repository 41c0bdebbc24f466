package app.callback;

import result.LoginResult2;

/**
 * 信息回调接口
 */
public interface ResultCallback2 {
    /**
     * 信息回调方法
     * 
     * @param resultCode 返回码
     * @param message 详细信息
     * @param loginResult 数据封装
     */
    void onResult(int resultCode, String message, LoginResult2 loginResult);
}
