/*
 * Lists the save file names found under Constants.SAVE_PATH and opens the editor for the tapped
 * one, passing the name as the SAVE_NAME extra. An error layout explains an empty list: the game
 * package was not detected, the read threw, or no saves were found. It also takes the shared
 * analytics tracker from FosseApplication and shows an info dialog while Settings asks for it. Its
 * menu item launches the game.
 */
package com.lorrelio.fossf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {
  private ListView listView;
  /**
   * Starts empty so the adapter and the size check below still work when the read is skipped or
   * throws.
   */
  private List<String> saves = new ArrayList<>();
  private Settings settings;
  private Tracker mTracker;
  private LinearLayout layout;
  private TextView errorText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // The cast needs the app's Application object to be a FosseApplication, or it throws
    // ClassCastException.
    FosseApplication application = (FosseApplication) getApplication();
    mTracker = application.getDefaultTracker();
    mTracker.setScreenName("MainActivity");
    listView = findViewById(R.id.listView);
    layout = findViewById(R.id.errorLayout);
    errorText = findViewById(R.id.errorText);
    /* START Read saves to ListView */
    boolean gameInstalled = Utils.isPackageInstalled(this);
    try {
      if (gameInstalled) {
        layout.setVisibility(View.GONE);
        saves = Utils.ReadSDCard(Constants.SAVE_PATH);
      } else {
        layout.setVisibility(View.VISIBLE);
        errorText.setText(getString(R.string.gamenotinstall));
      }
    } catch (Exception e) {
      layout.setVisibility(View.VISIBLE);
      errorText.setText(getString(R.string.savefilenotexist));
    }
    // The adapter is built after the read, so it shows whatever list saves holds at this point.
    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, saves);
    listView.setAdapter(arrayAdapter);
    settings = new Settings(this);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped row index i picks the same entry from saves, since the adapter shows that
        // list. The intent starts the EditorActivity in the editor package, keyed by this
        // package's SAVE_NAME.
        Intent intent = new Intent(MainActivity.this, com.lorrelio.fossf.editor.EditorActivity.class);
        intent.putExtra(EditorActivity.SAVE_NAME, saves.get(i));
        startActivity(intent);
      }
    });
    /* END Read saves to ListView */
    if (settings.getAlertInfo()) {
      // getAlertInfo is true until false is stored, so the dialog shows on first start.
      Utils.showAlertDialog(this);
    }
    // This runs after the read, so an empty list always ends with the error layout visible; a
    // missing game keeps its gamenotinstall text.
    if (saves.size() == 0) {
      layout.setVisibility(View.VISIBLE);
      if (gameInstalled) errorText.setText(getString(R.string.savefilenotexist));
    } else {
      layout.setVisibility(View.GONE);
    }
    Utils.checkAndExtractIds(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_play, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean result = true;
    // Handle action bar item clicks here.
    int id = item.getItemId();

    Intent launchIntent;
    switch (id) {
      case R.id.startgame:
        launchIntent = getPackageManager().getLaunchIntentForPackage("com.bethsoft.falloutshelter");
        // The game may not be installed
        if (launchIntent != null) {
          startActivity(launchIntent);
        }
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

}
