/*
 * Recommendation screen whose three buttons all report to this activity's onClick, which branches
 * on the view id. The close button ends the screen. The app-list button initializes AdcManager and
 * then either opens RecommendViewListActivity or, when initialization did not take hold, shows an
 * error dialog with an OK listener. The third button opens a store search through an ACTION_VIEW
 * intent.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;
import app.conversion.AdcManager;
import app.conversion.exception.InitException;
import app.conversion.key.AppIdentity;

/**
 * おすすめ画面Activity
 *
 */
public class RecommendActivity extends Activity implements View.OnClickListener {

	private RelativeLayout contentLayout;
	private ImageView bgImage;
	private ImageButton closeButton;
	private ImageButton appListButton,moreButton;
	private AlertDialog dialog;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageBut_recommendClose) {
			finish();
		} else if (v.getId() == R.id.imageBut_recommend1) {
			// A failed initialization is only printed. The isInitialized check below then decides
			// the branch, so a failure leads to the error dialog.
			try {
				AdcManager.getInstance(this);
			} catch (InitException e) {
				e.printStackTrace();
			}
			if (AdcManager.isInitialized()) {
				AdcManager.clear();

				Intent intent = new Intent(this,
						RecommendViewListActivity.class);
				startActivity(intent);

				new AppIdentity();
			} else {
				// 初期化されてない場合ダイヤログボックス
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The title and message are logged at error level before the same strings are set
				// on the dialog.
				Log.e("message","titel= "+ getResources().getText(
					R.string.adcrops_list_view_error_dialog_title));
				Log.e("message","msg= "+ getResources().getText(
					R.string.adcrops_list_view_error_dialog_msg_security));

				builder.setTitle(getResources().getText(
						R.string.adcrops_list_view_error_dialog_title));
				builder.setMessage(getResources().getText(
						R.string.adcrops_list_view_error_dialog_msg_security));
				// ダイアログボタン押下後のリスナー生成＆登録
				builder.setPositiveButton("OK",
						new CancelDialogListener(this));
				// ダイアログの作成＆表示
				dialog = builder.create();
				dialog.show();
			}
		}else if(v.getId()==R.id.imageBut_recommend){

			Intent intent = new Intent(Intent.ACTION_VIEW);
            // The search query is already percent-encoded in the URI string, so Uri.parse keeps it
            // as it is.
            intent.setData(Uri.parse("https://play.google.com/store/search?q=%E6%B7%BB%E3%81%84%E5%AF%9D%E3%82%AB%E3%83%AC%E3%82%B7"));

            startActivity(intent);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);

		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		bgImage = (ImageView) findViewById(R.id.f_bgimage);
		closeButton = (ImageButton) findViewById(R.id.imageBut_recommendClose);
		appListButton = (ImageButton) findViewById(R.id.imageBut_recommend1);
		moreButton = (ImageButton)findViewById(R.id.imageBut_recommend);

		// All three buttons share this activity as their listener, so any new button also needs
		// its own branch in onClick.
		closeButton.setOnClickListener(this);
		appListButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		ViewUtils.fitLayoutToView(bgImage, contentLayout);
	}
}
