/*
 * A single callback with no arguments, so the call itself says nothing about which item changed.
 */
package com.calretix.talk.v2.photopicker.adapters;

public interface FileAdapterListener {

    void onItemSelected();
}
