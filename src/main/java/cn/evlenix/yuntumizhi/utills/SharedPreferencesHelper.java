/*
 * Gives simple get/set access to the private SharedPreferences file "sp". It also stores
 * Serializable objects as Java-serialized files in the app's private files directory, one file per
 * key. readObject checks that the file exists before it deserializes, and deletes the file when
 * its class no longer matches.
 */
package cn.evlenix.yuntumizhi.utills;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharedPreferencesHelper {
	private Context context;
	/**
	 * Static, so each new helper rebinds it to "sp" through its own context, and every instance
	 * shares the result.
	 */
	private static SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPreferencesHelper(Context context) {
		super();
		sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);

		this.context = context;
	}


	public void setBooleanShared(String key, boolean value) {
		editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public Boolean getBooleanShared(String key) {
		return sp.getBoolean(key, false);
	}

	public void setStringShared(String key, String value) {
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getStringShared(String key) {
		return sp.getString(key, "");
	}


	/**
	 * Opening with MODE_PRIVATE replaces any earlier file with that name. Any exception gives
	 * false. The finally block closes both streams and swallows errors, including a null stream
	 * when opening failed.
	 */
	public boolean saveObject(String key, Serializable object) {

		ObjectOutputStream objectOut = null;

		FileOutputStream out = null;
		try {

			out = context.openFileOutput(key,Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(out);
			objectOut.writeObject(object);//写入obj
			objectOut.flush();

			return true;

		} catch (Exception e) {

			e.printStackTrace();

			return false;

		}finally {
			try {
				objectOut.close();
			} catch (Exception e){}
			try {
				out.close();
			} catch (Exception e) {}
		}

	}


	/**
	 * Returns null when there is no file, when reading fails, or when the stored class version no
	 * longer matches. In that last case the file is deleted, so later reads return null straight
	 * away.
	 */
	public Serializable readObject(String key) {

		if (!isExistDataCache(key))

			return null;

		Serializable object ;

		FileInputStream in = null;

		ObjectInputStream obj = null;

		try {

			in = context.openFileInput(key);

			obj = new ObjectInputStream(in);

			object = (Serializable) obj.readObject();

			return object;

		} catch (FileNotFoundException e) {

		} catch (Exception e) {

			e.printStackTrace();

			// Drop the cache file when its class version no longer matches
			if (e instanceof InvalidClassException) {

				File data = context.getFileStreamPath(key);

				data.delete();

			}

		}finally {
			try {
				obj.close();
			}catch (Exception e){}
			try {
				in.close();
			}catch (Exception e){}
		}

		return null;

	}


    private boolean isExistDataCache(String key) {

		File data = context.getFileStreamPath(key);

		return data.exists();

	}

}
