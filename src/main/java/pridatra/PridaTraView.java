/*
 * Marker contract for this panel, adding nothing beyond PayBaseContract.
 */
package pridatra;

import app.base.PayBaseContract;

interface PridaTraView extends PayBaseContract {
}
