/*
 * Turns one MSignDetails into flat, typed rows: a sign-content row, a member-count title row, then
 * one row per member. Each row is a Pair of view type (0, 1 or 2) and payload. getItemViewType
 * returns the type, onCreateViewHolder inflates the matching holder, and onBindViewHolder passes
 * the payload to the holder's initData. The constructor and setSignRecycleAdapter both clear and
 * rebuild the whole list and then notify. The content row's holder is given the
 * OnSignContentClickListener.
 */
package com.calretix.talk.chat.sign;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calretix.talk.R;
import com.calretix.talk.chat.sign.recyclebase.BaseSignViewHolder;
import com.calretix.talk.chat.sign.recyclebase.BaseTypeUtil;
import com.calretix.talk.chat.sign.recyclebase.SignContentView;
import com.calretix.talk.chat.sign.recyclebase.SignMenberView;
import com.calretix.talk.chat.sign.recyclebase.SignTitleView;
import com.calretix.talk.model.talk.MSignDetails;
import com.calretix.talk.model.talk.MSignDetailsMember;

import java.util.ArrayList;
import java.util.List;

public class CommonGroupSignDetailsAdapter extends RecyclerView.Adapter<BaseSignViewHolder> implements BaseTypeUtil {
    private Context context;
    private MSignDetails details;

    private OnSignContentClickListener mListener;
    /**
     * Row list whose indices are the adapter positions. The order is content, title, then members.
     */
    private List<Pair<Integer, Object>> superData;

    /**
     * The most recently created content holder, kept so that removeListener can clear its
     * listener.
     */
    private SignContentView mSignContentView;

    public interface OnSignContentClickListener {
        void onClickToSign();
    }

    public CommonGroupSignDetailsAdapter(Context mContext, MSignDetails mDetails, OnSignContentClickListener listener) {
        this.context = mContext;
        this.mListener = listener;

        if (superData == null) {
            superData = new ArrayList<Pair<Integer, Object>>();
        } else {
            superData.clear();
        }

        initData(mDetails);
        notifyDataSetChanged();
    }

    /**
     * Called from the activity's onDestroy. It drops the listener references held by the content
     * holder and by this adapter.
     */
    public void removeListener() {
        mSignContentView.setListener(null);
        mListener = null;
    }

    /**
     * A full rebuild rather than an append. For example, details holding 25 members give 27 rows.
     */
    public void setSignRecycleAdapter(MSignDetails mDetails) {

        if (superData == null) {
            superData = new ArrayList<Pair<Integer, Object>>();
        } else {
            superData.clear();
        }
        initData(mDetails);
        notifyDataSetChanged();
    }

    // 0: sign content, 1: member count title, 2: member
    private void initData(MSignDetails mDetails) {
        // Null details leave the list empty, so getItemCount returns 0.
        if (mDetails != null) {
            this.details = mDetails;
            superData.add(new Pair<Integer, Object>(0, mDetails));
            superData.add(new Pair<Integer, Object>(1, mDetails.getMembers_count()));
            // Member rows are added only when members_count is above 0. A count of 0 leaves just
            // the two header rows.
            if (mDetails.getMembers_count() > 0) {
                for (MSignDetailsMember menber : mDetails.getMembers()) {
                    superData.add(new Pair<Integer, Object>(2, menber));
                }
            }
        }
    }

    public void addSignMember(List<MSignDetailsMember> items) {
        for (int i = 0; i < items.size(); i++) {
            superData.add(superData.size() - 1, new Pair<Integer, Object>(2, items.get(i)));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return superData == null ? 0 : superData.size();
    }

    @Override
    public void onBindViewHolder(BaseSignViewHolder holder, int position) {
        // Every known type binds the same way, because each holder interprets its own payload.
        // Unknown types are left unbound.
        switch (superData.get(position).first) {
            case 0:
                holder.initData(superData.get(position).second);
                break;
            case 1:
                holder.initData(superData.get(position).second);
                break;
            case 2:
                holder.initData(superData.get(position).second);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return superData.get(position).first;
    }

    @Override
    public BaseSignViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        BaseSignViewHolder mHolder = null;
        // Only types 0 to 2 are ever stored by initData. Any other type falls to default and
        // returns a null holder.
        switch (viewtype) {
            case 0:
                mSignContentView = new SignContentView(View.inflate(context, R.layout.item_group_sign, null), this.context);
                mSignContentView.setListener(mListener);
                mHolder = mSignContentView;
                break;
            case 1:
                mHolder = new SignTitleView(View.inflate(context, R.layout.item_sign_details_line, null), this.context);
                break;
            case 2:
                mHolder = new SignMenberView(View.inflate(context, R.layout.item_sign_member, null), this.context);
                break;
            default:
                break;
        }
        return mHolder;
    }
}
