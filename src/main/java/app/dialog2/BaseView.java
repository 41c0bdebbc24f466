/*
 * Base for dialog pages. The constructor builds a loading view, asks the subclass for its content
 * view, and wraps an empty inner layout in a frame container. A PayDialog is attached afterwards
 * through setDialog, and playAnimation runs an optional entrance animation.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.dialog.PayDialog;

/**
 * 所有Page的基类
 */
public abstract class BaseView {
    protected PayDialog dialog;
    protected RelativeLayout contentView;
    /**
     * FrameLayout {
     *     innerLayout
     * }
     */
    protected FrameLayout container;
    private LoadingView loadingView;

    protected RelativeLayout innerLayout;


    protected Animation showAnimation = null;
    protected Animation exitAnimation = null;

    protected Context context;

    /**
     * 创建子类的内容视图
     */
    protected abstract RelativeLayout createContentView(Context context);

    public abstract void refresh();

    /**
     * createContentView runs inside this constructor, before any subclass field initializers, so
     * implementations can rely only on the passed context and the base fields set above it, such
     * as loadingView.
     */
    public BaseView(Context context) {
        this.context = context;
        loadingView = new LoadingView(context);
        contentView = createContentView(context);
        container = new FrameLayout(context);
        innerLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        innerLayout.setLayoutParams(layoutParams);
        // Only innerLayout is placed in the container here; this class attaches neither
        // contentView nor the loading view.
        container.addView(innerLayout);
    }

    public void setDialog(PayDialog pay) {
        this.dialog = pay;
    }

    public RelativeLayout getInnerLayout() {
        return innerLayout;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public View getContentViewOf() {
        return contentView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * Does nothing unless a subclass has assigned showAnimation; exitAnimation is not played by
     * this class.
     */
    public void playAnimation() {
        if (getContentViewOf() != null && showAnimation != null) {
            getContentViewOf().setAnimation(showAnimation);
            showAnimation.start();
        }
    }
}
