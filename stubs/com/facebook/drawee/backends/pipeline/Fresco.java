// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco. The served Fresco decodes
// through native libraries built for Android devices, which do not load in this JVM host (and
// under Robolectric), so SimpleDraweeView is a plain stand-in and initialize() only sets up its
// shared memory cache of loaded images.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

public class Fresco {

	public static void initialize(Context context) {
		SimpleDraweeView.initializeCache(context);
	}
}
