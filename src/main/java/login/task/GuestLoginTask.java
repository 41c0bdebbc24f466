/*
 * Performs the guest login step of a login chain. execute calls WelvarenLoginWrapper.guestLogin
 * with a listener that forwards cancel and completion to the task's listener and then calls
 * finish(). On an error, it logs at info level and calls fail(). No Google check guards this step,
 * and activity results are ignored.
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
import sdk.api.SdkFacade;

/**
 * 游客登录
 */
public class GuestLoginTask extends LoginChainTask{

	public GuestLoginTask(Activity act, WelvarenDialogListener listener) {
		super(act, listener);
	}

	@Override
	public void execute() {
		super.execute();
		
		// WelvarenDialogManager.d().b() runs before listener.onComplete here, the reverse of the
		// Google tasks.
		WelvarenLoginWrapper.guestLogin(new WelvarenDialogListener() {
			@Override
			public void onCancel() {
				if(listener != null) {
					listener.onCancel();
				}
				finish();
			}

			@Override
			public void onComplete(Bundle values) {
				WelvarenDialogManager.d().b();
				if(listener != null) {
					listener.onComplete(values);
				}
				finish();
			}

			@Override
			public void onWelvarenException(WelvarenException e) {
				// The error is only logged and handed to fail(); the listener gets no call for
				// this case.
				SdkFacade.logInfo("临号登录失败");
				fail();
			}
		});
	}
	
	@Override
	public String getTaskName() {
		return "GuestLoginTaskImpl";
	}

	/**
	 * Left empty, so any activity result routed to this task has no effect on it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			WelvarenDialogListener listener) {
		
	}

}
