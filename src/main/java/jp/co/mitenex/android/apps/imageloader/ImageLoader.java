/*
 * Loads images from URLs into ImageViews without blocking the UI thread. displayImage answers from
 * the in-memory cache, or pushes a PhotoToLoad onto the shared stack and wakes the single
 * PhotosLoader thread. That thread calls getBitmap, fills the cache and hands the result to a
 * BitmapDisplayer. getBitmap first decodes a file in cacheDir named after the URL's hash, and
 * downloads to that file only when decoding gives nothing. push, cancel and pop all run while
 * holding the stack's monitor, and the loader also waits on that monitor.
 */
package jp.co.mitenex.android.apps.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * 
 * URLからダウンロードした画像を表示するコンポーネント
 * 
 * - 画像キャッシュ( cache: 同期化したHashMap )
 * - 読み込み対象をスタックで保持(photosQueue: PhotosQueue)
 * - 時間のかかるIO処理用のスレッド(PhotosLoader)
 * - 非同期処理結果のBitmapを表示するためのUIクラス（BitmapDisplayer）
 * - 読み込み対象のURLとImageViewを保持するクラス（PhotoToLoad）
 * 
 */
public final class ImageLoader
{
	/**
	 * デフォルトのプレースホルダイメージ
	 */
    final int placeholderResId = R.drawable.adcrops_blank_icon;
	
	/**
	 * キャッシュマップ
	 */
    Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Started lazily on the first cache miss and never restarted.
     */
    PhotosLoader photosLoaderThread;
    PhotosQueue photosQueue = new PhotosQueue(this);
    private File cacheDir;

    /**
     * コンストラクタ
     * @param context
     */
    public ImageLoader(Context context) {
        // 画像読み込みスレッドを生成
        photosLoaderThread = new PhotosLoader(this);
        // One below normal priority, so downloading and decoding yield to the UI thread.
        photosLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        
        // External storage is used only while it is mounted; otherwise the app's internal cache
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "LazyList");
        } else {
        	cacheDir = context.getCacheDir();
        }
        
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
            
    private static Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // This first pass reads only the dimensions, without allocating pixels.
            boundsOptions.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, boundsOptions);
            in.close();

            // Halves while both sides stay at least 70 after halving. For example, 500x300 goes to
            // 250x150 (scale 2), then 125x75 (scale 4), then stops because 62 < 70. An unreadable
            // file reports -1 sizes, so scale stays 1.
            final int REQUIRED_SIZE = 70;
            int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
            int scale = 1;
            while(true) {
                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
                	break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = scale;
            in = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, sampleOptions);
            in.close();
            return bitmap;
        } catch (IOException e) {}
        return null;
    }

    /**
     * Bitmap画像を返す
     * @param url 画像ファイルのurl
     * @return 変換されたBitmap
     */
	Bitmap getBitmap(String url) {
        // URLのハッシュ値をキャッシュファイル名にする
        String filename = String.valueOf(url.hashCode());
        // The same URL always maps to the same file, so a file left by an earlier run is reused.
        File f = new File(cacheDir, filename);
        
        // Bitmapの変換にチャレンジ
        Bitmap bitmap = decodeFile(f);
        if(bitmap != null) return bitmap;

        // ローカルファイルに存在しない場合、urlからダウンロード
        try {
            // ローカルファイルにダウンロードされた画像をキャッシュ
            try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(f)) {
                StreamUtils.copyStream(is, os);
            }
            
            // ローカルファイルを再度読み込み
            return decodeFile(f);
        } catch (Exception ex){
           // Returning null keeps the URL out of the memory cache, so the next request tries the
           // download again.
           ex.printStackTrace();
           // 途中で切れたファイルをキャッシュに残さない
           f.delete();
           return null;
        }
    }

	/**
	 * URLの画像をImageViewに表示します。
	 * @param url
	 * @param imageView
	 */
    public final void displayImage(String url, ImageView imageView)
    {
        if (cache.containsKey(url))
        {
            imageView.setImageBitmap(cache.get(url));
        }
        else
        {
            // 存在しない場合はキューに詰める
            PhotoToLoad photoToLoad = new PhotoToLoad(this, url, imageView);
            synchronized (photosQueue.photosToLoad)
            {
            	// Drops older requests for this view so a reused view is given only its latest
            	// URL. PhotosLoader shows a result only if the view's tag equals the url, and this
            	// method does not set that tag.
            	photosQueue.cancelPendingLoads(imageView);
            	photosQueue.photosToLoad.push(photoToLoad);
                photosQueue.photosToLoad.notifyAll();
            }
            // A thread may be started only once, so start is called only while it is still NEW.
            if(photosLoaderThread.getState() == Thread.State.NEW)
                photosLoaderThread.start();
            // The placeholder stays until a BitmapDisplayer replaces it.
            imageView.setImageResource(placeholderResId);
        }        
    }

}
