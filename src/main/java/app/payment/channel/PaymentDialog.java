/*
 * Builds a payment page entirely in code. A header row holds a close icon, a title and an area
 * picker, and the body holds the product name, price, a divider, a scrolling channel list and a
 * confirm button. All of these are placed in RelativeLayouts by numeric view ids. Clicks and area
 * picks go to a PaymentPresenter, which answers through the PaymentView methods to fill the
 * channel list, toggle the confirm button and refresh the area label and currency symbol.
 * setDialog must run before setProduct, setUpdateListener or any click, because it creates the
 * presenter those paths call.
 */
package app.payment.channel;

import app.common.legacy.CurrencyChecks;
import app.common.legacy.DrawableLoader;
import app.dialog.PayDialog;
import app.dialog2.BaseView;
import app.dialog2.ItemAdapter;
import app.dialog2.PayChannelAdapter;
import app.helper.DensityUtil;
import app.helper.ShapeUtil;
import app.pay.PayDataManager;
import area.PayArea;
import sdk.api.SdkFacade;
import sdk.callback.HaiWaiParamsCallback;
import theme.ThemeConfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.kr.R;
import com.welvaren.open.entry.SsjjProduct;

import java.util.List;

/**
 * Payment page with the product price, the pay channel list and an area drop-down.
 */
public class PaymentDialog extends BaseView implements PaymentView {

    /**
     * Adapter over PayDataManager's area list for the drop-down; it is created in bindChannels.
     */
    private ItemAdapter popupAdapter;
    private ListView popupListView;
    private FrameLayout popupContainer;
    /**
     * Stays null until bindChannels runs, so refreshChannelList does nothing before setProduct.
     */
    private PayChannelAdapter channelAdapter;
    private ListView channelListView;
    private TextView selectedChannelText;
    private ImageView arrowIcon;
    private LinearLayout channelSelector;
    private ImageView closeButton;
    /**
     * Focusable popup that wraps popupListView and opens below channelSelector.
     */
    private PopupWindow popupWindow;
    /**
     * Scratch field that each builder reassigns with a fresh instance before placing a view, so it
     * carries nothing from one builder to the next.
     */
    private RelativeLayout.LayoutParams rowLayoutParams;
    /**
     * Scratch field for LinearLayout children that aliases the params object last handed to a
     * view, so edits made through it change that view.
     */
    private LinearLayout.LayoutParams linearLayoutParams;
    /**
     * Null until setDialog; every click path and setProduct dereference it.
     */
    private PaymentPresenter presenter;
    /**
     * Row of the area last picked in the popup, used to ignore a re-pick of the same row; it
     * starts at the first default area, or 0 if none is flagged.
     */
    private int selectedIndex;
    private SsjjProduct product = null;
    private TextView titleView;
    /**
     * Last list the presenter pushed through setChannelList.
     */
    private List channelList = null;
    private TextView currencySymbolView;
    private Button confirmButton;
    private TextView priceView;
    private TextView productNameView;

