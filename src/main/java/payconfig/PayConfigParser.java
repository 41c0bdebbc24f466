/*
 * Reads the server's payment configuration JSON into the shared PayDataManager: for each supported
 * region key present, it builds a region handler, registers it and fills it with parsed pay
 * channels, then copies a set of optional switches and values. parseConfig drives everything; it
 * clears the registered areas first, walks the regions in list order, and has parsePayChannel turn
 * each JSON channel into a PayChannelBean, recursing into sub-channels. Leaf channels get a pay
 * type and channel type from their payway id, and every channel gets a local icon file name from
 * its display name. Errors are logged and stop parsing where they occur, keeping what was stored
 * up to that point.
 */
package payconfig;

import android.content.Context;

import area.PayArea;

import region.ArabGulfArea;
import region.BrArea;
import region.DeArea;
import region.DefaultArea;
import region.FrArea;
import region.GbArea;
import region.IdArea;
import region.InArea;
import region.JpArea;
import region.KrArea;
import region.MmArea;
import region.MyArea;
import region.PhArea;
import region.RuArea;
import region.SgArea;
import region.ThArea;
import region.TrArea;
import region.TwArea;
import region.UsArea;
import region.VnArea;

import app.pay.PayDataManager;
import com.welvaren.kr.pay.third.core.enums.ChannelType;
import com.welvaren.kr.pay.third.core.enums.PayType;
import com.welvaren.kr.pay.third.core.model.PayChannelBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.api.SdkFacade;

/**
 * 充值渠道配置文件读取
 */
public abstract class PayConfigParser {

    /**
     * Region keys in the order parseConfig looks them up; each must match the JSON key exactly,
     * including the space in "Arab Gulf". Only keys listed here are read, whatever else the config
     * holds.
     */
    private static final List supportedRegions = new ArrayList();

    static {
        // "Global" has no case in createChannelHandler, so when present it gets a DefaultArea.
        supportedRegions.add("Global");
        //
        // 欧美
        //
        supportedRegions.add("US");
        supportedRegions.add("GB");
        supportedRegions.add("DE");
        supportedRegions.add("FR");

        supportedRegions.add("JP");
        supportedRegions.add("RU");
        supportedRegions.add("BR");
        //
        // 东南亚
        //
        supportedRegions.add("ID");
        supportedRegions.add("MY");
        supportedRegions.add("MM");
        supportedRegions.add("PH");
        supportedRegions.add("SG");
        supportedRegions.add("TH");

        supportedRegions.add("TR");
        supportedRegions.add("VN");
        supportedRegions.add("TW");
        supportedRegions.add("Arab Gulf");
        supportedRegions.add("IN");
        supportedRegions.add("KR");
    }

    /**
     * 按地区编码创建地区处理器，并登记到支付数据中
     *
     * @param code
     *            地区编码
     * @return 地区处理器
     */
    private static PayArea createChannelHandler(String code) {
        // Matching is exact and case-sensitive; any code without a case, such as "Global" or "us",
        // yields a DefaultArea whose code is still set to the given string.
        PayArea handler;
        switch (code) {
            case "US":
                handler = new UsArea();
                break;

            case "GB":
                handler = new GbArea();
                break;
            case "DE":
                handler = new DeArea();
                break;
            case "FR":
                handler = new FrArea();
                break;

            case "JP":
                handler = new JpArea();
                break;
            case "RU":
                handler = new RuArea();
                break;
            case "BR":
                handler = new BrArea();
                break;
            case "ID":
                handler = new IdArea();
                break;
            case "MY":
                handler = new MyArea();
                break;
            case "MM":
                handler = new MmArea();
                break;
            case "PH":
                handler = new PhArea();
                break;
            case "SG":
                handler = new SgArea();
                break;
            case "TH":
                handler = new ThArea();
                break;
            case "TR":
                handler = new TrArea();
                break;
            case "VN":
                handler = new VnArea();
                break;
            case "TW":
                handler = new TwArea();
                break;
            case "IN":
                handler = new InArea();
                break;
            case "KR":
                handler = new KrArea();
                break;
            case "Arab Gulf":
                handler = new ArabGulfArea();
                break;
            default:
                handler = new DefaultArea(); // 默认
                break;
        }

        handler.setCode(code);
        // Registration happens here, so every handler is already in PayDataManager before its
        // channels are parsed, and a later parse failure leaves the area registered with only the
        // channels parsed before it.
        PayDataManager.getInstance().addArea(handler);

        return handler;
    }

