/*
 * Contract for showing a choice with accept and decline listeners for an untyped permissions list.
 */
package dialog2;

import android.content.DialogInterface;

import java.util.List;

public interface ChoiceDialogPresenter {
    void showChoices(DialogInterface.OnClickListener onAccept, DialogInterface.OnClickListener onDecline, List permissions);
}
