/*
 * A generic contract for toggling, querying, clearing and counting selected items of type T.
 */
package com.calretix.talk.v2.photopicker.adapters;

public interface Selectable<T> {

    // Methods for File selection
    void toggleSelection(T file);

    boolean isSelected(T file);

    void clearSelection();

    int getSelectedItemCount();
}
