/*
 * Builds a full-screen white panel that shows either a spinning loading indicator with a message,
 * or an offline icon with a retry button. The constructor creates the root first, then the
 * message, then the progress bar, then the error views, because each later step positions against
 * or adds to what the earlier ones made. The rotation animator is prepared here but only started
 * by showLoading. showLoading and showError switch between the two states, and stopAnimation
 * cancels the spin.
 */
package app.dialog2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.kr.R;

import app.common.legacy.DrawableLoader;
import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import sdk.api.SdkFacade;
import theme.ThemeConfig;

public class LoadingView {

    private ImageView errorIcon;
    private ProgressBar progressBar;
    private TextView messageText;
    private Button retryButton;
    private Drawable loadingDrawable;
    private ObjectAnimator rotationAnimator;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout root;

    /**
     * startRotation comes last because it needs progressBar to exist; called earlier, it would
     * leave rotationAnimator null and showLoading would never spin.
     */
    public LoadingView(Context context) {
        createRoot(context);
        createMessageView(context);
        createProgressBar(context);
        createErrorViews(context);
        startRotation();
    }

    /**
     * Restores the loading state and drops any retry listener left from showError, so a stale
     * retry action cannot fire while loading.
     */
    private void updateLoadingState() {
        errorIcon.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(SdkFacade.getResourceString(getRootView().getContext(),
                R.string.tv_loading));
        retryButton.setOnClickListener(null);
    }

    /**
     * 创建旋转动画
     */
    private void startRotation() {
        if (progressBar != null) {
            // One full turn every 2000 ms, repeated without end until stopAnimation cancels it.
            rotationAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0, 360);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setDuration(2000);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    private void createErrorViews(Context context) {
        errorIcon = new ImageView(context);
        Drawable drawable = DrawableLoader.loadDrawable(context, "ic_offline.png");
        errorIcon.setImageDrawable(drawable);
        // Zero size plus the four ALIGN rules makes the icon take exactly the progress bar's box,
        // so the icon appears where the spinner was.
        layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, progressBar.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, progressBar.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, progressBar.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, progressBar.getId());
        errorIcon.setLayoutParams(layoutParams);
        root.addView(errorIcon);

        retryButton = new Button(context);
        retryButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        String reloading = SdkFacade.getResourceString(context, R.string.tv_reloading);
        retryButton.setText(reloading);
        retryButton.setTextSize(18);
        ShapeUtil.setButtonBackground(retryButton, ThemeConfig.primaryColor,
                ThemeConfig.secondaryColor, DensityUtil.dpToPx(context, 24f));
        // Width 0 with both parent edges aligned stretches the button across the panel, less 42 dp
        // on each side; it sits 32 dp below the message.
        layoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dpToPx(context, 44f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, messageText.getId());
        layoutParams.topMargin = DensityUtil.dpToPx(context, 32f);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 42f);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, 42f);
        retryButton.setLayoutParams(layoutParams);
        root.addView(retryButton);
        // Called last, once the retry button and root both exist, because it touches both and
        // reads the context from root.
        updateLoadingState();
    }

    private void createRoot(Context context) {
        root = new RelativeLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(params);
        root.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
    }

    private void createMessageView(Context context) {
        messageText = new TextView(context);
        // Explicit ids are needed because RelativeLayout rules in the other create methods refer
        // to the message and the progress bar by id.
        int messageId = 10002;
        messageText.setId(messageId);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(16);
        String message = SdkFacade.getResourceString(context, R.string.tv_loading);
        messageText.setText(message);
        messageText.setTextColor(Color.parseColor("#FF1A1A1A"));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        messageText.setLayoutParams(layoutParams);
        root.addView(messageText);
    }

    private void createProgressBar(Context context) {
        progressBar = new ProgressBar(context);
        loadingDrawable = DrawableLoader.loadDrawable(context, "ic_loading.jpg");
        progressBar.setIndeterminateDrawable(loadingDrawable);
        progressBar.setIndeterminate(true);
        int progressBarId = 10001;
        progressBar.setId(progressBarId);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 52f),
                DensityUtil.dpToPx(context, 52f));
        // Places the 52 dp spinner above the centred message, so messageText must already exist;
        // the spinner sits 16 dp over it.
        layoutParams.addRule(RelativeLayout.ABOVE, messageText.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DensityUtil.dpToPx(context, 16f);
        progressBar.setLayoutParams(layoutParams);
        root.addView(progressBar);
    }

    /**
     * 显示LoadingView
     * 
     * @param loadingMessage 提示信息
     */
    public void showLoading(String loadingMessage) {
        // The passed message replaces the default loading text set by updateLoadingState.
        updateLoadingState();
        messageText.setText(loadingMessage);
        if (rotationAnimator != null) {
            rotationAnimator.start();
        }
    }

    /**
     * 显示错误的LoadingView，点击重连按钮后有回调
     * 
     * @param retryClickListener
     */
    public void showError(View.OnClickListener retryClickListener) {
        // INVISIBLE rather than GONE keeps the spinner's layout box, from which the error icon
        // takes its size and position.
        progressBar.setVisibility(View.INVISIBLE);
        String networkError = SdkFacade.getResourceString(getRootView().getContext(),
                R.string.tv_network_error);
        messageText.setText(networkError);
        errorIcon.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(retryClickListener);
    }

    public View getRootView() {
        return root;
    }
}
