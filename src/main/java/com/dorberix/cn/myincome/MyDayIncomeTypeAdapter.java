package com.dorberix.cn.myincome;

import android.content.Context;

import java.util.ArrayList;

/**
 * The income-type rows of the income home; the same rows as one day's income types.
 */
public class MyDayIncomeTypeAdapter extends MyDayIncomeAdapter {

	public MyDayIncomeTypeAdapter(Context context, ArrayList<MyDayIncomeTypeItem> items) {
		super(context, items);
	}
}
