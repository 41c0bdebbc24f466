/*
 * Performs the Google account login step of a login chain. execute runs only when Google Play is
 * available; otherwise it logs a warning and calls fail(). On success or cancel, the wrapper's
 * listener forwards the outcome to the task's listener and then calls finish(). onActivityResult
 * passes results through GooglePlayWrapper.gpOnActivityResult with an equivalent relay that
 * reports to its callback argument, so login outcomes can arrive through either path.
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

public class GpAccountLoginTask extends LoginChainTask{

	public GpAccountLoginTask(Activity act, WelvarenDialogListener listener) {
		super(act, listener);
	}

	@Override
	public void execute() {
		super.execute();
		
		// Without Google Play no login is attempted, and fail() is the only outcome; the listener
		// is not told.
		if(GooglePlayWrapper.getInstance().isGooglePlayAvailable()){
			SdkFacade.logWarning("google account 登录");
			WelvarenLoginWrapper.gpAccountLogin(activity, new WelvarenDialogListener() {
				@Override
				public void onCancel() {
					if(listener != null) {
						listener.onCancel();
					}
					finish();
				}
				
				@Override
				public void onComplete(Bundle values) {
					if(listener != null) {
						listener.onComplete(values);
					}
					// WelvarenDialogManager.d().b() runs after the listener has seen the result
					// and before finish().
					WelvarenDialogManager.d().b();
					finish();
				}
				
				@Override
				public void onWelvarenException(WelvarenException e) {
					fail();
				}
			});
		}else{
			SdkFacade.logWarning("未安装Google Play，无法使用Google登录");
			fail();
		}
	}
	
	@Override
	public String getTaskName() {
		return "GpAccountLoginTaskImpl";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data, final WelvarenDialogListener callback) {
		// Uses the callback passed in here, not the field listener, and a null callback still
		// leads to finish() on cancel or complete.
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
				fail();
			}
		});
	}

}
