/*
 * Marker contract for this panel, adding nothing beyond PayBaseContract.
 */
package welvobex;

import app.base.PayBaseContract;

interface WelvoBexView extends PayBaseContract {
}
