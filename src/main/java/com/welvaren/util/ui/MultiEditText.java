/*
 * Builds a bordered, single-line input row in code: an EditText on the left and, to its right, an
 * extra text label plus small icon buttons for clearing, password masking and a drop-down arrow,
 * with a popup list that can open below the row. The constructor must create the buttons before
 * the text field, because the field's layout rule points at the label made there; it then builds
 * the popup and applies TYPE_NORMAL. setType decides the masking, whether the password toggle and
 * the label show, and the cleanable flag. The text watcher, the arrow click and popup dismissal
 * all keep the clear icon in step with that flag and the current text.
 */
package com.welvaren.util.ui;

import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import app.common.legacy.DrawableLoader;
import sdk.api.SdkFacade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * 功能描述：图标的宽高都是16dp 内容文本大小也是12.
 */
public class MultiEditText extends RelativeLayout {

    /**
     * EditText类型的扩展
     */
    public enum EditTextType {
        /**
         * 普通键入输入
         */
        TYPE_NORMAL,
        /**
         * 普通可清除输入（带清除按钮）
         */
        TYPE_NORMAL_CLEANABLE,
        /**
         * 普通下拉输入
         */
        TYPE_NORMAL_DROP,
        /**
         * 普通可清除下拉输入（带清除按钮）
         */
        TYPE_NORMAL_DROP_CLEANABLE,
        /**
         * 普通文本显示
         */
        TYPE_NORMAL_TEXT,
        /**
         * 密码输入
         */
        TYPE_PASSWORD,
        /**
         * 可切换明文和密文的输入（带明文和密文按钮）
         */
        TYPE_PASSWORD_CHANGEABLE,
        /**
         * 可切换明文和密文且可清除的密码输入（带清除和明文和密文按钮）
         */
        TYPE_PASSWORD_CLEAN_CHANGEABLE
    }

    private EditText editText;
    private ImageView cleanButton;
    private MultiStateImageView upDownButton, showHideButton;
    /**
     * Scratch layout params shared by the init methods; each one assigns a new instance before
     * every addView, because the rules added to it belong to the child it is passed with.
     */
    private RelativeLayout.LayoutParams params;
    private TextView expandTextView;  // 可展开更多的扩展文本
    /**
     * Set only by setType and read whenever the clear icon's visibility is decided: on each text
     * change, on arrow click and on popup dismiss.
     */
    private boolean cleanable = false;  // 是否可清除
    private boolean dropDown = false;   // 是否可下拉
    /**
     * Defaults to 3 and is overwritten by the two-argument adapter setter.
     */
    private int dropDownVisibleCount = 3;

    private PopupWindow dropDownWindow; // 下拉框
    private ListView dropDownList;

    /**
     * Only onTextChanged acts, so the clear icon appears with the first non-blank character and
     * disappears once the text is blank again, including after the clear icon empties the field.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCleanVisibility();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Called by showDropDown after the popup width is set and before it is shown, so a subclass
     * override runs at that point; the body here is empty.
     */
    public void onShowDropDown() {

    }

    /**
     * Abstract base type accepted by the adapter setters; it adds nothing to BaseAdapter.
     */
    public static abstract class DropDownAdapter extends BaseAdapter {
    }

