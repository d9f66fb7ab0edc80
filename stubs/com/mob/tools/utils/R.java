// Stand-in for ShareSDK's MobTools helper com.mob.tools.utils.R (served by no registry): only the
// unit conversion the share panel calls.
package com.mob.tools.utils;

import android.content.Context;

public class R {
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
