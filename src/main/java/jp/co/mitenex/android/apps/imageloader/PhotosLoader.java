/*
 * Worker thread that drains PhotosQueue. It waits on the stack's monitor until displayImage pushes
 * and notifies, then pops the newest request and loads it through getBitmap. It caches any
 * non-null result and posts a BitmapDisplayer to the view's Activity, looping until interrupted.
 */
package jp.co.mitenex.android.apps.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 時間のかかる非同期処理（Bitmapを取得する）<br>
 * 
 */
final class PhotosLoader extends Thread {
	
	final ImageLoader imageLoader;
	
    PhotosLoader(ImageLoader imageLoader) {
    	super();
    	this.imageLoader = imageLoader;
    }

    @Override
    public final void run() {
        // 割り込まれるまで、読み込み対象が積まれるのを待機（wait）して処理する
        try {
            while(true) {
                // 読み込み対象がなければ待機
                synchronized(imageLoader.photosQueue.photosToLoad) {
                    if(imageLoader.photosQueue.photosToLoad.size() == 0){
                        // Woken by notifyAll in displayImage; an interrupt here throws and ends
                        // the thread through the catch below.
                        imageLoader.photosQueue.photosToLoad.wait();
                    }
                }
                if(imageLoader.photosQueue.photosToLoad.size() != 0) {
                    // 画像に関する情報をキューから取得
                	PhotoToLoad photoToLoad;
                    synchronized(imageLoader.photosQueue.photosToLoad) {
                    	// pop takes the most recently pushed request, so the latest displayImage
                    	// call is served first.
                    	photoToLoad = imageLoader.photosQueue.photosToLoad.pop();
                    }
                    // Bitmap情報を取得（取得できなかった場合はキャッシュせず、次回に再取得する）
                    Bitmap bmp = imageLoader.getBitmap(photoToLoad.url);
                    if(bmp != null)
                        imageLoader.cache.put(photoToLoad.url, bmp);
                    
                    // Tagとurlが同じの場合はImageViewにBitmapをセット
                    String tag = (String) photoToLoad.imageView.getTag();
                    // The view may have been reused for another URL meanwhile. Only a matching tag
                    // gets the result, and a null bitmap still goes through so the placeholder is
                    // shown.
                    if(tag != null && tag.equals(photoToLoad.url)) {
                        BitmapDisplayer displayer = new BitmapDisplayer(imageLoader, bmp, photoToLoad.imageView);
                        
                        // UIスレッドを所有するActivityのrunOnUiThread()を呼び出す必要がある
                        Activity activity = (Activity) photoToLoad.imageView.getContext();
                        activity.runOnUiThread(displayer);
                    }
                }
                if(Thread.interrupted()) {
                    break;
                }
            }
        } catch (InterruptedException e) {}
    }
}
