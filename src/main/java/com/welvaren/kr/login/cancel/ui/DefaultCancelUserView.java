/*
 * Builds, in code, a two-step account cancellation dialog that reports the user's choice through a
 * CancelUserListener. Step 0 shows the agreement text in a scroll box, a checkbox, and a next
 * button that is held back by a 15-second countdown. Pressing next after the countdown, with the
 * box ticked, calls showCancelConditions. That method swaps in the conditions text, unticks the
 * box, reveals the account line and adds a cancel button beside a narrower confirm button. The
 * timer, checkbox and button callbacks share protocolAgreed, countdownFinished and conditionStep,
 * which decide both the button styling and what a press does. The timer starts at the end of the
 * constructor.
 */
package com.welvaren.kr.login.cancel.ui;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import app.helper.TextFormatter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.legacy.DrawableLoader;

import com.welvaren.kr.R;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.open.Welvaren;
import com.welvaren.util.ui.IconTextButton;

import overseas.CancelUserListener;

import payurl.PayUrls;

import sdk.api.SdkFacade;

public class DefaultCancelUserView extends RelativeLayout{
    /**
     * Null until setCancelUserListener is called; onCancel and onConfirm are sent only when it is
     * set.
     */
    protected CancelUserListener cancelListener;
    private RelativeLayout.LayoutParams layoutParams;
    private ScrollView protocolScrollView;
    private CheckBox agreeCheckBox;
    private IconTextButton nextButton;
    private IconTextButton cancelButton;
    private TextView agreeText;
    private TextView protocolText;
    private TextView accountText;
    private TextView protocolHintText;
    /**
     * True while the agreement checkbox is ticked, in either step; a press moves on only when both
     * this and countdownFinished are true.
     */
    private boolean protocolAgreed = false;
    // set once the countdown has ended
    private boolean countdownFinished = false;
    // 0: agreement step, 1: cancel conditions step
    private int conditionStep = 0;

