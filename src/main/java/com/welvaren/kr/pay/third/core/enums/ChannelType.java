/*
 * Lists the top-up channel families a PayChannelBean can belong to, stored in its channelType
 * field.
 */
package com.welvaren.kr.pay.third.core.enums;

/**
 * 充值渠道（由 payway_id 决定，见 PayConfigParser）。
 */
public enum ChannelType {
    GMOL,
    EASY2PAY,
    UPAY,
    CODAPAY,
    TRAVELLET,
    MYCARD_INGAME,
    MYCARD_BILLING,
    MYCARD_KOUDIAN,
    PAGSMILE,
    XSOLLA,
    NAVERPAY,
    KAKAOPAY,
    PAYPAL,
    PLATMONEY,
    AIRWALLEX
}
