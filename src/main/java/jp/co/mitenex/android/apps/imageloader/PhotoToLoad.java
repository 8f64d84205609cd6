/*
 * Pairs an image URL with its target ImageView. PhotosQueue stacks these, and PhotosLoader pops
 * them and compares the view's tag to url before showing the result.
 */
package jp.co.mitenex.android.apps.imageloader;

import android.widget.ImageView;

/**
 * 読み込み対象の画像URLと、表示先のImageViewを保持するクラス
 * 
 */
final class PhotoToLoad
{
	final ImageLoader imageLoader;
	
	/**
	 * 画像URL
	 */
    public String url;
    
    /**
     * 画像を表示するImageView
     */
    public ImageView imageView;

    public PhotoToLoad(ImageLoader imageLoader, String url, ImageView imageView)
    {
        this.imageLoader = imageLoader;
    	this.url = url;
        this.imageView = imageView;
    }
}
