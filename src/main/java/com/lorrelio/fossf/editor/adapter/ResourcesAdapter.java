package com.lorrelio.fossf.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrelio.fossf.editor.ResourcesFragmentTab.ResourcesItems;

import java.util.ArrayList;

/**
 * Shows each resource row's name with its value below.
 */
public class ResourcesAdapter extends ArrayAdapter<ResourcesItems> {

    public ResourcesAdapter(Context context, ArrayList<ResourcesItems> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showRow(super.getView(position, convertView, parent), getItem(position).name, getItem(position).value);
    }

    /**
     * Puts a row's name and value into its simple_list_item_2 view.
     */
    static View showRow(View view, String name, String value) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(value);
        return view;
    }
}