    public MultiEditText(Context context) {
        super(context);

        setBackground(ShapeUtil.createBorderedDrawable("#FFFFFFFF", "#FFE9E9E9", DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 8)));
        // initButtons has to run first: initEditText reads expandTextView.getId() for its LEFT_OF
        // rule, and expandTextView is only created in initButtons.
        initButtons(context);
        initEditText(context);
        initDropDown(context);
        // Runs last, because setType touches editText, showHideButton, expandTextView and
        // cleanButton, all of which must exist by then.
        setType(EditTextType.TYPE_NORMAL);
    }

    private void initEditText(Context context) {
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setPadding(0,0,0,0);
        // The 12 dp value is passed as a pixel size, so the system's sp font scaling is not
        // applied on top of it.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        editText.setTextColor(Color.parseColor("#FF333333"));
        editText.setHintTextColor(Color.parseColor("#FF888888"));
        editText.setSingleLine();
        editText.addTextChangedListener(textWatcher);
        // Stops the keyboard from switching to a full-screen extract editor, so editing stays
        // inside this row.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        // The field stretches from the left edge up to the extra label, so it narrows as the label
        // and the visible icons to its right take space; the two margins add 12 dp on each side.
        params.addRule(LEFT_OF, expandTextView.getId());
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = DensityUtil.dp2px(context, 12);
        params.rightMargin = DensityUtil.dp2px(context, 12);
        addView(editText, params);
    }

    /**
     * Lays out the right side from the edge inward: each child is placed LEFT_OF the one added
     * before it with a 12 dp right gap, so from left to right the order is label, clear, toggle,
     * arrow, anchor. The fixed ids 10000 to 10004 exist so these rules can refer to each sibling.
     */
    private void  initButtons(final Context context) {
        View helper = new View(context);
        // Zero-width, full-height anchor pinned to the right edge, giving the arrow a sibling id
        // to sit left of.
        helper.setId(10000);
        params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(helper, params);

        upDownButton = new MultiStateImageView(context);
        upDownButton.setId(10001);
        // This listener runs before MultiStateImageView flips its state, so the popup opens and
        // the icon then turns to the up image; the popup's dismiss listener turns it back and
        // restores the clear icon hidden here.
        upDownButton.setNormalDrawable(DrawableLoader.loadDrawable(context, "btn_down.png"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();

                //如果显示清除按钮，需要隐藏一下
                if (cleanable) {
                    cleanButton.setVisibility(GONE);
                }
            }
        });

        upDownButton.setChangedDrawable(DrawableLoader.loadDrawable(context, "btn_up.png"));
        params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        params.addRule(LEFT_OF, helper.getId());
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = DensityUtil.dp2px(context, 12);
        addView(upDownButton, params);
        // Starts hidden; setType hides it again for every type.
        upDownButton.setVisibility(GONE);

        showHideButton = new MultiStateImageView(context);
        showHideButton.setId(10002);
        // In the normal state the icon shows btn_hide and a click reveals the text, after which
        // the view swaps to btn_show, whose click masks the text again.
        showHideButton.setNormalDrawable(DrawableLoader.loadDrawable(context, "btn_hide.png"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        showHideButton.setChangedDrawable(DrawableLoader.loadDrawable(context, "btn_show.png"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        params.addRule(LEFT_OF, upDownButton.getId());
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = DensityUtil.dp2px(context, 12);
        addView(showHideButton, params);

        cleanButton = new MultiStateImageView(context);
        cleanButton.setId(10003);
        cleanButton.setImageDrawable(DrawableLoader.loadDrawable(context, "btn_clean.png"));
        // The default click empties the field, and the text watcher then hides this icon;
        // setCleanBtnClickListener replaces this listener, so after that the field is not emptied
        // unless the new listener does it.
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        params.addRule(LEFT_OF, showHideButton.getId());
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = DensityUtil.dp2px(context, 12);
        addView(cleanButton, params);
        // Hidden until setType makes the field cleanable and the text is non-blank.
        cleanButton.setVisibility(GONE);

        expandTextView = new TextView(context);
        expandTextView.setId(10004);
        expandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(LEFT_OF, cleanButton.getId());
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = DensityUtil.dp2px(context, 12);
        addView(expandTextView, params);
    }

    /**
     * The popup wraps the ListView directly as its content, and its width is set each time it is
     * shown.
     */
    private void initDropDown(Context context) {
        dropDownList = new ListView(context);
        dropDownList.setLayoutParams(new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, 
            AbsListView.LayoutParams.MATCH_PARENT));

        dropDownWindow = new PopupWindow(dropDownList);
        dropDownWindow.setBackgroundDrawable(ShapeUtil.createBorderedDrawable("#FFFFFFFF", "#FFE9E9E9", DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 8)));
        // Focusable together with outside-touchable lets a tap outside the popup close it, which
        // runs the dismiss listener below.
        dropDownWindow.setFocusable(true);
        dropDownWindow.setOutsideTouchable(true);
        dropDownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrow to its down image without running any click listener.
                if (upDownButton != null) {
                    upDownButton.setState(MultiStateImageView.State.STATE_NORMAL);
                }

                // Same test as updateCleanVisibility, so the clear icon hidden on arrow click
                // comes back only if the field is cleanable and still holds non-blank text.
                if (cleanable && !SdkFacade.isBlankText(editText.getText().toString())) {
                    cleanButton.setVisibility(VISIBLE);
                }
            }
        });
    }

    public <T> void setDropDownBoxListAdapter(DropDownAdapter adapter) {

    }

    public <T> void setDropDownBoxListAdapter(DropDownAdapter adapter, int visibleCount) {
        dropDownVisibleCount = visibleCount;
    }

    /**
     * Returns an empty string rather than null when there is no field.
     */
    public String getText() {
        if (editText != null) {
            return editText.getText().toString();
        }
        return "";
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setHintTextColor(@ColorInt int color) {
        if (editText != null) {
            editText.setHintTextColor(color);
        }
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (editText != null) {
            editText.setTextColor(color);
        }
    }

    public void setEditable(boolean editable) {
        if (editText != null) {
            // Uses setEnabled, so a non-editable field also stops taking touches and focus.
            editText.setEnabled(editable);
        }
    }

    /**
     * The label text and listener are set for any type, but setType leaves the label visible only
     * for TYPE_NORMAL_TEXT.
     */
    public void setExpandText(String text, OnClickListener listener) {
        if (expandTextView != null) {
            expandTextView.setText(text);
            expandTextView.setOnClickListener(listener);
        }
    }

    public void setExpandText(String text) {
        if (expandTextView != null) {
            expandTextView.setText(text);
        }
    }

    public void setExpandTextColor(@ColorInt int color) {
        if (expandTextView != null) {
            expandTextView.setTextColor(color);
        }
    }

    /**
     * Each branch sets the masking, the toggle and label visibility and both flags. A null type
     * matches no branch and keeps the previous settings, but the two calls at the end still run.
     * Example: TYPE_PASSWORD_CLEAN_CHANGEABLE with existing text "abc" masks it, shows the toggle,
     * hides the label and sets cleanable, so updateCleanVisibility then makes the clear icon
     * visible.
     */
    public void setType(EditTextType type) {
        if (type == EditTextType.TYPE_NORMAL) {  // 普通
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandTextView.setVisibility(GONE);

            cleanable = false;
            dropDown = false;
        } else if (type == EditTextType.TYPE_NORMAL_CLEANABLE) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandTextView.setVisibility(GONE);

            cleanable = true;
            dropDown = false;
        } else if (type == EditTextType.TYPE_NORMAL_DROP) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandTextView.setVisibility(GONE);

            cleanable = false;
            dropDown = true;
        } else if (type == EditTextType.TYPE_NORMAL_DROP_CLEANABLE) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandTextView.setVisibility(GONE);

            cleanable = true;
            dropDown = true;
        } else if (type == EditTextType.TYPE_NORMAL_TEXT) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandTextView.setVisibility(VISIBLE);

            cleanable = false;
            dropDown = false;
        } else if (type == EditTextType.TYPE_PASSWORD) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHideButton.setVisibility(GONE);
            expandTextView.setVisibility(GONE);

            cleanable = false;
            dropDown = false;
        } else if (type == EditTextType.TYPE_PASSWORD_CHANGEABLE) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHideButton.setVisibility(VISIBLE);
            expandTextView.setVisibility(GONE);

            cleanable = false;
            dropDown = false;
        } else if (type == EditTextType.TYPE_PASSWORD_CLEAN_CHANGEABLE) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHideButton.setVisibility(VISIBLE);
            expandTextView.setVisibility(GONE);

            cleanable = true;
            dropDown = false;
        }
        // Reapplies the clear icon rule at once, so a type change takes effect without waiting for
        // a text change.
        updateCleanVisibility();
        // The arrow ends up hidden for every type, the drop types included.
        hideUpDownButton();
    }

    public void hideUpDownButton() {
        upDownButton.setVisibility(GONE);
    }

    private void showDropDown() {
        if (dropDownWindow != null) {
            // Matches the popup to this view's current width; before the first layout pass
            // getWidth() returns 0.
            dropDownWindow.setWidth(getWidth());
            onShowDropDown();
            // Anchored to this view's bottom-left corner and shifted 2 dp further down.
            dropDownWindow.showAsDropDown(this, 0, DensityUtil.dp2px(getContext(), 2));
        }
    }

    public void setCleanBtnClickListener(OnClickListener listener) {
        if (cleanButton != null) {
            cleanButton.setOnClickListener(listener);
        }
    }

    public void setClearBtnDrawable(Drawable drawable) {
        if (cleanButton != null) {
            cleanButton.setImageDrawable(drawable);
        }
    }

    /**
     * The one-argument setters keep the existing mask and unmask listeners; the hide image is
     * applied at once even when the toggle is in its changed state.
     */
    public void setShowAndHidePasswordBtnDrawable(Drawable hide, Drawable show) {
        if (showHideButton != null) {
            showHideButton.setNormalDrawable(hide);
            showHideButton.setChangedDrawable(show);
        }
    }

    /**
     * The down image is the normal state and the up image the changed state, the reverse of the
     * argument order.
     */
    public void setUpAndDownBtnDrawable(Drawable up, Drawable down) {
        if (upDownButton != null) {
            upDownButton.setNormalDrawable(down);
            upDownButton.setChangedDrawable(up);
        }
    }

    public void updateCleanVisibility() {
        // The clean button is hidden when the field may not be cleared. It runs on every text
        // change and every type change.
        if (cleanable) {
            // Text that isBlankText reports as blank counts as empty, so the icon hides in that
            // case as well.
            if (!SdkFacade.isBlankText(editText.getText().toString())) {
                cleanButton.setVisibility(VISIBLE);
            } else {
                cleanButton.setVisibility(GONE);
            }
        } else {
            cleanButton.setVisibility(GONE);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (editText != null) {
            editText.setOnEditorActionListener(listener);
        }
    }
}
