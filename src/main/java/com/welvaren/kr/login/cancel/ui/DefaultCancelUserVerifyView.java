/*
 * Builds, entirely in code, a 260dp-wide white card that asks the signed-in user to re-enter their
 * password. The card holds a title, a close icon, an account line and a password field, above an
 * orange confirm button. Confirm trims the input and shows a toast if the result is blank;
 * otherwise it passes the password to the OverseasPayListener through onPayResult under the key
 * "password". The close icon calls onClose. Neither click reaches a listener until
 * setCancelUserVerifyListener has supplied one, so call that setter before showing the view.
 */
package com.welvaren.kr.login.cancel.ui;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.legacy.DrawableLoader;

import com.welvaren.kr.R;
import com.welvaren.kr.login.WelvarenLoginWrapper;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.util.ui.IconTextButton;
import com.welvaren.util.ui.MultiEditText;

import overseas.OverseasPayListener;

import sdk.api.SdkFacade;

public class DefaultCancelUserVerifyView extends RelativeLayout {

    /**
     * Null until setCancelUserVerifyListener is called; both listener calls check it first.
     */
    protected OverseasPayListener verifyListener;
    /**
     * Reused as a scratch variable. Each child gets a freshly built instance because addView keeps
     * the object it is given, and editing an earlier instance would move that child.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private TextView accountText;
    private MultiEditText passwordInput;

    public DefaultCancelUserVerifyView(final Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(context,260),
                LayoutParams.WRAP_CONTENT));
        ShapeUtil.setRoundBackground(this,"#FFFFFFFF",DensityUtil.dpToPx(context,10));

        TextView confirmText = new TextView(context);
        // The fixed ids let the RelativeLayout rules below anchor views to each other, so they
        // must stay unique within this layout.
        confirmText.setId(10001);
        confirmText.setTextColor(Color.parseColor("#FF333333"));
        // Sizes are converted from dp to pixels and set in px units, so text follows screen
        // density but ignores the user's font scale setting.
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 12));
        confirmText.setText(SdkFacade.getResourceString(context,R.string.tv_identity_verification));
        ShapeUtil.applyTextStyle(confirmText);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,16);
        layoutParams.leftMargin = DensityUtil.dpToPx(context,22);
        addView(confirmText, layoutParams);

        ImageView titleClose = new ImageView(context);
        titleClose.setImageDrawable(DrawableLoader.loadDrawable(context,"icon_close.png"));
        layoutParams = new LayoutParams(DensityUtil.dpToPx(context,12), DensityUtil.dpToPx(context,12));
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, confirmText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, confirmText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dpToPx(context,12);
        addView(titleClose, layoutParams);

        titleClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DefaultCancelUserVerifyView.this.verifyListener != null) {
                    DefaultCancelUserVerifyView.this.verifyListener.onClose();
                }
            }
        });

        accountText = new TextView(context);
        accountText.setId(10002);
        accountText.setTextColor(Color.parseColor("#FF333333"));
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 11));
        // The account name is read only once, here, so a later account change does not update this
        // label.
        accountText.setText(String.format(SdkFacade.getResourceString(context,R.string.tv_account), WelvarenLoginWrapper.getCurrentUserName()));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, confirmText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dpToPx(context,14);
        layoutParams.leftMargin = DensityUtil.dpToPx(context,22);
        layoutParams.rightMargin = DensityUtil.dpToPx(context,22);
        addView(accountText, layoutParams);

        passwordInput = new MultiEditText(context);
        passwordInput.setId(10004);
        passwordInput.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        passwordInput.setHint(SdkFacade.getResourceString(context,R.string.tv_password));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,36));
        layoutParams.addRule(RelativeLayout.BELOW, accountText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        layoutParams.topMargin = DensityUtil.dpToPx(context,8);
        layoutParams.leftMargin = DensityUtil.dpToPx(context,22);
        layoutParams.rightMargin = DensityUtil.dpToPx(context,22);
        addView(passwordInput, layoutParams);

        IconTextButton nextButton = new IconTextButton(context);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(context, 12));
        nextButton.setIconLeftMargin(0);
        nextButton.setTextLeftMargin(0);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextBold();
        nextButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        nextButton.setBackgroundColorWithRadius("#FFFF7800","#FFFF7800",DensityUtil.dpToPx(context, 16));
        nextButton.setText(SdkFacade.getResourceString(context,R.string.tv_confirm));
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of spaces trims to empty, so it gets the toast and no listener
                // call. For example, "  abc " passes the check and is sent as "abc".
                if (SdkFacade.isBlankText(passwordInput.getText().trim())){
                    SdkFacade.showToast(context, SdkFacade.getResourceString(context,R.string.tv_enter_password));
                    return;
                }

                if (DefaultCancelUserVerifyView.this.verifyListener != null) {
                    // The password is the single "password" entry of the parameter object, so the
                    // receiver must read that key.
                    SsjjHaiWaiParams arg0 = new SsjjHaiWaiParams();
                    arg0.add("password", passwordInput.getText().trim());
                    DefaultCancelUserVerifyView.this.verifyListener.onPayResult(arg0);
                }
            }
        });
        // ALIGN_LEFT and ALIGN_RIGHT make the button's width follow the password field, and the
        // bottom margin gives the card its lower padding.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, passwordInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, passwordInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, passwordInput.getId());
        layoutParams.topMargin = DensityUtil.dpToPx(context,12);
        layoutParams.bottomMargin = DensityUtil.dpToPx(context,16);
        addView(nextButton, layoutParams);
    }

    /**
     * Clicks read this field at the moment they happen, so it can be set before or after the view
     * is shown; passing null stops both buttons from reaching a listener.
     */
    public void setCancelUserVerifyListener(OverseasPayListener listener) {
        this.verifyListener = listener;
    }
}
