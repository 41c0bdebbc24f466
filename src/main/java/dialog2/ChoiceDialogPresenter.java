package dialog2;

import android.content.DialogInterface;

import java.util.List;

public interface ChoiceDialogPresenter {
    void showChoices(DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener onDismissListener, List config);
}
