/*
 * Store screen for two voice packs. onCreate connects a BillingService, opens the purchase
 * database and binds the views. It hides the buy controls for packs AppSettings marks as bought
 * and registers a BuyBillingObserver built with the main Handler. onClick sends a purchase request
 * whose product id is the detected character plus ".voicepack1" or ".voicepack2". The observer is
 * registered in onStart and removed in onStop, and onDestroy closes the database and unbinds the
 * service.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.co.mitenex.android.apps.sleepingfriend.appbilling.BillingService;
import jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseDatabase;
import jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseObserverRegistry;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class BuyActivity extends Activity  implements View.OnClickListener {
	
	private ImageView backgroundImage;
	
	/**
	 * 画面の上部 戻るボタン
	 */
	private ImageButton backButton;
	
	/**
	 * Log area that logProductActivity prepends to, newest entry first.
	 */
	TextView logTextView;
	TextView boughtText1;
	TextView boughtText2;
	
	TextView price1Text;
	TextView price2Text;
	
	ImageButton voicePack1Button;
	ImageButton voicePack2Button;
	// ボタンの上に重ねた文字（ボタンと一緒に表示/非表示にする）
	TextView voicePack1Label;
	TextView voicePack2Label;

	RelativeLayout messagePopup;
	
	RelativeLayout subLayout;
	
	/**
	 * 画面コンテンツを含むレイアウト <br>
	 *   - 画面サイズをこのレイアウトに合わせる
	 */
	private RelativeLayout contentLayout;

	/**
	 * 課金サービス
	 */
	BillingService billingService;
	/**
	 * Receives this activity and its Handler; it is in PurchaseObserverRegistry only while the
	 * activity is started.
	 */
	private BuyBillingObserver purchaseObserver;
	
	private Handler handler;
	
    /**
     * 課金に使用するデータベース
     */
    private PurchaseDatabase purchaseDatabase;

    /**
     * 購入済みアイテムのカーソル
     */
    private Cursor purchaseCursor;

	/**
	 * 設定情報を扱うオブジェクト
	 */
	AppSettings preferences;

	boolean active = true;

	/**
	 * 購入リクエストに付けるペイロード
	 */
	private String developerPayload = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_list);

        // Created on the UI thread, so it is bound to the main looper.
        handler = new Handler();
        purchaseObserver = new BuyBillingObserver(this, handler);
        billingService = new BillingService();
        // The context is set before any billing call, such as checkBillingSupported below.
        billingService.setContext(this);
        
        // 課金用データベースを開く
        purchaseDatabase = new PurchaseDatabase(this);

		logTextView = (TextView) findViewById(R.id.loging);
		boughtText1 = (TextView) findViewById(R.id.bought_text);
		boughtText2 = (TextView) findViewById(R.id.bought_k2);
		voicePack1Button = (ImageButton) findViewById(R.id.buy_kakeruver1);
		voicePack2Button = (ImageButton) findViewById(R.id.buy_kakeruver2);
		voicePack1Label = (TextView) findViewById(R.id.buy_kakeruver1_label);
		voicePack2Label = (TextView) findViewById(R.id.buy_kakeruver2_label);
		price1Text = (TextView) findViewById(R.id.yen_for_kv1);
		price2Text = (TextView) findViewById(R.id.yen_for_kv2);
		backgroundImage = (ImageView) findViewById(R.id.buy_bgimage);
		contentLayout = (RelativeLayout)findViewById(R.id.content_layout);
		messagePopup = (RelativeLayout)findViewById(R.id.msgPopup);
		backButton = (ImageButton)findViewById(R.id.rbtn_top);
		subLayout = (RelativeLayout)findViewById(R.id.sublayout);
		
		backButton.setOnClickListener(this);

		// Listeners are attached while the buttons are disabled, so clicks take effect only once
		// the buttons are enabled.
		voicePack1Button.setEnabled(false);
		voicePack2Button.setEnabled(false);
		voicePack1Button.setOnClickListener(this);
		voicePack2Button.setOnClickListener(this);

        purchaseCursor = purchaseDatabase.queryAllPurchasedItems();
        // The activity now deactivates, requeries and closes the cursor along with its own
        // lifecycle.
        startManagingCursor(purchaseCursor);
		String[] from = new String[] {
				PurchaseDatabase.PRODUCT_ID_COL,
                "quantity"
        };
		subLayout.setVisibility(View.GONE);
		
		// BuyViewUpdater runs with this activity 4000 ms after creation.
		new Handler().postDelayed(new BuyViewUpdater(this), 4000);

		ViewUtils.fitLayoutToView(backgroundImage, contentLayout);
		
		preferences = AppSettings.getInstance(this);
		
		// テキストの表示/非表示を設定
		if (preferences.isBoughtPack1()){
			boughtText1.setVisibility(View.VISIBLE);
			voicePack1Button.setVisibility(View.INVISIBLE);
			voicePack1Label.setVisibility(View.INVISIBLE);
			price1Text.setVisibility(View.INVISIBLE);
		}else{
			boughtText1.setVisibility(View.INVISIBLE);
			voicePack1Button.setVisibility(View.VISIBLE);
		}
		if (preferences.isBoughtPack2()){
			boughtText2.setVisibility(View.VISIBLE);
			voicePack2Button.setVisibility(View.INVISIBLE);
			voicePack2Label.setVisibility(View.INVISIBLE);
			price2Text.setVisibility(View.INVISIBLE);
		}else{
			boughtText2.setVisibility(View.INVISIBLE);
			voicePack2Button.setVisibility(View.VISIBLE);
		}
		
		
		// Registered here and again in onStart, which follows onCreate.
		PurchaseObserverRegistry.register(purchaseObserver);
		// A failed support check shows dialog 1, the cannot-connect message.
		if (!billingService.checkBillingSupported()) {
			showDialog(1);
		}
    }
        
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 1 is the cannot-connect dialog and id 2 the billing-not-supported dialog shown from
        // onClick. Any other id returns null, so no dialog appears.
        switch (id) {
            case 1:
                dialog = buildDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
                break;
            case 2:
                dialog = buildDialog(R.string.billing_not_supported_title,
                                     R.string.billing_not_supported_message);
                break;
        }
        return dialog;
    }

    private Dialog buildDialog(int titleId, int messageId) {
        String helpUrl = getString(R.string.help_url);
        // "%lang%" と "%region%" を端末の言語コードと国コードに置き換える
        if (helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {
            Locale locale = Locale.getDefault();
            helpUrl = helpUrl.replace("%lang%", locale.getLanguage().toLowerCase());
            helpUrl = helpUrl.replace("%region%", locale.getCountry().toLowerCase());
        }

        Log.i(DUNGEONS_LOG_TAG, helpUrl);

        final Uri helpUrlUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose OK, which just closes it, or learn more, which
        // hands the help Uri to BuyActivityUriListener.
        builder
            .setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.learn_more, new BuyActivityUriListener(this, helpUrlUri));
        return builder.create();
    }
    
    /**
     * 商品とその処理結果をログ用の文字列に組み立てる
     */
    void logProductActivity(String product, String activity) {
    	// The product is shown in bold followed by the activity text, and the entry goes above the
    	// old log. For example, an existing "B: x" plus ("A", "y") becomes "A: y" then "B: x".
    	SpannableStringBuilder contents = new SpannableStringBuilder();
    	contents.append(Html.fromHtml("<b>" + product + "</b>: "));
    	contents.append(activity);
    	SpannableStringBuilder log = new SpannableStringBuilder(contents);
    	log.append('\n');
    	log.append(logTextView.getText());
    	logTextView.setText(log);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            final String logText = savedInstanceState.getString(DUNGEONS_LOG_TEXT);
            if (logText != null) {
                Html.fromHtml(logText);
            }
        }
    }
    
	/**
	 * 所有しているアイテム
	 */
	Set knownItems = new HashSet();
	
	/**
	 * データベースが未初期化なら、所有しているアイテムを復元する
	 */
    void RestoreOwnedItems() {
    	// The restore runs only while the activity's private preference "db_initialized" is false
    	// or absent.
    	if (!getPreferences(MODE_PRIVATE).getBoolean("db_initialized", false)) {
    		billingService.restoreTransactions();
    	}
    }

    /**
     * ボタンのClickListener
     */
    @Override
    public void onClick(View v)
    {
    	// v is compared by reference, and a false result from requestPurchase shows dialog 2. For
    	// example, a detected character "c" gives the product id "c.voicepack1".
    	if (v == voicePack1Button && 
    			!billingService.requestPurchase(preferences.detectCharacter() + ".voicepack1", developerPayload))
    	{
          showDialog(2);
		}
    	if (v == voicePack2Button && 
    			!billingService.requestPurchase(preferences.detectCharacter() + ".voicepack2", developerPayload))
    	{
           showDialog(2);
		}
    	
    	// finish is followed by onStop, which unregisters the purchase observer at once.
    	if (v == backButton){
			finish();
			onStop();
    	}
	}

    /**
     * アクティビティ用のデータベースをクローズし、課金サービスを停止する
     */
    @Override
    protected void onDestroy() {
        // After this the database and the billing service binding are released and must not be
        // used.
        super.onDestroy();
        purchaseDatabase.close();
        billingService.unbind();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start to pair with the unregister in onStop.
        PurchaseObserverRegistry.register(purchaseObserver);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        PurchaseObserverRegistry.unregister();
    }

    /**
     * Tag used by buildDialog when logging the help URL; the second key names the saved log text
     * read in onRestoreInstanceState.
     */
    private static final String DUNGEONS_LOG_TAG = "Dungeons";
    private static final String DUNGEONS_LOG_TEXT = "DUNGEONS_LOG_TEXT";
}