    /**
     * 取得充值渠道icon的图片名称
     *
     * @param name
     *            icon的名称
     * @return 本地资源的名称
     */
    private static String getIconName(String name) {
        // Names without a case, including case variants such as "razer gold", fall back to this
        // default file. Lookups are exact, so "Razer gold" and "Razer gold pin" map to different
        // files.
        String result = "pay_logo_default_channel.png";
        switch (name) {
            case "Gcash":
                result = "pay_logo_codapay_gcash.png";
                break;
            case "PayPal":
                result = "pay_logo_paypal.png";
                break;
            case "Grabpay":
                result = "pay_logo_codapay_grabpay.png";
                break;
            case "True Money Wallet":
                result = "pay_logo_razer_truemoneywallet.png";
                break;
            case "MPAY Wallet":
                result = "pay_logo_razer_mpaywallet.png";
                break;
            case "카카오페이":
                result = "pay_logo_alipay_kakaopay.png";
                break;
            case "LINE Pay":
                result = "pay_logo_razer_linepay.png";
                break;
            case "Razer gold":
                result = "pay_logo_razer_gold.png";
                break;
            case "Cartão virtual Caixa":
                result = "pay_logo_pagsmile_caixa.png";
                break;
            case "Boleto":
                result = "pay_logo_pagsmile_boleto.png";
                break;
            case "Depósito bancário":
                result = "pay_logo_pagsmile_depositexpress.png";
                break;
            case "Ininal":
                result = "pay_logo_razer_ininal.png";
                break;
            case "Xsolla":
                result = "pay_logo_xsolla.png";
                break;
            case "Pagamento por Cartão":
                result = "pay_logo_pagsmile_pagamentoporcartao.png";
                break;
            case "Tinkoff bank":
                result = "pay_logo_xsolla_tinkoff_bank.png";
                break;
            case "QIWI":
                result = "pay_logo_xsolla_qiwi.png";
                break;
            case "Bank card":
                result = "pay_logo_xsolla_bank_card.png";
                break;
            case "Mycard":
                result = "pay_logo_mycard.png";
                break;
            case "네이버페이":
                // This entry is the only one with a .jpg file; callers get the extension exactly
                // as written here.
                result="pay_logo_naverpay.jpg";
                break;
            case "banking":
                result = "pay_logo_upay_banking.png";
                break;
            case "MOMO":
                result = "pay_logo_upay_momo.png";
                break;
            case "VTT":
                result = "pay_logo_upay_vtt.png";
                break;
            case "mobifone":
                result = "pay_logo_upay_mobifone.png";
                break;
            case "VNP":
                result = "pay_logo_upay_vnp.png";
                break;
            case "FPT":
                result = "pay_logo_upay_fpt.png";
                break;
            case "OVO":
                result = "pay_logo_codapay_ovo.png";
                break;
            case "DANA":
                result = "pay_logo_codapay_dana.png";
                break;
            case "Anpay":
                result = "pay_logo_upay_anpay.png";
                break;
            case "Bank transfer":
                result = "pay_logo_codapay_banktransfer.png";
                break;
            case "Wavemoney":
                result = "pay_logo_codapay_wavemoney.png";
                break;
            case "Go-pay":
                result = "pay_logo_codapay_gopay.png";
                break;
            case "LinkAja":
                result = "pay_logo_codapay_linkaja.png";
                break;
            case "Convenience store":
                result = "pay_logo_codapay_conveniencestore.png";
                break;
            case "Doku Wallet":
                result = "pay_logo_codapay_dokuwallet.png";
                break;
            case "True Money Agent":
                result = "pay_logo_codapay_truemoneyagent.png";
                break;
            case "Pagamento na lotérica":
                result = "pay_logo_pagsmile_pagamentonaloterica.png";
                break;
            case "Coin":
                result = "pay_logo_coin.png";
                break;

            case "Deniz Bank":
                result = "pay_logo_razer_onlinebanking_deniz.png";
                break;
            case "AlternatifBank":
                result = "pay_logo_razer_onlinebanking_alternatifbank.png";
                break;
            case "Ziraat Bankari":
                result = "pay_logo_razer_onlinebanking_ziraatbankasi.png";
                break;
            case "KuveyBank":
                result = "pay_logo_razer_onlinebanking_kuveybank.png";
                break;
            case "VakrfBank":
                result = "pay_logo_razer_onlinebanking_vakrfbank.png";
                break;
            case "YapiCredi":
                result = "pay_logo_razer_onlinebanking_yapicredi.png";
                break;
            case "TEB":
                result = "pay_logo_razer_onlinebanking_teb.png";
                break;
            case "TurkiyeFinans":
                result = "pay_logo_razer_onlinebanking_turkiyefinans.png";
                break;
            case "SekerBank":
                result = "pay_logo_razer_onlinebanking_sekerbank.png";
                break;
            case "Garanti":
                result = "pay_logo_razer_onlinebanking_garanti.png";
                break;
            case "PTT":
                result = "pay_logo_razer_onlinebanking_ptt.png";
                break;
            case "True Money Cash Card":
                result = "pay_logo_razer_truemoneycashcard.png";
                break;
            case "One-2-Call Cash Card":
                result = "pay_logo_razer_one2callcashcard.png";
                break;
            case "Razer gold pin":
                result = "pay_logo_razer_goldpin.png";
                break;
            case "BAY":
                result = "pay_logo_razer_banking_bay.png";
                break;
            case "BBL":
                result = "pay_logo_razer_banking_bbl.png";
                break;
            case "KTB":
                result = "pay_logo_razer_banking_ktb.png";
                break;
            case "SCB":
                result = "pay_logo_razer_banking_scb.png";
                break;
            case "KBANK":
                result = "pay_logo_razer_banking_kbank.png";
                break;
            case "ISBanksi":
                result = "pay_logo_razer_onlinebanking_isbanksi.png";
                    break;
            case "Ak Bank":
                result = "pay_logo_razer_onlinebanking_akbank.png";
                    break;

        }
        return result;
    }

