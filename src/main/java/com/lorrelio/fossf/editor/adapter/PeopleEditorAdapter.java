package com.lorrelio.fossf.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorrelio.fossf.editor.PeopleEditorActivity.PeopleItems;

import java.util.ArrayList;

/**
 * Shows each dweller row's name with its value below.
 */
public class PeopleEditorAdapter extends ArrayAdapter<PeopleItems> {

    public PeopleEditorAdapter(Context context, ArrayList<PeopleItems> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ResourcesAdapter.showRow(super.getView(position, convertView, parent), getItem(position).name, getItem(position).value);
    }
}
