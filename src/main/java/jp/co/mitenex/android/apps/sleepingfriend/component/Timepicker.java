/*
 * Combines an hour wheel and a minute wheel from its layout into one time picker. getTime reads
 * both selections and formats them as a zero-padded HH:mm string, and setTime selects the matching
 * unpadded strings on each wheel.
 */
package jp.co.mitenex.android.apps.sleepingfriend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * Basic time picker based on PickerView
 */
public class Timepicker extends RelativeLayout {
	private PickerView hours;
	private PickerView minutes;

	public Timepicker(Context context){
		super(context);
		initViews(context);
	}

	public Timepicker(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews(context);
	}

	public Timepicker(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context){
		LayoutInflater inflater =
			(LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		 
		// useLargeItems comes before setItems so both wheels use large rows. Hours run from "0" to "23"
		// and minutes from "0" to "59", without padding.
		inflater.inflate(R.layout.time_picker, this);
		this.hours =(PickerView)this.findViewById(R.id.hour);
		this.hours.useLargeItems();
		this.hours.setItems(NumberStrings.createRange(23));
		
		this.minutes =(PickerView)this.findViewById(R.id.min);
		this.minutes.useLargeItems();
		this.minutes.setItems(NumberStrings.createRange(59));
	}
	
	/**
	 * The selections hold unpadded numbers, so parsing and reformatting turns hour 7 and minute 5
	 * into 07:05.
	 */
	public final String getTime(){
		return String.format("%02d:%02d",
				Integer.parseInt(this.hours.getSelectedItem()),
				Integer.parseInt(this.minutes.getSelectedItem())
				);
	}
	
	/**
	 * Values must be in range; one not on a wheel sets that wheel's index to -1.
	 */
	public final void setTime(int h, int m){
		this.hours.setSelectedItem(String.valueOf(h));
		this.minutes.setSelectedItem(String.valueOf(m));
	}
}
