/*
 * Returns the sound file names a character can play in a given mode, limited to the free sounds
 * plus whichever of two paid packs the app settings mark as bought.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;

public final class KakeruAltSoundList extends SoundListTable 
{

	
	public KakeruAltSoundList(Context context) {
		super(context);
	}
	
	@Override
	public final ArrayList findSounds(MediaType mode) 
	{
		// Stays null, and is returned as null, when the query fails; an empty list means the query
		// ran but matched nothing.
		ArrayList soundList = null;
		//get the filename of each sound for this character and mode
		String sqlStatement = "select filename from sound_list where " +
				"character in('free'"+
				(AppSettings.getInstance(context).isBoughtPack1() ? ",'kakeru1'" : "")+
				(AppSettings.getInstance(context).isBoughtPack2() ? ",'kakeru2'" : "")+	
				") and mode='" + mode.toString() +"'"; 
		
		
		Cursor cursor = this.query(sqlStatement);
		
		if(cursor!=null){
			 soundList = new ArrayList();
			while(cursor.moveToNext()){
				soundList.add(cursor.getString(0));
			}			
			cursor.close();
		}
		
		
		return soundList;
	}
	

}
