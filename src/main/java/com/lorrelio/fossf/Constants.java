package com.lorrelio.fossf;

import android.os.Environment;

/**
 * Constants for the Fosse app.
 */
public class Constants {

    /**
     * This is the path to the save game files.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().
            toString() + "/Android/data/com.bethsoft.falloutshelter/files";

    /**
     * This is the app's own folder on external storage.
     */
    public static final String FOSSE_FOLDER = Environment.getExternalStorageDirectory().
            toString() + "/fosse/";
    public static final String VECTOR = "tu89geji340t89u2";
    public static final String PASS_PHRASE = "UGxheWVy";
    /**
     * Same value as EditorActivity.TAG, so filtering the log on one tag shows messages from both
     * classes.
     */
    public static final String TAG = "FOSSE";
}
