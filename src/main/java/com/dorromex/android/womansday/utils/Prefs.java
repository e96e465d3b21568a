package com.dorromex.android.womansday.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Prefs class that handles preferences
 */
public class Prefs {

    /**
     * Every method reads and writes this one private file, so getEntries returns every key stored
     * here.
     */
    private static final String PREF_NAME = "Settings";

    /**
     * Stores the entry if it is not yet stored, otherwise removes it.
     * Returns true if the entry is stored afterwards.
     */
    public static boolean toggleFavorite( Context ctx, String key, String value ) {
        boolean result = false;

        SharedPreferences prefs = ctx.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
        String val = prefs.getString( key, null );

        // A key counts as stored only when its value is non-null; the stored text itself is never
        // compared.
        if ( val == null ) result = true;

        // Open the editor
        SharedPreferences.Editor edit = prefs.edit();

        // If not yet stored, store it else remove it
        if ( result ) {
            edit.putString( key, value );
        } else {
            edit.remove( key );
        }

        // commit writes to disk synchronously, so the caller blocks until the write completes.
        edit.commit();
        return result;
    }

    /**
     * Determine if an entry is stored for the given key
     */
    public static boolean isFavorite( Context ctx, String key ) {
        SharedPreferences prefs = ctx.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
        String val = prefs.getString( key, null );

        return val != null;
    }

    /**
     * Removes the entry stored for the given key.
     */
    public static void removeFavorite( Context ctx, String key ) {
        SharedPreferences prefs = ctx.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );

        // Open the editor
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove( key );
        edit.commit();
    }


    /**
     * Returns all stored entries as key/value pairs.
     */
    public static List<PrefPair> getEntries(Context ctx ) {
        List<PrefPair> data = new ArrayList<PrefPair>();
        SharedPreferences prefs = ctx.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );

        Map<String, ?> entries = prefs.getAll();

        // Entries come back in no guaranteed order.
        Set<String> keys = entries.keySet();
        for ( String key : keys ) {
            // Every value in the file must be a String, or this cast throws ClassCastException.
            String value = (String)entries.get( key );
            data.add( new PrefPair( key, value ) );
        }

        return data;
    }

    /**
     * A plain holder; changing it does not alter the stored preference.
     */
    public static class PrefPair {

        private String key;
        private String value;

        public PrefPair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey( String key ) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue( String value ) {
            this.value = value;
        }
    }
}
