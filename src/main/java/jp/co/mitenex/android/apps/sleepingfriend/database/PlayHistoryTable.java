/*
 * Records which sounds have been played and reads them back. Each sound is stored at most once as
 * a row holding a sound list id, and a view joins those rows to the sound list so reads return
 * full sound rows. It also looks up a sound's display text in the current language.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;

public final class PlayHistoryTable extends Mp3HistoryHelper
{
	/**
	 * Indexes into columns for the id and sound_list_id names used when the table is created.
	 */
	private static int idColumnIndex = 0;
	private static int soundListIdColumnIndex = 1;
	private static String[] columns = new String[] {"id", "sound_list_id"};
	
	private AppSettings settings;
	
	public PlayHistoryTable(Context context) {
		super(context);
		this.tableName = "play_history";
		settings = AppSettings.getInstance(context);
	}
	
	public static String dropSql(){
		return "DROP TABLE IF EXISTS play_history;";
	}
	
	
	public static void createTables(SQLiteDatabase database){
		
				// sound_list_id holds the id of a sound_list row; the id column is filled in
				// automatically.
				database.execSQL("CREATE TABLE play_history ( " +
					columns[idColumnIndex] + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ," +
					columns[soundListIdColumnIndex] + " INTEGER);");
				
				// The view exposes only sound_list columns, so rows read from it use the sound
				// list's column indexes.
				database.execSQL("CREATE VIEW vw_play_history AS   " +
						"SELECT sl.* from sound_list sl inner join play_history ph on sl.id=ph.sound_list_id");
		
	}
	
	public final String getSoundText(String fileName){
		String soundText = null;
		
		// Language "ja" selects the Japanese text column; any other language selects the English
		// one.
		String sqlStatement = "SELECT "+ (AppSettings.getInstance(context).getLanguage().equals("ja") ? "sound_text_jp" :"sound_text_en" )+" from "+  SoundListTable.getTableName() +
				" where filename='"+fileName+"'";
		
		Cursor cursor = this.query(sqlStatement);
		
		if(cursor!=null)
		{
			// Only the first matching row is used; null comes back if none matches or the query
			// failed.
			if(cursor.moveToNext())
			{
				soundText =cursor.getString(0);
			}
			cursor.close();
		}	
		
		return soundText;
		
	}
	
	public final void recordPlay(MediaType mediaType, String filename) 
	{
		
		String sql = String.format("SELECT id from %s" +
		" where  mode='%s' " +
		" and filename='%s'", SoundListTable.getTableName(), mediaType.toString(),filename);
		
		// Stays -1 when no sound list row matches both the mode and the filename.
		int soundListId = -1;
		
		Cursor cursor = this.query(sql);
		if(cursor!=null){
				
			
				if(cursor.moveToNext())
				{
					soundListId = cursor.getInt(0);
				}
			
			cursor.close();
		}
		
		Cursor countCursor = query("select count(id) fileCount from vw_play_history where id="+soundListId+";");
		if(countCursor!=null){
			if(countCursor.moveToNext()){
				// A count of zero means this sound has no history row yet; a repeat play finds a
				// count of 1 and adds nothing.
				if(countCursor.getInt(0)==0){
					this.execute("insert into play_history values(null,'"+soundListId+"');");
				}				
			} 
			
			countCursor.close();
		}		
	}
	

	public final ArrayList getPlayHistory() 
	{		 
		ArrayList playHistoryList = null;
		 
		 //get every sound in our history
		 String sqlStatement = "select * from vw_play_history order by sequenceid";
		 
			
		 Cursor cursor = this.query(sqlStatement);
		 
			// Null means the query failed; an empty list means nothing has been played yet.
			if(cursor!=null)
			{
				playHistoryList = new ArrayList();
				while(cursor.moveToNext()){
					SoundInfo si = new SoundInfo();
					si.setId(cursor.getInt(SoundListTable.idColumn));
					si.setTextJapanese(cursor.getString(SoundListTable.soundTextJpColumn));
					si.setTextEnglish(cursor.getString(SoundListTable.soundTextEnColumn));
					
					si.setFilename(cursor.getString(SoundListTable.filenameColumn));
					si.setMode(MediaType.fromValue(cursor.getString(SoundListTable.modeColumn)));
					si.setCharacter(cursor.getString(SoundListTable.characterColumn));
					si.setSequenceId(cursor.getInt(SoundListTable.sequenceIdColumn));
					playHistoryList.add(si);
				}
				cursor.close();
			}
		
		return playHistoryList;
	}


}
