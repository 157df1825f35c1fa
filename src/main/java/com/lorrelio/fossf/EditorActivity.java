/*
 * Lets the user edit one save. It loads the file named by the SAVE_NAME extra, runs it through
 * Decrypter and parses it as JSON. It then fills eight fields: six resource amounts from
 * vault.storage.resources, and the counts of LunchBoxesByType entries equal to 0 and 1. Save
 * writes the fields back, rebuilds the lunchbox array and count, encrypts the JSON text and passes
 * it to Utils.saveToFile. The click handler relies on jsonObject and vault, which only a
 * successful load sets; a failed parse finishes the activity.
 */
package com.lorrelio.fossf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorActivity extends ActionBarActivity {

    public static final String TAG = "FOSSE";
    public static final String SAVE_NAME = "save_name";
    private Decrypter decrypter;
    private EditText nuka;
    private EditText food;
    private EditText energy;
    private EditText water;
    private EditText stimpack;
    private EditText radaway;
    private EditText lunchbox;
    private EditText ed_mrhandy;
    private Button save;
    /**
     * Tallies built once during load from the old array; save reads the text fields instead of
     * these.
     */
    private int lunchboxes;
    private int mrhandy;
    private JSONObject jsonObject;
    /**
     * Re-parsed copy of the vault; on save it only supplies the old LunchBoxesByType entries.
     */
    private JSONObject vault;
    private JSONObject storage;
    private JSONObject resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_old);
        // Final so the click handler can read the save name when Save is pressed.
        final Intent intent = getIntent();

        decrypter = new Decrypter();
        nuka = findViewById(R.id.nuka);
        food = findViewById(R.id.food);
        energy = findViewById(R.id.energy);
        water = findViewById(R.id.water);
        stimpack = findViewById(R.id.stimpack);
        radaway = findViewById(R.id.radaway);
        lunchbox = findViewById(R.id.lunchbox);
        ed_mrhandy = findViewById(R.id.mrhandy);
        save = findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Edits go into jsonObject itself. The vault, storage and resources fields are
                    // separate copies and are never written back. Empty or non-numeric text makes
                    // Double.valueOf throw NumberFormatException, and nothing is written.
                    jsonObject.optJSONObject("vault").optJSONObject("storage").optJSONObject("resources").put("Nuka", Double.valueOf(nuka.getText().toString()));
                    jsonObject.optJSONObject("vault").optJSONObject("storage").optJSONObject("resources").put("Food", Double.valueOf(food.getText().toString()));
                    jsonObject.optJSONObject("vault").optJSONObject("storage").optJSONObject("resources").put("Energy", Double.valueOf(energy.getText().toString()));
                    jsonObject.optJSONObject("vault").optJSONObject("storage").optJSONObject("resources").put("Water", Double.valueOf(water.getText().toString()));
                    jsonObject.optJSONObject("vault").optJSONObject("storage").optJSONObject("resources").put("StimPack", Double.valueOf(stimpack.getText().toString()));
                    jsonObject.optJSONObject("vault").optJSONObject("storage").optJSONObject("resources").put("RadAway", Double.valueOf(radaway.getText().toString()));

                    // The array is rebuilt: all type 0 entries first, then type 1, then the loaded
                    // entries of other types. For example, 3 and 2 with [2] give [0,0,0,1,1,2]. The
                    // original order is not kept.
                    JSONArray types = vault.optJSONArray("LunchBoxesByType");
                    // The old entries were taken from the vault copy first, so replacing the array
                    // here still leaves them for the last loop.
                    jsonObject.optJSONObject("vault").put("LunchBoxesByType", new JSONArray());
                    // The field text is parsed on every pass, so zero or a negative number adds
                    // nothing and text such as 3.0 throws. At that point the resources above are
                    // already in jsonObject and the array is already empty, though no file is
                    // written.
                    for (int i = 0; i < Integer.parseInt(lunchbox.getText().toString()); i++) {
                        jsonObject.optJSONObject("vault").optJSONArray("LunchBoxesByType").put(0);
                    }
                    for (int i = 0; i < Integer.parseInt(ed_mrhandy.getText().toString()); i++) {
                        jsonObject.optJSONObject("vault").optJSONArray("LunchBoxesByType").put(1);
                    }
                    for (int i = 0; i < types.length(); i++) {
                        // Entries that optInt reads as 0 or 1 are skipped because the two loops
                        // above already re-added them from the field counts.
                        if (types.optInt(i) != 0 && types.optInt(i) != 1) {
                            jsonObject.optJSONObject("vault").optJSONArray("LunchBoxesByType").put(types.get(i));
                        }
                    }
                    // Kept equal to the rebuilt array's length, e.g. 3 + 2 + 1 = 6.
                    jsonObject.optJSONObject("vault").put("LunchBoxesCount",
                            jsonObject.optJSONObject("vault").optJSONArray("LunchBoxesByType").length());
                    // The whole jsonObject is serialized, so every part of the save outside the
                    // edited keys is written back as loaded.
                    Utils.saveToFile(EditorActivity.this, intent.getStringExtra(SAVE_NAME), decrypter.encrypt(jsonObject.toString()));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(EditorActivity.this, R.string.not_saved, Toast.LENGTH_SHORT).show();
                }
            }
        });


        if (!intent.hasExtra(SAVE_NAME)) {
            finish();
        }
        // The save name is appended to Constants.SAVE_PATH after a slash, and the decrypted text
        // must be a JSON object for the parse below.
        String json = decrypter.decrypt(Utils.readFile(Constants.SAVE_PATH + "/" + intent.getStringExtra(SAVE_NAME)));
        try {
            jsonObject = new JSONObject(json);
            // Re-parsing the text form makes an independent copy. With no vault object,
            // String.valueOf gives "null", new JSONObject("null") throws JSONException and the
            // activity finishes.
            vault = new JSONObject(String.valueOf(jsonObject.optJSONObject("vault")));
            for (int i = 0; i < vault.optJSONArray("LunchBoxesByType").length(); i++) {
                // Only types 0 and 1 are counted. Any other value is not shown and is kept on save.
                switch (Integer.parseInt(vault.optJSONArray("LunchBoxesByType").get(i).toString())) {
                    case 0:
                        lunchboxes++;
                        break;
                    case 1:
                        mrhandy++;
                        break;
                }
            }
            storage = new JSONObject(String.valueOf(vault.optJSONObject("storage")));
            resources = new JSONObject(String.valueOf(storage.optJSONObject("resources")));
            // A missing key reads as NaN and shows as the text NaN; saving that unchanged makes
            // put reject NaN with a JSONException, so the toast appears. Stored values show with a
            // decimal part, e.g. 1500.0.
            nuka.setText(String.valueOf(resources.optDouble("Nuka")));
            food.setText(String.valueOf(resources.optDouble("Food")));
            energy.setText(String.valueOf(resources.optDouble("Energy")));
            water.setText(String.valueOf(resources.optDouble("Water")));
            stimpack.setText(String.valueOf(resources.optDouble("StimPack")));
            radaway.setText(String.valueOf(resources.optDouble("RadAway")));
            lunchbox.setText(String.valueOf(lunchboxes));
            ed_mrhandy.setText(String.valueOf(mrhandy));
            Log.e(TAG, "OK");
        } catch (JSONException e) {
            e.printStackTrace();
            // Nothing to edit or save.
            finish();
        }
    }

}
