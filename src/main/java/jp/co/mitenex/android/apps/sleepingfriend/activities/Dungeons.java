/*
 * Catalog screen for in-app purchases. onCreate wires the views, opens PurchaseDatabase and a
 * BillingService that uses this activity as its context, registers the observer, asks whether
 * billing is supported, and starts DungeonsRefreshRunnable on a new thread. refreshOwnedItems
 * reads owned product ids on its calling thread and posts them to the UI-thread handler through
 * AddItemsRunnable. A buy click requests the spinner's product with title as payload, and answers
 * reach the registered observer through PurchaseObserverRegistry. onStop unregisters the observer
 * and onStart registers it again; onDestroy closes the database and unbinds billing.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.co.mitenex.android.apps.sleepingfriend.appbilling.BillingService;
import jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseDatabase;
import jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseObserverRegistry;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * アプリ内課金のカタログ画面 <br>
 *   - スピナーで選んだボイスパックを購入する。購入済みの管理アイテムは選べない
 */
public class Dungeons extends Activity implements View.OnClickListener {

	/**
	 * 販売するアイテムの一覧 (ボイスパック2つ)
	 */
	private ListItem[] catalog;

	/**
	 * 購入リクエストに付けるペイロード
	 */
	String title;

	/**
	 * 購入済みの管理アイテムの商品ID
	 */
	Set managedItems = new HashSet();

	/**
	 * スピナーのアダプター
	 */
	ManagedItemAdapter itemAdapter;

	/**
	 * 購入済みアイテムのカーソル
	 */
	Cursor purchaseCursor;

	/**
	 * 購入ボタン
	 */
	Button buyButton;

	/**
	 * ペイロード編集ボタン
	 */
	Button payloadEditButton;

	/**
	 * Its positions match catalog indices because itemAdapter is built from catalog, and onClick
	 * relies on that.
	 */
	private Spinner selectItemSpinner;

	/**
	 * 課金の処理結果を表示するログ
	 */
	private TextView logTextView;

	/**
	 * Created in onCreate on the UI thread, so runnables posted to it from the refresh thread run
	 * on the UI thread.
	 */
	private Handler handler;
	private DungeonsBillingObserver purchaseObserver;

	/**
	 * 課金サービス
	 */
	private BillingService billingService;

