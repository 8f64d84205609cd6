/*
 * Holds the LIFO stack of pending loads shared by displayImage and the PhotosLoader thread; the
 * stack's own monitor guards it.
 */
package jp.co.mitenex.android.apps.imageloader;

import android.widget.ImageView;

import java.util.Stack;

/**
 * 非同期処理を実行する画像をスタックするクラス
 *
 */
final class PhotosQueue {
	
	final ImageLoader imageLoader;
	
	/**
	 * 読み込み対象（PhotoToLoad）のスタック<br>
	 * PhotosLoaderスレッドが取り出し、ImageLoader.getBitmap()を呼び出して画像を取得する<br>
	 */
    Stack<PhotoToLoad> photosToLoad = new Stack<>();

    PhotosQueue(ImageLoader imageLoader) {
    	this.imageLoader = imageLoader;
    }

	/**
	 * ImageLoader.displayImage()から、photosToLoadのロックを保持したまま呼ばれる
	 * 同じImageViewに対する保留中の読み込みがあればキューから取り除く
	 * @param imageView 画像を表示するImageView
	 */
    public final void cancelPendingLoads(ImageView imageView) {
        // i advances only when nothing was removed, since a removal shifts the next entry into i.
        // For example, [A(v1), B(v2), C(v1)] cancelled for v1 leaves [B]. Views compare by
        // reference.
        for(int i = 0; i < photosToLoad.size();) {
            if(photosToLoad.get(i).imageView == imageView)
            	photosToLoad.remove(i);
            else 
            	++i;
        }
    }
}
