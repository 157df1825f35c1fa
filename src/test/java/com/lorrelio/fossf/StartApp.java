package com.lorrelio.fossf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as a user opens it, with the game's stand-in and its sample save,
 * and prints the save names that the list shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameStandIn.install();
        GameStandIn.writeSave(GameStandIn.SAVE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView listView = activity.findViewById(R.id.listView);
        for (int i = 0; i < listView.getCount(); i++) {
            System.out.println("Save: " + listView.getItemAtPosition(i));
        }
    }
}
