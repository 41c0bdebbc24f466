/*
 * Contract for showing a dialog owned by an activity, with two click listeners and an untyped
 * list.
 */
package dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

public interface DialogPresenter {
    void showDialog(Activity ownerActivity, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2, List list);
}
