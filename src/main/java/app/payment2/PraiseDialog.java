/*
 * Builds a rating prompt in code and shows it: a white card with a title, a message and cancel and
 * ok buttons. It reports the user's choice through the listener. All state lives in static fields
 * shared through the singleton, so each show call replaces the context, arguments, listener and
 * dialog of the previous one. Pressing ok marks the prompt as rated, reports success and hands the
 * same arguments and listener to PayDispatcher.jumpToStore; any other way of closing reports
 * cancel through the dismiss listener.
 */
package app.payment2;

import app.helper.OrientationUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.open.LangHelper;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;

import ui.display.DialogFactory;
import ui.display.ScreenUtil;

/**
 * Description:
 * 好评引导弹窗：点击确定时回调成功并跳转商店，未确定就关闭时回调取消
 */
@SuppressWarnings("unused")
public class PraiseDialog {
    /**
     * Context, arguments and listener come from the latest show call; the click handler reads them
     * after show has returned.
     */
    private static Context context;
    /**
     * Reused for both buttons, so after show it holds the cancel button's background.
     */
    private static GradientDrawable buttonBackground;
    private static Button okButton;
    private static Button cancelButton;
    private static Dialog dialog;
    private static PraiseDialog instance;
    private static WelvarenParameters parameters;
    private static SsjjHaiWaiListener listener;
    /**
     * Set only by the ok click; the dismiss listener checks it so that a rated prompt does not
     * also report cancel.
     */
    private static boolean rated;

    /**
     * Lazily creates the single instance; the instance has no fields of its own, so every call
     * works on the same static state.
     */
    public static PraiseDialog getInstance() {
        if (instance == null) {
            synchronized (PraiseDialog.class) {
                if (instance == null) {
                    instance = new PraiseDialog();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void show(Context activity, WelvarenParameters args, SsjjHaiWaiListener callback) {
        // A prompt still on screen is closed first with its dismiss listener removed, so the old
        // listener gets its cancel here, once, rather than again through the dismiss event.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (listener != null && !rated) {
                listener.onCallback(-1, "user cancel", new SsjjHaiWaiParams());
            }
        }
        // Reset after the old prompt is settled so the new prompt starts out unrated.
        listener = callback;
        rated = false;

        context = activity;
        parameters = args;
        // Set up before any dpToPx call below.
        ScreenUtil.init(context);

        FrameLayout root = new FrameLayout(context);
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            root.setBackgroundColor(Color.TRANSPARENT);
            root.setLayoutParams(params);
        }


        //整个弹窗内容
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        {
            // Card width in dp is 400 in landscape and 250 in portrait, converted to pixels for
            // the layout.
            int width = OrientationUtils.isLandscape(context) ? 400 : 250;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(width), LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);

            int radius = ScreenUtil.dpToPx(10);
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
            background.setCornerRadius(radius);
            layout.setBackground(background);
        }

        TextView title = new TextView(context);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(60));
            params.topMargin = ScreenUtil.dpToPx(15);
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(params);
            // Text sizes are given in pixels from dpToPx, so they follow screen density but not
            // the user's font scale.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(20));
            title.setTextColor(Color.BLACK);
            title.getPaint().setFakeBoldText(true);
            title.setText(LangHelper.getString("praise_store_guide_content"));
        }

        TextView content = new TextView(context);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(20));
            params.bottomMargin = ScreenUtil.dpToPx(5);
            content.setGravity(Gravity.CENTER);
            content.setLayoutParams(params);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(15));
            content.setTextColor(0xFFa3a3a3);
            content.setPadding(ScreenUtil.dpToPx(18), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(18), ScreenUtil.dpToPx(0));
            content.setText(LangHelper.getString("praise_store_guide_message"));
        }

        Button okBtn = new Button(context);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(55));
            params.gravity = Gravity.BOTTOM;
            // Both buttons carry weight 1 in a horizontal row, so they split its width equally.
            params.weight = 1.0f;
            okBtn.setLayoutParams(params);
            okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(17));
            okBtn.setTextColor(Color.WHITE);
            okBtn.setText(LangHelper.getString("praise_store_guide_ok"));
            buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF3078BF, 0xFF3078BF});
            // Corner radii come as four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left; only the bottom-right pair is 10dp, matching the card corner because ok
            // sits on the right.
            float[] radiuses = new float[]{ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0)};
            buttonBackground.setCornerRadii(radiuses);
            okBtn.setBackgroundDrawable(buttonBackground);
            okBtn.setOnClickListener(clickListener);
            okButton = okBtn;
        }

        Button cancelBtn = new Button(context);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(55));
            params.gravity = Gravity.BOTTOM;
            params.weight = 1.0f;
            cancelBtn.setLayoutParams(params);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(17));
            cancelBtn.setTextColor(0xFF8c8c8c);
            cancelBtn.setText(LangHelper.getString("praise_store_guider_cancel"));
            buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFBFBFBF, 0xFFBFBFBF});
            // Here only the bottom-left pair is 10dp, because cancel is the left button.
            float[] radiuses = new float[]{ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(0), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(10)};
            buttonBackground.setCornerRadii(radiuses);
            cancelBtn.setBackground(buttonBackground);
            cancelBtn.setOnClickListener(clickListener);
            cancelButton = cancelBtn;
        }

        LinearLayout llButton = new LinearLayout(context);
        {
            llButton.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtil.dpToPx(25);
            llButton.setLayoutParams(params);
            // Cancel is added before ok, which puts cancel on the left.
            llButton.addView(cancelBtn);
            llButton.addView(okBtn);
        }

        layout.addView(title);
        layout.addView(content);
        layout.addView(llButton);

        root.addView(layout);

        dialog = DialogFactory.create(context);
        // Back still closes the prompt and reports cancel, but touches outside the card do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Fires for every dismissal, including the ok path; the rated flag stops it from reporting
        // cancel after a success.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null && !rated) {
                    listener.onCallback(-1, "user cancel", new SsjjHaiWaiParams());
                }
            }
        });
        // Zero clears the window animation, so the prompt appears without a transition.
        dialog.getWindow().setWindowAnimations(0);
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Time of the last back press that was consumed, in milliseconds.
     */
    private static long lastBackTime = 0;

    private static DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Example: the first back press at time t is consumed; a second press within 1000 ms
            // returns false and passes through; a press at t+1000 or later is consumed again and
            // restarts the window.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if ((System.currentTimeMillis() - lastBackTime) >= 1000) {
                    lastBackTime = System.currentTimeMillis();
                    return true;
                }
            }
            return false;
        }
    };

    private static View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For ok, success is reported before the store jump, and jumpToStore receives the same
            // listener and arguments.
            if (v == okButton) {
                rated = true;
                if (listener != null) {
                    listener.onCallback(0, "praise success", new SsjjHaiWaiParams());
                }
                PayDispatcher.jumpToStore(context, parameters, listener);
            } else if (v != cancelButton) {
                return;
            }
            // For ok, the dismiss listener sees rated and stays quiet; for cancel, it reports code
            // -1.
            dialog.dismiss();
        }
    };
}
