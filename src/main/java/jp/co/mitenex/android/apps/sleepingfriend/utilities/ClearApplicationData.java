/*
 * An Application subclass that stores itself in a static field on creation and offers a static
 * helper that resets the sound list table.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.app.Application;
import android.content.Context;

import java.io.File;

import jp.co.mitenex.android.apps.sleepingfriend.database.SoundListTable;

public class ClearApplicationData extends Application {

    // static instance
    private static ClearApplicationData instance;

	/**
     * アプリ管理の DB をクリアします
     *
     * @param context コンテキスト
     */
	public static void clearDatabases(Context context){
		// The app's data directory is taken as the cache directory's parent; the table is reset
		// only when a databases folder exists there.
		File cacheDirectory = context.getCacheDir();
		File applicationDirectory = new File(cacheDirectory.getParent());
		
		if(applicationDirectory.exists()){
			String[] fileNames = applicationDirectory.list();
			
			for(String fileName : fileNames){
				if(fileName.equalsIgnoreCase("databases")){
					// データベースのレコードをクリアする
					SoundListTable.getInstance(context).resetIfExists();
				}
			}
		}
	}

    /**
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