    /**
     * 解析单个充值渠道，包括其子渠道
     *
     * @param p
     *            充值渠道
     * @return 解析出的充值渠道
     */
    private static PayChannelBean parsePayChannel(JSONObject p) {
        PayChannelBean resultPayChannel = new PayChannelBean();
        try {

            resultPayChannel.setPayWayId(SdkFacade.getJsonInt(p, "payway_id", 0));
            resultPayChannel.setChannelName(SdkFacade.getJsonString(p, "name", ""));
            // The channel id is set before sub_payment is read because each child copies it below
            // as its big channel id.
            resultPayChannel.setChannelId(SdkFacade.getJsonString(p, "channel_id", ""));
            resultPayChannel.setIconUrl(SdkFacade.getJsonString(p, "icon", ""));
            resultPayChannel.setMaxMoney(SdkFacade.getJsonString(p, "max_money", ""));
            resultPayChannel.setMinMoney(SdkFacade.getJsonString(p, "min_money", ""));
            resultPayChannel.setRebate(SdkFacade.getJsonString(p, "rebate", ""));
            resultPayChannel.setSortLevel(SdkFacade.getJsonInt(p, "sort", -1));
            // 如果有子的充值渠道列表，那么就不用设置充值渠道，不需要设置充值渠道的
            if (p.has("sub_payment")) {
                List<PayChannelBean> childChannels = new ArrayList<>();
                JSONArray array = p.getJSONArray("sub_payment");
                for (int i = 0; i < array.length(); i++) {
                    // Each child is parsed by this same method, so nesting can go to any depth,
                    // and each child gets its own types, icon and PayType.NONE rule independently
                    // of its parent.
                    PayChannelBean child = parsePayChannel(array.getJSONObject(i));
                    // Children keep a back reference to their parent and the parent's channel id.
                    child.setParentChannel(resultPayChannel);
                    child.setBigChannelId(resultPayChannel.getChannelId());
                    childChannels.add(child);
                }
                resultPayChannel.setChildChannelList(childChannels);
            }
        } catch (Exception e) {
            // Any JSON error is logged and the partly filled bean is still returned; a failure
            // partway through sub_payment leaves the parent without a child list, since
            // setChildChannelList runs only after the loop.
            SdkFacade.logException(e);
        }

        // 如果直接就可以充值了
        boolean needChannel = resultPayChannel.getChildChannelList() == null || resultPayChannel.getChildChannelList().isEmpty();
        // A channel counts as payable itself when it has no child list or an empty one, so an
        // empty sub_payment array behaves like no array.
        if (needChannel) {
            applyChannelTypes(resultPayChannel);
        } else {
            // A channel with children is only a grouping, so it gets PayType.NONE and no channel
            // type from this code.
            resultPayChannel.setPayType(PayType.NONE);
        }

        // Icons are resolved for parents and children alike, from the display name rather than the
        // id.
        resultPayChannel.setIconName(getIconName(resultPayChannel.getChannelName()));

        // 都完事啦
        return resultPayChannel;
    }

