/*
 * Binds an array of SoundInfo items to list rows built from custom_list_item, each showing the
 * item's text in the language set in AppSettings. A new row gets a HistoryViewHolder stored as its
 * tag, and later binds of a recycled row reuse that holder instead of searching the view tree
 * again.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.Map;

import jp.co.mitenex.android.apps.sleepingfriend.component.HistoryView;
import jp.co.mitenex.android.apps.sleepingfriend.database.SoundInfo;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * Shows SoundInfo rows as HistoryView text in the language chosen by AppSettings.
 */
public final class HistoryAdapter extends ArrayAdapter{
	int layoutResId;
	SoundInfo items[] = null;
	Context context;
	private Map viewsByPosition;
	
	public HistoryAdapter(Context context, SoundInfo[] items){
		super(context, R.layout.custom_list_item, items);
		this.layoutResId = R.layout.custom_list_item;
		this.context = context;
		this.items = items;
		viewsByPosition = new HashMap();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent){
		HistoryViewHolder holder;

		if(v == null){
			// The context given to the constructor must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			v = inflater.inflate(layoutResId, parent, false);
			holder = new HistoryViewHolder();
			holder.historyView = (HistoryView)v.findViewById(R.id.history_view);
			viewsByPosition.put(position - 1, v);
			v.setTag(holder);
		}else{
			holder = (HistoryViewHolder)v.getTag();
		}
		
		SoundInfo item = items[position];
		
		// The language is read on every bind, so rebound rows follow a language change.
		AppSettings settings = AppSettings.getInstance(context);
		holder.historyView.setText(item.getTextForLanguage(settings.getLanguage()));
		
		// Kept on the holder so code holding a row can read its item's id and filename from the
		// tag.
		holder.id = item.getId();
		holder.filename = item.getFilename();
		
		return v;
	}

}
