/*
 * Small helpers for showing clock times and for sizing a layout to a view.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.view.View;
import android.widget.RelativeLayout;

public final class ViewUtils {
	
	// Formats an "H:m" time string to "24hs"
	public static String formatTime(String time){
        String[] timeSplit = time.split(":");
        String hourString;
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        
        // Hours past 24 wrap once: "25:5" becomes "01:05", while "24:00" stays as it is.
        if(hour > 24){
        	hourString = String.format("%02d:%02d", hour - 24, minute);
        }else{
        	hourString = String.format("%02d:%02d", hour, minute);
        }
		return hourString;
	}

	// Fits a RelativeLayout to a View
	public static void fitLayoutToView(View view, RelativeLayout layout){
		// The resize happens at the view's next pre-draw, once it has been measured.
		view.getViewTreeObserver().addOnPreDrawListener(new LayoutSyncListener(view, layout));
	}
}
