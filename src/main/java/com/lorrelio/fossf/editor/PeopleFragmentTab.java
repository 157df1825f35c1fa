/*
 * Lists the dwellers of the save named by the host EditorActivity and opens PeopleEditorActivity
 * for the one tapped. The list shows "name lastName" for each entry of dwellers.dwellers in
 * SAVE_PATH/<saveName>.json. A tap sends that entry's JSON and its array position. When the editor
 * returns RESULT_OK, the fragment rereads the save file, replaces the entry at the returned
 * position, passes the whole document to Utils.saveToTempFile, and then calls loadPeoples, which
 * reads the file at SAVE_PATH again.
 */
package com.lorrelio.fossf.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;
import com.lorrelio.fossf.Constants;
import com.lorrelio.fossf.FosseApplication;
import com.lorrelio.fossf.R;
import com.lorrelio.fossf.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleFragmentTab extends Fragment {

    private ListView listView;

    private List<String> names = new ArrayList<String>();

    private JSONObject jsonObject;

    private String saveName;

    private Tracker mTracker;

    public PeopleFragmentTab() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frgment_people, container, false);
        FosseApplication application = (FosseApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("PeopleFragmentTab");

        // The fragment assumes it is hosted by EditorActivity; saveName is read once, each time
        // the view is created.
        saveName = ((EditorActivity)getActivity()).saveName;

        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), PeopleEditorActivity.class);
                // The tapped position is also the array index, because names are added in array
                // order.
                i.putExtra(PeopleEditorActivity.PEOPLE_DATA, String.valueOf(jsonObject.optJSONObject("dwellers").optJSONArray("dwellers").optJSONObject(position)));
                i.putExtra(PeopleEditorActivity.LIST_POSITION, position);
                // Request code 1 is not checked on return; onActivityResult switches only on the
                // result code.
                startActivityForResult(i, 1);
            }
        });

        loadPeoples();

        return rootView;
    }


    private void loadPeoples(){
        // Cleared so that a reload after an edit does not append a second copy of every name.
        names.clear();

        try {
            // Kept in a field so the click handler can pull the tapped dweller's JSON from it.
            jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
            for (int i = 0;i < jsonObject.optJSONObject("dwellers").optJSONArray("dwellers").length();i++){
                names.add(jsonObject.optJSONObject("dwellers").optJSONArray("dwellers").optJSONObject(i).optString("name") + " " + jsonObject.optJSONObject("dwellers").optJSONArray("dwellers").optJSONObject(i).optString("lastName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, names);

        listView.setAdapter(arrayAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the editor being closed without saving, leaves the file and
        // the list as they are.
        switch(resultCode) {
            case Activity.RESULT_OK:
                try {
                    jsonObject = new JSONObject(Utils.readFile(Constants.SAVE_PATH + "/" + saveName + ".json"));
                    // JSONArray.put with an index replaces the element at that index; for example,
                    // position 3 replaces the fourth dweller with the edited record.
                    jsonObject.optJSONObject("dwellers").optJSONArray("dwellers").put(data.getIntExtra(PeopleEditorActivity.LIST_POSITION, 0), new JSONObject(data.getStringExtra("people")));
                    Utils.saveToTempFile(saveName, jsonObject.toString());
                    loadPeoples();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
