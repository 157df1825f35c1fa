package com.lorrelio.fossf.editor;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lorrelio.fossf.Constants;
import com.lorrelio.fossf.Decrypter;
import com.lorrelio.fossf.R;
import com.lorrelio.fossf.Utils;

/**
 * Decrypts the save named by the SAVE_NAME extra into its working copy, SAVE_PATH/saveName.json,
 * which both tabs read and edit. The menu's save encrypts the working copy back over the save.
 */
public class EditorActivity extends ActionBarActivity implements ActionBar.TabListener {

    public String saveName;

    private Decrypter decrypter = new Decrypter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveName = getIntent().getStringExtra(com.lorrelio.fossf.EditorActivity.SAVE_NAME);
        if (savedInstanceState == null) {
            // A recreated editor keeps the working copy with its edits.
            Utils.saveToTempFile(saveName, decrypter.decrypt(Utils.readFile(Constants.SAVE_PATH + "/" + saveName)));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(saveName);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.resources).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.dwellers).setTabListener(this));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, tab.getPosition() == 0 ? new ResourcesFragmentTab() : new PeopleFragmentTab())
                .commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab selected next replaces this tab's fragment.
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab's fragment is already shown.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_people_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            String json = Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json");
            Utils.saveToFile(this, saveName, decrypter.encrypt(json));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
