/*
 * Keeps the payment screen's state in one shared instance: the list of pay areas (each with a tree
 * of channels), the selected area, the amount, a session id and display flags. refreshChannels
 * selects the first area by default and then calls restoreSelection. restoreSelection reads the
 * area name and the one- or two-level channel names that cacheSelection saved after a successful
 * payment, then marks the matching channels as selected and on top. filterChannels takes the
 * selected area's channels, enables or disables each channel and child by the order amount against
 * its min/max limits, and sorts them. selectedArea changes only through selectArea, and
 * restoreSelection and cacheSelection read it, so an area has to be selected before they run.
 */
package app.pay;

import android.content.Context;

import area.PayArea;

import com.welvaren.kr.pay.third.core.model.PayChannelBean;
import com.welvaren.open.entry.SsjjProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.legacy.CurrencyChecks;
import app.common.legacy.SerializationCopy;
import sdk.api.SdkFacade;

public class PayDataManager {
    private static PayDataManager instance;
    private String areaCode;
    private String amount;

    /**
     * Static, so every caller shares the same value; setSessionId and getSessionId read and write
     * this field.
     */
    public static String sessionId = "";
    private boolean shown = false;
    private PayArea selectedArea;
    private boolean enabled = true;
    private int priority = 999;
    /**
     * Holds PayArea entries, the list of areas; every read casts each element to PayArea.
     */
    private final List channels = new ArrayList<>();
    private String extra;

    private PayDataManager() {
    }

