/*
 * Delivers a loaded list of results of type T in one call.
 */
package com.calretix.talk.v2.photopicker.cursors.loadercallbacks;

import java.util.List;

public interface FileResultCallback<T> {

  void onResultCallback(List<T> files);
}