    /**
     * Runs for 15300 ms with 1-second ticks. The first tick comes at start with about 15300 ms
     * left, then about 14300, and so on down to about 1300, after which the remaining 300 ms pass
     * before onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15300, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, so this is integer division. For example, 14300
            // gives "(14s)" and 1300 gives "(1s)"; the extra 300 ms keeps each label on a whole
            // second.
            nextButton.setText(SdkFacade.getResourceString(DefaultCancelUserView.this.getContext(), R.string.tv_next_step)+"("+(int)millisUntilFinished /1000+"s)");
        }
        @Override
        public void onFinish() {
            // Unlocks the button style whether or not the box is ticked, but paints it solid
            // orange only if it is already ticked; otherwise the checkbox listener paints it when
            // the box is ticked.
            countdownFinished = true;
            nextButton.setText(SdkFacade.getResourceString(DefaultCancelUserView.this.getContext(), R.string.tv_next_step));
            nextButton.setEnabledStyle(true);
            if (protocolAgreed){
                nextButton.setBackground(ShapeUtil.createRoundedDrawable("#FFFF7800","#FFFF7800","#00000000",DensityUtil.dpToPx(DefaultCancelUserView.this.getContext(),1),DensityUtil.dpToPx(DefaultCancelUserView.this.getContext(), 16)));
            }

        }
    };

    public DefaultCancelUserView(final Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(context,312),
                LayoutParams.WRAP_CONTENT));
        setPadding(DensityUtil.dpToPx(context,12), DensityUtil.dpToPx(context,12),
                DensityUtil.dpToPx(context,12), DensityUtil.dpToPx(context,12));
        ShapeUtil.setRoundBackground(this,"#FFFFFFFF",DensityUtil.dpToPx(context,10));

        TextView titleText = new TextView(context);
        titleText.setId(10001);
        titleText.setTextColor(Color.parseColor("#FF333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 12));
        titleText.setText(SdkFacade.getResourceString(context, R.string.tv_cancel_account));
        ShapeUtil.applyTextStyle(titleText);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(titleText, layoutParams);

        ImageView titleClose = new ImageView(context);
        titleClose.setImageDrawable(DrawableLoader.loadDrawable(context,"icon_close.png"));
        layoutParams = new LayoutParams(DensityUtil.dpToPx(context,12), DensityUtil.dpToPx(context,12));
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, titleText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, titleText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(titleClose, layoutParams);

        titleClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first keeps onTick and onFinish from touching the button
                // after the dialog closes, and nulling it lets the other null checks skip a second
                // cancel.
                if (DefaultCancelUserView.this.countDownTimer != null) {
                    DefaultCancelUserView.this.countDownTimer.cancel();
                    DefaultCancelUserView.this.countDownTimer = null;
                }
                if (DefaultCancelUserView.this.cancelListener != null) {
                    DefaultCancelUserView.this.cancelListener.onCancel();
                }
            }
        });


        protocolHintText = new TextView(context);
        protocolHintText.setId(10002);
        protocolHintText.setTextColor(Color.parseColor("#FF333333"));
        protocolHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 10));
        protocolHintText.setText(SdkFacade.getResourceString(context,R.string.tv_cancel_account_protocol_hint));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, titleText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,8);
        addView(protocolHintText, layoutParams);


        accountText = new TextView(context);
        accountText.setId(10003);
        accountText.setTextColor(Color.parseColor("#FF333333"));
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 10));
        accountText.setText(String.format(SdkFacade.getResourceString(context,R.string.tv_account), WelvarenLoginWrapper.getCurrentUserName()));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, protocolHintText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,8);
        addView(accountText, layoutParams);

        // Hidden until step 1. While it is GONE, RelativeLayout follows this view's own BELOW
        // rule, so the scroll box sits directly under the hint text.
        accountText.setVisibility(GONE);
        protocolScrollView = new ScrollView(context);
        protocolScrollView.setId(10004);
        ShapeUtil.setRoundBackground(protocolScrollView,"#FFF5F5F5",DensityUtil.dpToPx(context,8));
        // The scroll box has a fixed 112dp height, so longer agreement or condition text scrolls
        // inside it.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,112));
        layoutParams.addRule(RelativeLayout.BELOW, accountText.getId());
        layoutParams.topMargin = DensityUtil.dpToPx(context,8);
        addView(protocolScrollView, layoutParams);
        LinearLayout protocolLayout = new LinearLayout(context);
        protocolLayout.setOrientation(LinearLayout.VERTICAL);
        protocolScrollView.addView(protocolLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        protocolText = new TextView(context);
        protocolText.setPadding(DensityUtil.dpToPx(context,8), DensityUtil.dpToPx(context,8),
                DensityUtil.dpToPx(context,8), DensityUtil.dpToPx(context,8));
        protocolText.setLineSpacing(4, 1);
        protocolText.setTextColor(Color.parseColor("#FF333333"));
        protocolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 10));
        protocolText.setText(SdkFacade.getResourceString(context,R.string.tv_cancel_account_protocol));
        LinearLayout.LayoutParams paramText2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramText2.gravity= Gravity.CENTER;
        protocolLayout.addView(protocolText, paramText2);

        agreeCheckBox = new CheckBox(context);
        agreeCheckBox.setId(10005);
        // Removing the button drawable and using a checked/unchecked background makes the 14dp box
        // show only the two supplied images.
        agreeCheckBox.setButtonDrawable(null);
        agreeCheckBox.setBackground(ShapeUtil.createCheckStateDrawable(DrawableLoader.loadDrawable(context,"login_btn_checked.png"),DrawableLoader.loadDrawable(context,"login_btn_unchecked.png")));
        agreeCheckBox.setChecked(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button is restyled only in step 0 after the countdown. Before the countdown
                // ends, onFinish handles the styling; in step 1 the button keeps its white style
                // and only protocolAgreed changes.
                if (isChecked) {
                    protocolAgreed = true;
                    if (countdownFinished && conditionStep == 0){
                        nextButton.setEnabledStyle(true);
                        nextButton.setBackground(ShapeUtil.createRoundedDrawable("#FFFF7800","#FFFF7800","#00000000",DensityUtil.dpToPx(context,1),DensityUtil.dpToPx(context, 16)));
                    }
                }else {
                    protocolAgreed = false;
                    if (countdownFinished && conditionStep == 0) {
                        nextButton.setEnabledStyle(false);
                        nextButton.setBackgroundColorWithRadius("#4DFF7800",DensityUtil.dpToPx(context, 16));
                    }
                }
            }
        });

        agreeText = new TextView(context);
        agreeText.setId(10006);
        // LinkMovementMethod lets the ClickableSpan respond to taps, and the transparent highlight
        // colour hides the tap highlight.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setHighlightColor(Color.parseColor("#00000000"));
        agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 10));
        agreeText.setLineSpacing(0, 1.3f);
        agreeText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        SpannableString privacyLinkSpan = new SpannableString(SdkFacade.getResourceString(context,R.string.tv_cancel_account_protocol_title));
        privacyLinkSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Casts the constructor's context, so the link works only when the view is built
                // with an Activity context.
                Welvaren.getInstance().showWebView((Activity)context, PayUrls.accountClosureUrl,SdkFacade.getResourceString(context,R.string.tv_cancel_account_protocol_title),"#1EC800");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFDDAB75"));
                ds.setUnderlineText(false);
            }
        }, 0, privacyLinkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The eight leading spaces leave room at the start of the text for the 14dp checkbox,
        // which is placed at the same spot below the scroll box.
        agreeText.setText(TextFormatter.format("%s%s", "        "+SdkFacade.getResourceString(context,R.string.tv_cancel_account_agree),privacyLinkSpan));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, protocolScrollView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,12);
        addView(agreeText, layoutParams);

        layoutParams = new LayoutParams(DensityUtil.dpToPx(context,14), DensityUtil.dpToPx(context,14));
        layoutParams.addRule(RelativeLayout.BELOW, protocolScrollView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,12);
        // Added after agreeText, so the checkbox is drawn on top of the text's leading spaces.
        addView(agreeCheckBox, layoutParams);

        nextButton = new IconTextButton(context);
        // Starts disabled and translucent; onFinish unlocks it, and in step 0 the checkbox
        // listener colours it.
        nextButton.setEnabledStyle(false);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 12));
        nextButton.setIconLeftMargin(0);
        nextButton.setTextLeftMargin(0);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextBold();
        nextButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        nextButton.setBackgroundColorWithRadius("#4DFF7800",DensityUtil.dpToPx(context, 16));
        // Matches the label of the first tick, so the text does not jump when the timer starts.
        nextButton.setText(SdkFacade.getResourceString(context,R.string.tv_next_step)+"(15s)");
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses during the countdown are ignored without any message.
                if (!countdownFinished){
                    return;
                }

                // Until the box is ticked, a toast asks for agreement in step 0 or for
                // confirmation of the conditions in step 1.
                if (!protocolAgreed){
                    SdkFacade.showToast(context,conditionStep==0?SdkFacade.getResourceString(context,R.string.tv_agree_cancel_account_protocol_first):
                            SdkFacade.getResourceString(context,R.string.tv_confirm_conditions_are_met));
                    return;
                }
                // The timer is still running only on the first accepted press; after that it is
                // null and this step is skipped.
                if (DefaultCancelUserView.this.countDownTimer != null) {
                    DefaultCancelUserView.this.countDownTimer.cancel();
                    DefaultCancelUserView.this.countDownTimer = null;
                }

                // In step 0 a press moves on to the conditions; in step 1 it sends the final
                // confirmation to the listener.
                if (conditionStep == 0){
                    showCancelConditions(context);
                }else {
                    if (DefaultCancelUserView.this.cancelListener != null) {
                        DefaultCancelUserView.this.cancelListener.onConfirm();
                    }
                }
            }
        });
        layoutParams = new LayoutParams(DensityUtil.dpToPx(context,192), DensityUtil.dpToPx(context,36));
        layoutParams.addRule(RelativeLayout.BELOW, agreeText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,20);
        layoutParams.bottomMargin = DensityUtil.dpToPx(context,2);
        addView(nextButton, layoutParams);
        // Started last, after nextButton exists, because onTick and onFinish write to it.
        countDownTimer.start();

    }

    public void setCancelUserListener(CancelUserListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Runs once, from the accepted step-0 press. Because conditionStep becomes 1, later presses
     * take the confirm branch, so the cancel button is never added twice.
     */
    private void showCancelConditions(final Context context){
        // Must come before setChecked(false) below. Unticking fires the checkbox listener, and
        // with conditionStep already set to 1 the listener only clears protocolAgreed instead of
        // restyling the button as disabled.
        conditionStep = 1;
        protocolText.setText(SdkFacade.getResourceString(context,R.string.tv_cancel_account_condition));
        agreeCheckBox.setChecked(false);
        // Plain text replaces the linked agreement text, so this step has no link; the leading
        // spaces still leave room for the checkbox.
        agreeText.setText("        "+SdkFacade.getResourceString(context,R.string.tv_cancel_account_meet_all_condition));
        accountText.setVisibility(VISIBLE);
        nextButton.setText(SdkFacade.getResourceString(context,R.string.tv_confirm));
        nextButton.setTextColor(Color.parseColor("#FF696969"));
        nextButton.setBackground(ShapeUtil.createRoundedDrawable("#FFFFFFFF","#FFFFFFFF","#FFE9E9E9",DensityUtil.dpToPx(context,1),DensityUtil.dpToPx(context, 16)));
        // The button shrinks from 192dp to 136dp and moves to the left edge, so the new cancel
        // button fits on the right of the same row.
        layoutParams = new LayoutParams(DensityUtil.dpToPx(context,136), DensityUtil.dpToPx(context,36));
        layoutParams.addRule(RelativeLayout.BELOW, agreeText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,12);
        layoutParams.leftMargin = DensityUtil.dpToPx(context,1);
        layoutParams.bottomMargin = DensityUtil.dpToPx(context,2);
        // Setting new params repositions the existing button without removing and re-adding it.
        nextButton.setLayoutParams(layoutParams);


        cancelButton = new IconTextButton(context);
        cancelButton.setEnabledStyle(false);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 12));
        cancelButton.setIconLeftMargin(0);
        cancelButton.setTextLeftMargin(0);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextBold();
        cancelButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        cancelButton.setBackground(ShapeUtil.createRoundedDrawable("#FFFF7800","#FFFF7800","#00000000",DensityUtil.dpToPx(context,1),DensityUtil.dpToPx(context, 16)));
        cancelButton.setText(SdkFacade.getResourceString(context,R.string.tv_cancel));
        // Ends the flow without confirming. There is no timer to stop here, because the press that
        // led to this step already cleared it.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DefaultCancelUserView.this.cancelListener != null) {
                    DefaultCancelUserView.this.cancelListener.onCancel();
                }
            }
        });
        layoutParams = new LayoutParams(DensityUtil.dpToPx(context,136), DensityUtil.dpToPx(context,36));
        layoutParams.addRule(RelativeLayout.BELOW, agreeText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,12);
        layoutParams.rightMargin = DensityUtil.dpToPx(context,1);
        layoutParams.bottomMargin = DensityUtil.dpToPx(context,2);
        addView(cancelButton, layoutParams);

    }
}
