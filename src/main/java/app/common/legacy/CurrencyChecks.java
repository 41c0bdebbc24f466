package app.common.legacy;

import com.welvaren.open.entry.SsjjProduct;

/**
 * 描述:
 *  支付能力的检查、校验
 */
public abstract class CurrencyChecks { 

    /**
     * 检查是否是平台币计费点
     * 否:是普通计费点
     *
     * @param egameProduct 计费点
     * @return 是否为平台币计费点
     */
    public static boolean isPlatMoneyProduct(SsjjProduct egameProduct) {
        String currencyCode = egameProduct.getCurrencyCode();
        // The constant is compared first, so a null currency code gives false instead of throwing.
        return "PLAT_MONEY".equals(currencyCode);
    }
}
