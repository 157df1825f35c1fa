/*
 * Shows a vault's stored resources and lunchbox counts from a JSON save as an editable list, and
 * writes each confirmed edit back out. onCreateView builds the label array, the analytics tracker,
 * the adapter and a row click handler, then calls loadResources. loadResources parses the save
 * named by the host activity and fills items with eleven rows in a fixed order. Tapping a row
 * opens a dialog seeded with that row's text; on OK the text is checked, the row is replaced, the
 * save file is read again, one part is changed, and the whole JSON goes to Utils.saveToTempFile
 * along with an analytics event. Resource rows set one numeric key under vault.storage.resources,
 * while the four lunchbox-type rows go through saveLunchBoxType, which rebuilds
 * vault.LunchBoxesByType and LunchBoxesCount from all four counts.
 */
package com.lorrelio.fossf.editor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorrelio.fossf.Constants;
import com.lorrelio.fossf.FosseApplication;
import com.lorrelio.fossf.R;
import com.lorrelio.fossf.Utils;
import com.lorrelio.fossf.editor.adapter.ResourcesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment tab whose list rows are tied to save keys by position, so the index of each row in
 * items is part of how edits are routed.
 */
public class ResourcesFragmentTab extends Fragment {

    /**
     * Analytics tracker taken from the application; each confirmed edit sends one event through
     * it.
     */
    private Tracker mTracker;

    /**
     * Per-type tallies of vault.LunchBoxesByType, where entries 0, 1, 2 and 3 add to these four
     * fields in the order they are declared. They are filled only in loadResources and then shown
     * as rows 6, 7, 10 and 8 respectively.
     */
    private int lunchboxes, mrhandy, pets, starterpack;
    /**
     * Backing list for the adapter. Positions 0 to 5 and 9 hold resource amounts, and 6, 7, 8 and
     * 10 hold lunchbox-type counts.
     */
    private ArrayList<ResourcesItems> items = new ArrayList<>();

