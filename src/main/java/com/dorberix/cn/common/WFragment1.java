/*
 * Empty Fragment subclass that adds nothing to Fragment.
 */
package com.dorberix.cn.common;

import android.app.Fragment;

public class WFragment1 extends Fragment {
}
