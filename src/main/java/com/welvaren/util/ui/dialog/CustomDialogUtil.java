/*
 * Builds modal dialogs in three layouts: two buttons, an icon with two buttons, or one button. The
 * public showDialog picks the layout by TYPE and returns the Dialog; the private builders are not
 * called from anywhere else. Each builder creates an OverlayDialog, fills a DialogView.Builder
 * with text, icon and button styles, then attaches the built root layout to that dialog. Every
 * button wraps the caller's listener so the listener runs first and the dialog is then dismissed.
 * A null activity makes every path return null without creating anything.
 */
package com.welvaren.util.ui.dialog;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import ui.dialog.OverlayDialog;
import ui.dialog2.DialogView;
import ui.display.ColorConfig;

public abstract class CustomDialogUtil {
    /**
     * Chooses the layout in showDialogByType: TYPE_ONE gives title, message and two buttons,
     * TYPE_TWO gives title, icon and two buttons, and TYPE_THREE gives title, message and one
     * button.
     */
    public enum TYPE {
        TYPE_ONE,
        TYPE_TWO,
        TYPE_THREE
    }


    /**
     * Passes a null icon and a 0 by 0 icon size, so TYPE_TWO gets no icon from this entry point
     * and its message is dropped. Returns null when activity is null, so callers must check the
     * result before using it.
     */
    public static Dialog showDialog(TYPE type, Activity activity, String title, String message, String firstText,
                                    final View.OnClickListener firstListener, String thirdText, final View.OnClickListener thirdListener) {
        return showDialogByType(type, activity, title, message, null, 0, 0, firstText, firstListener, thirdText, thirdListener);
    }

    private static Dialog buildTwoButtonDialog(Activity activity, String title, String message, String firstText,
                                               final View.OnClickListener firstListener, String thirdText, final View.OnClickListener thirdListener) {
        // Returns before any dialog exists, so nothing is left half built.
        if (null == activity) return null;
        // Created before the builder so the anonymous click listeners can capture it as a final
        // local and dismiss it.
        final Dialog dialog = OverlayDialog.create(activity);
        DialogView temp = (new DialogView.Builder()).setTitle(title)
                .setMessage(message)
                .setFirstText(firstText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener may be null; dismiss still runs afterwards, so a
                        // button click always closes the dialog unless the listener throws.
                        if (null != firstListener) {
                            firstListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setFirstBackground(ShapeUtil.createRoundShape(ColorConfig.primaryColor, ColorConfig.secondaryColor, DensityUtil.dip2px(activity, 16.0F)))
                .setThirdText(thirdText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != thirdListener) {
                            thirdListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setThirdTextColor("#696969")
                .setThirdFlag(false)
                .setThirdBackground(ShapeUtil.createStrokeShape("#FFFFFFFF", "#FFE9E9E9", DensityUtil.dip2px(activity, 1.0F), DensityUtil.dip2px(activity, 16.0F)))
                .build(activity);
        // The builder's root layout becomes the dialog's content. Without this call the dialog has
        // no buttons or text.
        OverlayDialog.attachView(activity, dialog, temp.getRootLayout(), true);
        return dialog;
    }


    private static Dialog buildOneButtonDialog(Activity activity, String title, String message, String firstText,
                                               final View.OnClickListener firstListener) {
        // Same null guard as the two-button builder; thirdText and its listener are not taken
        // here, so this layout has exactly one button.
        if (null == activity) return null;
        final Dialog dialog = OverlayDialog.create(activity);
        DialogView temp = new DialogView.Builder().setTitle(title)
                .setMessage(message)
                .setFirstText(firstText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != firstListener) {
                            firstListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                }).build(activity);
        OverlayDialog.attachView(activity, dialog, temp.getRootLayout(), true);
        return dialog;
    }

    private static Dialog buildImageDialog(Activity activity, String title, Drawable drawable, int iconWidth, int iconHeight, String firstText,
                                           final View.OnClickListener firstListener, String thirdText, final View.OnClickListener thirdListener) {
        if (null == activity) return null;
        final Dialog dialog = OverlayDialog.create(activity);
        // The icon takes the place of the message. Width and height are handed over unchanged, so
        // a call from showDialog passes 0 for both.
        DialogView temp = new DialogView.Builder().setTitle(title).setIcon(drawable)
                .setIconWidth(iconWidth)
                .setIconHeight(iconHeight)
                .setFirstText(firstText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != firstListener) {
                            firstListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setFirstBackground(ShapeUtil.createRoundShape(ColorConfig.primaryColor, ColorConfig.secondaryColor, DensityUtil.dip2px(activity, 16.0F)))
                .setThirdText(thirdText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != thirdListener) {
                            thirdListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                }).build(activity);
        OverlayDialog.attachView(activity, dialog, temp.getRootLayout(), true);
        return dialog;
    }


    private static Dialog showDialogByType(TYPE type, Activity activity, String title, String message, Drawable iconDrawable, int iconWidth, int iconHeight, String firstText,
                                           final View.OnClickListener firstListener, String thirdText, final View.OnClickListener thirdListener) {
        // Compared with ==, so a null type raises no exception and falls through to the final else
        // branch.
        if (type == TYPE.TYPE_ONE) {
            return buildTwoButtonDialog(activity, title, message, firstText, firstListener, thirdText, thirdListener);
        } else if (type == TYPE.TYPE_TWO) {
            return buildImageDialog(activity, title, iconDrawable, iconWidth, iconHeight, firstText, firstListener, thirdText, thirdListener);
        } else if (type == TYPE.TYPE_THREE) {
            return buildOneButtonDialog(activity, title, message, firstText, firstListener);
        } else {
            // Any other value, including null, gets the same two-button layout as TYPE_ONE.
            return buildTwoButtonDialog(activity, title, message, firstText, firstListener, thirdText, thirdListener);
        }
    }
}
