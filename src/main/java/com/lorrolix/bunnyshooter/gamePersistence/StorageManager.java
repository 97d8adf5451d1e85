/*
 * Wraps the private SharedPreferences file "BunnyShooterData" behind one lazily created shared
 * instance. init must run with a Context before any getter or setter, because settings and editor
 * stay null until then. Getters return 0, 0, false or "" for a missing key. Each setter stages its
 * value on the shared editor and commits at once, returning commit's result. delete and eraseAll
 * only stage their change, which is written by the next setter's commit.
 */
package com.lorrolix.bunnyshooter.gamePersistence;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageManager {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static StorageManager instance;
    SharedPreferences.Editor editor;
    SharedPreferences settings;


    public void init(Context context) {
        settings = context.getApplicationContext().getSharedPreferences("BunnyShooterData",
		        Context.MODE_PRIVATE);
        // One editor is kept and shared by all setters, so removals staged by delete or eraseAll
        // go out with the next setter's commit.
        editor = settings.edit();
    }

	public static StorageManager getInstance() {
        if(instance == null)
            instance = new StorageManager();
        return instance;
    }

    public SharedPreferences storedData() {
        return settings;
    }

    public SharedPreferences.Editor storedEditor() {
        return editor;
    }

    /***********get stored data methods*************/
    public int getInt(String key){
        return (settings.getInt(key, 0));
    }

    public float getFloat(String key){
        return (settings.getFloat(key, 0));
    }

    public boolean getBoolean(String key){
        return (settings.getBoolean(key, false));
    }

    public String getString(String key){
        return (settings.getString(key, ""));
    }

    /***********set data methods*************/
    public boolean setInt(String key, int value){
        editor.putInt(key, value);
        // SharedPreferences.Editor.commit writes synchronously and returns false if the write
        // fails. The same holds for the other three setters.
        return editor.commit();
    }

    public boolean setFloat(String key, float value){
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean setBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean setString(String key, String value){
        editor.putString(key, value);
        return editor.commit();
    }

    /***********clear data methods*************/
    public void delete(String key){
    	// Staged only; a getter still sees the old value until some setter commits.
    	editor.remove(key);
    }

    public void eraseAll() {
    	// Staged like delete: every key is cleared only when a later setter commits.
    	editor.clear();
    }

}