    /**
     * 这里是解析指定的地区的信息
     *
     * @param handler
     *            地区处理器
     * @param jsonArray
     *            充值渠道列表
     */
    private static void parseChannels(PayArea handler, JSONArray jsonArray) {
        // A bad entry stops the loop, but the channels parsed before it are still given to the
        // handler below; for example a failure at index 2 keeps entries 0 and 1.
        List<PayChannelBean> payChannels = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                payChannels.add(parsePayChannel(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.setChannels(payChannels);
    }

    /*
     * 在这里添加新的支付渠道
     */
    private static void applyChannelTypes(PayChannelBean channelBean) {

        PayType payType;
        ChannelType channelType;

        // Each known payway id maps to one pay type and channel type pair; several channel types
        // appear under more than one pay type, chosen by the id.
        switch (channelBean.getPayWayId()) {
            case 10101:
                payType = PayType.NORMAL;
                channelType = ChannelType.GMOL;
                break;
            case 10104:
                payType = PayType.POINT_CARD2;
                channelType = ChannelType.EASY2PAY;
                break;

            case 10601: // UPay
                payType = PayType.NORMAL;
                channelType = ChannelType.UPAY;
                break;
            case 10602: // UPay
                payType = PayType.POINT_CARD2;
                channelType = ChannelType.UPAY;
                break;

            case 10401: // CodaPay
                payType = PayType.NORMAL;
                channelType = ChannelType.CODAPAY;
                break;

            case 10701: // 旅行宝
                payType = PayType.NORMAL;
                channelType = ChannelType.TRAVELLET;
                break;

            case 10301:
                payType = PayType.POINT_CARD;
                channelType = ChannelType.MYCARD_INGAME;
                break;

            case 10302:
                payType = PayType.NORMAL;
                channelType = ChannelType.MYCARD_BILLING;
                break;

            case 10303:
                payType = PayType.NORMAL;
                channelType = ChannelType.MYCARD_KOUDIAN;
                break;

            case 10102:
                payType = PayType.NORMAL;
                channelType = ChannelType.EASY2PAY;
                break;

            case 10103:
                payType = PayType.POINT_CARD2;
                channelType = ChannelType.GMOL;
                break;

            case 10501: // PagSmile
                payType = PayType.NORMAL;
                channelType = ChannelType.PAGSMILE;
                break;

            case 11001: // xsolla
                payType = PayType.NORMAL;
                channelType = ChannelType.XSOLLA;
                break;
            case 11401: // Naverpay
                payType = PayType.NORMAL;
                channelType = ChannelType.NAVERPAY;
                break;
            case 11601: // KakaoPay
                payType = PayType.NORMAL;
                channelType = ChannelType.KAKAOPAY;
                break;
            case 10201: //Paypal
                payType = PayType.NORMAL;
                channelType = ChannelType.PAYPAL;
                break;
            case 10801:
                payType = PayType.PLATFORM_COIN;
                channelType = ChannelType.PLATMONEY;
                break;
            case 11701:
                payType = PayType.NORMAL;
                channelType = ChannelType.AIRWALLEX;
                break;
            default:
                // An unknown id returns before either setter, so the bean keeps whatever types it
                // already had.
                return;
        }

        channelBean.setPayType(payType);
        channelBean.setChannelType(channelType);
    }

    /**
     * 从充值文件配置里面读取信息
     *
     * @param context
     *            全局上下文
     * @param mPayConfig
     *            支付配置
     *
     */
    public static void parseConfig(Context context, JSONObject mPayConfig) {

        try {

            // Clearing first makes each call replace the areas from the previous call instead of
            // adding to them.
            PayDataManager.getInstance().clearAreas();
            PayArea handler;
            // Areas are created and registered in the order of supportedRegions, not the order of
            // keys in the JSON.
            for (Object supportedRegion : supportedRegions) {
                String region = (String) supportedRegion;
                if (mPayConfig.has(region)) {
                    handler = createChannelHandler(region);
                    parseChannels(handler, mPayConfig.getJSONArray(region));
                }
            }

            // Only a value of "no", in any case, turns official payment off; any other value, and
            // the "yes" fallback passed in, turns it on. Without the key the current setting is
            // left as it is.
            if (mPayConfig.has("official_payment_opened")){
                String officialPaymentOpened = SdkFacade.getJsonString(mPayConfig, "official_payment_opened","yes");
                if("no".equalsIgnoreCase(officialPaymentOpened)){
                    PayDataManager.getInstance().setEnabled(false);
                }else{
                    PayDataManager.getInstance().setEnabled(true);
                }

                SdkFacade.logTag("PayConfigParser","后台显示官方充值:"+ PayDataManager.getInstance().isEnabled());
            }

            if (mPayConfig.has("show_3rd_sfcz")) {
                // This runs after the region loop because it depends on its result: with no area
                // registered the third-party option is forced off whatever the config says.
                if (!PayDataManager.getInstance().getAreas().isEmpty()) {
                    // Boolean.parseBoolean gives true only for "true" ignoring case, so values
                    // such as "1" or "yes" turn it off.
                    PayDataManager.getInstance().setShown(Boolean.parseBoolean(mPayConfig.getString("show_3rd_sfcz")));
                    SdkFacade.logTag("PayConfigParser","后台显示第三方充值:"+PayDataManager.getInstance().isShown()
                    );
                } else {
                    PayDataManager.getInstance().setShown(false);
                    SdkFacade.logMessage("PayConfigParser", "服务端下发地区为空");
                }
            }

            if (mPayConfig.has("show_3rd_sfcz_level")) {
                // A non-numeric level makes parseInt throw; the outer catch then logs it and the
                // guide, balance and currency name keys below are not read.
                PayDataManager.getInstance().setPriority(Integer.parseInt(mPayConfig.getString("show_3rd_sfcz_level")));
                SdkFacade.logTag("PayConfigParser","后台开启第三方充值等级:"+PayDataManager.getInstance().getPriority()
                );
            }

            if (mPayConfig.has("open_3rd_sfcz_guide")) {
                String sessionID = mPayConfig.getString("open_3rd_sfcz_guide");
                // The string "false", in any case, clears the session id to empty; any other value
                // is stored as given.
                if (!"false".equalsIgnoreCase(sessionID)) {
                    PayDataManager.getInstance().setSessionId(sessionID);
                } else {
                    PayDataManager.getInstance().setSessionId("");
                }

                SdkFacade.logWarning("第三方引导："+ sessionID);

            }

            if (mPayConfig.has("plat_money")) {
                //平台币余额
                String amount = mPayConfig.getString("plat_money");
                // The balance is stored as the raw string, with no parsing.
                PayDataManager.getInstance().setAmount(amount);
                SdkFacade.logWarning("用户当前平台币数:"+ PayDataManager.getInstance().getAmount());
            }

            if (mPayConfig.has("in_app_product_name")) {
                // 游戏货币名称
                String coin_name = mPayConfig.getString("in_app_product_name");
                // The currency name is stored through setAreaCode, so getAreaCode returns this
                // name.
                PayDataManager.getInstance().setAreaCode(coin_name);
                SdkFacade.logWarning("游戏货币名称为:"+ PayDataManager.getInstance().getAreaCode());
            }

        } catch (Exception e) {
            // One catch covers the whole method, so the first failure skips every remaining step
            // while values set before it stay in PayDataManager.
            SdkFacade.logException(e);
        }

    }

}
