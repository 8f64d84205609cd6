/*
 * Draws the strings of a PickerItems model as a vertical wheel and lets the user drag to change
 * the selection. Touch events move scrollOffset and record a velocity. onDraw paints the rows from
 * that offset and, while scrolling, applies friction or eases toward baseY, then calls invalidate
 * so each frame advances the motion. baseY is the offset at which the selected row sits centered.
 * setItems must come before touch or selection calls, which use the model without a null check.
 */
package jp.co.mitenex.android.apps.sleepingfriend.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class PickerWheelView extends View {
    private PickerItems items;
    /**
     * Row spacing in pixels; the text size is itemHeight - 8, so 25 gives 17-pixel text.
     */
    private int itemHeight = 25;
    private Paint.Align textAlign = Paint.Align.CENTER;

    public PickerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.wheel_ind);

        // The nine-patch chunk lets the selection bar stretch to the full view width when drawn.
        if (bmp != null)
            this.indicator = new NinePatchDrawable(this.getResources(),
                    bmp,
                    bmp.getNinePatchChunk(),
                    new Rect(0, 0, 0, 0),
                    null);

        this.setBackgroundResource(R.drawable.wheel_bg);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public final void useLargeItems()
    {
        this.itemHeight = 45;
    }

    public final void setTextAlign(Paint.Align align)
    {
        this.textAlign = align;
    }
    public final void setSelectedItem(String item)
    {
        this.items.setSelectedItem(item);
    }
    public final void setItems(PickerItems items)
    {
        this.items = items;
        invalidate();
    }
    public final String getSelectedItem()
    {
        if (this.items != null)
            return this.items.getSelectedItem();

        return null;
    }
    public final int getSelectedIndex()
    {
        if (this.items != null)
            return this.items.getSelectedIndex();

        return -1;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.disabled) {
            this.setBackgroundResource(R.drawable.wheel_disabled_bg);
        } else {
            this.setBackgroundResource(R.drawable.wheel_bg);
        }

        Paint p = new Paint();
        p.setTypeface(Typeface.create("", Typeface.BOLD));
        p.setTextSize(this.itemHeight - 8);
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setTextAlign(Paint.Align.CENTER);

        if (this.items != null) {
            int[] center = this.getCenter();
            // layoutItems refreshes baseY from the current selection and view height, so it must
            // run before the offset reset below.
            int[] lims = this.layoutItems();

            // When not scrolling, the offset jumps straight to baseY, so a selection set from code
            // shows at once without animation.
            if (!this.scrolling) {
                this.scrollOffset = this.baseY;
            }

            // Draw the base item
            int itemY = this.scrollOffset - 4;

            // Row i sits at scrollOffset - 4 + i * itemHeight. With a 100-pixel-high view,
            // 25-pixel rows and index 2 selected, baseY is 50 - 50 + 12 = 12, which puts row 2's
            // baseline at 58.
            for (int i = lims[0]; i < lims[1]; i++) {

                // Only rows whose baseline lies within visibleHalf of the center are drawn;
                // onMeasure sets that to half the height plus one row.
                if ((itemY > center[1] - this.visibleHalf) && (itemY < center[1] + this.visibleHalf)) {
                    canvas.drawText(this.items.getItem(i), center[0], itemY, p);
                }

                itemY += this.itemHeight;

            }

            // Handle scrolling
            if (this.scrolling) {
                // Check for the end condition
                if (this.scrollOffset == this.baseY) {
                    // Landing exactly on baseY ends the animation; the easing step can reach it
                    // because it moves at least one pixel per frame.
                    this.scrolling = false;
                } else {
                    if (this.released) {
                        // Below half an item height of velocity, ease toward the selected item.
                        float absVel = Math.abs(this.velocity);

                        if (absVel < this.itemHeight / 2) {

                            float diff = this.baseY - this.scrollOffset;
                            // Each frame closes 30% of the remaining gap, truncated to int, plus
                            // one pixel so the offset always reaches baseY. For example, offset
                            // 100 and baseY 90 gives 96.
                            this.scrollOffset = (int)(diff * this.snapFactor) + (int)Math.signum(diff) + this.scrollOffset;

                        } else {
                            // Otherwise the fling goes on, losing 10% of its speed each frame.
                            this.velocity = this.velocity * friction;

                            if (absVel < 0.1) {
                                this.velocity = 0;
                            }

                            this.scrollOffset += this.velocity;
                            // The fling stops at baseY exactly, or when clampToBounds reports that
                            // the first or last item is being pushed past its edge.
                            if (this.scrollOffset - this.baseY == 0 || this.clampToBounds(this.velocity) != 0) {
                                this.velocity = 0;
                            }
                        }

                        // Checked on every released frame, so a fling can move the selection
                        // several rows; each crossing re-centers baseY.
                        this.snapToItem();
                    }
                }

                this.invalidate();
            }

            // Draw the indicator
            int itemHalf = this.itemHeight / 2;
            // The indicator spans the full width and one row's height around the vertical center,
            // drawn over the text.
            this.indicator.setBounds(0, center[1] - itemHalf, this.getWidth(), center[1] + itemHalf);
            this.indicator.draw(canvas);
        }
    }
    /**
     * Takes the parent's size only when it is exact and otherwise uses 60 by 100 pixels.
     * visibleHalf is set here, so drawing relies on a measure pass having run.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int desiredWidth = 60;
        int desiredHeight = 100;

        // Measure Width
        if (wMode == MeasureSpec.EXACTLY) {
            desiredWidth = wSize;
        }

        // Measure Height
        if (hMode == MeasureSpec.EXACTLY) {
            desiredHeight = hSize;
        }

        this.visibleHalf = (desiredHeight / 2) + this.itemHeight;
        this.setMeasuredDimension(desiredWidth, desiredHeight);
    }

    // Scrolling
    private int[] center;
    private float lastTouchY;
    private int[] range;
    private Boolean scrolling = false;
    private Boolean released = false;
    private float velocity = 0;
    /**
     * Moves the model's selection one step once the offset passes half a row from baseY: a
     * downward drag selects the previous item, an upward one the next. layoutItems then shifts
     * baseY by a row, so the offset lies near the new item's rest position. With 25-pixel rows the
     * threshold is 12.5 pixels.
     */
    private void snapToItem() {
        if ((this.scrollOffset - this.baseY) > (this.itemHeight * this.threshold)) {
            this.items.previous();
            this.layoutItems();
        } else if ((this.scrollOffset - this.baseY) < (this.itemHeight * -1 * this.threshold)) {
            this.items.next();
            this.layoutItems();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.disabled) {
            this.getParent().requestDisallowInterceptTouchEvent(true);

            switch ( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    this.lastTouchY = event.getY();
                    this.released = false;
                    break;
                case MotionEvent.ACTION_UP:
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    this.released = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getY();
                    float distance = currentY - this.lastTouchY;

                    // At the first or last item, a drag toward the end is limited by clampToBounds
                    // instead of moving freely.
                    if (this.clampToBounds(distance) != 0) {
                        this.velocity = 0;
                    } else {
                        this.scrollOffset += distance;
                        this.velocity = distance;
                        this.snapToItem();
                    }

                    // Each distance is measured from the previous event, not from the touch-down.
                    this.lastTouchY = event.getY();

                    break;
            }

            this.scrolling = true;
            this.invalidate();
        }

        return true;
    }

    // Scroll Bounds Info
    private int visibleHalf = this.itemHeight * 4;
    private int baseY;
    private int selectedIndex = 0;
    /**
     * Returns 1 when the first item is selected and the move is downward, -1 when the last is
     * selected and the move is upward, and otherwise 0 with no change. In the edge cases the
     * offset stays within stepSize of baseY: offset 12, baseY 12, distance 30 and stepSize 25 give
     * 37.
     */
    private int clampToBounds(float distance) {
        int edge = 0;

        if (this.items.getSelectedIndex() == 0 && distance > 0) {
            this.scrollOffset = (int)Math.min(this.scrollOffset + distance, this.baseY + this.stepSize);
            edge = 1;
        } else if (this.items.getSelectedIndex() == this.items.getCount() - 1 && distance < 0) {
            this.scrollOffset = (int)Math.max(this.scrollOffset + distance, this.baseY - this.stepSize);
            edge = -1;
        }

        return edge;
    }
    private int[] getCenter() {
        int[] center = {this.getWidth() / 2, this.getHeight() / 2};
        return center;
    }
    /**
     * range always covers every item, so onDraw loops over the whole list and relies on
     * visibleHalf to skip far rows.
     */
    private int[] layoutItems() {
        this.range = new int[2];
        this.center = getCenter();

        this.selectedIndex = this.items.getIndex();
        this.range[0] = 0;
        this.range[1] = this.items.getCount();
        this.baseY = this.center[1] - (this.itemHeight * this.selectedIndex) + this.itemHeight / 2;

        return this.range;
    }

    // Scroll Handling
    private int scrollOffset;
    private boolean disabled = false;
    /**
     * Initialized from itemHeight's starting value of 25, so useLargeItems does not change it.
     */
    private int stepSize = this.itemHeight;
    /**
     * friction scales velocity on each fling frame, snapFactor is the share of the gap closed on
     * each easing frame, and threshold is the fraction of a row that triggers snapToItem.
     */
    private float friction = 0.9f;
    private float snapFactor = 0.3f;
    private float threshold = 0.5f;

    // Draw
    private NinePatchDrawable indicator;
}
