/*
 * Feeds payment channels to rows built by PayChannelHolder, filling in the name, rebate badge,
 * check mark, detail line and icon. setChannels copies channels into the adapter's own list,
 * possibly dropping one pay way, then refreshes. Clicks on the icon column, the check column or
 * the whole row go to a ChannelClickListener with the position, the clicked view's id and the
 * row's enabled flag.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.common.legacy.CurrencyChecks;
import app.common.legacy.DrawableLoader;
import app.image.ImageLoader;
import app.pay.PayDataManager;
import sdk.api.SdkFacade;

import com.welvaren.kr.R;
import com.welvaren.kr.pay.third.core.enums.PayType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.ArrayList;
import java.util.List;

public class PayChannelAdapter extends BaseAdapter {
    /**
     * Null when the adapter is built with the one-argument constructor; setChannels then keeps
     * every channel, and the platform-coin detail branch must not be reached.
     */
    private SsjjProduct welvarenProduct;

    private final List channels = new ArrayList();
    private Context context;
    private ImageLoader logoLoader;
    private ChannelClickListener listener;

    public PayChannelAdapter(Context context) {
        super();
        this.context = context;
        logoLoader =  new ImageLoader();
    }

    @Override
    public PayChannelBean getItem(int position) {
        return (PayChannelBean) channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * Every row stays enabled in the ListView, even for a disabled channel, so clicks still reach
     * the listener, which receives the disabled state as its last argument.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayChannelHolder holder;
        final View root;

        if (convertView == null) {
            holder = new PayChannelHolder(context);
            root = holder.getRoot();
            root.setTag(holder);
        } else {
            holder = (PayChannelHolder) convertView.getTag();
            root = convertView;
        }

        // Rebate comes from the current child channel when one is set, otherwise from the channel
        // itself; a position past the end leaves the row's old content in place.
        if (position < channels.size()) {
            PayChannelBean channel = getItem(position);
            holder.setTitle(channel.getChannelName());

            /*
             * 返利显示与否
             */
            String rebate = channel.getCurChildChannel() == null ?
            		channel.getRebate() : channel.getCurChildChannel().getRebate();
            holder.setRebate(rebate);

            /*
             * 勾选图片显示与否
             */
            holder.setChecked(context, channel.isEnable() && channel.isSelected());

            /*
             * 细节描述
             */
            String detail = "";
            if (channel.getPayType() != PayType.NONE) {
                if (channel.getCurChildChannel() == null) {

                    // Min and max are parsed as numbers, so both must be numeric strings. Min 0
                    // with max 500 gives the up-to-500 text, min 10 with max 0 gives the
                    // at-least-10 text, and 10 with 500 gives the range; a channel with a child
                    // channel gets no detail.
                    if (Double.parseDouble(channel.getMinMoney()) == 0 && Double.parseDouble(channel.getMaxMoney()) > 0) {
                        detail = String.format(SdkFacade.getResourceString(context, R.string.tv_quota_less_or_equal), channel.getMaxMoney());
                    } else if (Double.parseDouble(channel.getMinMoney()) > 0 && Double.parseDouble(channel.getMaxMoney()) == 0) {
                        detail = String.format(SdkFacade.getResourceString(context, R.string.tv_quota_greater_or_equal), channel.getMinMoney());
                    } else if (Double.parseDouble(channel.getMinMoney()) > 0 && Double.parseDouble(channel.getMaxMoney()) > 0) {
                        detail = String.format(SdkFacade.getResourceString(context, R.string.tv_quota), channel.getMinMoney(), channel.getMaxMoney());

                    } else if (channel.getPayType() == PayType.PLATFORM_COIN) {
                        // Reached only when neither bound is positive. The price converts to
                        // points at 100 per unit and is truncated, so 6.50 shows as 650 next to
                        // the PayDataManager amount; this needs the product from the two-argument
                        // constructor.
                        int point = (int) (Double.parseDouble(welvarenProduct.getPrice()) * 100);
                        detail = String.format(SdkFacade.getResourceString(context, R.string.tv_balance), PayDataManager.getInstance().getAmount(), point);
                    }
                }
            } else {
                //可切换支付方式
                if (channel.getCurChildChannel() != null) {
                    // A NONE channel is a group whose payment method can be switched: it shows the
                    // chosen child's name with a change hint, or a prompt to pick one.
                    detail = channel.getCurChildChannel().getChannelName() +
                            " 【" + SdkFacade.getResourceString(context, R.string.tv_click_to_change)
                            + "】";
                } else {
                    detail = SdkFacade.getResourceString(context, R.string.tv_click_to_select_payment_method);
                }

            }
            holder.setDetail(detail);
            holder.setEnabled(channel.isEnable());

            //加载图标
            if (!SdkFacade.isBlankText(channel.getIconUrl())) {
                // A remote icon first shows a loading placeholder, then ImageLoader loads the URL
                // into the icon view, with the default channel logo drawable passed along.
                holder.setIcon(context, "ic_icon_loading.png");
                if (logoLoader != null) {
                    logoLoader.load(context, holder.getIconView(), channel.getIconUrl(),
                            DrawableLoader.loadDrawable(context, "pay_logo_default_channel.png"));
                }
            } else {
                holder.setIcon(context, channel.getIconName());
            }
        }

        if (listener != null) {
            final PayChannelHolder finalHolder = holder;
            // Listeners are set again on each bind, so a recycled row reports its current
            // position. The target passed is the clicked view's id, 10002, 10003 or 10001 as set
            // in PayChannelHolder, and the enabled flag is read at click time.
            holder.leftColumn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChannelClick(channels, position,
                            finalHolder.leftColumn.getId(), finalHolder.isEnabled());
                }
            });

            holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChannelClick(channels, position,
                            finalHolder.checkContainer.getId(), finalHolder.isEnabled());
                }
            });

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChannelClick(channels, position,
                            finalHolder.root.getId(), finalHolder.isEnabled());
                }
            });
        }

        return root;
    }

    public PayChannelAdapter(Context context, SsjjProduct ssjjProduct) {
        this(context);
        this.welvarenProduct = ssjjProduct;
    }

    public void setChannels(List payChannels) {
        /*
         * 这个地方，需要排除某些渠道
         */
        channels.clear();
        if (welvarenProduct != null) {
            for (Object o : payChannels) {
                PayChannelBean channel = (PayChannelBean) o;
                // Channels with pay way id 10801 are left out when CurrencyChecks reports the
                // product as a plat-money product; all others are kept in their given order.
                if (channel.getPayWayId() == 10801 && CurrencyChecks.isPlatMoneyProduct(welvarenProduct)) {
                    continue;
                }
                channels.add(channel);
            }
        } else {
            channels.addAll(payChannels);
        }

        notifyDataSetChanged();
    }

    public interface ChannelClickListener {
        void onChannelClick(List channels, int index, int target, boolean isEnable);
    }

    public void setOnChannelClickListener(ChannelClickListener listener) {
        this.listener = listener;
    }

}
