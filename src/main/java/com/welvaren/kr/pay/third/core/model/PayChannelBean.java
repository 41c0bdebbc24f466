/*
 * Holds one channel's display data (name, icon, amount limits, rebate text) and its place in a
 * two-level tree. A group lists its children in childChannelList and keeps the chosen one in
 * curChildChannel, and each child points back through parentChannel. The enable, selected and top
 * flags carry UI state. Only top and sortLevel take part in ordering, through compareTo, so
 * sorting a list puts the pinned channel first and then the rest by level.
 */
package com.welvaren.kr.pay.third.core.model;

import com.welvaren.kr.pay.third.core.enums.ChannelType;
import com.welvaren.kr.pay.third.core.enums.PayType;

import java.io.Serializable;
import java.util.List;

/**
 * 一个充值渠道（或其子渠道），由 PayConfigParser 从支付配置中读出。Serializable，
 * 因为 PayDataManager 通过序列化深拷贝渠道列表；Comparable，用于渠道排序。
 */
public class PayChannelBean implements Serializable, Comparable<PayChannelBean> {

    /**
     * Set explicitly so that serialized copies do not depend on a class hash computed from the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String channelName;
    private String channelId;
    private int payWayId;
    private String iconUrl;
    private String iconName;
    /**
     * The amount limits and the rebate are kept as the configured text; nothing in this class
     * parses them.
     */
    private String maxMoney;
    private String minMoney;
    private String rebate;
    /**
     * Read only by compareTo, where a higher level sorts earlier.
     */
    private int sortLevel;
    private String bigChannelId;
    /**
     * Parent and child links point both ways, so the objects form a cycle; Java serialization
     * writes each object once and restores shared references, so a deep copy keeps the same tree
     * shape.
     */
    private PayChannelBean parentChannel;
    private List<PayChannelBean> childChannelList;
    /**
     * The child currently chosen inside a group; it stays null until set, which is the case on a
     * channel without children.
     */
    private PayChannelBean curChildChannel;
    private PayType payType;
    private ChannelType channelType;
    /**
     * Channels start enabled; only setEnable turns one off.
     */
    private boolean enable = true;
    private boolean selected;
    /**
     * Only setTop writes this flag and only compareTo reads it, where it outranks sortLevel.
     */
    private boolean top;

    /**
     * The channel pinned to the top (the last one paid with) comes first; the others follow by
     * sort level, higher first, so channels without one (-1) go last.
     */
    @Override
    public int compareTo(PayChannelBean other) {
        if (top != other.top) {
            return top ? -1 : 1;
        }
        // Integer.compare avoids the overflow that subtracting the levels could cause. Example:
        // two unpinned channels with levels 5 and 2 give compare(2, 5) = -1, so level 5 sorts
        // first. If one channel is top and the other is not, the top one gets -1 before the levels
        // are looked at.
        return Integer.compare(other.sortLevel, sortLevel);
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getPayWayId() {
        return payWayId;
    }

    public void setPayWayId(int payWayId) {
        this.payWayId = payWayId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(String minMoney) {
        this.minMoney = minMoney;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public void setSortLevel(int sortLevel) {
        this.sortLevel = sortLevel;
    }

    public void setBigChannelId(String bigChannelId) {
        this.bigChannelId = bigChannelId;
    }

    public PayChannelBean getParentChannel() {
        return parentChannel;
    }

    public void setParentChannel(PayChannelBean parentChannel) {
        this.parentChannel = parentChannel;
    }

    public List<PayChannelBean> getChildChannelList() {
        return childChannelList;
    }

    public void setChildChannelList(List<PayChannelBean> childChannelList) {
        this.childChannelList = childChannelList;
    }

    public PayChannelBean getCurChildChannel() {
        return curChildChannel;
    }

    public void setCurChildChannel(PayChannelBean curChildChannel) {
        this.curChildChannel = curChildChannel;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
