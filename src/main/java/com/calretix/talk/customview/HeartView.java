/*
 * Draws a heart at a given point that grows and then fades over DURATION, driven by a
 * ValueAnimator that writes mProgress and redraws on each frame. addHeadt stores the point and
 * starts the animation; at its end mProgress returns to -1, which makes onDraw draw nothing, and
 * the listener is called.
 */
package com.calretix.talk.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 点赞时在点击处弹出一颗放大并淡出的红心
 */
public class HeartView extends View {

    /** 红心动画时长（毫秒） */
    private static final long DURATION = 800;
    /** 红心最大宽度（dp） */
    private static final int HEART_SIZE_DP = 80;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();
    private final float mHeartSize;
    private float mX;
    private float mY;
    private float mProgress = -1;

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#F2394C"));
        // Converts dp to pixels; for example 80 dp on a screen of density 3 gives 240 px.
        mHeartSize = HEART_SIZE_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 在 (x, y) 处播放红心动画，结束后回调 listener
     */
    public void addHeadt(int x, int y, final onAnimatorStatusListener listener) {
        mX = x;
        mY = y;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgress = -1;
                invalidate();
                if (listener != null) {
                    listener.onAnimatorFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 0) {
            return;
        }
        // 前半段放大，后半段淡出
        float size = mHeartSize * (0.5f + 0.5f * Math.min(mProgress * 2, 1f));
        // Alpha stays 255 up to progress 0.5, then falls linearly: at 0.75 it is (int)(255 × 0.5)
        // = 127 and at 1 it reaches 0.
        mPaint.setAlpha((int) (255 * Math.min(1f, 2 - mProgress * 2)));
        float half = size / 2;
        // The path is rebuilt each frame: it starts at the bottom tip half a size below the point,
        // curves up the left lobe to a notch a quarter size above it, and mirrors back down the
        // right lobe.
        mHeart.reset();
        mHeart.moveTo(mX, mY + half);
        mHeart.cubicTo(mX - size, mY - half / 2, mX - half / 2, mY - size, mX, mY - half / 2);
        mHeart.cubicTo(mX + half / 2, mY - size, mX + size, mY - half / 2, mX, mY + half);
        mHeart.close();
        canvas.drawPath(mHeart, mPaint);
    }

    /**
     * 动画结束的回调
     */
    public interface onAnimatorStatusListener {
        void onAnimatorFinish();
    }
}
