/*
 * Holds one sound list row: its id, Japanese and English text, filename, mode, character and
 * sequence id, as filled in from a query.
 */
package jp.co.mitenex.android.apps.sleepingfriend.database;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;

public final class SoundInfo {
	
	private int id;
	private String textJapanese;
	private String textEnglish;
	private String filename;
	private MediaType mode;
	private String character;
	private int sequenceId;
	
	public SoundInfo() { }
	
	/**
	 * Stores the same text for both languages, so getTextForLanguage returns it whatever the
	 * language.
	 */
	public SoundInfo(int id, String text)
	{
		this.id = id;
		this.textJapanese = text;
		this.textEnglish = text;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Returns the Japanese text only for "ja" and the English text for any other code; a null
	 * language throws NullPointerException.
	 */
	public final String getTextForLanguage(String language){
		if(language.equals("ja")){
			return textJapanese;
		}else{
			return textEnglish;
		}
	}

	public final void setTextJapanese(String textJapanese) {
		this.textJapanese = textJapanese;
	}

	public final void setTextEnglish(String textEnglish) {
		this.textEnglish = textEnglish;
	}

	public final String getFilename() {
		return filename;
	}

	public final void setFilename(String filename) {
		this.filename = filename;
	}

	public final MediaType getMode() {
		return mode;
	}

	public final void setMode(MediaType mode) {
		this.mode = mode;
	}

	public final void setCharacter(String character) {
		this.character = character;
	}

	public final void setSequenceId(int sequenceId) {
		this.sequenceId =sequenceId;
	}
	
	public final int getSequenceId() {
		return sequenceId;
	}

		
}
