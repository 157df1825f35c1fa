/*
 * Edits one dweller record that arrives as a JSON string extra and sends the edited record back as
 * the activity result. onCreate first reads the outfit and weapon id lists from text files, then
 * parses the record and builds the `people` rows through a chain of load methods, each of which
 * calls the next. The chain fixes the row order: 0 name, 1 last name, 2 happiness, 3 health, 4
 * radiation, 5 max health, 6 experience, 7 level, 8 outfit, 9 weapon, 10 onward stats. The click
 * handler and saveChanges both depend on that order. The save menu item writes every row back into
 * the same JSONObject and returns it with the dweller's list position.
 */
package com.lorrelio.fossf.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorrelio.fossf.Constants;
import com.lorrelio.fossf.FosseApplication;
import com.lorrelio.fossf.R;
import com.lorrelio.fossf.editor.adapter.PeopleEditorAdapter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleEditorActivity extends ActionBarActivity {

    /**
     * One row per editable field; a row's index is set by the load chain and read back by
     * saveChanges in the same order.
     */
    private ArrayList<PeopleItems> people = new ArrayList<PeopleItems>();

    private Intent intent;
    private ListView listView;

    private Activity activity;

    private PeopleEditorAdapter adapter;

    private JSONObject jsonObject;

    /**
     * Extra keys that PeopleFragmentTab also uses to send the record and its position.
     */
    public final static String PEOPLE_DATA = "data";
    public final static String LIST_POSITION = "position";

    private Tracker mTracker;

    /**
     * Labels for the stat rows; stat entry i of the JSON array is labelled special[i - 1].
     */
    private String[] special;
    /**
     * Ids read one per line from the id files and offered by the list dialog for rows 8 and 9.
     */
    private String[] outfitsIds;
    private String[] weaponsIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_editor);

        FosseApplication application = (FosseApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("PeopleEditorActivity");

        special = getResources().getStringArray(R.array.special);

        intent = getIntent();
        activity = this;

        adapter = new PeopleEditorAdapter(this, people);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Rows 8 and 9 (outfit and weapon) are picked from the id lists; every other row
                // is typed free text.
                switch (position){
                    case 8 : // outfit
                        showListDialog(position);
                        break;
                    case 9 :
                        showListDialog(position);
                        break;
                    default:
                        showEditTextDialog(position);
                        break;
                }
            }
        });
        listView.setAdapter(adapter);
        loadIds();
        loadData();
    }

    /**
     * Fills outfitsIds and weaponsIds with one entry per file line. A file that cannot be opened
     * leaves its array empty, and an IOException keeps whatever lines were read before it.
     */
    private void loadIds() {
        BufferedReader outfits = null;
        BufferedReader weapons = null;

        try {
            outfits = new BufferedReader(new FileReader(Constants.FOSSE_FOLDER + "id_outfits.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            weapons = new BufferedReader(new FileReader(Constants.FOSSE_FOLDER + "id_weapons.txt"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        List<String> listOutFits = new ArrayList<String>();
        List<String> listWeapons = new ArrayList<String>();

        String str;
        try {
            // A missing id file leaves its list empty
            if (outfits != null) {
                while ((str = outfits.readLine()) != null) {
                    listOutFits.add(str);
                }
                outfits.close();
            }
            if (weapons != null) {
                while ((str = weapons.readLine()) != null) {
                    listWeapons.add(str);
                }
                weapons.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        outfitsIds = listOutFits.toArray(new String[0]);
        weaponsIds = listWeapons.toArray(new String[0]);

    }

    /**
     * If the extra does not parse, no row is added and the list stays empty.
     */
    private void loadData() {
        try {
            jsonObject = new JSONObject(intent.getStringExtra(PEOPLE_DATA));
            // Starts the chain loadName → loadHappiness → loadHealth → loadExperience →
            // loadOutfits → loadWeapons → loadStats.
            loadName();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadName() {
        PeopleItems item = new PeopleItems();
        item.name = getString(R.string.name);
        // optString gives an empty string when the key is absent, so a row is still added and the
        // positions stay aligned.
        item.value = jsonObject.optString("name");
        people.add(item);
        item = new PeopleItems();
        item.name = getString(R.string.lastname);
        item.value = jsonObject.optString("lastName");
        people.add(item);

        // The title joins rows 0 and 1; for example "Ann" and "Lee" give "Ann Lee".
        getSupportActionBar().setTitle(people.get(0).value + " " + people.get(1).value);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("DwellersLoad")
                .setAction(people.get(0).value + " " + people.get(1).value)
                .build());

        loadHappiness();
    }


    private void loadHappiness() {
        PeopleItems item = new PeopleItems();
        item.name = getString(R.string.happiness);
        item.value = (jsonObject.optJSONObject("happiness").optString("happinessValue"));
        people.add(item);

        loadHealth();
    }

    private void loadHealth() {
        PeopleItems item = new PeopleItems();
        item.name = getString(R.string.health);
        item.value = (jsonObject.optJSONObject("health").optString("healthValue"));
        people.add(item);

        item = new PeopleItems();
        item.name = getString(R.string.radiation);
        item.value = (jsonObject.optJSONObject("health").optString("radiationValue"));
        people.add(item);

        item = new PeopleItems();
        item.name = getString(R.string.max_health);
        item.value = (jsonObject.optJSONObject("health").optString("maxHealth"));
        people.add(item);

        loadExperience();
    }

    private void loadExperience() {
        PeopleItems item = new PeopleItems();
        item.name = getString(R.string.experience);
        item.value = (jsonObject.optJSONObject("experience").optString("experienceValue"));
        people.add(item);

        item = new PeopleItems();
        item.name = getString(R.string.level);
        item.value = (jsonObject.optJSONObject("experience").optString("currentLevel"));
        people.add(item);

        loadOutfits();
    }

    private void loadOutfits() {
        PeopleItems item = new PeopleItems();
        item.name = getString(R.string.outfit);
        item.value = (jsonObject.optJSONObject("equipedOutfit").optString("id"));
        people.add(item);

        loadWeapons();
    }

    private void loadWeapons() {
        PeopleItems item = new PeopleItems();
        item.name = getString(R.string.weapon);
        item.value = (jsonObject.optJSONObject("equipedWeapon").optString("id"));
        people.add(item);
        loadStats();
    }

    private void loadStats() {
        PeopleItems item;
        // Starts at 1, so stats entry 0 gets no row. With 8 entries this adds 7 rows labelled
        // special[0] to special[6], at positions 10 to 16.
        for (int i = 1;i < jsonObject.optJSONObject("stats").optJSONArray("stats").length();i++){
            item = new PeopleItems();
            item.name = special[i - 1];
            item.value = jsonObject.optJSONObject("stats").optJSONArray("stats").optJSONObject(i).optString("value");
            people.add(item);
        }
        // A single refresh covers every row appended by the chain.
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the rows with one running index in load order. Happiness, health, radiation and max
     * health are parsed as double; experience, level and stats are parsed as int. For example,
     * "12.5" typed as experience throws NumberFormatException. The puts made before a failure stay
     * in jsonObject, and that object is only returned by a later save that succeeds.
     */
    private void saveChanges() {
        try {
            int index = 0;
            jsonObject.put("name", people.get(index++).value);
            jsonObject.put("lastName", people.get(index++).value);
            jsonObject.optJSONObject("happiness").put("happinessValue", Double.parseDouble(people.get(index++).value));
            jsonObject.optJSONObject("health").put("healthValue", Double.parseDouble(people.get(index++).value));
            jsonObject.optJSONObject("health").put("radiationValue", Double.parseDouble(people.get(index++).value));
            jsonObject.optJSONObject("health").put("maxHealth", Double.parseDouble(people.get(index++).value));
            jsonObject.optJSONObject("experience").put("experienceValue", Integer.parseInt(people.get(index++).value));
            jsonObject.optJSONObject("experience").put("currentLevel", Integer.parseInt(people.get(index++).value));
            jsonObject.optJSONObject("equipedOutfit").put("id", people.get(index++).value);
            jsonObject.optJSONObject("equipedWeapon").put("id", people.get(index++).value);
            // Mirrors loadStats: it starts at entry 1 and continues the index from 10, so stat
            // entry i takes row 9 + i.
            for (int i = 1;i < jsonObject.optJSONObject("stats").optJSONArray("stats").length();i++) {
                jsonObject.optJSONObject("stats").optJSONArray("stats").optJSONObject(i).put("value", Integer.parseInt(people.get(index++).value));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            // A row that is no number keeps the editor open with its rows, and nothing is returned.
            Toast.makeText(this, R.string.not_saved, Toast.LENGTH_SHORT).show();
            return;
        }

        // Returns the whole edited record under "people", with the position from the launching
        // intent (0 if it is absent), so the caller knows which dweller to replace.
        Intent intent = new Intent();
        intent.putExtra("people", jsonObject.toString());
        intent.putExtra(LIST_POSITION, this.intent.getIntExtra(LIST_POSITION, 0));
        setResult(RESULT_OK, intent);
        // Closes the editor right after the result is set, so a save that is returned leaves the screen.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_people_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id){
            // After saving, control still falls through to the superclass call, whose return value
            // is used.
            case R.id.save:
                saveChanges();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A single row, holding its label and its value as text; every value is kept as a string until
     * saveChanges parses it.
     */
    public class PeopleItems {
        public String name;
        public String value;
    }

    /**
     * Opens a text prompt filled with the row's current value. Because it is not cancelable, only
     * OK or Cancel closes it. OK replaces the row, keeping its label.
     */
    private void showEditTextDialog(final int position) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_editor, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView.findViewById(R.id.editText);
        userInput.setText(people.get(position).value);

        alertDialogBuilder.setTitle(people.get(position).name).setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                PeopleItems item = new PeopleItems();
                                item.name = people.get(position).name;
                                item.value = userInput.getText().toString();
                                // Puts a new item in the slot instead of changing the old one; the
                                // label is copied over, so only the value changes.
                                people.set(position, item);
                                adapter.notifyDataSetChanged();

                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("DwellersEdit")
                                        .setAction(item.name)
                                        .build());

                                // Only rows 0 and 1 feed the title, so the title is rebuilt only
                                // when one of them changes.
                                if (position == 0 || position == 1)
                                    getSupportActionBar().setTitle(people.get(0).value + " " + people.get(1).value);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Shows the outfit ids for row 8 and the weapon ids for any other position. Tapping an id
     * stores it as the row's value and closes the dialog.
     */
    private void showListDialog(final int position) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_list, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(promptsView);


        ListView listView = promptsView.findViewById(R.id.listView);
        // This local adapter hides the field, which is why the row list is refreshed through
        // PeopleEditorActivity.this.adapter.
        final ArrayAdapter<String> adapter;
        if (position == 8)
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, outfitsIds);
        else
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, weaponsIds);
        listView.setAdapter(adapter);

        alertDialogBuilder.setTitle(people.get(position).name).setCancelable(true);

        // The dialog is created before the item listener is set, so the listener can close it
        // through this final reference.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                PeopleItems item = new PeopleItems();
                item.name = people.get(position).name;
                item.value = adapter.getItem(p);
                people.set(position, item);
                PeopleEditorActivity.this.adapter.notifyDataSetChanged();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("DwellersEdit")
                        .setAction(item.name)
                        .build());

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