	/**
	 * 課金に使用するデータベース
	 */
	private PurchaseDatabase purchaseDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dungeons);

		// The handler must exist before the refresh thread starts, because refreshOwnedItems posts
		// through it.
		handler = new Handler();
		purchaseObserver = new DungeonsBillingObserver(this, handler);
		billingService = new BillingService();
		// Must precede checkBillingSupported below, because binding and every request bundle use
		// the context.
		billingService.setContext(this);

		// 課金用データベースを開く
		purchaseDatabase = new PurchaseDatabase(this);

		// Product ids depend on the detected character: a prefix p gives p.voicepack1 and
		// p.voicepack2.
		String prefix = String.valueOf(AppSettings.getInstance(this).detectCharacter());
		catalog = new ListItem[] {
				new ListItem(prefix + ".voicepack1", R.string.dungeons_voicepack1, ManagementType.MANAGED),
				new ListItem(prefix + ".voicepack2", R.string.dungeons_voicepack2, ManagementType.MANAGED)
		};

		selectItemSpinner = (Spinner) findViewById(R.id.item_choices);
		itemAdapter = new ManagedItemAdapter(this, catalog);
		selectItemSpinner.setAdapter(itemAdapter);

		buyButton = (Button) findViewById(R.id.buy_button);
		payloadEditButton = (Button) findViewById(R.id.payload_edit_button);
		buyButton.setEnabled(false);
		payloadEditButton.setEnabled(false);
		buyButton.setOnClickListener(this);
		payloadEditButton.setOnClickListener(this);

		logTextView = (TextView) findViewById(R.id.log);

		purchaseCursor = purchaseDatabase.queryAllPurchasedItems();
		// startManagingCursor hands the cursor's lifecycle to the activity, so it is not closed
		// here.
		startManagingCursor(purchaseCursor);

		// Registered before the billing check so the observer is in place to receive the
		// billingSupported answer.
		PurchaseObserverRegistry.register(purchaseObserver);
		if (!billingService.checkBillingSupported()) {
			// False here means the service could not be reached, not that billing is unsupported,
			// so dialog 1, the cannot-connect one, is shown.
			showDialog(1);
		}

		// 購入済みアイテムをUIスレッド外で読み込む
		new Thread(new DungeonsRefreshRunnable(this)).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				dialog = buildDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
				break;
			case 2:
				dialog = buildDialog(R.string.billing_not_supported_title,
						R.string.billing_not_supported_message);
				break;
		}
		// Ids other than 1 and 2 fall through and return null.
		return dialog;
	}

	private Dialog buildDialog(int titleId, int messageId) {
		// Both dialogs share this builder and differ only in title and message.
		String helpUrl = getString(R.string.help_url);
		// "%lang%" と "%region%" を端末の言語コードと国コードに置き換える
		if (helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {
			Locale locale = Locale.getDefault();
			// Example: with a default locale of ja_JP, %lang% becomes ja and %region% becomes jp.
			helpUrl = helpUrl.replace("%lang%", locale.getLanguage().toLowerCase());
			helpUrl = helpUrl.replace("%region%", locale.getCountry().toLowerCase());
		}

		Log.i(TAG, helpUrl);

		final Uri helpUrlUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// OK has no listener and only dismisses; setCancelable(false) blocks the back key, so a
		// button must be pressed.
		builder
			.setTitle(titleId)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(R.string.learn_more, new OpenUriClickListener(this, helpUrlUri));
		return builder.create();
	}

	/**
	 * ペイロードを入力するダイアログを表示する
	 */
	private void showPayloadDialog() {
		EditText payloadText = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setTitle(R.string.dungeons_payload_title)
			.setView(payloadText)
			.setPositiveButton(android.R.string.ok, new SaveTextClickListener(this, payloadText))
			.setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
			.setOnCancelListener(new CancelListener(this));
		builder.show();
	}

	/**
	 * 商品とその処理結果をログに1行追加する
	 */
	void logProductActivity(String product, String text) {
		SpannableStringBuilder contents = new SpannableStringBuilder();
		// Only the product goes through Html.fromHtml to make it bold; text is appended as plain
		// characters.
		contents.append(Html.fromHtml("<b>" + product + "</b>: "));
		contents.append(text);
		contents.append('\n');
		// This changes a view, so the method must run on the UI thread.
		logTextView.append(contents);
	}

	/**
	 * データベースが未初期化なら、所有しているアイテムを復元する
	 */
	void restoreOwnedItems() {
		// The flag is read from this activity's private preferences; while it is false, every call
		// asks the billing service to restore transactions again.
		if (!getPreferences(MODE_PRIVATE).getBoolean("db_initialized", false)) {
			billingService.restoreTransactions();
		}
	}

	/**
	 * 購入済みアイテムをデータベースから読み込み、UIスレッドでスピナーに反映する
	 */
	void refreshOwnedItems() {
		Set ownedItems = new HashSet();
		Cursor cursor = purchaseDatabase.queryAllPurchasedItems();
		try {
			// getColumnIndexOrThrow throws IllegalArgumentException if the column is missing, and
			// finally still closes the cursor.
			int productIdColumn = cursor.getColumnIndexOrThrow(PurchaseDatabase.PRODUCT_ID_COL);
			// Duplicate product ids collapse in the set, so two orders of one item give one entry.
			while (cursor.moveToNext()) {
				ownedItems.add(cursor.getString(productIdColumn));
			}
		} finally {
			cursor.close();
		}
		// Only the finished set crosses to the UI thread; the cursor is already closed by then.
		handler.post(new AddItemsRunnable(this, ownedItems));
	}

	/**
	 * ボタンのClickListener
	 */
	@Override
	public void onClick(View v) {
		if (v == buyButton) {
			// Indexing catalog by spinner position relies on the adapter having been built from
			// catalog.
			ListItem item = catalog[selectItemSpinner.getSelectedItemPosition()];
			// title may be null, in which case BillingService leaves the payload out of the
			// request.
			if (!billingService.requestPurchase(item.productId, title)) {
				showDialog(1);
			}
		} else if (v == payloadEditButton) {
			showPayloadDialog();
		}
	}

	/**
	 * データベースをクローズし、課金サービスを停止する
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		purchaseDatabase.close();
		billingService.unbind();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers the observer again after onStop unregistered it; on the first start this
		// follows the registration in onCreate.
		PurchaseObserverRegistry.register(purchaseObserver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PurchaseObserverRegistry.unregister();
	}

	private static final String TAG = "Dungeons";
}
