/*
 * Performs the Google game bind step of a login chain. execute is gated on
 * GooglePlayWrapper.isUseGpGameLogin(): if it is false, the task logs a warning and calls fail().
 * Otherwise it starts gpGameBind without a listener. Within this class, cancel, completion and
 * errors are handled only in onActivityResult, which relays them to its callback before calling
 * finish() or fail().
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

public class GpGameBindTask extends LoginChainTask{

	public GpGameBindTask(Activity act, WelvarenDialogListener listener) {
		super(act, listener);
	}

	@Override
	public void execute() {
		super.execute();
		
		// Gated on the game login setting rather than on isGooglePlayAvailable, unlike the account
		// tasks.
		if(GooglePlayWrapper.getInstance().isUseGpGameLogin()){
			SdkFacade.logWarning("google game 绑定");
			// No listener is passed, so execute never calls finish() itself; the task's end
			// depends on onActivityResult being called.
			WelvarenLoginWrapper.gpGameBind(activity);
		}else{
			SdkFacade.logWarning("未安装Google Game，无法使用Google Game绑定");
			fail();
		}
	}
	
	@Override
	public String getTaskName() {
		return "GpGameBindTaskImpl";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data, final WelvarenDialogListener callback) {
		GooglePlayWrapper.getInstance().gpOnActivityResult(activity, requestCode, resultCode, data,
				new WelvarenDialogListener() {
			
			@Override
			public void onComplete(Bundle values) {
				if(callback != null) {
					callback.onComplete(values);
				}
				
				WelvarenDialogManager.d().b();
				finish();
			}
			
			@Override
			public void onCancel() {
				if(callback != null) {
					callback.onCancel();
				}
				
				finish();
			}
			
			@Override
			public void onWelvarenException(WelvarenException e) {
				// Errors call fail() without telling the callback.
				fail();
			}
			
		});
	}
	
}
