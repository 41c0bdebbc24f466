/*
 * Chooses how the pay host sizes its frame: a fixed 360 x 420 dp card, or the whole screen.
 */
package com.welvaren.kr.pay.third.core.enums;

/**
 * 支付弹窗的显示方式：居中或全屏。
 */
public enum DialogType {
    TYPE_CENTER,
    TYPE_FULL_SCREEN
}
