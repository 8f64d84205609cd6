/*
 * Lists the sound file names available for a mode, from the free sounds and from whichever of the
 * two packs are marked bought.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;

public final class TakahiroSoundList extends SoundListTable {
	
	public TakahiroSoundList(Context context) {
		super(context);
	}
	
	@Override
	public final ArrayList findSounds(MediaType mode) 
	{

		//get the filename of each sound for this character and mode
		String sqlStatement = "select filename from sound_list where " +
				"character in('free'"+
				(AppSettings.getInstance(context).isBoughtPack1() ? ",'takahiro1'" : "")+
				(AppSettings.getInstance(context).isBoughtPack2() ? ",'takahiro2'" : "")+
				") and mode='" + mode.toString() +"'"; 
		
		
		// With neither pack bought the filter is character in('free'), so only free sounds come
		// back.
		Cursor cursor = this.query(sqlStatement);
		
		// One entry per matching row, in the order the cursor yields them.
		if(cursor!=null){
			ArrayList soundList = new ArrayList();
			while(cursor.moveToNext()){
				soundList.add(cursor.getString(0));
			}
			cursor.close();
			return soundList;
			
		}
		
		// Reached only when query returned no cursor.
		return null;
	}
	

}
