/*
 * Opens the Mp3History database and gives subclasses two helpers: query returns a cursor the
 * caller must close, and execute runs one statement and then closes the database. On first
 * creation it builds the sound list table, the play history table and its view, then fills the
 * sound list. Any version change drops all of them and rebuilds them the same way.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class Mp3HistoryHelper extends SQLiteOpenHelper
{
	
	public Context context;
	
	private static String databaseName = "Mp3History";
	private static int databaseVersion = 1;
	

	protected String tableName;
	public Mp3HistoryHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
		this.context = context;
	}
	
	protected final Cursor query(final String sqlStatement)
	{
		// Stays null if rawQuery throws, so callers must check for null before reading rows.
		Cursor cursor = null;
		SQLiteDatabase  database  = this.getReadableDatabase();
		try
		{
			cursor = database.rawQuery(sqlStatement,null);
			
		}catch(Exception e ){
			Log.e("DP-execSQL",  e.getLocalizedMessage());
		} 
	    
		return cursor;
	}
	
	
	
	protected final void execute(final String sqlStatement)
	{
		
		SQLiteDatabase  database  = this.getWritableDatabase();
		try
		{
			database.execSQL(sqlStatement);
		}catch(Exception e ){
			Log.e("DP-writeToTable",e.getLocalizedMessage());
		}finally{
			database.close();
		}
	    
	}
	
	protected final void clearTable() 
	{
		// tableName must be set by the subclass before this runs, or the statement names a null
		// table.
		this.execute("DELETE FROM "+this.tableName+";");
	}
	
	
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		try
		{		
			// The sound list table is created before the history objects because the history view
			// selects from it.
			database.execSQL(SoundListTable.createTable());
			
			PlayHistoryTable.createTables(database);
			SoundListTable.insertSounds(this.context,database);

		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
		// Any version change drops both tables and the history view and rebuilds them, which
		// discards all play history.
		database.execSQL(SoundListTable.dropTable());
		database.execSQL(PlayHistoryTable.dropSql());
		database.execSQL("DROP VIEW IF EXISTS vw_play_history;");
		//re-create our tables
		this.onCreate(database);
		
	}

}
