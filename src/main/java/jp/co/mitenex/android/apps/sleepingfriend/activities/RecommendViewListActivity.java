/*
 * Shows recommended-app ads as a paged list. onCreate builds the error dialog, adds the footer and
 * adapter, and checks with AdcManager that the activity may show ads; it then starts loading and
 * the conversion watchdog, and if the check fails only the error runnable runs. Load results
 * arrive through the AdLoadListener and OfflineListener methods on the loading thread, and each is
 * moved to the UI thread through runOnUiThread with its own runnable. Rows are drawn by
 * AdListAdapter, which also triggers each ad's impression.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.mitenex.android.apps.imageloader.ImageLoader;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;
import app.conversion.AdcManager;
import app.conversion.ConversionWatchdog;
import app.conversion.data.AdData;
import app.conversion.data.ViewHolder;
import app.conversion.exception.PermissionException;
import app.conversion.sdk.exception.HttpStatusException;
import app.conversion.sdk.exception.NetworkTimeoutException;
import app.conversion.sdk.listener.AdLoadListener;
import app.conversion.sdk.listener.OfflineListener;
import device.AdTracker;

/**
 * おすすめアプリ一覧画面Activity
 *
 */
public class RecommendViewListActivity extends ListActivity implements AdLoadListener, OfflineListener {

	/** Error dialog; its button closes this screen. The runnables set its message. */
	AlertDialog errorDialog;
	/** Shown until the first page has loaded. */
	View loadingView;
	/**
	 * Handed to AdcManager.loadList together with the footer's progress bar, and filled page by
	 * page.
	 */
	ArrayAdapter listAdapter;
	/**
	 * Removed by onListEnd, after which no footer remains to tap.
	 */
	private View footerView;

	/**
	 * 一覧の行。広告ごとにタイトル、価格、アイコンを表示する
	 */
	static final class AdListAdapter extends ArrayAdapter {
		private final LayoutInflater inflater;
		private final ImageLoader imageLoader;

		AdListAdapter(Context context) {
			super(context, R.layout.recommend_list_item);
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.recommend_list_item, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.adcrops_list_item_title);
				holder.priceView = (TextView) convertView.findViewById(R.id.adcrops_list_item_price);
				holder.iconView = (ImageView) convertView.findViewById(R.id.adcrops_list_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AdData adData = (AdData) getItem(position);
			holder.titleView.setText(adData.getTitle());
			// Example: a price of 120 shows the yen sign followed by 120, and a price of 0 or less
			// shows Free.
			holder.priceView.setText(adData.getPrice() > 0 ? "\u00a5" + adData.getPrice() : "Free");
			// ImageLoader shows the icon only while the view's tag is still this url, since rows
			// are reused.
			holder.iconView.setTag(adData.getImageIcon());
			imageLoader.displayImage(adData.getImageIcon(), holder.iconView);
			// The impression is sent once, when the ad is first shown.
			if (!adData.isImpSent()) {
				// getView runs again for the same row on scrolling, so an ad may be queued more
				// than once before its first send is marked; the sender skips it once it is
				// marked.
				AdcManager.sendImpression(adData);
			}
			return convertView;
		}
	}

	/**
	 * 一覧の終わり。フッターを外す
	 */
	void onListEnd() {
		getListView().removeFooterView(footerView);
	}

	/**
	 * インストール済みアプリの行は設定のURL(ADC_INSTALLED_LIST_ITEM_URL)を開く
	 */
	static void openItem(AdData adData) {
		AdcManager.openUrl(AdTracker.getInstalledListItemUrl());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_list);

		loadingView = findViewById(R.id.adcrops_list_view_loading);
		ImageButton closeButton = (ImageButton) findViewById(R.id.adcrops_list_view_close);
		closeButton.setOnClickListener(new RecommendFinishClickListener(this));

		// エラーダイアログ。ボタン押下で一覧を閉じる
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.adcrops_list_view_error_dialog_title);
		builder.setPositiveButton("OK", new RecommendDialogCloseListener(this));
		errorDialog = builder.create();

		// The footer goes in before the adapter; a tap on it loads the next page.
		footerView = getLayoutInflater().inflate(R.layout.recommend_list_footer, getListView(), false);
		// ListView before API 19 rejects addFooterView once an adapter is set, which is why the
		// footer is added first.
		getListView().addFooterView(footerView);
		listAdapter = new AdListAdapter(this);
		setListAdapter(listAdapter);

		try {
			// If this fails, setup stops here: no item click listener is set, nothing loads, and
			// the watchdog is not started.
			AdcManager.verifyActivity(this);
		} catch (PermissionException e) {
			// ネットワークなし
			runOnUiThread(new RecommendErrorRunnable(this));
			return;
		}
		getListView().setOnItemClickListener(new RecommendItemClickListener(this));

		ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.adcrops_list_view_footer_progressbar);
		// The progress bar sits in the footer, so it is shown at the list's end while each page
		// loads.
		AdcManager.loadList(this, listAdapter, progressBar);
		ConversionWatchdog.start();
	}

	@Override
	protected void onDestroy() {
		// Stopping also sends the pending conversions once.
		ConversionWatchdog.stop();
		super.onDestroy();
	}

	@Override
	public void onAdsLoaded() {
		// These callbacks arrive on the loading thread, so each one only posts a runnable that
		// touches the views on the UI thread.
		runOnUiThread(new ShowRecommendListRunnable(this));
	}

	@Override
	public void onLoadError(HttpStatusException e) {
		runOnUiThread(new ShowNetworkErrorDialogRunnable(this));
	}

	@Override
	public void onTimeout(NetworkTimeoutException e) {
		runOnUiThread(new ShowNetworkErrorRunnable(this));
	}

	@Override
	public void onNetworkUnreachable() {
		// A lost network during loading is handled by the same runnable as the failed check in
		// onCreate.
		runOnUiThread(new RecommendErrorRunnable(this));
	}
}
