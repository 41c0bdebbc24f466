/*
 * Maps five-digit status code strings to named payment states and back: each constant keeps its
 * code, value() returns it, and obtain() turns a code string into a constant. Codes beginning with
 * 1 are replenish states, codes beginning with 2 are order states, and 11003 and 21003 are the
 * promotional cases.
 */
package com.welvaren.kr.pay.google;

/**
 * 支付状态的描述
 */
public enum PayStatusEnum {
  STATE_UNKNOWN("00000"),
  STATE_NOT_SUPPORTED("00001"),

  STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST("10001"),
  STATE_REPLENISH_UN_CONSUME_ORDER_EXIST("10002"),

  STATE_REPLENISH_PROMOTIONAL_ORDER("11003"),
  STATE_REPLENISH_NORMAL_ORDER("10004"),
  STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST("10005"),
  STATE_REPLENISH_LOCAL_ORDER_EXIST("10006"),

  STATE_REPLENISH_UNSUCCESSFUL("10007"),
  STATE_REPLENISH_SUCCESSFUL("10008"),

  STATE_ORDER_CLIENT_UNSUCCESSFUL("20001"),
  STATE_ORDER_CLIENT_SUCCESSFUL("20002"),
  STATE_ORDER_CLIENT_CANCEL("20003"),

  STATE_ORDER_PROMOTIONAL_ORDER("21003"),
  STATE_ORDER_NORMAL_ORDER("20004"),
  STATE_ORDER_LOCAL_ORDER_NOT_EXIST("20005"),
  STATE_ORDER_LOCAL_ORDER_EXIST("20006"),

  STATE_ORDER_UNSUCCESSFUL("20007"),
  STATE_ORDER_SUCCESSFUL("20008");

  /**
   * Set only by the constructor, so each constant always returns the code it was declared with.
   */
  private String mPayStatus;

  PayStatusEnum(String payStatus) {
    mPayStatus = payStatus;
  }

  /**
   * Reverse lookup by exact string match. "00000" and any code not listed, such as "30000", fall
   * through to STATE_UNKNOWN, while obtain("20003") returns STATE_ORDER_CLIENT_CANCEL. A null
   * argument throws NullPointerException, because a switch on a String dereferences it.
   */
  public static PayStatusEnum obtain(String payState) {
    switch (payState) {
      case "00001":
        return STATE_NOT_SUPPORTED;
      case "10001":
        return STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST;
      case "10002":
        return STATE_REPLENISH_UN_CONSUME_ORDER_EXIST;
      case "10004":
        return STATE_REPLENISH_NORMAL_ORDER;
      case "10005":
        return STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST;
      case "10006":
        return STATE_REPLENISH_LOCAL_ORDER_EXIST;
      case "10007":
        return STATE_REPLENISH_UNSUCCESSFUL;
      case "10008":
        return STATE_REPLENISH_SUCCESSFUL;
      case "11003":
        return STATE_REPLENISH_PROMOTIONAL_ORDER;
      case "20001":
        return STATE_ORDER_CLIENT_UNSUCCESSFUL;
      case "20002":
        return STATE_ORDER_CLIENT_SUCCESSFUL;
      case "20003":
        return STATE_ORDER_CLIENT_CANCEL;
      case "20004":
        return STATE_ORDER_NORMAL_ORDER;
      case "20005":
        return STATE_ORDER_LOCAL_ORDER_NOT_EXIST;
      case "20006":
        return STATE_ORDER_LOCAL_ORDER_EXIST;
      case "20007":
        return STATE_ORDER_UNSUCCESSFUL;
      case "20008":
        return STATE_ORDER_SUCCESSFUL;
      case "21003":
        return STATE_ORDER_PROMOTIONAL_ORDER;
    }

    return STATE_UNKNOWN;
  }

  public String value() {
    return mPayStatus;
  }
}
