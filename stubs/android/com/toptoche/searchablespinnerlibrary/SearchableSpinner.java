package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (not served here), written
// from the app's callers (setAdapter, getSelectedItem): a Spinner whose tap opens a dialog listing
// the adapter's items with a search box; picking an item selects it in the spinner.
public class SearchableSpinner extends Spinner {

    private String title = "Select Item";
    private String positiveButton = "CLOSE";

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        this.positiveButton = text;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        final List<Object> all = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            all.add(adapter.getItem(i));
        }
        final List<Object> shown = new ArrayList<>(all);
        final ArrayAdapter<Object> listAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(getContext());
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(content)
                .setPositiveButton(positiveButton, null)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase();
                shown.clear();
                for (Object item : all) {
                    if (String.valueOf(item).toLowerCase().contains(query)) {
                        shown.add(item);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(all.indexOf(shown.get(position)));
            dialog.dismiss();
        });
        dialog.show();
        return true;
    }
}
