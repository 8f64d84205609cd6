/*
 * Keeps a local record of verified orders and a per-product count derived from it. The constructor
 * opens the database for writing at once through DatabaseHelper, which builds both tables when the
 * file is first created. updatePurchase writes one order and then recomputes that product's
 * quantity, and queryAllPurchasedItems reads the counts back. The quantity is recomputed from the
 * history rows rather than incremented, so replaying the same order leaves it unchanged.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores verified orders in its own database file: every order in the history table, and for each
 * product the number of its PURCHASED orders in the purchased table.
 */
public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes
     * existing installs go through onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
    private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";

    private static final String HISTORY_ORDER_ID_COL = "_id";
    private static final String HISTORY_STATE_COL = "state";
    private static final String HISTORY_PRODUCT_ID_COL = "productId";
    private static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    private static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

    /**
     * Product id column of the purchased table; named _id so the cursor suits list adapters.
     */
    public static final String PRODUCT_ID_COL = "_id";
    private static final String QUANTITY_COL = "quantity";

    private final DatabaseHelper helper;
    private final SQLiteDatabase db;

    public PurchaseDatabase(Context context) {
        helper = new DatabaseHelper(context);
        // Opening happens on the constructing thread and runs onCreate on first use; this one
        // handle is shared by every method until close.
        db = helper.getWritableDatabase();
    }

    /**
     * Closes the database.
     */
    public void close() {
        helper.close();
    }

    /**
     * Returns a cursor over the purchased table (product id as _id, quantity).
     */
    public Cursor queryAllPurchasedItems() {
        // The caller owns the returned cursor and must close it; it can only be read while the
        // database is still open.
        return db.query(PURCHASED_ITEMS_TABLE_NAME, new String[] { PRODUCT_ID_COL, QUANTITY_COL },
                null, null, null, null, null);
    }

    /**
     * Records an order in the history table and sets the product's quantity to the number of its
     * PURCHASED orders.
     */
    public synchronized void updatePurchase(String orderId, String productId, PurchaseState state,
            long purchaseTime, String developerPayload) {
        ContentValues order = new ContentValues();
        order.put(HISTORY_ORDER_ID_COL, orderId);
        order.put(HISTORY_PRODUCT_ID_COL, productId);
        // State is stored as its ordinal, so reordering PurchaseState would change the meaning of
        // rows already saved and of the count query below.
        order.put(HISTORY_STATE_COL, state.ordinal());
        order.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
        order.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
        // replace inserts or overwrites by order id, so an order first reported PURCHASED and
        // later REFUNDED ends as one REFUNDED row.
        db.replace(PURCHASE_HISTORY_TABLE_NAME, null, order);

        // Counts this product's rows in state PURCHASED; with two PURCHASED orders and one
        // REFUNDED, the quantity becomes 2.
        Cursor cursor = db.query(PURCHASE_HISTORY_TABLE_NAME, new String[] { HISTORY_ORDER_ID_COL },
                HISTORY_PRODUCT_ID_COL + "=? AND " + HISTORY_STATE_COL + "=?",
                new String[] { productId, String.valueOf(PurchaseState.PURCHASED.ordinal()) },
                null, null, null);
        int quantity;
        try {
            quantity = cursor.getCount();
        } finally {
            cursor.close();
        }

        ContentValues item = new ContentValues();
        item.put(PRODUCT_ID_COL, productId);
        item.put(QUANTITY_COL, quantity);
        // The product row is overwritten with the new count and is kept even when the count falls
        // to 0.
        db.replace(PURCHASED_ITEMS_TABLE_NAME, null, item);
    }

    /**
     * Creates the two tables on first use.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + "("
                    + HISTORY_ORDER_ID_COL + " TEXT PRIMARY KEY, "
                    + HISTORY_STATE_COL + " INTEGER, "
                    + HISTORY_PRODUCT_ID_COL + " TEXT, "
                    + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT, "
                    + HISTORY_PURCHASE_TIME_COL + " INTEGER)");
            db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + "("
                    + PRODUCT_ID_COL + " TEXT PRIMARY KEY, "
                    + QUANTITY_COL + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only one.
        }
    }
}
