/*
 * Feeds a list view with tweet rows. setTweetList swaps in a list and caches its size. getView
 * inflates or reuses a row, fills its text from the Tweet, and asks the ImageCache for a profile
 * drawable, falling back to the icon bitmap decoded at construction. Strings and drawables come
 * from the plugin context, while the inflater comes from the host context.
 */
package com.htc.TwitterWidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TwitterAdapter extends BaseAdapter
{
	private final static String LOG_TAG = "TwitterAdapter";
	public LayoutInflater mInflater;  
	public Context hostContext;
	public Context pluginContext;
	/**
	 * Static, so every adapter shares one pixel size, and each constructor overwrites it with the
	 * plugin's profile dimension.
	 */
	private static int PROFILE_ICON_SIZE;
	private ImageCache mImgCache;
    /**
     * Count reported to the list view; it is taken from the list only in setTweetList, so getCount
     * returns 0 until a list is set.
     */
    private int mItemCount;
    Bitmap mIcon;
	
	public static class ViewHolder
	{
		TextView content;
		TextView date_source;
		ImageView icon;
		Tweet tweet;
	}
	
	/**
	 * Keeps the caller's list by reference and makes the list view redraw.
	 */
	public void setTweetList(ArrayList<Tweet> tweetlist){
		mTweetList = tweetlist;
		mItemCount = mTweetList.size();
		notifyDataSetChanged();
	}
	
	ArrayList<Tweet> mTweetList = new ArrayList<Tweet>();
	
	/**
	 * Decodes the fallback icon and reads the icon size once here, so every getView call reuses
	 * them.
	 */
	TwitterAdapter(Context context, Context pContext, ImageCache imgCache)
	{
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		hostContext = context;
		pluginContext = pContext;
		mImgCache = imgCache;
		
		Resources pluginRes = pluginContext.getResources();
		mIcon = BitmapFactory.decodeResource(pluginRes, R.drawable.twitter_icon);
		PROFILE_ICON_SIZE = pluginRes.getDimensionPixelSize(R.dimen.profile);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null)
		{  
			convertView = mInflater.inflate(R.layout.tweet_list_item_entry, parent, false);  
			holder = new ViewHolder();  
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.content = (TextView) convertView.findViewById(R.id.title);  
			holder.date_source = (TextView) convertView.findViewById(R.id.date_source); 
			convertView.setTag(holder);  
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// position must be below the size of the current list, because the list is indexed
		// directly.
		Tweet tweet = mTweetList.get(position);
		
		holder.content.setText(tweet.getFormattedContent(pluginContext));
		holder.date_source.setText(tweet.getDateSource());
		holder.tweet = tweet;
		
		//set buddy icon
		try
		{
			ProfileIconDrawable d = mImgCache.getProfileImage(String.valueOf(tweet.getUid()),
					tweet.getBuddyIconURL(), mIcon, PROFILE_ICON_SIZE);
			// Read before the swap so the old drawable can be detached afterwards; clearing its
			// callback keeps it from invalidating a view that no longer shows it.
			Drawable oldDrawable = holder.icon.getDrawable();

			holder.icon.setImageDrawable(d);
			
			if(oldDrawable!=null){
				oldDrawable.setCallback(null);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A recycled row must not keep the previous tweet's icon.
			holder.icon.setImageBitmap(mIcon);
		}
		
		
		return convertView;
		
	}
	
	@Override
	public int getCount() {
		return mItemCount;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Tweet; the tweet for a row is kept in its
		// ViewHolder.
		return new Integer(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
