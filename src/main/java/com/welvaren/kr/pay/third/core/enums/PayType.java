/*
 * Holds each channel's payment method, stored on PayChannelBean as its payType field.
 */
package com.welvaren.kr.pay.third.core.enums;

/**
 * 充值渠道的支付方式。NONE 表示只是子渠道的分组，本身不能支付。
 */
public enum PayType {
    NONE,
    NORMAL,
    POINT_CARD,
    POINT_CARD2,
    PLATFORM_COIN
}
