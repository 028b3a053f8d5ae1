/*
 * Shows the compression choices as a four-row list and marks the saved one. Each getView call
 * reloads the config from ConfigDatabase, so the mark follows whatever CompressTypeClickListener
 * last saved once notifyDataSetChanged redraws the rows. Every row carries its index as a tag and
 * shares one click listener.
 */
package com.nornezo.wasudisk.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.wasudisk.R;
import com.nornezo.wasudisk.database.ConfigData;
import com.nornezo.wasudisk.database.ConfigDatabase;

/**
 * Fixed four-row list of compression choices. The stored zipLevel string holds the selected row's
 * index.
 */
final class CompressTypeAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	
	/**
	 * Shared with CompressTypeClickListener, which saves the new choice through this same
	 * instance.
	 */
	ConfigDatabase settings;
	
	public CompressTypeAdapter(CompressAct activity)
	{
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		settings = ConfigDatabase.getInstance(null);
	}
	
	@Override
	public final int getCount()
	{
		// Matches the four cases in getView's switch; a row index past 3 would get no label set.
		return 4;
	}

	@Override
	public final Object getItem(int position)
	{
		// The position serves as both the item and its id.
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View resultView = convertView;
		
		if (resultView == null)
		{
			// Inflated only when there is no view to recycle; a recycled row has its image,
			// visibility, text and tag reset below.
			resultView = this.inflater.inflate(R.layout.list_item_2, null);
		}
		
		TextView textView = (TextView)resultView.findViewById(R.id.textView1);
		ImageView rightImage = (ImageView)resultView.findViewById(R.id.rightImage);
		ConfigData data = settings.loadConfig();
		// The default image is replaced by the checkbox on the selected row and hidden on every
		// other row, so a recycled view never keeps a stale mark.
		rightImage.setImageResource(R.drawable.bt_allow);
		
		// The choice is compared as a string. For example, zipLevel "2" checks only row 2.
		if (data.zipLevel.equals(String.valueOf(position)))
		{
			rightImage.setImageResource(R.drawable.checkbox);
			rightImage.setVisibility(View.VISIBLE);
		}
		else
		{
			rightImage.setVisibility(View.GONE);
		}
		
		switch (position)
		{
			case 0:
			{
				textView.setText(R.string.s_compress_0);
			}break;
			
			case 1:
			{
				textView.setText(R.string.s_compress_1);
			}break;
			
			case 2:
			{
				textView.setText(R.string.s_compress_2);
			}break;
			
			case 3:
			{
				textView.setText(R.string.s_compress_3);
			}break;
		}
		
		// The tag lets the shared listener recover the row index; tapping the third row saves "2".
		resultView.setTag(position);
		resultView.setOnClickListener(this.itemClickListener);
		
		return resultView;
	}
	
	/**
	 * Created once per adapter and reused for every row.
	 */
	View.OnClickListener itemClickListener = new CompressTypeClickListener(this);
}