    /**
     * jsonObject is the parsed save that edits change and then serialize; the other three are
     * separate parsed copies used only to read values while building the rows.
     */
    private JSONObject jsonObject, vaultJSON, resources, storage;
    private ListView listView;
    private ResourcesAdapter adapter;
    /**
     * saveName comes from the host activity and picks the file SAVE_PATH/saveName.json;
     * stringsName holds localized row labels.
     */
    private String saveName, stringsName[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Getting layout from fragment_resources.xml
        final View rootView = inflater.inflate(R.layout.fragment_resources, container, false);

        // Built before loadResources runs, because loadResources reads labels from this array by
        // index.
        stringsName = new String[]{
                getString(R.string.nuka),
                getString(R.string.food),
                getString(R.string.energy),
                getString(R.string.water),
                getString(R.string.stimpack),
                getString(R.string.radaway),
                getString(R.string.lunchbox),
                getString(R.string.nukacolaquantum)
        };

        FosseApplication application = (FosseApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Sets the screen name on the tracker, which is carried by the hits this tracker sends
        // afterward, such as the edit events below.
        mTracker.setScreenName("ResourcesFragment");

        // The adapter is given the items list itself, so later items.set calls change what it
        // shows once it is notified.
        adapter = new ResourcesAdapter(getActivity(), items);

        // Requires the host to be EditorActivity; the cast fails for any other activity.
        saveName = ((EditorActivity) getActivity()).saveName;

        listView = rootView.findViewById(R.id.listView);
        // The click handler is attached before loadResources, but taps can only occur once the
        // adapter is set at the end of loadResources.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Each tap inflates a fresh dialog layout, so no input state carries over between
                // taps.
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ResourcesFragmentTab.this.getActivity());
                View promptsView = layoutInflaterAndroid.inflate(R.layout.dialog_editor, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResourcesFragmentTab.this.getActivity());
                alertDialogBuilder.setView(promptsView);
                final EditText userInput = promptsView
                        .findViewById(R.id.editText);
                // Seeds the field with the row's current text, which can be "" when the save lacks
                // that key.
                userInput.setText(items.get(position).value);
                // setCancelable(false) means back and outside touches do not close the dialog;
                // only OK or Cancel do.
                alertDialogBuilder.setTitle(items.get(position).name)
                        .setCancelable(false)
                        .setPositiveButton(ResourcesFragmentTab.this.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Text that is no number, or no whole number for a count
                                        // row, leaves the row and the save as they are.
                                        try {
                                            // Rows 0 to 5 and 9 take decimal amounts, while count
                                            // rows need whole numbers. For example, "12.5" passes
                                            // on the Food row but is rejected on the pets row, and
                                            // Integer.parseInt also rejects anything above
                                            // 2147483647.
                                            if (position < 6 || position == 9) {
                                                Double.parseDouble(userInput.getText().toString());
                                            } else {
                                                Integer.parseInt(userInput.getText().toString());
                                            }
                                        } catch (NumberFormatException e) {
                                            return;
                                        }

                                        ResourcesItems resourcesItems;
                                        double replaceValue;
                                        // Each resource case repeats the same steps with its own
                                        // key: 0 Nuka, 1 Food, 2 Energy, 3 Water, 4 StimPack, 5
                                        // RadAway, 9 NukaColaQuantum.
                                        switch (position) {
                                            case 0:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                // The row gets a new item with the entered text,
                                                // which the check above found to be a number.
                                                items.set(position, resourcesItems);
                                                // Cannot throw here because the same text already
                                                // parsed above. For example, "1e3" becomes 1000.0.
                                                replaceValue = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    // The save is read from its .json file again on each
                                                    // edit rather than reusing the object from
                                                    // loadResources, so the change is applied to the
                                                    // file's current content.
                                                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                                                    // Only the one key is overwritten, and the rest of
                                                    // the save is kept. JSONObject.put rejects NaN and
                                                    // infinite doubles with JSONException, which the
                                                    // catch below prints.
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Nuka", replaceValue);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Refreshes the list so the replaced row shows the
                                                // new text.
                                                adapter.notifyDataSetChanged();
                                                // Writes the full save text. If parsing above threw,
                                                // jsonObject still holds the object from the last
                                                // successful parse, and that object is what gets
                                                // written.
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                // One event per edit, with the localized row label
                                                // as its action.
                                                mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory("ResourcesEdit")
                                                        .setAction(resourcesItems.name)
                                                        .build());
                                                break;
                                            // Same steps as row 0, writing the Food key.
                                            case 1:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                replaceValue = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Food", replaceValue);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory("ResourcesEdit")
                                                        .setAction(resourcesItems.name)
                                                        .build());
                                                break;
                                            // Same steps as row 0, writing the Energy key.
                                            case 2:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                replaceValue = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Energy", replaceValue);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory("ResourcesEdit")
                                                        .setAction(resourcesItems.name)
                                                        .build());
                                                break;
                                            // Same steps as row 0, writing the Water key.
                                            case 3:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                replaceValue = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("Water", replaceValue);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory("ResourcesEdit")
                                                        .setAction(resourcesItems.name)
                                                        .build());
                                                break;
                                            // Same steps as row 0, writing the StimPack key.
                                            case 4:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                replaceValue = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("StimPack", replaceValue);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory("ResourcesEdit")
                                                        .setAction(resourcesItems.name)
                                                        .build());
                                                break;
                                            // Same steps as row 0, writing the RadAway key.
                                            case 5:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                replaceValue = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("RadAway", replaceValue);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory("ResourcesEdit")
                                                        .setAction(resourcesItems.name)
                                                        .build());
                                                break;
                                            // The four count rows share one handler because any
                                            // one of them changing means the whole type array is
                                            // rebuilt from all four.
                                            case 6:
                                            case 7:
                                            case 8:
                                            case 10:
                                                saveLunchBoxType(userInput, position);
                                                break;
                                            // Row 9 sits between the count rows but holds a
                                            // decimal amount, matching the position == 9 check
                                            // above.
                                            case 9:
                                                resourcesItems = new ResourcesItems();
                                                resourcesItems.name = items.get(position).name;
                                                resourcesItems.value = userInput.getText().toString();
                                                items.set(position, resourcesItems);
                                                replaceValue = Double.parseDouble(resourcesItems.value);
                                                try {
                                                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                                                    jsonObject.optJSONObject("vault")
                                                            .optJSONObject("storage")
                                                            .optJSONObject("resources")
                                                            .put("NukaColaQuantum", replaceValue);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                adapter.notifyDataSetChanged();
                                                Utils.saveToTempFile(saveName, jsonObject.toString());
                                                mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory("ResourcesEdit")
                                                        .setAction(resourcesItems.name)
                                                        .build());
                                                break;
                                        }
                                    }
                                }).setNegativeButton(ResourcesFragmentTab.this.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog without touching the row or the save.
                                dialog.cancel();
                            }
                        });

                // The dialog is built and shown on every tap; the OK handler reads position and
                // userInput through the final captures.
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        loadResources();

        return rootView;
    }

    /**
     * Fills items from the save file and attaches the adapter. Nothing here clears items or the
     * four tallies, so they build on whatever they already hold.
     */
    private void loadResources() {
        // Tells the list its current data is no longer valid before rows are rebuilt.
        adapter.notifyDataSetInvalidated();
        try { //TODO перенести в отдельный поток?
            jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
            // Re-parsing the string makes vaultJSON a separate copy, so changes to it do not reach
            // jsonObject. If vault is missing, String.valueOf gives "null", the JSONObject
            // constructor rejects it with JSONException, and the catch leaves the list without rows.
            vaultJSON = new JSONObject(String.valueOf(jsonObject.optJSONObject("vault")));
            // The array is fetched from the vaultJSON copy on each pass. Entries other than 0 to 3
            // match no case and are not counted; for example, [2,2,3,5] gives pets 2, starterpack
            // 1 and ignores the 5.
            for (int i = 0; i < vaultJSON.optJSONArray("LunchBoxesByType").length(); i++) {
                // Going through toString lets both numeric and numeric-string entries be counted.
                switch (Integer.parseInt(vaultJSON.optJSONArray("LunchBoxesByType").get(i).toString())) {
                    case 0:
                        lunchboxes++;
                        break;
                    case 1:
                        mrhandy++;
                        break;
                    case 2:
                        pets++;
                        break;
                    case 3:
                        starterpack++;
                        break;
                }
            }
            // Like vault above, a missing storage or resources object turns into "null", fails to
            // parse, and the catch leaves the list without rows.
            storage = new JSONObject(String.valueOf(vaultJSON.optJSONObject("storage")));
            resources = new JSONObject(String.valueOf(storage.optJSONObject("resources")));
        } catch (JSONException e) {
            e.printStackTrace();
            // A save that can't be read or parsed gets no rows.
            return;
        }

        // Rows are added in the fixed order the click handler and saveLunchBoxType depend on, so
        // inserting or reordering rows changes which key each position edits.
        ResourcesItems resourcesItems = new ResourcesItems();
        resourcesItems.name = stringsName[0];
        // optString gives "" for a missing key. A row with "" is left as it is if confirmed
        // unchanged.
        resourcesItems.value = resources.optString("Nuka");
        items.add(resourcesItems);

        ResourcesItems resourcesItems1 = new ResourcesItems();
        resourcesItems1.name = stringsName[1];
        resourcesItems1.value = resources.optString("Food");
        items.add(resourcesItems1);

        ResourcesItems resourcesItems2 = new ResourcesItems();
        resourcesItems2.name = stringsName[2];
        resourcesItems2.value = resources.optString("Energy");
        items.add(resourcesItems2);

        ResourcesItems resourcesItems3 = new ResourcesItems();
        resourcesItems3.name = stringsName[3];
        resourcesItems3.value = resources.optString("Water");
        items.add(resourcesItems3);

        ResourcesItems resourcesItems4 = new ResourcesItems();
        resourcesItems4.name = stringsName[4];
        resourcesItems4.value = resources.optString("StimPack");
        items.add(resourcesItems4);

        ResourcesItems resourcesItems5 = new ResourcesItems();
        resourcesItems5.name = stringsName[5];
        resourcesItems5.value = resources.optString("RadAway");
        items.add(resourcesItems5);

        ResourcesItems resourcesItems6 = new ResourcesItems();
        // Count rows take their labels straight from resources rather than from stringsName, and
        // their values from the tallies as decimal text.
        resourcesItems6.name = getString(R.string.lunchbox);
        resourcesItems6.value = String.valueOf(lunchboxes);
        items.add(resourcesItems6);

        ResourcesItems resourcesItems7 = new ResourcesItems();
        resourcesItems7.name = getString(R.string.mrhandy);
        resourcesItems7.value = String.valueOf(mrhandy);
        items.add(resourcesItems7);

        ResourcesItems resourcesItems8 = new ResourcesItems();
        resourcesItems8.name = getString(R.string.pets);
        resourcesItems8.value = String.valueOf(pets);
        items.add(resourcesItems8);

        // Row 9 is labeled with stringsName[7], and its value comes from the NukaColaQuantum key.
        ResourcesItems resourcesItems9 = new ResourcesItems();
        resourcesItems9.name = stringsName[7];
        resourcesItems9.value = resources.optString("NukaColaQuantum");
        items.add(resourcesItems9);

        // The last row, index 10, shows the tally of type-3 entries.
        ResourcesItems resourcesItems10 = new ResourcesItems();
        resourcesItems10.name = getString(R.string.starterpack);
        resourcesItems10.value = String.valueOf(starterpack);
        items.add(resourcesItems10);

        // Notifies after all eleven rows are in place, then attaches the adapter so the list
        // starts showing them.
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
    }

    /**
     * Called from the OK handler after the text has passed Integer.parseInt, for positions 6, 7, 8
     * or 10 only.
     */
    private void saveLunchBoxType(TextView userInput, int position) {
        ResourcesItems resourcesItems = new ResourcesItems();
        try {
            resourcesItems.name = items.get(position).name;
            resourcesItems.value = userInput.getText().toString();
            // The row must be replaced before the loops below, because they read all four counts
            // from items, including the one just entered.
            items.set(position, resourcesItems);
            // Builds on a fresh parse of the save file, not on the vaultJSON copy from
            // loadResources.
            jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
            // Replacing the array with an empty one drops every previous entry, so the result
            // depends only on the four current counts.
            jsonObject.optJSONObject("vault")
                    .put("LunchBoxesByType", new JSONArray());
            // Example: rows 6, 7, 8 and 10 holding 2, 1, 0 and 1 produce [0,0,1,3] and
            // LunchBoxesCount 4. Each row's text is an integer, as the dialog checks it.
            for (int i = 0; i < Integer.parseInt(items.get(6).value); i++) {
                jsonObject.optJSONObject("vault")
                        .optJSONArray("LunchBoxesByType")
                        .put(0);
            }
            for (int i = 0; i < Integer.parseInt(items.get(7).value); i++) {
                jsonObject.optJSONObject("vault")
                        .optJSONArray("LunchBoxesByType")
                        .put(1);
            }
            for (int i = 0; i < Integer.parseInt(items.get(8).value); i++) {
                jsonObject.optJSONObject("vault")
                        .optJSONArray("LunchBoxesByType")
                        .put(2);
            }
            for (int i = 0; i < Integer.parseInt(items.get(10).value); i++) {
                jsonObject.optJSONObject("vault")
                        .optJSONArray("LunchBoxesByType")
                        .put(3);
            }
            // Set to the sum of the four rows; for counts of zero or more this equals the number
            // of entries the loops appended.
            jsonObject.optJSONObject("vault")
                    .put("LunchBoxesCount",
                            Integer.parseInt(items.get(6).value)
                                    + Integer.parseInt(items.get(7).value)
                                    + Integer.parseInt(items.get(8).value)
                                    + Integer.parseInt(items.get(10).value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same refresh, save and event steps as the resource rows. The event carries the label of
        // the row that was edited.
        adapter.notifyDataSetChanged();
        Utils.saveToTempFile(saveName, jsonObject.toString());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ResourcesEdit")
                .setAction(resourcesItems.name)
                .build());
    }

    /**
     * One list row: name is the label shown in the dialog title, and value is the text displayed
     * and edited, kept as a String even for numbers.
     */
    public class ResourcesItems {
        public String name;
        public String value;
    }
}
