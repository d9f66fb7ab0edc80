/*
 * Draws one tag group as a white dot with its texts stacked beside it, sorted by pos, and turns
 * touches on the group into taps, long presses or drags. onMeasure sizes the group to the dot plus
 * the widest text, and onLayout puts the dot on the side the model's typeChanged selects.
 * getAnchorX and getAnchorY give the dot's centre, which TagImageView lines up with the model's
 * point. During a drag, the finger's raw movement is added to the anchor's starting position,
 * turned into fractions by the parent's toPercent, and reported to the drag listener.
 */
package com.calretix.talk.v2.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One tag group drawn on a TagImageView: a white point with the group's texts stacked beside it,
 * on the right when the model's typeChanged is 1, else on the left. Taps on the point or a text,
 * long presses and (in edit mode) drags are reported to the listeners.
 */
public class TagViewGroup extends ViewGroup {

    public interface OnTagGroupClickListener {
        /**
         * A text of the group was tapped; tagListPosition is the group's index in the picture's
         * list.
         */
        void onTagClick(TagViewGroup container, int tagListPosition);

        /**
         * The picture was tapped where no group stands; x and y are px within the shown image.
         */
        void onImageEmptyPress(float x, float y);

        /**
         * Fired by longPressRunnable once the long-press timeout passes without the finger moving
         * past the touch slop.
         */
        void onLongPress(int tagListPosition, TagViewGroup container);

        /**
         * Fired for a tap whose x lies within gap px of the dot on either side.
         */
        void onCircleClick(TagViewGroup container);

        /**
         * True when a touch starts on a group, false when it starts elsewhere or ends.
         */
        void onTagActionDown(boolean isActionDown);
    }

    public interface OnTagGroupDragListener {
        /**
         * The group was dragged; the new point as fractions of the shown image size.
         */
        void onDrag(TagViewGroup container, float percentX, float percentY);
    }

    /**
     * The same object TagImageView keeps in its list, so changes made through getModel show up in
     * that list.
     */
    private final TagGroupModel model;
    /**
     * The index in the picture's whole list, counting groups that have no texts and are skipped
     * when drawing.
     */
    private final int position;
    private final View circle;
    /**
     * Kept in pos order and laid out top to bottom in that order.
     */
    private final List<TextView> texts = new ArrayList<>();
    private final int circleSize;
    private final int gap;
    private boolean editMode;
    private OnTagGroupClickListener clickListener;
    private OnTagGroupDragListener dragListener;

    private float downX;
    private float downY;
    /**
     * Anchor position in the parent's coordinates when the finger went down; each drag point is
     * this plus the finger's total movement, so the dot follows the finger wherever the touch
     * started.
     */
    private float startAnchorX;
    private float startAnchorY;
    private boolean dragging;
    /**
     * Set by longPressRunnable; while true, the touch can neither start a drag nor count as a tap.
     */
    private boolean longPressed;
    /**
     * Set once the finger passes the slop, even outside edit mode, so the release is not taken as
     * a tap.
     */
    private boolean moved;
    private final int touchSlop;
    /**
     * Posted on each down and removed on a move past the slop, on up and on cancel, so it only
     * runs for a finger held still.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (clickListener != null) {
                clickListener.onLongPress(position, TagViewGroup.this);
            }
        }
    };

    public TagViewGroup(Context context, TagGroupModel model, int position) {
        super(context);
        this.model = model;
        this.position = position;
        circleSize = dp(12);
        gap = dp(6);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        circle = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        dot.setStroke(dp(3), 0x88000000);
        circle.setBackgroundDrawable(dot);
        addView(circle, new LayoutParams(circleSize, circleSize));

        // Sorts a copy so the model's own list keeps its order; getTags must not be null here, and
        // TagImageView only builds groups whose list is non-empty.
        List<TagGroupModel.Tag> tags = new ArrayList<>(model.getTags());
        Collections.sort(tags, new Comparator<TagGroupModel.Tag>() {
            @Override
            public int compare(TagGroupModel.Tag o1, TagGroupModel.Tag o2) {
                return o1.getPos() - o2.getPos();
            }
        });
        for (TagGroupModel.Tag tag : tags) {
            TextView text = new TextView(context);
            text.setText(tag.getName());
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            // Long texts stay on one line and are cut with an ellipsis at 160 dp.
            text.setMaxWidth(dp(160));
            text.setPadding(dp(8), dp(3), dp(8), dp(3));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0x99000000);
            bg.setCornerRadius(dp(10));
            text.setBackgroundDrawable(bg);
            texts.add(text);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp(int value) {
        // Rounds to the nearest px, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public TagGroupModel getModel() {
        return model;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnTagGroupClickListener(OnTagGroupClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnTagGroupDragListener(OnTagGroupDragListener listener) {
        this.dragListener = listener;
    }

    private boolean textsOnRight() {
        // Only 1 puts the texts on the right; any other value puts them on the left.
        return model.getTypeChanged() == 1;
    }

    private int textsHeight() {
        int height = 0;
        for (TextView text : texts) {
            // Adds half a gap between texts but not above the first; three texts 40 px high with
            // gap 12 give 40 + 46 + 46 = 132.
            height += text.getMeasuredHeight() + (height > 0 ? gap / 2 : 0);
        }
        return height;
    }

    /**
     * X of the point's centre within this group.
     */
    public int getAnchorX() {
        // With texts on the left the dot sits at the right edge: width 200 and dot 24 give 188.
        return textsOnRight() ? circleSize / 2 : getMeasuredWidth() - circleSize / 2;
    }

