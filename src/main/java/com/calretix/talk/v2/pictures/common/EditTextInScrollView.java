/*
 * An EditText that, on touch down and move, asks its parent to stop intercepting touch events, so
 * the field can scroll its own text inside a scrolling container. Every event is still handed on
 * to the normal EditText handling.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EditTextInScrollView extends AppCompatEditText {

    public EditTextInScrollView(Context context) {
        super(context);
    }

    public EditTextInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //按下操作
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The request is made again on each move. ACTION_UP does nothing, so this method never
            // clears the request.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //移动模式下的操作：当点击下，并移动时才进入
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        // Returning the superclass result keeps cursor placement, selection and text scrolling
        // working.
        return super.onTouchEvent(event);
    }
}
