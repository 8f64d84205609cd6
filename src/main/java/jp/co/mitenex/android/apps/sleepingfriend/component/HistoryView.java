/*
 * Shows a list row that inflates its own layout into itself and keeps references to its text and
 * progress bar. Selecting the row switches the text to marquee scrolling and shows the bar.
 * Deselecting truncates the text with an ellipsis and hides the bar, which keeps its space.
 */
package jp.co.mitenex.android.apps.sleepingfriend.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class HistoryView extends LinearLayout {
    private TextView text;
    private ProgressBar progressBar;

    public HistoryView(Context context) {
        super(context);
        initViews(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors call this, so the two child references are set before setText or
     * setSelected can use them.
     */
    private void initViews(Context context) {
        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.historyview, this);
        text = (TextView)findViewById(R.id.textlist);
        progressBar = (ProgressBar)findViewById(R.id.progressBa_list);
    }

    public final void setText(String str){
        text.setText(str);
    }

    @Override
    public void setSelected(boolean selected) {
        text.setEllipsize(selected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        text.setSelected(selected);
        progressBar.setVisibility(selected ? VISIBLE : INVISIBLE);
        super.setSelected(selected);
    }


}
