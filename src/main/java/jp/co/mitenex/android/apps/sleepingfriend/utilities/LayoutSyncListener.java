/*
 * Resizes a RelativeLayout to the measured size of another view just before the next draw, centres
 * it in its parent, then unregisters itself so it runs once.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Changes a {@link RelativeLayout} dimensions to match a {@link View} layout.
 **/
final class LayoutSyncListener implements ViewTreeObserver.OnPreDrawListener {
	private final View view;
	private final RelativeLayout layout;

	LayoutSyncListener(View view, RelativeLayout layout) {
	    this.view = view;
	    this.layout = layout;
	}

	@Override
	public boolean onPreDraw() {
	    ViewTreeObserver observer = view.getViewTreeObserver();
	    int height = view.getMeasuredHeight();
	    int width  = view.getMeasuredWidth();
	    // New params of the measured size drop any old rules; the centre rule is added afterwards
	    // and the params set again to apply it.
	    layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
	    params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
	    layout.setLayoutParams(params);
	    observer.removeOnPreDrawListener(this);
	    return true;
	}

}
