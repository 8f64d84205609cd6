/*
 * Item-click listener that starts playback of the tapped list entry by writing directly into the
 * fields of its MediaListActivity.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;
import android.widget.AdapterView;

final class MediaItemClickListener implements AdapterView.OnItemClickListener
{

	MediaItemClickListener(MediaListActivity activity)
	{
		mediaListActivity = activity;
	}

	@Override
	public void onItemClick(final AdapterView arg0, final View v, final int position, final long id)
	{
		// currentTitle is overwritten even when the tapped slot has no filename, and a null
		// filename ends the handler without touching position.
		mediaListActivity.currentTitle = mediaListActivity.slots[position].getFilename();
		if (mediaListActivity.currentTitle != null)
		{
			// The slot's id is mapped to a record index, and only a non-negative result sets
			// position, so playNext starts from the tapped entry.
			final int index = MediaListActivity.indexOfRecord(mediaListActivity, mediaListActivity.slots[position].getId());
			if (index >= 0)
			{
				mediaListActivity.position = index;
				mediaListActivity.playNext();
			}
		}
	}

	private final MediaListActivity mediaListActivity;
}
