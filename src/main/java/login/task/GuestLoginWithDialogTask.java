/*
 * Performs a guest login step that goes through a warning dialog. execute passes the activity to
 * WelvarenLoginWrapper.showLoginWarningDialog with a listener that forwards cancel and completion
 * to the task's listener and then calls finish(). Errors are logged and end in fail(). Unlike
 * plain guest login, this step needs the activity, and it has no Google Play check.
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

public class GuestLoginWithDialogTask extends LoginChainTask{

	public GuestLoginWithDialogTask(Activity act, WelvarenDialogListener listener) {
		super(act, listener);
	}

	@Override
	public void execute() {
		super.execute();
		
		// Cancel and complete are passed to the listener; complete runs
		// WelvarenDialogManager.d().b() first.
		WelvarenLoginWrapper.showLoginWarningDialog(activity, new WelvarenDialogListener() {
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
				// Logs the same message as plain guest login, so the log alone does not show which
				// of the two tasks failed.
				SdkFacade.logInfo("临号登录失败");
				fail();
			}
		});
	}
	
	@Override
	public String getTaskName() {
		return "GuestLoginWithDialogTaskImpl";
	}

	/**
	 * Empty: this task takes no action on activity results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			WelvarenDialogListener listener) {
		
	}

}
