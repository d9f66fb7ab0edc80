/*
 * Popup with a year wheel and a month wheel for picking a month. Years run from the current year
 * down to 2015, and months stop at the current month in the current year. Scrolling only updates
 * the mTmp* fields, and Sure copies them into the committed fields and reports year, month and day
 * to OnChangeMonthListener. The view is built only by init(). The one-argument constructor does
 * not call it, so a caller using that constructor may call setDate and then must call init. A date
 * set first is kept, since init calls initDate only while mSetDate is false.
 */
package com.dorberix.cn.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.myincome.MyIncomeDetailActivity;
import com.dorberix.cn.view.wheel1.OnWheelChangedListener;
import com.dorberix.cn.view.wheel1.OnWheelScrollListener;
import com.dorberix.cn.view.wheel1.WheelView;
import com.dorberix.cn.view.wheel1.adapters.StringWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class DateSelectPopWindow extends PopupWindow implements
		View.OnClickListener
{
	private View mChangeMonthView;
	private View mChangeMonthChild;
	private WheelView mWVYear;
	private WheelView mWVMonth;
	private TextView mSureBtn;
	private TextView mCancelBtn;
	private Context mContext;
	private Calendar mCalendar;

	private final static int MONTH_NUMBER = 12;

	private OnChangeMonthListener mOnChangeMonthListener;

	private ArrayList<String> mYearsArry = new ArrayList<String>();
	private ArrayList<String> mMonthArray = new ArrayList<String>();

	/**
	 * Committed month as a number, 1 to 12. The mTmp* fields below hold the pending choice until
	 * Sure is pressed.
	 */
	private int mSelectMonthInt;
	private String mSelectMonthStr;

	private int mTmpSelectMonthInt;
	private String mTmpSelectMonthStr;

	private String mTmpSelectYear;

	private ArrayList<String> mDayArry = new ArrayList<String>();
	private StringWheelAdapter mYearAdapter;
	private StringWheelAdapter mMonthAdapter;
	private int mMaxTextSize = 24;
	private int mMinTextSize = 14;
	private int mCurrentYear = getYear();
	private int mCurrentMonth = 1;
	private int mCurrentDay = 1;
	/**
	 * How many months the month wheel lists: the current month number for the current year, 12 for
	 * earlier years.
	 */
	private int mCanSelectedMonths;

	private String mSelectDay;
	/**
	 * Days in the chosen month, capped at today's day for the current month, as computed by
	 * calDays.
	 */
	private int mDayNum;

	private String mSelectYear;
	private boolean mSetDate = false;

	public DateSelectPopWindow(Context context)
	{
		super(context);
		mContext = context;
	}

	public DateSelectPopWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mContext = context;

		init();
	}

	public DateSelectPopWindow(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		mContext = context;

		init();
	}

	public OnChangeMonthListener getOnChangeMonthListener()
	{
		return mOnChangeMonthListener;
	}

	public void setOnChangeMonthListener(
			OnChangeMonthListener mOnChangeMonthListener)
	{
		this.mOnChangeMonthListener = mOnChangeMonthListener;
	}

	public void init()
	{

		mCalendar = Calendar.getInstance();
		// Falls back to the current month when no month was chosen yet.
		if (mSelectMonthInt <= 0)
		{
			mSelectMonthInt = getMonth();
		}

		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.my_income_month_select_popup, null);
		mWVYear = (WheelView) contentView.findViewById(R.id.wv_income_year);
		mWVMonth = (WheelView) contentView.findViewById(R.id.wv_income_month);
		mChangeMonthView = contentView.findViewById(R.id.ly_myinfo_changemonth);
		mChangeMonthChild = contentView
				.findViewById(R.id.ly_myinfo_changemonth_child);
		mSureBtn = (TextView) contentView.findViewById(R.id.btn_myinfo_sure);
		mCancelBtn = (TextView) contentView.findViewById(R.id.btn_myinfo_cancel);

		mChangeMonthView.setOnClickListener(this);
		mChangeMonthChild.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		if (!mSetDate)
		{
			initDate();
		}
		initYears();

		// setYear is called here for its index and, as a side effect, sets mCanSelectedMonths,
		// which initMonths below depends on.
		mYearAdapter = new StringWheelAdapter(mContext, mYearsArry,
				setYear(mCurrentYear), mMaxTextSize, mMinTextSize);
		mYearAdapter.setTextColor(0x727272);
		mWVYear.setVisibleItems(3);
		mWVYear.setDrawShadows(false);
		mWVYear.setViewAdapter(mYearAdapter);
		mWVYear.setCurrentItem(setYear(mCurrentYear));

		initMonths(mCanSelectedMonths);

		mMonthAdapter = new StringWheelAdapter(mContext, mMonthArray,
				setMonth(mSelectMonthInt), mMaxTextSize, mMinTextSize);
		mMonthAdapter.setTextColor(0x727272);
		mWVMonth.setVisibleItems(3);
		mWVMonth.setViewAdapter(mMonthAdapter);
		mWVMonth.setDrawShadows(false);
		mWVMonth.setCurrentItem(setMonth(mSelectMonthInt));

		mWVYear.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) mYearAdapter.getItemText(wheel
						.getCurrentItem());
				mTmpSelectYear = currentText;

				setTextviewSize(currentText, mYearAdapter);
				// Called only to update mCanSelectedMonths for the new year, so the month list
				// rebuilt below has the right length.
				setYear(Integer.parseInt(currentText));
				initMonths(mCanSelectedMonths);
				// The month wheel is reset to its first entry, "1月", whenever the year changes.
				mMonthAdapter = new StringWheelAdapter(mContext, mMonthArray,
						0, mMaxTextSize, mMinTextSize);
				mWVMonth.setVisibleItems(3);
				mWVMonth.setViewAdapter(mMonthAdapter);
				mWVMonth.setCurrentItem(0);
			}
		});

		mWVYear.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				// Disabling Sure during a scroll keeps a half-scrolled value from being committed.
				mSureBtn.setEnabled(false);
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				mSureBtn.setEnabled(true);
				String currentText = (String) mYearAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mYearAdapter);
			}
		});

		mWVMonth.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) mMonthAdapter
						.getItemText(wheel.getCurrentItem());

				mTmpSelectMonthStr = currentText;
				try
				{
					// Strips the "月" suffix, so "3月" becomes 3; text that does not parse falls
					// back to the current month.
					mTmpSelectMonthInt = Integer.parseInt(currentText.replace(
							"月", ""));
				} catch (Exception e)
				{
					mTmpSelectMonthInt = getMonth();
				}

				TConstants.printLogD(MyIncomeDetailActivity.class
						.getSimpleName(), "onChanged()",
						"mTmpSelectMonthStr = " + mTmpSelectMonthStr
								+ ", mTmpSelectMonthInt = "
								+ mTmpSelectMonthInt);

				setTextviewSize(currentText, mMonthAdapter);
			}
		});

		mWVMonth.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				TConstants.printLogD(MyIncomeDetailActivity.class
						.getSimpleName(), "onScrollingStarted()",
						"mSelectMonthStr = " + mSelectMonthStr);
				mSureBtn.setEnabled(false);
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				TConstants.printLogD(MyIncomeDetailActivity.class
						.getSimpleName(), "onScrollingFinished()",
						"mSelectMonthStr = " + mSelectMonthStr);
				mSureBtn.setEnabled(true);
				String currentText = (String) mMonthAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mMonthAdapter);
			}
		});

		setContentView(contentView);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_myinfo_cancel:
				if (isShowing())
				{
					dismiss();
				}
				break;

			case R.id.btn_myinfo_sure:
				if (mTmpSelectYear != null)
				{
					// Each pending value falls back to today's year or month if it was never set.
					mCurrentYear = Integer.parseInt(mTmpSelectYear);
				} else
				{
					mCurrentYear = getYear();
				}

				if (mTmpSelectMonthStr != null)
				{
					mSelectMonthStr = mTmpSelectMonthStr;
				} else
				{
					mSelectMonthStr = getMonth() + "月";
				}

				if (mTmpSelectMonthInt != 0)
				{
					mSelectMonthInt = mTmpSelectMonthInt;
				} else
				{
					mSelectMonthInt = getMonth();
				}

				if (null != mOnChangeMonthListener)
				{
					// mSelectDay comes only from setDate, so it is the day passed there, not one
					// picked on the wheels.
					mOnChangeMonthListener.onClick("" + mCurrentYear, "" + mSelectMonthInt, mSelectDay);
				}

				dismiss();
				break;
		}
	}

	public void initDate()
	{
		setDate(getYear(), getMonth(), getDay());
	}

	public void setDate(int year, int month, int day)
	{
		mSelectYear = year + "";
		mTmpSelectYear = mSelectYear;

		mSelectMonthStr = month + "月";
		mTmpSelectMonthStr = mSelectMonthStr;

		mSelectMonthInt = month;
		mTmpSelectMonthInt = mSelectMonthInt;

		mSelectDay = day + "";

		mSetDate = true;

		mCurrentYear = year;
		mCurrentMonth = month;
		mCurrentDay = day;

		// Example: when the current month is 5, setting any date in the current year limits the
		// month wheel to 1月 to 5月.
		if (year == getYear())
		{
			mCanSelectedMonths = getMonth();
		} else
		{
			mCanSelectedMonths = MONTH_NUMBER;
		}

		calDays(year, month);
	}

	public int getYear()
	{
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public int getMonth()
	{
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public int getDay()
	{
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public void initYears()
	{
		mYearsArry.clear();
		// Index 0 is the current year and the last index is 2015, the order setYear relies on.
		for (int i = getYear(); i >= 2015; i--)
		{
			mYearsArry.add(i + "");
		}
	}

	public void initMonths(int canSelectedMonths)
	{
		mMonthArray.clear();
		for (int i = 1; i <= canSelectedMonths; i++)
		{
			mMonthArray.add(i + "月");
		}
	}

	public void initDays(int days)
	{
		mDayArry.clear();
		for (int i = 1; i <= days; i++)
		{
			mDayArry.add(i + "");
		}
	}

	public int setYear(int year)
	{
		// Example: with current year Y, year Y-2 gets index 2. A year outside the list gets the
		// list's length.
		int yearIndex = 0;
		// Sets mCanSelectedMonths the same way setDate does.
		if (year != getYear())
		{
			mCanSelectedMonths = MONTH_NUMBER;
		} else
		{
			mCanSelectedMonths = getMonth();
		}
		for (int i = getYear(); i >= 2015; i--)
		{
			if (i == year)
			{
				return yearIndex;
			} else
			{
				yearIndex++;
			}
		}
		return yearIndex;
	}

	public int setMonth(int Month)
	{
		// Maps months 1 to 11 to index Month-1. Month 12 leaves the loop with index 11, which is
		// still the position of "12月".
		int monthIndex = 0;
		calDays(mCurrentYear, Month);
		for (int i = 1; i < MONTH_NUMBER; i++)
		{
			if (Month == i)
			{
				return monthIndex;
			} else
			{
				monthIndex++;
			}
		}
		return monthIndex;
	}

	public void calDays(int year, int month)
	{
		boolean leayyear = false;
		// Example: a year divisible by 4 but not by 100 gives February 29 days; 1900 gives 28.
		if (year % 4 == 0 && year % 100 != 0)
		{
			leayyear = true;
		}
		for (int i = 1; i <= MONTH_NUMBER; i++)
		{
			switch (month)
			{
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					mDayNum = 31;
					break;
				case 2:
					if (leayyear)
					{
						mDayNum = 29;
					} else
					{
						mDayNum = 28;
					}
					break;

				case 4:
				case 6:
				case 9:
				case 11:
					mDayNum = 30;
					break;
			}
		}

		// For today's month the count is capped at today, so on the 15th mDayNum is 15.
		if (year == getYear() && month == getMonth())
		{
			mDayNum = getDay();
		}
	}

	public void setTextviewSize(String curriteItemText,
			StringWheelAdapter adapter)
	{
		// Compares each built item view's text with the chosen text. The match gets mMaxTextSize
		// and every other item gets mMinTextSize.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++)
		{
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText))
			{
				textvew.setTextSize(mMaxTextSize);
			} else
			{
				textvew.setTextSize(mMinTextSize);
			}
		}
	}

	public interface OnChangeMonthListener
	{
		void onClick(String year, String month, String day);
	}
}
