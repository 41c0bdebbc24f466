package area;

import app.model.ListItem;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个充值地区：配置中的地区编码、它的充值渠道、显示名称和货币。各地区的名称和货币由
 * region 包中的子类给出。在地区下拉列表中作为一行显示。
 */
public abstract class PayArea implements ListItem {

    private final String name;
    private final String currencyCode;
    private final String currencySymbol;
    private String code;
    private List<PayChannelBean> channels = new ArrayList<>();
    private boolean selected;

    protected PayArea(String name, String currencyCode, String currencySymbol) {
        this.name = name;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The region code from the pay config (e.g. "KR"); it is what the last paid area is cached
     * under.
     */
    public String getAreaName() {
        return code;
    }

    /** Display name of the area. */
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    public void setChannels(List<PayChannelBean> channels) {
        this.channels = channels;
    }

    public List<PayChannelBean> getChannelList() {
        return channels;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isChecked() {
        return selected;
    }

    /** Whether the pay page preselects this area; only the catch-all area does. */
    public boolean isDefault() {
        return false;
    }

    /** ISO 4217 code of the currency paid in, sent to the pay server. */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /** Currency unit shown in the rate hints ("1USD = 100coin"). */
    public String getCurrencyName() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }
}
