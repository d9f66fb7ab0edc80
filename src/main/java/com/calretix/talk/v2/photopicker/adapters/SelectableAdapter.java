/*
 * Base for a RecyclerView adapter over pictures that keeps the selection as a list of paths.
 * Subclasses supply the view holders and binding; this class answers isSelected, toggles paths on
 * and off and reports the count. Because the selection is keyed by path, a Media object that is
 * rebuilt with the same path still shows as selected.
 */
package com.calretix.talk.v2.photopicker.adapters;

import android.support.v7.widget.RecyclerView;

import com.calretix.talk.v2.photopicker.models.Media;

import java.util.ArrayList;

/**
 * RecyclerView adapter over pictures that keeps which of them are selected, by path.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder, T extends Media>
        extends RecyclerView.Adapter<VH> implements Selectable<T> {

    private ArrayList<T> items;
    /**
     * Selected paths, filled from the constructor argument and changed only by toggleSelection and
     * clearSelection.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * selectedPaths: the paths selected already; the adapter keeps its own copy.
     */
    public SelectableAdapter(ArrayList<T> items, ArrayList<String> selectedPaths) {
        this.items = items;
        if (selectedPaths != null) {
            // Copies the given paths, so toggling here never changes the caller's list; null
            // starts with no selection.
            this.selectedPaths.addAll(selectedPaths);
        }
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setData(ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public boolean isSelected(T item) {
        return selectedPaths.contains(item.getPath());
    }

    @Override
    public void toggleSelection(T item) {
        // remove returns true when the path was there, so a selected item is unselected and an
        // unselected one is added.
        if (!selectedPaths.remove(item.getPath())) {
            selectedPaths.add(item.getPath());
        }
    }

    @Override
    public void clearSelection() {
        selectedPaths.clear();
        // Redraws all rows so each selection mark is cleared.
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPaths.size();
    }
}
