/*
 * Supplies the rows of a channel list. Each row shows a name picked by device type, the channel
 * notes, an icon button sized and tinted by the channel's flags, and a marker on the row whose
 * position matches the session's saved list position. Rows are recycled through a
 * ChannelViewHolder kept in each view's tag, so child lookups run only when a row is first
 * inflated. The adapter keeps the caller's list object rather than a copy, so changes to that list
 * show once the list view is refreshed.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.Channel;

public class ChannelListAdapter extends BaseAdapter{

	private LayoutInflater mInflater; 
	private ArrayList<Channel> Channels;
	/**
	 * Icon button size as declared in the row layout, read whenever a row is inflated, and used as
	 * the base for every scaling in getView.
	 */
	private int iIconHeight;
	private int iIconWidth;

	public ChannelListAdapter(ArrayList<Channel> channels, Context context)
	{
		Channels=channels;
		mInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{
		return Channels.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the Channel itself, while getItemId is just the position, so ids do not stay
		// with a channel when the list changes.
		return Channels.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		int type = getViewTypeCount();
		ChannelViewHolder holder=null;
		
		try
		{
			if (convertView==null)
			{
				convertView=mInflater.inflate(R.layout.channelslistview, null);
				holder= new ChannelViewHolder();
				holder.txvName=(TextView)convertView.findViewById(R.id.txvName);
				holder.txvNotes=(TextView)convertView.findViewById(R.id.txvNotes);
				holder.btnIcon=(Button)convertView.findViewById(R.id.btnIcon);
				holder.imgSelected=(ImageView)convertView.findViewById(R.id.imgSelected);
				iIconHeight=holder.btnIcon.getLayoutParams().height;
				iIconWidth=holder.btnIcon.getLayoutParams().width;

				convertView.setTag(holder);
			}
			else
			{
				// A recycled row reuses the holder stored at inflation instead of searching the
				// view tree again.
				holder=(ChannelViewHolder)convertView.getTag();
			}

			Channel channel=Channels.get(position);
			
			// Tablets prefer the long name, phones the short name; the channel id is the last fallback
			String sNameToShow=channel.longName;
			
			if(General.isTablet(mInflater.getContext()))
			{
				// For example, on a tablet with an empty long name and an empty short name, the
				// row falls through to the channel id.
				if(sNameToShow.isEmpty())
					sNameToShow=channel.shortName;
				
				if(sNameToShow.isEmpty())
					sNameToShow=channel.channelId;
			}
			else
			{
				sNameToShow=channel.shortName;
				
				if(sNameToShow.isEmpty())
					sNameToShow=channel.longName;
				
				if(sNameToShow.isEmpty())
					sNameToShow=channel.channelId;
			}
			
			holder.txvName.setText(sNameToShow);
			holder.txvNotes.setText(channel.notes);
			// Clears any button text so only the tinted background shows.
			holder.btnIcon.setText("");
			
			// The icon size is rescaled from the layout's original size, recorded at inflation,
			// so recycled views do not compound the previous scaling.
			if(!channel.isPrimary)
			{
				// Non-primary channels get half the base size, e.g. a base of 40 gives 20; a green
				// tint marks an active one and red an inactive one.
				holder.btnIcon.getLayoutParams().height=iIconHeight/2;
				holder.btnIcon.getLayoutParams().width=iIconWidth/2;
				
				if(channel.isActive)
				{
					// MULTIPLY tints the button by multiplying the background drawable's colours
					// with the given colour.
					holder.btnIcon.getBackground().setColorFilter(mInflater.getContext().getResources().getColor(R.color.color_darkgreen), PorterDuff.Mode.MULTIPLY);
				}
				else
				{
					holder.btnIcon.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
				}
			}
			else
			{
				if(General.isTablet(mInflater.getContext()))
				{
					// Primary channels are enlarged, by 1.5 on tablets and 1.3 on phones; the cast
					// truncates, e.g. 45 * 1.3 = 58.5 becomes 58.
					holder.btnIcon.getLayoutParams().height=(int)(iIconHeight*1.5);
					holder.btnIcon.getLayoutParams().width=(int)(iIconWidth*1.5);
				}
				else
				{
					holder.btnIcon.getLayoutParams().height=(int)(iIconHeight*1.3);
					holder.btnIcon.getLayoutParams().width=(int)(iIconWidth*1.3);
				}
				
				holder.btnIcon.getBackground().setColorFilter(mInflater.getContext().getResources().getColor(R.color.color_buttonbluedark), PorterDuff.Mode.MULTIPLY);
 			}
			
			// GONE removes the marker's space as well as hiding it.
			if(General.session.iChannelListPosition==position)
			{
				holder.imgSelected.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.imgSelected.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			// Any failure while binding is reported and the row is returned as far as it was
			// filled, so the list keeps drawing.
			General.SendError(ex);
		}
		
		return convertView;
	}

}