    /**
     * Y of the point's centre within this group.
     */
    public int getAnchorY() {
        // The dot is centred vertically in onLayout, so its centre is the middle of the group,
        // give or take a px from integer division.
        return getMeasuredHeight() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textsWidth = 0;
        for (TextView text : texts) {
            // Texts are measured UNSPECIFIED, ignoring the parent's specs, so each takes its
            // natural width up to its max width, and the group may reach past the picture.
            measureChild(text, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            textsWidth = Math.max(textsWidth, text.getMeasuredWidth());
        }
        circle.measure(MeasureSpec.makeMeasureSpec(circleSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(circleSize, MeasureSpec.EXACTLY));
        // E.g. dot 24, gap 12 and widest text 150 give 186; with no texts the group is just the
        // dot.
        int width = circleSize + (texts.isEmpty() ? 0 : gap + textsWidth);
        int height = Math.max(circleSize, textsHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int circleLeft = textsOnRight() ? 0 : width - circleSize;
        int circleTop = (height - circleSize) / 2;
        circle.layout(circleLeft, circleTop, circleLeft + circleSize, circleTop + circleSize);
        // The text block is centred on the dot's row; when it is shorter than the dot, it starts
        // below the top.
        int top = (height - textsHeight()) / 2;
        for (TextView text : texts) {
            int w = text.getMeasuredWidth();
            int h = text.getMeasuredHeight();
            // On the left side each text ends gap px before the dot, so shorter texts start
            // further right and all of them line up against the dot.
            int left = textsOnRight() ? circleSize + gap : width - circleSize - gap - w;
            text.layout(left, top, left + w, top + h);
            top += h + gap / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the group itself moves while it is
                // dragged, which would shift local coordinates under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startAnchorX = getLeft() + getAnchorX();
                startAnchorY = getTop() + getAnchorY();
                dragging = false;
                longPressed = false;
                moved = false;
                // Stops ancestors, such as a scrolling list, from taking the gesture over once it
                // has started on a group.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (clickListener != null) {
                    clickListener.onTagActionDown(true);
                }
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Checked only until a drag starts; once past the slop the long press is cancelled
                // and moved stays true until the next down.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    removeCallbacks(longPressRunnable);
                    moved = true;
                    // A drag starts only in edit mode and only if the long press has not already
                    // fired; otherwise the move just ends any chance of a tap.
                    dragging = editMode && !longPressed;
                }
                // toPercent keeps the point within the image: with the image at left 0 and 1000 px
                // wide, a start anchor of 300 and dx 50 give 0.35.
                if (dragging && dragListener != null && getParent() instanceof TagImageView) {
                    float[] percent = ((TagImageView) getParent()).toPercent(startAnchorX + dx, startAnchorY + dy);
                    dragListener.onDrag(this, percent[0], percent[1]);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                if (!dragging && !longPressed && !moved && clickListener != null) {
                    float x = event.getX();
                    float y = event.getY();
                    // With texts on the right, dot 24 and gap 12, x from -12 to 36 counts as the
                    // dot; a tap anywhere else on the group goes to onTagClick.
                    if (x >= circle.getLeft() - gap && x <= circle.getRight() + gap) {
                        clickListener.onCircleClick(this);
                    } else {
                        clickListener.onTagClick(this, position);
                    }
                }
                // Sent on every release, so the listener learns the touch has ended whether or not
                // it was a tap.
                if (clickListener != null) {
                    clickListener.onTagActionDown(false);
                }
                // moved and longPressed are left as they are here; the next down resets them.
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch reports no tap and ends any drag.
                removeCallbacks(longPressRunnable);
                dragging = false;
                if (clickListener != null) {
                    clickListener.onTagActionDown(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
