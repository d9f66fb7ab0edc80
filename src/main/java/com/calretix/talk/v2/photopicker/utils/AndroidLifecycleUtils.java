package com.calretix.talk.v2.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class AndroidLifecycleUtils {

    /**
     * Checks whether the fragment's activity is still usable for loading an image.
     *
     * @param fragment The Fragment used for the loading.
     * @return Whether or not it is safe to perform the load.
     */
    public static boolean canLoadImage(Fragment fragment) {
        // A null fragment passes, so loading is blocked only when an activity is known to be
        // unusable.
        if (fragment == null) {
            return true;
        }

        FragmentActivity activity = fragment.getActivity();
        // This resolves to the Activity overload. A detached fragment has a null activity and
        // therefore also passes.
        return canLoadImage(activity);
    }

    /**
     * Checks whether the context, if it is an activity, is still usable for loading an image.
     *
     * @param context The context used for the load.
     * @return Whether or not it is safe to perform the load.
     */
    public static boolean canLoadImage(Context context) {
        if (context == null) {
            return true;
        }

        // Contexts that are not activities, such as the application context, have no activity
        // lifecycle to check, so they always pass.
        if (!(context instanceof Activity)) {
            return true;
        }

        Activity activity = (Activity) context;
        return canLoadImage(activity);
    }

    /**
     * Checks that the activity is not finishing and, from JellyBean MR1 on, not destroyed.
     *
     * @param activity The activity used for the load.
     * @return Whether or not it is safe to perform the load.
     */
    public static boolean canLoadImage(Activity activity) {
        if (activity == null) {
            return true;
        }

        // Activity.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1). On older versions only
        // isFinishing() is checked, and the short-circuit keeps the newer call from running there.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) && !activity.isFinishing();
    }
}
