package com.lorrelio.fossf;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game's stand-in: its package with a launcher activity in Robolectric's package manager, and
 * saves made from stubs/sample-save.json by the app's own Decrypter.
 */
public class GameStandIn {

    public static final String GAME = "com.bethsoft.falloutshelter";
    public static final String SAVE = "Vault1.sav";

    public static void install() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(GAME, GAME + ".Launcher");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** Constants keeps its folders for every test of a run: each test starts them empty. */
    public static void clean() {
        for (String folder : new String[]{Constants.SAVE_PATH, Constants.FOSSE_FOLDER}) {
            File[] files = new File(folder).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public static String sampleJson() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/sample-save.json")), StandardCharsets.UTF_8);
    }

    public static void writeSave(String name) throws IOException {
        new File(Constants.SAVE_PATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(Constants.SAVE_PATH + "/" + name)) {
            out.write(new Decrypter().encrypt(sampleJson()).getBytes(StandardCharsets.UTF_8));
        }
    }
}
