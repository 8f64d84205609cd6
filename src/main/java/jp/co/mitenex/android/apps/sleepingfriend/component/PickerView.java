/*
 * Wraps a PickerWheelView inflated from a layout and passes calls through to it. setItems wraps
 * the strings in a new PickerItems and hands that model to the wheel, so it must run before
 * setSelectedItem, which goes straight to the wheel's model. The getters return null and -1 when
 * the wheel was not found.
 */
package jp.co.mitenex.android.apps.sleepingfriend.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class PickerView extends RelativeLayout {
    private PickerWheelView wheelView;
    private PickerItems wheelItems;

    public PickerView(Context context) {
        super(context);
        this.initViews(context);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.picker, this);
        this.wheelView = (PickerWheelView)this.findViewById(R.id.pwv);
    }
    public final String getSelectedItem()
    {
        if (this.wheelView != null)
            return wheelView.getSelectedItem();

        return null;
    }
    public final void setTextAlign(Paint.Align align)
    {
        this.wheelView.setTextAlign(align);
    }
    public final void setSelectedItem(String item)
    {
        this.wheelView.setSelectedItem(item);
    }
    /**
     * Each call replaces the model, so any previous selection is lost and the new model starts at
     * index 0.
     */
    public final void setItems(String[] items)
    {
        this.wheelItems = new PickerItems(items);
        this.wheelView.setItems(this.wheelItems);
    }
    public final int getSelectedIndex()
    {
        if (this.wheelView != null)
            return wheelView.getSelectedIndex();

        return -1;
    }

    /**
     * Only the wheel's row height and text size change here; its overscroll limit keeps the height
     * it had at construction.
     */
    public final void useLargeItems()
    {
        wheelView.useLargeItems();
    }
}
