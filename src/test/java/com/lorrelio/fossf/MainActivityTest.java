package com.lorrelio.fossf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        GameStandIn.clean();
    }

    @Test
    public void listsTheSavesAndExtractsMissingIdFiles() throws Exception {
        GameStandIn.install();
        GameStandIn.writeSave("Vault1.sav");
        GameStandIn.writeSave("Vault2.sav");
        new File(Constants.FOSSE_FOLDER).mkdirs();
        try (FileWriter own = new FileWriter(Constants.FOSSE_FOLDER + "id_weapons.txt")) {
            own.write("MyWeapon\n");
        }

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(2, listView.getCount());
        assertTrue(Arrays.asList(listView.getItemAtPosition(0), listView.getItemAtPosition(1))
                .containsAll(Arrays.asList("Vault1.sav", "Vault2.sav")));
        assertEquals(View.GONE, activity.findViewById(R.id.errorLayout).getVisibility());
        assertTrue(Utils.readFile(Constants.FOSSE_FOLDER + "id_outfits.txt").startsWith("Jumpsuit\n"));
        assertEquals("MyWeapon\n", Utils.readFile(Constants.FOSSE_FOLDER + "id_weapons.txt"));
    }

    @Test
    public void showsWhyTheListIsEmpty() throws Exception {
        GameStandIn.writeSave("Vault1.sav");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(activity.getString(R.string.gamenotinstall),
                ((TextView) activity.findViewById(R.id.errorText)).getText().toString());

        GameStandIn.install();
        new File(Constants.SAVE_PATH + "/Vault1.sav").delete();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity.getString(R.string.savefilenotexist),
                ((TextView) activity.findViewById(R.id.errorText)).getText().toString());
    }

    @Test
    public void startGameLaunchesTheGameOnlyWhenInstalled() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.startgame);
        assertNull(shadowOf(activity).getNextStartedActivity());

        GameStandIn.install();
        shadowOf(activity).clickMenuItem(R.id.startgame);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameStandIn.GAME, started.getComponent().getPackageName());
    }

    @Test
    public void infoAlertShowsUntilDontShowAgain() {
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog.reset();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new Settings(activity).getAlertInfo());

        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
