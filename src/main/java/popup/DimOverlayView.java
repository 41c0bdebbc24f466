/*
 * Full-window frame that puts a dimming layer behind a popup's view and anchors the popup at the
 * bottom. It handles the back key itself, passing a completed press to the DialogHolder, and a tap
 * on the dim layer calls the holder's cancel listener. Detaching from the window drops both
 * references.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

class DimOverlayView extends FrameLayout {
    private DialogHolder holder;
    private View dimView;

    public DimOverlayView(Context context) {
        super(context);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; all other keys take the normal path.
        if (event.getKeyCode() != 4) {
            return super.dispatchKeyEvent(event);
        }
        if (getKeyDispatcherState() == null) {
            return super.dispatchKeyEvent(event);
        }
        // A down press with no repeat starts tracking and is consumed, so the matching up can be
        // recognised; action 0 is ACTION_DOWN and 1 is ACTION_UP.
        if (event.getAction() == 0 && event.getRepeatCount() == 0) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                state.startTracking(event, this);
            }
            return true;
        } else if (event.getAction() == 1) {
            KeyEvent.DispatcherState state2 = getKeyDispatcherState();
            if (state2 != null && state2.isTracking(event) && !event.isCanceled() && this.holder != null) {
                // A tracked, uncancelled up goes to the holder, and its result is returned
                // directly: false when no back listener is set.
                return this.holder.dispatchBackPress();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the references once the view leaves the window, so they are not kept past
        // removal.
        dismiss();
    }

    DimOverlayView(Context context, DialogHolder holder2) {
        this(context);
        this.holder = holder2;
    }

    public void showOver(View popupView, WindowManager.LayoutParams p) {
        this.dimView = new View(popupView.getContext());
        this.dimView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.dimView.setBackgroundDrawable(new ColorDrawable(-1342177280));
        this.dimView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DimOverlayView.this.holder.cancelListener.onClose();
            }
        });
        addView(this.dimView);
        // The popup keeps the window height it was given, fills the width and sits at the bottom
        // (gravity 80 is BOTTOM); this reads p before the manager widens it to full screen.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(-1, p.height);
        fp.gravity = 80;
        popupView.setLayoutParams(fp);
        // A clickable popup consumes its own taps, so they do not reach the dim layer underneath.
        popupView.setClickable(true);
        addView(popupView);
    }

    public void dismiss() {
        this.dimView = null;
        this.holder = null;
    }
}
