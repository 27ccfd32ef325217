/*
 * Wraps a plain ArrayAdapter over the given list and turns the spinner's position callbacks back
 * into list items for a typed listener.
 */
package fr.minerix.branchezrugby.ui.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

/**
 * Spinner over a list of items that reports the picked item itself.
 */
public class NiceSpinner<T> extends AppCompatSpinner {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item);
    }

    /**
     * Kept so that a selected position can be mapped back to its item.
     */
    private List<T> items;

    public NiceSpinner(Context context) {
        super(context);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachDataSource(List<T> items) {
        this.items = items;
        // Rows show each item's toString in the platform's stock spinner layouts.
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void setSelectedIndex(int index) {
        setSelection(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        // This overload wraps the typed listener in the platform one; attachDataSource must have
        // run before a selection arrives, since the position indexes items.
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(items.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