    public static PayDataManager getInstance() {
        if (instance == null) {
            synchronized (PayDataManager.class) {
                if (instance == null) {
                    instance = new PayDataManager();
                }
            }
        }
        return instance;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getAmount() {
        // The cast truncates toward zero: "12.9" becomes 12.
        return (int) Double.parseDouble(amount);
    }

    public void addArea(PayArea area) {
        channels.add(area);
    }

    public void clearAreas() {
        channels.clear();
    }

    public void refreshChannels(Context context, SsjjProduct product) {
        //如果有地区列表，且不是充钱平台币产品先默认选择第一个地区
        if (!channels.isEmpty() && !CurrencyChecks.isPlatMoneyProduct(product)) {
            // The first area is only a default; restoreSelection may replace it with the cached
            // area right after.
            selectArea(0);
        }

        //选中上一次支付内部成功的地区和渠道（如果有）
        restoreSelection(context, product);
    }

    // 根据下单金额过滤支付渠道
    public synchronized List filterChannels(String amount) {
        // With no area selected, the result is an empty list.
        if (selectedArea != null) {
            try {
                List channelsCopy = SerializationCopy.deepCopyList(selectedArea.getChannelList());
                filterByAmount(channelsCopy, amount);
                // Collections.sort uses the elements' natural ordering, so the channel class's
                // compareTo decides the display order.
                Collections.sort(channelsCopy);
                return channelsCopy;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no area is selected or when copying, parsing a limit or sorting throws;
        // either way the caller gets an empty list.
        return new ArrayList<>();
    }

    public String priceInCents(SsjjProduct product) {
        // The price is scaled to cents and truncated: "9.99" becomes 999.0, then 999; "1.5"
        // becomes 150.
        return String.valueOf((int) (100 * Double.parseDouble(product.getPrice())));
    }

    // 恢复之前支付成功的地区和渠道
    public void restoreSelection(Context context, SsjjProduct product) {
        // 获取缓存的地区信息
        String cacheAreaName = SdkFacade.getPrefString(context, "welvarenPayInfo",
                "cacheAreaName", "");
        // Tries the newer welvarenPayInfo key first, then the older paycountry key.
        if (SdkFacade.isBlankText(cacheAreaName)) {
            SdkFacade.logTag("PayDataManager", "新版界面没有缓存地区，尝试获取旧版界面缓存地区");
            cacheAreaName = SdkFacade.getPrefString(context, "paycountry",
                    "paycountry", "");
        }
        if (SdkFacade.isBlankText(cacheAreaName)) {
            SdkFacade.logTag("PayDataManager", "缓存地区为空，无需读取缓存");
            return;
        }
        // With no areas there is nothing to match, so the method returns before it reads
        // selectedArea.
        if (channels.isEmpty()) {
            return;
        }

        //如果是充钱平台币的产品，无需选择上次支付成功的地区
        if (!CurrencyChecks.isPlatMoneyProduct(product)) {

            // 解析缓存的地区
            for (int i = 0; i < channels.size(); i++) {
                PayArea area = (PayArea) channels.get(i);
                String name = area.getAreaName();
                // Names must match exactly; the first matching area is selected and the loop
                // stops.
                if (cacheAreaName.equals(name)) {
                    // 选中上次支付的地区
                    selectArea(i);
                    SdkFacade.logTag("PayDataManager", "获取上次支付成功的地区：" + cacheAreaName);
                    break;
                }
            }
        }

        // 还原已选地区内的渠道
        if (cacheAreaName.equals(selectedArea.getAreaName())) {

            // 获取缓存的一级渠道和二级渠道信息
            String cacheChannelLevel1Name = SdkFacade.getPrefString(context, "welvarenPayInfo",
                    "cacheChannelLevel1Name", "");
            // Reached only when the selected area has the cached name, whether the loop above
            // chose it or an earlier call did. A blank level-2 name means the last payment used a
            // top-level channel, because that is how cacheSelection stores it.
            String cacheChannelLevel2Name = SdkFacade.getPrefString(context, "welvarenPayInfo",
                    "cacheChannelLevel2Name", "");

            // 解析缓存的一级渠道和二级渠道
            SdkFacade.logTag("PayDataManager", "开始匹配一级渠道：" + cacheChannelLevel1Name);
            if (!SdkFacade.isBlankText(cacheChannelLevel2Name)) {
                SdkFacade.logTag("PayDataManager", "开始匹配二级渠道：" + cacheChannelLevel2Name);
            }
            // Flags are set directly on the beans held by the selected area, so later reads of
            // getChannelList see the restored state.
            List<PayChannelBean> channels1 = (List<PayChannelBean>) selectedArea.getChannelList();
            PayChannelBean channel1;
            for (int i = 0; i < channels1.size(); i++) {
                channel1 = channels1.get(i);

                // 重置原有的 top 状态
                channel1.setTop(false);

                // Only a level-1 channel whose name matches can stay selected; every other one is
                // deselected in the else branch.
                if (cacheChannelLevel1Name.equals(channel1.getChannelName())) {
                    List<PayChannelBean> channels2 = channel1.getChildChannelList();
                    if (channels2 != null) {
                        PayChannelBean channel2;
                        for (int j = 0; j < channels2.size(); j++) {
                            // 选中上次支付的二级渠道
                            channel2 = channels2.get(j);
                            // Each child is checked: the one that matches becomes selected and
                            // becomes the parent's current child, and the rest are deselected.
                            if (cacheChannelLevel2Name.equals(channel2.getChannelName())) {
                                channel2.setSelected(true);
                                channel1.setCurChildChannel(channel2);
                            } else {
                                channel2.setSelected(false);
                            }
                        }
                        // The parent is selected and moved to the top only when it has a current
                        // child; if no child matched, it stays unselected.
                        if (channel1.getCurChildChannel() == null) {
                            // 找不到上次支付成功的二级渠道
                            channel1.setSelected(false);
                            SdkFacade.logTag("PayDataManager", "匹配二级渠道失败：" + cacheChannelLevel2Name);
                        } else {
                            channel1.setSelected(true);
                            channel1.setTop(true);
                            SdkFacade.logTag("PayDataManager", "匹配成功，一级渠道：" + cacheChannelLevel1Name
                                    + "，二级渠道：" + cacheChannelLevel2Name);
                        }
                    } else {
                        // 上次支付成功的渠道为一级渠道
                        channel1.setSelected(true);
                        channel1.setTop(true);
                    }
                } else {
                    channel1.setSelected(false);
                }
            }
        } else {
            SdkFacade.logTag("PayDataManager", "匹配不到上次支付成功的地区：" + cacheAreaName);
        }
    }

    /**
     * Called after a payment succeeds; it stores the selected area's name and the channel path
     * that restoreSelection reads later. For a top-level channel, the level-2 key is cleared so
     * that an older child name cannot be restored under a new parent. For a child channel, the
     * parent's name is stored as level 1 and the channel's own name as level 2.
     */
    public void cacheSelection(Context context, PayChannelBean selectedChannel) {
        SdkFacade.logTag("PayDataManager", "支付成功，开始缓存信息...");
        SdkFacade.putPrefValue(context, "welvarenPayInfo", "cacheAreaName", selectedArea.getAreaName());
        SdkFacade.logTag("PayDataManager", "缓存地区：" + selectedArea.getAreaName());
        if (selectedChannel.getParentChannel() == null) {
            SdkFacade.putPrefValue(context, "welvarenPayInfo",
                    "cacheChannelLevel1Name", selectedChannel.getChannelName());
            SdkFacade.logTag("PayDataManager", "缓存一级渠道：" + selectedChannel.getChannelName());
            SdkFacade.putPrefValue(context, "welvarenPayInfo",
                    "cacheChannelLevel2Name", "");
        } else {
            // 缓存的是二级渠道
            SdkFacade.putPrefValue(context, "welvarenPayInfo",
                    "cacheChannelLevel1Name", selectedChannel.getParentChannel().getChannelName());
            SdkFacade.logTag("PayDataManager", "缓存一级渠道：" + selectedChannel.getParentChannel().getChannelName());
            SdkFacade.putPrefValue(context, "welvarenPayInfo",
                    "cacheChannelLevel2Name", selectedChannel.getChannelName());
            SdkFacade.logTag("PayDataManager", "缓存二级渠道：" + selectedChannel.getChannelName());
        }
    }

    public void selectArea(int index) {
        // Every area is cleared first so that only the chosen one ends up selected. An index
        // outside 0..size-1 leaves all areas deselected but does not change selectedArea.
        for (PayArea area : (List<PayArea>) channels) {
            area.setSelected(false);
        }
        if (index >= 0 && index < channels.size()) {
            selectedArea = (PayArea) channels.get(index);
            selectedArea.setSelected(true);
        }
    }

    /**
     * Re-enables each channel, then disables it when the amount is outside its limits; a limit of
     * 0 means that side is unbounded. Examples: min 0 and max 500 rejects 600 only; min 10 and max
     * 0 rejects 5 only; min 10 and max 500 rejects anything outside 10..500; both 0 rejects
     * nothing. A blank amount disables nothing.
     */
    private void filterByAmount(List<PayChannelBean> channels, String amount) {
        for (PayChannelBean channel : channels) {
            channel.setEnable(true);
            // A limit that is not a number throws NumberFormatException, which filterChannels
            // catches.
            double minMoney = Double.parseDouble(channel.getMinMoney());
            double maxMoney = Double.parseDouble(channel.getMaxMoney());
            if (minMoney == 0 && maxMoney > 0) {
                if (!SdkFacade.isBlankText(amount) && Double.parseDouble(amount) > maxMoney) {
                    channel.setEnable(false);
                }
            } else if (minMoney > 0 && maxMoney == 0) {
                if (!SdkFacade.isBlankText(amount) && Double.parseDouble(amount) < minMoney) {
                    channel.setEnable(false);
                }
            } else if (minMoney > 0 && maxMoney > 0) {
                if (!SdkFacade.isBlankText(amount) &&
                        (Double.parseDouble(amount) < minMoney
                                || Double.parseDouble(amount) > maxMoney)) {
                    channel.setEnable(false);
                }
            }
            // Children are judged on their own limits with the same amount, whatever the parent's
            // flag is. If the parent's current child ends up disabled, the parent loses the
            // selection and top position that restoreSelection gave it.
            if (channel.getChildChannelList() != null && !channel.getChildChannelList().isEmpty()) {
                filterByAmount(channel.getChildChannelList(), amount);
                if (channel.getCurChildChannel() != null && !channel.getCurChildChannel().isEnable()) {
                    //如果当前一级渠道的默认子渠道不可用
                    SdkFacade.logTag("PayDataManager", "渠道"
                            + channel.getChannelName()
                            + "的子渠道"
                            + channel.getCurChildChannel().getChannelName()
                            + "不可用，不默认勾选该渠道");
                    channel.setSelected(false);
                    channel.setTop(false);
                    channel.setCurChildChannel(null);
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the same list object that selectArea and restoreSelection use, so changes made by a
     * caller affect this state directly.
     */
    public List getAreas() {
        return channels;
    }

    public String getExtra() {
        return extra;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public PayArea getSelectedArea() {
        return selectedArea;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    public void setSessionId(String sessionId) {
        // Writes the static field, so the new id is visible to every caller in the process.
        PayDataManager.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
