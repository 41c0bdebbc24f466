package com.welvaren.open.callback;

import com.welvaren.open.SsjjHaiWaiParams;

/**
 * 回调
 *
 */
public interface SsjjHaiWaiListener {
	
	 /**
	  * Interface fields are implicitly static and final. Compare returnCode against these values.
	  */
	 public static int SUCCESS_CODE = 0;
	 public static int FAIL_CODE = -1;

	 /**
      * 表述返回的参数
      * returnCode:返回码  0成功 -1 失败
      * message:消息
      * params: @see SsjjHaiWaiParams
      */
	 public void onCallback(int returnCode, String message, SsjjHaiWaiParams params);  
}
