package com.lorrelio.fossf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /** The id files that PeopleEditorActivity reads from Constants.FOSSE_FOLDER. */
    private static final String[] ID_FILES = {"id_outfits.txt", "id_weapons.txt"};

    /**
     * The whole file as text, or what could be read of it.
     */
    public static String readFile(String path) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            char[] buffer = new char[8192];
            for (int n; (n = reader.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(Constants.TAG, "Cannot read " + path, e);
        }
        return text.toString();
    }

    /**
     * Writes the text over the save file SAVE_PATH/saveName and tells the user.
     */
    public static void saveToFile(Context context, String saveName, String text) {
        if (write(Constants.SAVE_PATH + "/" + saveName, text)) {
            Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the working copy of a save, SAVE_PATH/saveName.json.
     */
    public static void saveToTempFile(String saveName, String json) {
        write(Constants.SAVE_PATH + "/" + saveName + ".json", json);
    }

    private static boolean write(String path, String text) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            Log.e(Constants.TAG, "Cannot write " + path, e);
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.bethsoft.falloutshelter", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The names of the save files in the folder; the working copies beside them are left out.
     */
    public static List<String> ReadSDCard(String folder) throws FileNotFoundException {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            throw new FileNotFoundException(folder);
        }
        List<String> saves = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".sav")) {
                saves.add(file.getName());
            }
        }
        return saves;
    }

    /**
     * The info alert; its "don't show again" button turns it off for later starts.
     */
    public static void showAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.info)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new Settings(activity).setAlertInfo(false);
                    }
                })
                .show();
    }

    /**
     * Copies each id file from the assets into FOSSE_FOLDER when it is not there yet.
     */
    public static void checkAndExtractIds(Context context) {
        new File(Constants.FOSSE_FOLDER).mkdirs();
        for (String name : ID_FILES) {
            File file = new File(Constants.FOSSE_FOLDER + name);
            if (file.exists()) {
                continue;
            }
            try (InputStream in = context.getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e(Constants.TAG, "Cannot extract " + name, e);
            }
        }
    }
}
