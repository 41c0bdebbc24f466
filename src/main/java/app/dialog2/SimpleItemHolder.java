/*
 * Builds a 32 dp list row in code, with grey text on the left and a small selection icon on the
 * right, and toggles between the checked and unchecked looks.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.legacy.DrawableLoader;
import app.helper.DensityUtil;
import theme.ThemeConfig;

class SimpleItemHolder {

    private RelativeLayout root;
    private TextView text;
    private ImageView icon;
    private RelativeLayout.LayoutParams layoutParams;

    public SimpleItemHolder(Context context) {
        // Local variables shadow the fields while the views are built; each is then stored in its
        // field for the setters.
        RelativeLayout root = new RelativeLayout(context);
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
                DensityUtil.dpToPx(context, 32f));
        root.setLayoutParams(rootParams);
        this.root = root;
        
        TextView text = new TextView(context);
        text.setTextSize(12);
        text.setTextColor(Color.parseColor("#FF535353"));
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dpToPx(context, 8f);
        root.addView(text, layoutParams);
        this.text = text;
        
        ImageView icon = new ImageView(context);
        // The icon image comes from ThemeConfig.selectedIconName, so the theme decides the
        // selection marker.
        Drawable drawable = DrawableLoader.loadDrawable(context, ThemeConfig.selectedIconName);
        icon.setImageDrawable(drawable);
        // 8 dp square, 8 dp from the right edge, centred vertically.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 8f), 
                DensityUtil.dpToPx(context, 8f));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, 8f);
        root.addView(icon, layoutParams);
        this.icon = icon;
    }
    
    public void setText(String text) {
        this.text.setText(text);
    }
    
    /**
     * Checked shows the icon and uses the theme warning colour for the text. Unchecked hides the
     * icon with GONE and restores the default grey, which must match the colour set in the
     * constructor.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            icon.setVisibility(View.VISIBLE);
            text.setTextColor(Color.parseColor(ThemeConfig.warningColor));
        } else {
            icon.setVisibility(View.GONE);
            text.setTextColor(Color.parseColor("#FF535353"));
        }
    }
    
    /**
     * Returns the row root, which ItemAdapter tags with this holder.
     */
    public RelativeLayout getRootView() {
        return root;
    }
}
