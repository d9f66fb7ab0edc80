package com.dorberix.cn.shangcheng;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the adapters of the horizontal tab rows (category tabs above the goods pages).
 */
public abstract class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
