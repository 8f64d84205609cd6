/*
 * Copies a folder tree from the app's assets into a directory on the file system, recursing into
 * subfolders and writing each file through FileUtils.encrypt. listAssets tells a file (no
 * children) from a folder, and sneakyThrow lets copyAssets pass checked failures up without
 * declaring them.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import jp.co.mitenex.android.apps.imageloader.FileUtils;

public final class AssetCopier {
	private Context context;
	private AssetManager assets;

	
	public AssetCopier(Context context) {
		this.context = context;
		assets = context.getAssets();
	}
	
	private String[] listAssets(String path) {
		String[] list = null;
		try {
			list = assets.list(path);
		} catch (Exception e) {	}
		return list;
	}
	
	public boolean copyAssets(String src, String dest) {
		boolean result = true;

		try {
			final File dir = new File(dest);
			// Creates the destination only when nothing of that name exists yet.
			if (!(dir.isDirectory() || dir.isFile() || dir.isHidden())) {
				dir.mkdirs();
			}


			/*
			 * 再帰的にコピー
			 */
			for (String path : assets.list(src)) {
				final String nextSrc = src + "/" + path;
				final String nextDest = dir.getAbsolutePath() + "/" + path;
				final File nextFile = new File(nextDest);
				// An asset path with no children is copied as a file; any other is recursed into
				// as a folder.
				if (listAssets(nextSrc).length == 0) {
					// Some asset managers list nested files as "folder/file", so the folder is made here.
					nextFile.getParentFile().mkdirs();
					InputStream is = assets.open(nextSrc);
					FileOutputStream os = new FileOutputStream(nextFile);
					
					try {
						FileUtils.encrypt(is, os);
					} catch (Exception e) {
						Log.e("copyFile",e.getMessage());
						throw new Exception(e.getMessage());
					}
				} else {
					copyAssets(nextSrc, nextDest);
				}
			}
		} catch (Exception e) {
			// Pass the failure on to the caller unchanged
			throw sneakyThrow(e);
		}
		// Returns true whenever it returns; failures arrive as thrown exceptions instead.
		return result;
	}

	/**
	 * The caller infers T as RuntimeException, so the cast lets a checked exception leave
	 * undeclared; the return type only lets call sites write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
