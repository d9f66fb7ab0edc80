/*
 * Passes message-tab updates and queries from a fragment to its hosting activity, but only when
 * that activity is a HomeActivity2.
 */
package com.dorberix.cn.baichuan;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dorberix.cn.homepage.HomeActivity2;

public class SwitchFragmentUtils {
	public void updateMessageTab(final Fragment fragment, final Integer type) {
		Activity activity = fragment.getActivity();
		// A detached fragment has a null activity, which fails instanceof, so the update is
		// dropped silently.
		if(activity instanceof HomeActivity2)
			((HomeActivity2) activity).updateMessageTab(type);
	}

	public int getMessageTabType(final Fragment fragment){
		// -1 is returned when the fragment is detached or is hosted by any other activity.
		int type = -1;
		Activity activity = fragment.getActivity();
		if(activity instanceof HomeActivity2)
			type = ((HomeActivity2) activity).getMessageTabType();
		return type;
	}
	
}
