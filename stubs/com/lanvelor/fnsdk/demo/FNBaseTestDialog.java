// Stand-in for the FN game platform (the host program that loads the adapter), written from the adapter's calls:
// the platform's test panel. A Dialog with a message line, the edit fields (its own pay amount
// field, then those the subclass asks for), one button per platform call and one button per
// entry of getApiList() (tag = the entry's apiName, handled by getBtnClickListener()).
package com.lanvelor.fnsdk.demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONObject;

import java.util.ArrayList;

public abstract class FNBaseTestDialog {

    // the demo game's role, server and product
    private static final String ROLE_ID = "10001";
    private static final String ROLE_NAME = "DemoHero";
    private static final String SERVER_ID = "1";
    private static final String SERVER_NAME = "Demo-1";
    private static final String PRODUCT_ID = "demo.gem100@@demo.gem100@@100@@demo.gem100";
    private static final String PRODUCT_NAME = "100 Gems";
    private static final String SHARE_LINK = "https://m.welvaren-demo.test/share";

    private static final String[][] PLATFORM_CALLS = {
            {"login", "Login"}, {"switchUser", "Switch user"}, {"pay", "Pay"}, {"logout", "Logout"},
            {"logLoginFinish", "Log login finish"}, {"logSelectServer", "Log select server"},
            {"logCreateRole", "Log create role"}, {"logRoleLevel", "Log role level up"},
            {"logEnterGame", "Log enter game"}, {"share", "Share link (Facebook)"},
            {"showPlatformExitDialog", "Exit dialog"}};

    protected Context context;
    protected Dialog dialog;

    private final TextView mMsgView;
    private final LinearLayout mEditLayout;
    private final TestEditText mPayAmount;
    private int mLevel = 1;

    public FNBaseTestDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setTitle("FN test");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mMsgView = new TextView(context);
        root.addView(mMsgView);
        mEditLayout = new LinearLayout(context);
        mEditLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mEditLayout);

        mPayAmount = getDialogEditText("Pay amount", 16, "1100");
        setEditTextList();

        View.OnClickListener platformClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPlatform((String) v.getTag());
            }
        };
        for (String[] call : PLATFORM_CALLS) {
            addButton(root, call[0], call[1], platformClick);
        }
        View.OnClickListener apiClick = getBtnClickListener();
        ArrayList<JSONObject> apis = getApiList();
        if (apis != null) {
            for (JSONObject api : apis) {
                String name = api.optString("apiName");
                addButton(root, name, api.optString("apiDescription", name), apiClick);
            }
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        dialog.setContentView(scroll);

        FNSDK.setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                showText(SsjjFNLang.get("login_succeed") + ": " + user.uid + " " + user.name);
            }

            @Override
            public void onLoginFailed(String msg) {
                showText(SsjjFNLang.get("login_failed") + ": " + msg);
            }

            @Override
            public void onLoginCancel() {
                showText(SsjjFNLang.get("login_cancel"));
            }

            @Override
            public void onSwitchUser(SsjjFNUser user) {
                showText(SsjjFNLang.get("switch_user") + ": " + user.uid + " " + user.name);
            }

            @Override
            public void onLogout() {
                showText(SsjjFNLang.get("logout"));
            }
        });
    }

    protected abstract ArrayList<JSONObject> getApiList();

    protected abstract void setEditTextList();

    protected abstract View.OnClickListener getBtnClickListener();

    public void show() {
        dialog.show();
    }

    /** Adds a labelled, prefilled edit field under the message line. */
    protected TestEditText getDialogEditText(String hint, int textSize, String defaultValue) {
        TextView label = new TextView(context);
        label.setText(hint);
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setTextSize(textSize);
        edit.setSingleLine(true);
        edit.setText(defaultValue);
        mEditLayout.addView(label);
        mEditLayout.addView(edit);
        return new TestEditText(edit);
    }

    private void addButton(LinearLayout parent, String tag, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    private void callPlatform(String name) {
        if ("share".equals(name)) {
            share();
            return;
        }
        FNParam p = new FNParam();
        p.put("roleId", ROLE_ID);
        p.put("roleName", ROLE_NAME);
        p.put("serverId", SERVER_ID);
        p.put("serverName", SERVER_NAME);
        if ("logRoleLevel".equals(name)) {
            mLevel++;
        }
        p.put("level", String.valueOf(mLevel));
        if ("pay".equals(name)) {
            p.put("price", mPayAmount.getValue());
            p.put("productId", PRODUCT_ID);
            p.put("productName", PRODUCT_NAME);
            p.put("callbackInfo", "demo_" + System.currentTimeMillis());
        }
        FNSDK.invoke(name, p, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                if ("pay".equals(name)) {
                    String key = code == FNSDK.CODE_SUCCEED ? "pay_succeed" : code == FNSDK.CODE_CANCEL ? "pay_cancel" : "pay_failed";
                    showText(SsjjFNLang.get(key) + (msg == null || msg.isEmpty() ? "" : ": " + msg));
                } else {
                    showText(name + ": " + code + " " + msg);
                }
            }
        });
    }

    private void share() {
        FNShareItem item = new FNShareItem();
        item.shareType = "link";
        item.title = "Welvaren Demo";
        item.desc = "Shared from the FN test panel";
        item.link = SHARE_LINK;
        FNShare.getInstance().share((android.app.Activity) context, "facebook_moments", item, new FNShareListener() {
            @Override
            public void onSucceed(FNShareItem item) {
                showText(SsjjFNLang.get("share_succeed"));
            }

            @Override
            public void onFail(FNShareItem item, String msg) {
                showText(SsjjFNLang.get("share_failed") + ": " + msg);
            }

            @Override
            public void onCancel(FNShareItem item) {
                showText(SsjjFNLang.get("share_cancel"));
            }
        });
    }

    private void showText(final String text) {
        LogUtil.i("test panel: " + text);
        mMsgView.post(new Runnable() {
            @Override
            public void run() {
                mMsgView.setText(text);
            }
        });
    }

    /** An edit field of the panel. */
    public static class TestEditText {
        private final EditText mEdit;

        TestEditText(EditText edit) {
            mEdit = edit;
        }

        public String getValue() {
            return mEdit.getText().toString();
        }

        public void setText(String text) {
            mEdit.setText(text);
        }
    }
}
