/*
 * Shows one first-level category's second-level entries as a list and opens ClassifyDetailActivity
 * for a tapped entry. newInstance stores two strings and the entry list in the argument Bundle,
 * and onCreate reads them back. onCreateView inflates the layout, and setView builds a
 * ClassifyAdapter over the list and switches to the no-data view when the list is empty. onAttach
 * requires the host to implement OnFragmentInteractionListener, which ClassifyActivity1 does, and
 * onDetach clears that reference.
 */
package com.dorberix.cn.record.classify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.record.classify_detail.ClassifyDetailActivity;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * {@link OnFragmentInteractionListener}.
 * Use the {@link ClassifyTypeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClassifyTypeFragment extends Fragment implements XListView1.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Bundle keys for the two string arguments; the list uses the separate key "menus".
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private OnFragmentInteractionListener mListener;
	private ClassifyAdapter adapter;
	private View view;
	private ArrayList<CoursewareItem> menu;
	
	private XListView1 listView;
	private RelativeLayout noDataLayout;
	private TextView noDataHint;
	private int pageSize = 12;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment ClassifyTypeFragment.
	 */
	public static ClassifyTypeFragment newInstance(String param1, String param2, ArrayList<CoursewareItem> list) {
		ClassifyTypeFragment fragment = new ClassifyTypeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		// The list is stored as a Serializable under "menus", and onCreate reads it back with the
		// same key.
		args.putSerializable("menus", list);
		fragment.setArguments(args);
		return fragment;
	}
	public ClassifyTypeFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only when arguments exist; a missing list is replaced by an empty one so the
		// adapter and the size checks have a list to read.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			menu = (ArrayList<CoursewareItem>) getArguments().getSerializable("menus");
			if(menu == null){
				menu = new ArrayList<CoursewareItem>();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_classify_type, container, false);
		setView(view);
		return view;
	}

	public void setView(View view){
		adapter = new ClassifyAdapter(getActivity(),menu);
		// Marks this adapter as second-level, unlike the one in ClassifyActivity, which keeps the
		// default false.
		adapter.setSecondClassify(true);
		
		noDataLayout = (RelativeLayout) view.findViewById(R.id.all_no_data_layout);
		// Gives the no-data layout a white background inside this page.
		noDataLayout.setBackgroundColor(getResources().getColor(R.color.white));
		noDataHint = (TextView)view.findViewById(R.id.no_data_str);
		noDataHint.setText("暂无课程");
		
		listView = (XListView1) view.findViewById(R.id.classify_index_menu_listview);
		listView.setNoreset(true);
		listView.setPageNum(pageSize + 2);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 110);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		
		// A null or empty list shows the no-data view and hides the list.
		if(menu == null || menu.size() == 0){
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
	}
	
	public void onButtonPressed(Uri uri) {
		// Forwards only while a host is attached, since onDetach sets mListener to null.
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement the interface; any other host throws a RuntimeException when the
		// fragment attaches.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TConstants.printTag("点击二级分类：" + position);
		// Subtracts one so list position 1 maps to menu index 0, matching ClassifyActivity; the
		// same three extras go to ClassifyDetailActivity.
		CoursewareItem item = menu.get(position - 1);
		
		Intent intent = new Intent(getContext(), ClassifyDetailActivity.class);
		intent.putExtra("class_id", item.getId());
		intent.putExtra("name", item.getCourseware_class_name());
		intent.putExtra("is_course", true);
		startActivity(intent);
	}
	
	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
