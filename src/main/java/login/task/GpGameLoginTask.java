/*
 * Performs the Google game login step of a login chain. execute checks isUseGpGameLogin and either
 * starts gpGameLogin or logs a warning and calls fail(). Both execute and onActivityResult build
 * their relay with createDialogListener. The relay forwards cancel and complete to a given
 * listener and then calls finish(), or calls fail() on error.
 */
package login.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.kr.WelvarenDialogManager;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.kr.login.core.chain.LoginChainTask;
import com.welvaren.open.callback.WelvarenDialogListener;
import com.welvaren.open.exception.WelvarenException;
import com.welvaren.open.wrapper.GooglePlayWrapper;
import sdk.api.SdkFacade;

public class GpGameLoginTask extends LoginChainTask{

	public GpGameLoginTask(Activity act, WelvarenDialogListener listener) {
		super(act, listener);
	}

	@Override
	public void execute() {
		super.execute();
		
		if(GooglePlayWrapper.getInstance().isUseGpGameLogin()){
			SdkFacade.logWarning("google game 登录");
			WelvarenLoginWrapper.gpGameLogin(activity, createDialogListener(listener));
		}else{
			SdkFacade.logWarning("未安装Google Game，无法使用Google Game登录");
			fail();
		}
	}
	
	/**
	 * Builds a new relay for each call, bound to the listener it receives; a null listener is
	 * allowed and only skips the forwarding.
	 */
	private WelvarenDialogListener createDialogListener(final WelvarenDialogListener callback) {
		return new WelvarenDialogListener() {
			@Override
			public void onCancel() {
				if(callback != null) {
					callback.onCancel();
				}
				finish();
			}
			
			@Override
			public void onComplete(Bundle values) {
				if(callback != null) {
					callback.onComplete(values);
				}
				// This runs only on completion, after the listener is told and before finish().
				WelvarenDialogManager.d().b();
				finish();
			}
			
			@Override
			public void onWelvarenException(WelvarenException e) {
				fail();
			}
		};
	}
	
	@Override
	public String getTaskName() {
		return "GpGameLoginTaskImpl";
	}
	
	/**
	 * The parameter named listener shadows the field, so results from here go to the caller's
	 * listener, not to the constructor's.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data, final WelvarenDialogListener listener) {
		GooglePlayWrapper.getInstance().gpOnActivityResult(activity, requestCode, resultCode, data,
				createDialogListener(listener));
	}

}
