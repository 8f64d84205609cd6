/*
 * Manages the sound_list SQLite table and chooses a per-character subclass that supplies the
 * sounds. getInstance turns the character reported by AppSettings into a case number through a
 * table built on first use, then returns one of thirteen subclasses, each of which implements
 * findSounds. recreateTables drops the table, creates it from createTable and refills it.
 * resetIfExists runs that rebuild only when sqlite_master shows the table already exists.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.Character;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;

public abstract class SoundListTable extends Mp3HistoryHelper { 

	/*
	 * Column number definition.
	 */
	public static int idColumn = 0;
	public static int sequenceIdColumn = 1;
	public static int characterColumn = 2;
	public static int modeColumn = 3;
	public static int soundTextJpColumn = 4;
	public static int soundTextEnColumn = 5;
	public static int filenameColumn = 6;
	/**
	 * Each name's position must match its index field above, because createTable looks names up
	 * through those fields. For example, columnNames[soundTextJpColumn] is columnNames[4], which
	 * is sound_text_jp.
	 */
	private static String[] columnNames = {
		"id",
		"sequenceid",
		"character",
		"mode",
		"sound_text_jp",
		"sound_text_en",
		"filename",
	};
	
	public SoundListTable(Context context) {
		super(context);
	}

	/**
	 * The same literal is written inline in createTable, dropTable and resetIfExists, so changing
	 * it here alone does not rename the table.
	 */
	public static String getTableName(){
		return "sound_list";
	}

	/**
	 * Returns the sound list of the character that this build detects.
	 */
	public static SoundListTable getInstance(Context context){
		// A character with no entry in the ordinal table gets 0, matches no case and makes this
		// method return null. For example, satoru maps to 12 and yields KakeruAltSoundList.
		switch (getCharacterOrdinals()[AppSettings.getInstance(context).detectCharacter().ordinal()]) {
		case 1:
			return new KakeruSoundList(context);
		case 2:
			return new SoundTable(context);
		case 3:
			return new TomoyaSoundList(context);
		case 4:
			return new SosukeSoundList(context);
		case 5:
			return new ReoSoundList(context);
		case 6:
			return new KazuyaSoundList(context);
		case 7:
			return new SeiSoundList(context);
		case 8:
			return new RyoSoundList(context);
		case 9:
			return new TakahiroSoundList(context);
		case 10:
			return new YukiSoundList(context);
		case 11:
			return new TohmaSoundList(context);
		case 12:
			return new KakeruAltSoundList(context);
		case 13:
			return new MasayaSoundList(context);
		}
		return null;
	}

	/**
	 * Fills sound_list with the bundled rows.
	 */
	public static void insertSounds(Context context, SQLiteDatabase database){
		// The context argument is not used, and the rows come from SoundTable whichever character
		// is detected.
		SoundTable.insertSounds(database);
	}

	/**
	 * Drops sound_list, creates it again and fills it with the bundled rows.
	 */
	public static void recreateTables(Context context, SQLiteDatabase database){
		// IF EXISTS lets the drop run whether or not the table is present, and insertion must come
		// after creation because it writes into the new table.
		database.execSQL(dropTable());
		database.execSQL(createTable());
		insertSounds(context, database);
	}

	public static String createTable(){
		return "CREATE TABLE sound_list ( " +
			columnNames[idColumn] + " INTEGER PRIMARY KEY," +
			columnNames[sequenceIdColumn] + " INTEGER," +
			columnNames[characterColumn] + " TEXT, " + 
			columnNames[modeColumn] + " TEXT," +
			columnNames[soundTextJpColumn] + " TEXT," +
			columnNames[soundTextEnColumn] + " TEXT," +
			columnNames[filenameColumn] + " TEXT);";
	}
	
	public static String dropTable(){
		return "DROP TABLE IF EXISTS sound_list;";
	}
	
	public final void resetIfExists()
	{
		// A non-empty result means a table with that exact name exists.
		Cursor cursor = getReadableDatabase()
				.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"
					+ "sound_list" + "'", null);
		
		boolean tableExists = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				tableExists = true;
			}
			// The cursor is closed before the rebuild starts, and a null cursor skips the rebuild
			// entirely.
			cursor.close();

			// * テーブルが存在する場合は一旦消してから作り直す
			if (tableExists) {
				this.clearTable();
				recreateTables(this.context, this.getWritableDatabase());
			}
		}
	}
	

	/**
	 * Each subclass returns its sounds for the given media type, and the raw ArrayList carries no
	 * element type.
	 */
	abstract public ArrayList findSounds(MediaType type);
	
	private static int[] characterOrdinals;
	/**
	 * The table is built on the first call and reused afterwards. Each slot is set in its own try
	 * block, so a constant missing from Character at runtime raises a NoSuchFieldError that is
	 * swallowed. That slot, like any unlisted one, stays at 0.
	 */
	private static int[] getCharacterOrdinals() {
		if(characterOrdinals == null){
			characterOrdinals = new int[Character.values().length];
			
			try {
				characterOrdinals[Character.jin.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.kakeru.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.kazuya.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.masaya.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.reo.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.ryo.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.satoru.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.sei.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.sousuke.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.takahiro.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.tomoya.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.touma.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				characterOrdinals[Character.yuki.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
		}
		return characterOrdinals;	
	}
}
