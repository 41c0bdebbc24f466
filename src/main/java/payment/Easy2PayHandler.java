package payment;

import payurl.PayUrls;

/**
 * Easy2Pay: the same request, reply and result handling as GMOL, at easy2payUrl.
 */
public class Easy2PayHandler extends GmolPayHandler {

    @Override
    protected String getRequestUrl() {
        return PayUrls.easy2payUrl;
    }
}
