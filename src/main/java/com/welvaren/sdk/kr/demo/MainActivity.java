/*
 * Shows a status line, then calls FNSDK.init with a listener. The listener writes the outcome into
 * that same TextView and, on success only, opens FNTestDialog over this activity. Activity results
 * are passed on to FNSDK, so screens the SDK opens from here can deliver their results back to it.
 */
package com.welvaren.sdk.kr.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNTestDialog;

/**
 * 描述：Demo 启动页，扮演游戏：让 FN 平台加载适配器并初始化，成功后显示测试面板
 */
public class MainActivity extends Activity {

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new TextView(this);
        statusView.setText("Initializing...");
        setContentView(statusView);
        // The init result decides what the demo shows; until the listener fires, the screen stays
        // on "Initializing...".
        FNSDK.init(this, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                statusView.setText("Init succeeded");
                // MainActivity.this is used because the dialog needs the activity as its context,
                // not the anonymous listener.
                new FNTestDialog(MainActivity.this).show();
            }

            @Override
            public void onFailed(String msg) {
                statusView.setText("Init failed: " + msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, results of screens started from this activity by the SDK would
        // never reach it.
        FNSDK.onActivityResult(requestCode, resultCode, data);
    }
}
