/*
 * Draws the letters evenly down its height and maps each touch's Y to a letter index. While the
 * finger is down it tints its background and highlights the chosen letter; for each newly chosen
 * letter it calls the listener and shows that letter in the TextView given to setTextView. Up or
 * cancel clears the choice and background and hides that TextView.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index on the right of a name list: touching a letter tells the listener, and the
 * letter is shown big in the given TextView while the finger is down.
 */
public class SideBarView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private String[] letters = DEFAULT_LETTERS;
	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted letter, or −1 for none; it changes only when the index changes, so
	 * the listener fires once per letter rather than on every move.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBarView(Context context) {
		super(context);
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 触摸时显示当前字母的控件 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	/** 显示的字母, 为空时用 A-Z 和 # */
	public void setLetters(String[] letters) {
		this.letters = (letters == null || letters.length == 0) ? DEFAULT_LETTERS : letters;
		choose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (letters.length == 0) {
			return;
		}
		// Integer row height. Example: height 540 with 27 letters gives 20px, and letter i's
		// baseline sits at 20 × (i + 1).
		int singleHeight = height / letters.length;
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < letters.length; i++) {
			paint.reset();
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Example: y 95 in a 540px view with 27 letters gives 4.75, truncated to 4, which is "E"
		// with the default letters. A finger outside the view gives an index out of range, which
		// the check below skips.
		final int c = (int) (y / getHeight() * letters.length);
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up and cancel clear the tint and selection whatever the finger position.
				setBackgroundDrawable(new ColorDrawable(0x00000000));
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundDrawable(new ColorDrawable(0x22000000));
				if (oldChoose != c && c >= 0 && c < letters.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(letters[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// Consumes every event so the whole gesture keeps arriving here.
		return true;
	}
}
