/*
 * Keeps a local SQLite record of store purchases in table GO, one row per product id, so an order
 * can be looked up again by product id and removed once it is done. Callers take the shared helper
 * from getInstance. save turns a GoogleProduct into column values through toContentValues,
 * findOrder rebuilds a GoogleProduct from a row, and deleteOrder removes a row. Each of these
 * three stores a freshly obtained writable handle in the database field, which close2 then closes.
 */
package payment.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.product.GoogleProduct;
import sdk.api.SdkFacade;

/**
 * google订单
 * */
public class PaymentOrderDatabase extends SQLiteOpenHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands a partly constructed
     * helper to another thread.
     */
    private static volatile PaymentOrderDatabase instance = null;
    /**
     * Handle last obtained by findOrder, deleteOrder or save; it stays null until one of them
     * runs, and close2 closes whatever it holds.
     */
    private SQLiteDatabase database;

    /**
     * Only the first call creates the helper, so the context passed on later calls is ignored; the
     * second null check inside the lock stops two threads that both saw null from creating two
     * helpers.
     */
    public static PaymentOrderDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PaymentOrderDatabase.class) {
                if (instance == null) {
                    instance = new PaymentOrderDatabase(context);
                }
            }
        }
        return instance;
    }

    public PaymentOrderDatabase(Context context) {
        // The application context is kept instead of the caller's, so the long-lived singleton
        // does not hold on to an Activity; the file name and schema version 1 are fixed.
        super(context.getApplicationContext(), "ss_g_p_d.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // "on conflict replace" on the primary key makes an insert with an existing product id
        // delete the old row and write the new one, so save works as insert-or-replace and p stays
        // unique. The columns match the keys in toContentValues: p product id, s server id, u user
        // id, r role id, rl role level, t token, d did, c callback, pt purchase time, k purchase
        // key, sig signature.
        builder.append("CREATE TABLE IF NOT EXISTS GO(");
        builder.append("p text primary key on conflict replace,");
        builder.append("s text,");
        builder.append("u text,");
        builder.append("r text,");
        builder.append("rl text,");
        builder.append("t text,");
        builder.append("d text,");
        builder.append("c text,");
        builder.append("pt text,");
        builder.append("k text,");
        builder.append("sig text");
        builder.append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The base SQLiteOpenHelper implementation throws on any downgrade; catching it here
            // lets the open of a file with a higher version number go on instead of failing.
            super.onDowngrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Each GoogleProduct getter maps to one column, and a null getter result is stored as SQL
     * NULL.
     */
    private ContentValues toContentValues(GoogleProduct product) {
        String productId = product.getProductId();
        String serverId = product.getServerId();
        String userId = product.getUserId();
        String roleId = product.getRoleId();
        String roleLevel = product.getRoleLevel();
        String token = product.getToken();
        String did = product.getDid();
        String callback = product.getCallback();
        String purchaseTime = product.getPurchaseTime();
        String purchaseKey = product.getPurchaseKey();
        String signature = product.getSignature();
        ContentValues values = new ContentValues();
        values.put("p", productId);
        values.put("s", serverId);
        values.put("u", userId);
        values.put("r", roleId);
        values.put("rl", roleLevel);
        values.put("t", token);
        values.put("d", did);
        values.put("c", callback);
        values.put("pt", purchaseTime);
        values.put("k", purchaseKey);
        values.put("sig", signature);
        return values;
    }

    public GoogleProduct findOrder(String productId) {
        GoogleProduct product = null;
        database = getWritableDatabase();
        Cursor cursor = null;
        try {
            String[] cols = new String[] {
                    "p",
                    "s",
                    "u",
                    "r",
                    "rl",
                    "t",
                    "d",
                    "c",
                    "pt",
                    "k",
                    "sig"
            };
            String whereClause = "p=?";
            String[] selectionArgs = new String[] {
                    productId
            };
            String orderBy = null;
            String groupBy = null;
            String having = null;
            String table = "GO";
            // Because p is the primary key, the query matches at most one row; with none the loop
            // never runs and null is returned.
            cursor = database.query(table, cols, whereClause, selectionArgs, groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                SdkFacade.logTag("GooglePaymentDatabase", "Google订单查询成功，商品id：" + productId);
                String serverId = cursor.getString(cursor.getColumnIndex("s"));
                String userId = cursor.getString(cursor.getColumnIndex("u"));
                String roleId = cursor.getString(cursor.getColumnIndex("r"));
                String roleLevel = cursor.getString(cursor.getColumnIndex("rl"));
                String token = cursor.getString(cursor.getColumnIndex("t"));
                String did = cursor.getString(cursor.getColumnIndex("d"));
                String callback = cursor.getString(cursor.getColumnIndex("c"));
                String purchaseTime = cursor.getString(cursor.getColumnIndex("pt"));
                String purchaseKey = cursor.getString(cursor.getColumnIndex("k"));
                String signature = cursor.getString(cursor.getColumnIndex("sig"));
                // The product id comes from the argument rather than the cursor, since it equals
                // the p value that was matched.
                product = new GoogleProduct(
                        productId, serverId, userId, roleId, roleLevel, token,
                        did, callback, purchaseTime, purchaseKey, signature
                );
            }
        } catch (Exception e) {
            // Any query or read error is printed and the method returns whatever product was built
            // so far, usually null; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return product;
    }

    /**
     * 删除订单
     */
    public void deleteOrder(String productId) {
        database = getWritableDatabase();
        String selectionArgs = "p=?";
        // With p as the primary key the count is 0 or 1, so anything but 1 means no row had that
        // id and is logged as a failed delete.
        int count = database.delete("GO", selectionArgs, new String[]{productId});
        if (count == 1) {
            SdkFacade.logTag("GooglePaymentDatabase", "Google订单删除成功，商品id：" + productId);
        } else {
            SdkFacade.logMessage("GooglePaymentDatabase", "Google订单删除失败，商品id：" + productId);
        }
    }

    /**
     * 保存订单：情况一，商品id冲突；情况二，订单不存在
     */
    public void save(GoogleProduct product) {
        database = getWritableDatabase();
        ContentValues values = toContentValues(product);
        String nullColumnHack = null;
        // insert returns -1 when the row could not be written; that value falls to the last branch
        // and is logged as a failure.
        long i = database.insert("GO", nullColumnHack, values);
        String msg = null;
        if (i == 1) {
            msg = "Google订单插入成功，商品id：" + product.getProductId();
            SdkFacade.logTag("GooglePaymentDatabase", msg);
        } else if (i > 1) {
            msg = "Google订单更新成功，商品id：" + product.getProductId();
            SdkFacade.logTag("GooglePaymentDatabase", msg);
        } else {
            msg = "Google订单插入失败，商品id：" + product.getProductId();
            SdkFacade.logMessage("GooglePaymentDatabase", msg);
        }
    }


    /**
     * Closes only the handle last stored by the other methods; a later call to them gets a new one
     * from getWritableDatabase.
     */
    public void close2() {
        if (database != null) {
            database.close();
        }
    }
}