    /**
     * One listener is shared by the confirm button, close icon and area selector, and it tells
     * them apart by view identity. The close icon goes to presenter.onPayClick, which may close,
     * reset or show a confirmation prompt.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == confirmButton) {
                presenter.startPayment(context);
            } else if (view == closeButton) {
                presenter.onPayClick(context);
            } else if (view == channelSelector) {
                // The drop-down opens 16dp to the left of the selector's left edge, with no
                // vertical offset.
                popupWindow.showAsDropDown(view, DensityUtil.dpToPx(context, -16f), 0);
            }
        }
    };


    /**
     * Builds every view first and then records the first area flagged default. Product text and
     * channels stay empty until setProduct.
     */
    public PaymentDialog(Context context) {
        super(context);
        buildHeader(context);
        buildFooter(context);
        buildContent(context);
        buildPopup(context);
        for (int i = 0; i < PayDataManager.getInstance().getAreas().size(); i++) {
            if (((PayArea) PayDataManager.getInstance().getAreas().get(i)).isDefault()) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void buildHeader(Context context) {
        RelativeLayout headerLayout = new RelativeLayout(context);
        // Id 10101 is the anchor that buildFooter uses to place the container below this header.
        headerLayout.setId(10101);
        rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 48f));
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayout.setLayoutParams(rowLayoutParams);

        contentView.addView(headerLayout);
        closeButton = new ImageView(context);

        closeButton.setOnClickListener(clickListener);
        closeButton.setImageDrawable(DrawableLoader.loadDrawable(context, "ic_close.png"));
        // 12dp square icon, vertically centred, 24dp from the left edge.
        rowLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 12f), DensityUtil.dpToPx(context, 12f));
        rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowLayoutParams.leftMargin = DensityUtil.dpToPx(context, 24f);
        closeButton.setLayoutParams(rowLayoutParams);
        headerLayout.addView(closeButton);
        titleView = new TextView(context);
        titleView.setText(SdkFacade.getResourceString(context, R.string.tv_payment_method));
        titleView.setTextSize(18f);
        titleView.setTextColor(Color.BLACK);
        rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(titleView, rowLayoutParams);
        channelSelector = new LinearLayout(context);
        channelSelector.setOnClickListener(clickListener);
        channelSelector.setOrientation(LinearLayout.HORIZONTAL);
        channelSelector.setPadding(DensityUtil.dpToPx(context, 4f), DensityUtil.dpToPx(context, 4f), DensityUtil.dpToPx(context, 4f), DensityUtil.dpToPx(context, 4f));
        selectedChannelText = new TextView(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams = linearParams;
        // Gravity value 16 is Gravity.CENTER_VERTICAL, which centres the area name within the
        // selector row.
        linearParams.gravity = 16;
        selectedChannelText.setLayoutParams(linearParams);
        selectedChannelText.setTextColor(Color.BLACK);
        arrowIcon = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 8f), DensityUtil.dpToPx(context, 8f));
        linearLayoutParams = arrowParams;
        // Gravity value 80 is Gravity.BOTTOM, which drops the arrow to the bottom of the row.
        arrowParams.gravity = 80;
        arrowParams.leftMargin = DensityUtil.dpToPx(context, 4f);
        // linearLayoutParams now refers to arrowParams, so this 2dp bottom margin lands on the
        // arrow.
        linearLayoutParams.bottomMargin = DensityUtil.dpToPx(context, 2f);
        arrowIcon.setLayoutParams(arrowParams);
        arrowIcon.setImageDrawable(DrawableLoader.loadDrawable(context, "ic_drop_down.png"));
        channelSelector.addView(selectedChannelText);
        channelSelector.addView(arrowIcon);
        // Pins the selector to the right end of the header, 24dp in.
        rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowLayoutParams.rightMargin = DensityUtil.dpToPx(context, 24f);

        headerLayout.addView(channelSelector, rowLayoutParams);

    }

    /**
     * Both the list and the window are sized 92 x 168 dp. Being focusable and outside-touchable
     * with a background drawable, the popup is dismissed by a tap outside it.
     */
    private void buildPopup(Context context) {
        popupContainer = new FrameLayout(context);
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        popupListView = new ListView(context);
        // A fully transparent selector means pressed rows show no highlight.
        popupListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        popupListView.setDividerHeight(0);
        popupListView.setFooterDividersEnabled(false);
        popupListView.setVerticalScrollBarEnabled(false);
        popupListView.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        popupListView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 92f), DensityUtil.dpToPx(context, 168f)));
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long j) {
                // Only a different row reaches selectChannelAt. That call switches the area,
                // reloads channels and calls refreshSelection, which dismisses the popup. Tapping
                // the current row leaves the popup open.
                if (selectedIndex != i) {
                    presenter.selectChannelAt(i);
                    selectedIndex = i;
                }
            }
        });
        popupContainer.addView(popupListView);
        popupWindow = new PopupWindow(popupContainer, DensityUtil.dpToPx(context, 92f), DensityUtil.dpToPx(context, 168f), true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Width 0 plus left and right parent alignment stretches the button between 48dp margins. Id
     * 10105 is the anchor the channel list sits above.
     */
    private void buildConfirmButton(Context context) {
        confirmButton = new Button(context);
        ShapeUtil.setRoundBackground(confirmButton, ThemeConfig.primaryColor, ThemeConfig.secondaryColor, DensityUtil.dpToPx(context, 24f));
        confirmButton.setTextSize(18f);
        confirmButton.setText(SdkFacade.getResourceString(context, R.string.tv_confirm_payment));
        confirmButton.setId(10105);
        confirmButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        confirmButton.setOnClickListener(clickListener);
        rowLayoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dpToPx(context, 44f));
        rowLayoutParams.bottomMargin = DensityUtil.dpToPx(context, 24f);
        rowLayoutParams.leftMargin = DensityUtil.dpToPx(context, 48f);
        rowLayoutParams.rightMargin = DensityUtil.dpToPx(context, 48f);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButton.setLayoutParams(rowLayoutParams);
        innerLayout.addView(confirmButton);
    }

    /**
     * The list fills the gap between the divider (10104) and the confirm button (10105), with 6dp
     * side margins and 12dp top and bottom margins.
     */
    private void buildChannelList(Context context) {
        channelListView = new ListView(context);
        channelListView.setDividerHeight(0);
        channelListView.setFooterDividersEnabled(false);
        channelListView.setAnimationCacheEnabled(false);
        channelListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        channelListView.setVerticalScrollBarEnabled(true);
        channelListView.setScrollbarFadingEnabled(false);
        // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so views inside a row cannot take focus
        // away from the list.
        channelListView.setDescendantFocusability(393216);
        rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rowLayoutParams.addRule(RelativeLayout.BELOW, 10104);
        rowLayoutParams.addRule(RelativeLayout.ABOVE, 10105);
        rowLayoutParams.setMargins(DensityUtil.dpToPx(context, 6f), DensityUtil.dpToPx(context, 12f), DensityUtil.dpToPx(context, 6f), DensityUtil.dpToPx(context, 12f));
        channelListView.setLayoutParams(rowLayoutParams);
        innerLayout.addView(channelListView);
    }

    /**
     * Stacks the title (10102), then the price row below it (10103), then the divider below that
     * (10104). The button (10105) sits at the bottom, and the list spans the space between divider
     * and button.
     */
    private void buildContent(Context context) {
        buildTitle(context);
        buildPriceRow(context);
        buildDivider(context);
        buildConfirmButton(context);
        buildChannelList(context);
    }

    private void buildDivider(Context context) {
        View dividerView = new View(context);
        dividerView.setId(10104);
        dividerView.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
        // Width 0 with both side rules stretches the 1dp line across the layout, inset 36dp on
        // each side and 32dp below the price row.
        rowLayoutParams = new RelativeLayout.LayoutParams(0, DensityUtil.dpToPx(context, 1f));
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rowLayoutParams.addRule(RelativeLayout.BELOW, 10103);
        rowLayoutParams.leftMargin = DensityUtil.dpToPx(context, 36f);
        rowLayoutParams.rightMargin = DensityUtil.dpToPx(context, 36f);
        rowLayoutParams.topMargin = DensityUtil.dpToPx(context, 32f);
        dividerView.setLayoutParams(rowLayoutParams);
        innerLayout.addView(dividerView);
    }


    /**
     * Needs product to be set already. It fills the area popup from PayDataManager, scrolls it to
     * the first default area and builds the channel adapter from the product. Row clicks on the
     * channel list go to presenter.onChannelItemClick.
     */
    private void bindChannels(Context context) {
        popupAdapter = new ItemAdapter(context, PayDataManager.getInstance().getAreas());
        popupListView.setAdapter(popupAdapter);
        for (int i = 0; i < PayDataManager.getInstance().getAreas().size(); i++) {
            if (((PayArea) PayDataManager.getInstance().getAreas().get(i)).isDefault()) {
                // setSelection only positions the list; selectedIndex was already chosen in the
                // constructor.
                popupListView.setSelection(i);
                break;
            }
        }
        channelAdapter = new PayChannelAdapter(context, this.product);
        channelAdapter.setOnChannelClickListener(new PayChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(List list, int position, int clickType, boolean isEnable) {
                // Passes this view's context field, not the bindChannels parameter.
                presenter.onChannelItemClick(PaymentDialog.this.context, list, position, clickType, isEnable);
            }
        });
        channelListView.setAdapter(channelAdapter);
    }

    /**
     * Bold 22sp product name, centred 24dp from the top; its text is set in setProduct.
     */
    private void buildTitle(Context context) {
        productNameView = new TextView(context);
        productNameView.setId(10102);
        productNameView.setTextSize(22f);
        // Style 1 is Typeface.BOLD.
        productNameView.setTypeface(Typeface.defaultFromStyle(1));
        productNameView.setTextColor(Color.parseColor("#FF1A1A1A"));
        rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rowLayoutParams.topMargin = DensityUtil.dpToPx(context, 24f);
        productNameView.setLayoutParams(rowLayoutParams);
        innerLayout.addView(productNameView);
    }

    /**
     * Horizontal row centred 12dp below the title, showing the currency symbol and then the price,
     * both bold and in the theme's warning colour.
     */
    private void buildPriceRow(Context context) {
        LinearLayout priceRow = new LinearLayout(context);
        priceRow.setOrientation(LinearLayout.HORIZONTAL);
        priceRow.setId(10103);
        rowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rowLayoutParams.addRule(RelativeLayout.BELOW, 10102);
        rowLayoutParams.topMargin = DensityUtil.dpToPx(context, 12f);
        priceRow.setLayoutParams(rowLayoutParams);

        innerLayout.addView(priceRow);
        // The currency symbol and the price view share this one params object.
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currencySymbolView = new TextView(context);
        currencySymbolView.setTextSize(22f);
        currencySymbolView.setTextColor(Color.parseColor(ThemeConfig.warningColor));
        currencySymbolView.setTypeface(Typeface.defaultFromStyle(1));
        currencySymbolView.setLayoutParams(linearLayoutParams);
        priceRow.addView(currencySymbolView);
        priceView = new TextView(context);
        priceView.setTextSize(44f);
        priceView.setTextColor(Color.parseColor(ThemeConfig.warningColor));
        priceView.setTypeface(Typeface.defaultFromStyle(1));
        // Because the object is shared, this 6dp left margin applies to the currency symbol as
        // well as the price.
        linearLayoutParams.leftMargin = DensityUtil.dpToPx(context, 6f);
        priceView.setLayoutParams(linearLayoutParams);
        priceRow.addView(priceView);
    }

    /**
     * Height 0 with BELOW 10101 and ALIGN_PARENT_BOTTOM lets the rules size the container from
     * under the header down to the bottom edge.
     */
    protected void buildFooter(Context context) {
        rowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        rowLayoutParams.addRule(RelativeLayout.BELOW, 10101);
        rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(rowLayoutParams);
        contentView.addView(container);
    }

    /**
     * Does nothing until bindChannels has created the adapter.
     */
    private void refreshChannelList() {
        if (channelAdapter != null) {
            channelAdapter.setChannels(this.channelList);
        }
    }

    /**
     * Changes only the button's background. The button stays clickable, and startPayment itself
     * returns when no channel is selected.
     */
    @Override
    public void setConfirmEnabled(boolean isEnabled) {
        if (isEnabled) {
            ShapeUtil.setRoundBackground(confirmButton, ThemeConfig.primaryColor, ThemeConfig.secondaryColor, DensityUtil.dpToPx(context, 24f));
        } else {
            ShapeUtil.setRoundBackgroundColor(confirmButton, ThemeConfig.translucentColor, DensityUtil.dpToPx(context, 24f));
        }
    }

    /**
     * Shows the price string as given, then reloads the channel list for that price.
     */
    public void setPrice(String price) {
        priceView.setText(price);
        loadChannels(price);
    }

    /**
     * Delegates to the presenter's closePayment, which resets the dialog; it does nothing before
     * setDialog.
     */
    @Override
    public void refresh() {
        if (presenter != null) {
            presenter.closePayment();
        }
    }

    /**
     * Root layout: a white RelativeLayout with id 1001 that fills its parent.
     */
    @Override
    protected RelativeLayout createContentView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(1001);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        return layout;
    }


    @Override
    public void setDialog(PayDialog payDialog) {
        // super runs first so this.dialog is set before the presenter receives it.
        super.setDialog(payDialog);
        presenter = new PaymentPresenter(this, this.dialog);
    }

    /**
     * The list is pushed to the adapter only once bindChannels has run.
     */
    @Override
    public void setChannelList(List list) {
        this.channelList = list;
        refreshChannelList();
    }

    /**
     * The order matters here. bindProduct stores the product and price that fetchChannels and
     * startPayment read. refreshSelection sets the area label and currency. bindChannels creates
     * channelAdapter before setPrice triggers fetchChannels, whose setChannelList callback needs
     * that adapter.
     */
    public void setProduct(SsjjProduct ssjjProduct) {
        this.product = ssjjProduct;
        presenter.bindProduct(context, ssjjProduct);
        productNameView.setText(this.product.getProductName());
        refreshSelection();
        bindChannels(context);
        setPrice(this.product.getPrice());
        // Runs after refreshSelection so it overrides the visibility set there; platform-currency
        // products get no area picker.
        if (CurrencyChecks.isPlatMoneyProduct(ssjjProduct)) {
            channelSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Once a callback is set, fetchChannels hands lists to it instead of calling setChannelList.
     */
    public void setUpdateListener(HaiWaiParamsCallback callback) {
        presenter.setUpdateCallback(callback);
    }

    /**
     * fetchChannels must come first, because selectDefaultChannel scans the list it stores.
     */
    private void loadChannels(String price) {
        presenter.fetchChannels(price);
        presenter.selectDefaultChannel();
    }

    /**
     * Shows the selected area's name and currency symbol. For example, with 1 area the picker is
     * hidden, and with 0 or 3 areas it is shown. The open popup is dismissed so that an area pick
     * closes it.
     */
    @Override
    public void refreshSelection() {
        String channelName = PayDataManager.getInstance().getSelectedArea().getName();
        selectedChannelText.setText(channelName);
        // the area drop-down is hidden when only one area exists
        if (PayDataManager.getInstance().getAreas().isEmpty() || PayDataManager.getInstance().getAreas().size() != 1) {
            channelSelector.setVisibility(View.VISIBLE);
        } else {
            channelSelector.setVisibility(View.GONE);
        }
        currencySymbolView.setText(PayDataManager.getInstance().getSelectedArea().getCurrencySymbol());

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
