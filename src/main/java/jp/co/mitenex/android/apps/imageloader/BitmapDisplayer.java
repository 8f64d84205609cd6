/*
 * Shows a finished load in its ImageView. PhotosLoader builds one per result and posts it through
 * runOnUiThread, so run executes on the UI thread, where changing the view is allowed.
 */
package jp.co.mitenex.android.apps.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * 非同期処理の完了時にUIを操作し、Bitmapを表示する
 * 
 */
final class BitmapDisplayer implements Runnable
{
	final ImageLoader imageLoader;
	
	/**
	 * 表示に使用するBitmap
	 */
    Bitmap bitmap;
    
    /**
     * 画像を表示するImageView
     */
    ImageView imageView;

    public BitmapDisplayer(ImageLoader imageLoader, Bitmap bitmap, ImageView imageView)
    {
        this.imageLoader = imageLoader;
    	this.bitmap = bitmap;
        this.imageView = imageView;
    }

    /**
     * 対象のImageViewに、対象のBitmapを表示する
     */
    @Override
    public final void run()
    {
        // A null bitmap means the download or decode failed, so the view gets back the same
        // placeholder icon ImageLoader shows while loading.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            imageView.setImageResource(R.drawable.adcrops_blank_icon);
    }
}
