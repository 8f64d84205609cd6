/*
 * Plays one voice clip at a time through a single MediaPlayer. Each clip under the resource path
 * is first passed through FileUtils.decrypt into a private app file, handed to the player by
 * descriptor, and that file is deleted once the player is prepared. Random picks come from the
 * SoundListTable names for a media type and avoid repeating the previous pick. When prepared the
 * player starts itself and calls onReady, and on completion it reports the clip name, so
 * setListener must be called before playing to receive either.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.util.ArrayList;

import jp.co.mitenex.android.apps.imageloader.FileUtils;
import jp.co.mitenex.android.apps.sleepingfriend.database.SoundListTable;

public final class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private MediaPlayer player;
	private Context context;
	private AppSettings settings;
	private PlaybackListener listener;
	private String currentFile;
	private SoundListTable mediaDb;
	private String lastFile = null;
	
	public VoicePlayer(Context context){
		this.context = context;
		settings = AppSettings.getInstance(context);
		
        if(player == null){
        	player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            
        }
	}
	
	private void playFile(String file){
        // Errors anywhere here are only logged, so a failed clip plays nothing and the caller is
        // not told.
        try {
			FileUtils.decrypt(new FileInputStream(file), context.openFileOutput(FileUtils.getFileName(file), Context.MODE_PRIVATE));
			if(player.isPlaying()){
	        	player.stop();
	        }
	        player.reset();
        	FileInputStream copy = context.openFileInput(FileUtils.getFileName(file));
        	player.setDataSource(copy.getFD());
        	// The descriptor may be closed once setDataSource has returned.
        	copy.close();
	        player.prepare();
	        FileUtils.deleteFile(context, FileUtils.getFileName(file));
		
		} catch (Exception e) {
			Log.e("Video playback", e.getMessage());
			e.printStackTrace();
		}
	}
	
	private String chooseRandomFile(MediaType type){
    	String mediaPath;
    	
    	mediaPath = settings.getResourcePath()
    			+ "/characters/"
    			+ settings.getEdition()
    			+ "/media/"
    			+ type;
    	
    	System.out.println(mediaPath);
    	
		mediaDb = SoundListTable.getInstance(context);
		ArrayList<String> sounds = mediaDb.findSounds(type);
		mediaDb.close();
		
		// Math.random()*size - 1 lies in [-1, size-1), and rounding up gives 0 to size-1: with 3
		// sounds, 0.5 gives 1 and 0.1 gives 0.
		final double random = Math.ceil(Math.random() * sounds.size() - 1d);
	    currentFile = sounds.get((int) random);
	    // Picks again when the choice repeats the last one, unless it is the only one. The
	    // recursion updates currentFile, which the return below reads.
	    if(currentFile.equals(lastFile) && sounds.size() > 1){
	    	chooseRandomFile(type);
	    }else{
	    	lastFile = currentFile;
	    }
	    return mediaPath + "/" + currentFile;
	}
	
	public String playRandomMedia(MediaType type){
        String file = chooseRandomFile(type);
        playFile(file);
        // Returns the bare clip name, not the full path that was played.
        return currentFile;
	}
	
	public void pause(){
		if(player != null && player.isPlaying()){
			player.pause();
		}
	}

	public void playCharacterMedia(String character, MediaType type, String audio) {
        String file = settings.getResourcePath()
        		+ "/characters/"
        		+ character
        		+ "/media/"
        		+ type;
        System.out.println(file);
        playFile(file + "/" + audio);
	}
	
	public void setListener(PlaybackListener listener){
		this.listener = listener;
	}
	
	public void start(){
		if(player != null){
			player.start();
		}
	}
	
	public void stop(){
		if(player != null && player.isPlaying()){
			player.stop();
		}
	}
	
	public void release(){
        // While playing this only stops; the player is released by a call made when it is not
        // playing.
        if(player != null){
	        if(player.isPlaying()){
		        player.stop();
	        }else{
	        	player.release();
	        	player = null;
	        }
        }
	}
	
	public void onCompletion(MediaPlayer mp) {
		if(listener != null){
			listener.onFinished(currentFile);
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if(listener != null){
			listener.onReady();
		}
	}


}
