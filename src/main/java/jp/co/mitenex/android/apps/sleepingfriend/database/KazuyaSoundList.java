/*
 * Returns the file names stored for one mode whose character tag is 'free' or one of two pack
 * tags, each tag included only when its pack is bought.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;

public final class KazuyaSoundList extends SoundListTable {
	
	public KazuyaSoundList(Context context) {
		super(context);
	}
	
	@Override
	public final ArrayList findSounds(MediaType mode) 
	{

		//get the filename of each sound for this character and mode
		String sqlStatement = "select filename from sound_list where " +
				"character in('free'"+
				(AppSettings.getInstance(context).isBoughtPack1() ? ",'Kazuya1'" : "")+
				(AppSettings.getInstance(context).isBoughtPack2() ? ",'Kazuya2'" : "")+	
				") and mode='" + mode.toString() +"'"; 
		
		
		// Each row carries one column, the filename, which is read at index 0.
		Cursor cursor = this.query(sqlStatement);
		
		if(cursor!=null){
			ArrayList soundList = new ArrayList();
			while(cursor.moveToNext()){
				soundList.add(cursor.getString(0));
			}
			cursor.close();
			return soundList;
			
		}
		// Reached only when the query threw and no cursor came back.
		return null;
	}
}
