// Part of the Naver lounge SDK stand-in: the lounge home screen that NNGLink.startHome opens. It
// shows which lounge it is the home of; back closes it.
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoungeHomeActivity extends Activity {
    static final String EXTRA_LOUNGE_ID = "lounge_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Lounge " + getIntent().getStringExtra(EXTRA_LOUNGE_ID));
        setContentView(text);
    }
}
