/*
 * Shows a web page in a centred DialogHolder dialog that has a close button. The DialogHolder
 * hooks do the setup: createContentView inflates the layout and keeps the web view and close
 * button, and createLayoutParams sizes the frame by orientation. The constructor then loads the
 * URL into the web view. Tapping the close button dismisses the dialog.
 */
package ui.display;

import app.core.ScreenInfo;
import app.helper.OrientationUtils;
import ui.dialog3.DialogHolder;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvaren.kr.R;
import com.welvaren.util.widget.KrWebView;

public class FbLikeView extends DialogHolder implements android.view.View.OnClickListener {

    private ImageView closeButton;
    private KrWebView webView;
    private Activity activity;

    public FbLikeView(Activity ac, String url) {
        super(ac);
        activity = ac;
        // webView is only non-null here if the super constructor has already called
        // createContentView.
        if (webView != null) {
            webView.loadUrl(url);
        }

    }

    private void close() {
        dismiss();
    }

    @Override
    protected View createContentView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with a null parent ignores the root's XML layout params, so createLayoutParams
        // decides the size.
        View view = layoutInflater.inflate(R.layout.layout_fb_web_like_view, null);

        closeButton = (ImageView) view.findViewById(R.id.iv_fb_like_close);
        closeButton.setOnClickListener(this);

        webView = (KrWebView) view.findViewById(R.id.wv_fb_like_frame);

        return view;
    }

    @Override
    protected android.widget.FrameLayout.LayoutParams createLayoutParams() {

        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Runs from the super constructor, before the activity field is set: the dialog's context is used.
        if (OrientationUtils.isLandscape(dialog.getContext())) {
            // Landscape uses 490 by 309 dp and portrait uses 420 by 500 dp, each converted to
            // pixels.
            params.width = ScreenInfo.dpToPx(490);
            params.height = ScreenInfo.dpToPx(309);
        } else {
            params.width = ScreenInfo.dpToPx(420);
            params.height = ScreenInfo.dpToPx(500);
        }
        params.gravity = Gravity.CENTER;

        return params;
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void onClick(View v) {
        // The view identity check means only the close button dismisses the dialog.
        if (v == closeButton) {
            close();
        }
    }


}
