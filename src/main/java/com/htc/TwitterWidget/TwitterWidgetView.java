/*
 * A home-screen widget view that shows a scrolling list of public tweets read from a content
 * provider, a box for writing a new tweet, and a label giving the last sync time. onLayoutInflated
 * builds the UI and list, registers a broadcast receiver on the first inflate and reads the stored
 * sync time. Tweets load through QueryHandler: renewCursor starts an asynchronous query,
 * onQueryComplete turns the cursor into Tweet objects on a new thread, and the list is filled on
 * the UI handler. Broadcasts from the tweet app and resume messages from the host trigger reloads
 * or sync requests. While a sync runs, the refresh label shows a cycling dot animation driven by
 * MSG_UPDATE_TEXT messages.
 */
package com.htc.TwitterWidget;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.home.AbstractWidgetView;
import com.htc.home.HostActivity;
import com.htc.widget.HtcAbsListView;
import com.htc.widget.HtcAdapterView;
import com.htc.widget.HtcListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TwitterWidgetView extends AbstractWidgetView implements TextWatcher, Constants {
	/**
	 * Builds the label text for the last sync time, choosing between time only, "yesterday",
	 * weekday and full date depending on how far the sync lies before the start of today.
	 */
	private class MyDateTime {
		HostActivity mHostActivity;
		Calendar syncDate = null;
		Calendar currDate = null;
		/**
		 * One day in milliseconds, used to measure day boundaries from today's midnight.
		 */
		final static long aDay = 86400000;
		String mDateFormat = null;
		DateFormat mTimeFormat = null;

		public MyDateTime(HostActivity hostActivity, Date date) {
			mHostActivity = hostActivity;
			syncDate = Calendar.getInstance();
			syncDate.setTime(date);
		}

		/**
		 * Reads the system date format on each call, so a change in settings shows up on the next
		 * refresh. If the setting is empty, a default pattern is used and also written back into
		 * system settings.
		 */
		public CharSequence getTimeDate() {
			CharSequence datetimesum;
			mDateFormat = Settings.System.getString(mHostActivity.getContentResolver(), Settings.System.DATE_FORMAT);

			if (TextUtils.isEmpty(mDateFormat)) {
				Log.d(LOG_TAG, "MyDateTime format empty");
				mDateFormat = "EE, MMM dd, yyyy";
				Settings.System.putString(mHostActivity.getContentResolver(), Settings.System.DATE_FORMAT, mDateFormat);
			}

			currDate = Calendar.getInstance();

			CharSequence weekday = android.text.format.DateFormat.format("EE", syncDate);
			Log.d(LOG_TAG, "getTimeDate lastdate weekday:" + weekday);
			mTimeFormat = android.text.format.DateFormat.getTimeFormat(mHostActivity);
			CharSequence formattedTime = mTimeFormat.format(syncDate.getTime());
			CharSequence formattedDate = android.text.format.DateFormat.format(mDateFormat, syncDate);
			Log.d(LOG_TAG, "getTimeDate formattedTime:" + formattedTime);
			Log.d(LOG_TAG, "getTimeDate formattedDate:" + formattedDate);

			// Elapsed time since midnight, taken from the current fields. For example, at
			// 15:30:00.000 this is 15*3600000 + 30*60000 = 55,800,000 ms. Subtracting it from the
			// current time gives today's midnight. The largest value, just under 86,400,000, fits
			// in an int, so the products cannot overflow.
			long relativeTime = currDate.get(Calendar.HOUR_OF_DAY) * 3600000 + currDate.get(Calendar.MINUTE) * 60000 +
					currDate.get(Calendar.SECOND) * 1000 + currDate.get(Calendar.MILLISECOND);
			long todayMin = currDate.getTimeInMillis() - relativeTime;// today 00:00:00.000
			long syncTime = syncDate.getTimeInMillis();
			// Cases are checked in order. With today's midnight at M, a sync at M+9h shows only
			// the time, M-2h shows "yesterday, time", M-3 days shows "weekday, time", and M-8 days
			// or any time from tomorrow on shows "date time".
			if (isToday(todayMin, syncTime)) {
				datetimesum = formattedTime;
			} else if (isYesterday(todayMin, syncTime)) {
				String prefix = mResContext.getResources().getString(R.string.yesterday);
				datetimesum = prefix + ", " + formattedTime.toString();
			} else if (isWithinPastWeek(todayMin, syncTime)) {
				datetimesum = weekday.toString() + ", " + formattedTime.toString();
			} else {
				datetimesum = formattedDate.toString() + " " + formattedTime.toString();
			}
			Log.d(LOG_TAG, "getTimeDate datetimesum:" + datetimesum.toString());
			return datetimesum;
		}

		private boolean isToday(long todayMin, long syncTime) {
			return syncTime >= todayMin && syncTime < todayMin + aDay;
		}

		private boolean isYesterday(long todayMin, long syncTime) {
			return syncTime < todayMin && syncTime >= todayMin - aDay;
		}

		/**
		 * Only true before today's midnight, so today's syncs never reach this test. It also
		 * covers yesterday, but isYesterday is checked first.
		 */
		private boolean isWithinPastWeek(long todayMin, long syncTime) {
			return syncTime < todayMin && syncTime >= todayMin - 7 * aDay;
		}

		public void updateDate(Date date) {
			syncDate.setTime(date);
		}
	}
	
	/**
	 * List of tweets inside the widget. Item clicks open the tweet app at the tapped tweet, and
	 * long presses are forwarded to the host activity so the host can start its own long-press
	 * handling on the widget.
	 */
	private static class MyListView extends HtcListView {
		Context mContext;
		Context mWidgetContext;
		HostActivity mHostActivity;
		View mHostView;
		TwitterAdapter mAdapter;
		ImageCache mCache;
		/**
		 * The scrollbar is shown only while the list scrolls. These two flags let
		 * setVerticalScrollBarEnabled run only when the state actually changes.
		 */
		private boolean mNewShowScrollbar = false;
		private boolean mOldShowScrollbar = false;
		
		public MyListView(Context context, HostActivity hostActivity, View hostView, ImageCache cache) {
			super(context, null);
			mContext = context;
			mWidgetContext = context;
			mHostActivity = hostActivity;
			mHostView = hostView;
			mCache = cache;

			setDivider(mWidgetContext.getResources().getDrawable(33687053));
			setSelector(android.R.color.transparent);
			setOnItemClickListener(mOnItemClickListener);
			setOnItemLongClickListener(mOnItemLongClickListener);
			setChoiceMode(1);
			setLongClickable(true);
			setFillEmpty(true);
			
			TextView empty = new TextView(context);
			empty.setText("");
			this.setEmptyView(empty);
		}
		
        private HtcAdapterView.OnItemClickListener mOnItemClickListener =  new HtcAdapterView.OnItemClickListener() {

            public void onItemClick(HtcAdapterView<?> parent, View view, int position,
                    long id) {
            	handleItemClick(view); 
            }
        };
        
        private HtcAdapterView.OnItemLongClickListener mOnItemLongClickListener = new HtcAdapterView.OnItemLongClickListener() {

        	@Override
            public boolean onItemLongClick(HtcAdapterView<?> parent, View view, int position, long id) { 
            	return handleItemLongClick(); 
        	}
        };
        
        /**
         * Returns true only when both host references are set, so after clear() long presses are
         * no longer consumed.
         */
        public boolean handleItemLongClick()
        {
        	boolean handled = false;
    		if (mHostView != null && mHostActivity != null) {
    			mHostActivity.onLongClick(mHostView);
    			handled = true;
    		}

    		return handled;
        }
		
		/**
		 * A null list removes the adapter and empties the list. The first non-null list creates
		 * and attaches the adapter. Later lists are handed to the existing adapter instead of
		 * rebuilding it.
		 */
		public void setTweetList(ArrayList<Tweet> mList) {
			if (mList != null) {
				if (mAdapter == null) {
					mAdapter = new TwitterAdapter(mHostActivity, mContext, mCache);
					mAdapter.setTweetList(mList);
					Log.d(LOG_TAG, "setAdapter");
					setAdapter(mAdapter);
				} else {
					Log.d(LOG_TAG, "notifyTweetList");
					mAdapter.setTweetList(mList);
				}
			} else {
				mAdapter = null;
				Log.d(LOG_TAG, "setAdapter");
				setAdapter(mAdapter);
			}
		}

		public boolean onLongClick(View v) {
			boolean handled = false;
			if (mHostView != null && mHostActivity != null) {
				mHostActivity.onLongClick(mHostView);
				handled = true;
			}

			return handled;
		}

		/**
		 * The tweet id extra is added only when the row's tag is a ViewHolder. Otherwise the app
		 * opens without a target tweet. Unlike launchChirp, this does not first check that the
		 * package is installed.
		 */
		private void handleItemClick(View view) {
			TwitterAdapter.ViewHolder holder = null;
			if (view.getTag() instanceof TwitterAdapter.ViewHolder) {
				holder = (TwitterAdapter.ViewHolder) view.getTag();
			}

			Intent i = new Intent();
			i.setClassName(TWITTER_PKG, TWITTER_CLASS);
			if (holder != null) {
				i.putExtra("id", holder.tweet.getId());
			}
			mHostActivity.startActivity(i);
		}

		/**
		 * Drops the listeners, the adapter's data and every context and host reference so the
		 * removed widget does not keep them reachable. The list must not be used afterwards.
		 */
		void clear() {
			mOnItemClickListener = null;
			mOnItemLongClickListener = null;
			if (mAdapter != null) {
				mAdapter.mIcon = null;
				if (mAdapter.mTweetList != null) {
					mAdapter.mTweetList.clear();
				}
				mAdapter.mTweetList = null;
				mAdapter = null;
			}
			mContext = null;
			mWidgetContext = null;
			mHostActivity = null;
			mHostView = null;
			mCache = null;
		}
		
		@Override
		public void onScrollStateChanged(HtcAbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			
			// Scroll state 0 is the idle state, so any other state counts as scrolling.
			if(scrollState == 0)
				mNewShowScrollbar = false;
			else
				mNewShowScrollbar = true;
			
			if (mNewShowScrollbar != mOldShowScrollbar) {
				mOldShowScrollbar = mNewShowScrollbar;
				setVerticalScrollBarEnabled(mNewShowScrollbar);
			}
		}
	}

	/**
	 * Receives the IME, tweet-finished, animation and update-finished broadcasts registered in
	 * onLayoutInflated and passes each one to handleIntents.
	 */
	class TwitterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntents(intent);
		}
	}

	/**
	 * Shared long-press handler for the header, logo, refresh label, list panel and frame. It
	 * forwards the whole widget view to the host activity, and does nothing once either host
	 * reference is missing.
	 */
	static class LongClickListener implements View.OnLongClickListener {
		View mWidgetView;
		View mHostView;
		HostActivity mHostActivity;

		LongClickListener(View hostView, HostActivity hostAct, View widgetView) {
			mHostView = hostView;
			mHostActivity = hostAct;
			mWidgetView = widgetView;
		}
		
		@Override
		public boolean onLongClick(View v) {
			return mHostView != null && mHostActivity != null ? mHostActivity.onLongClick(mWidgetView) : false;
		}
	}

	private static final String LOG_TAG = "TwitterWidgetView";
	/**
	 * MSG_UPDATE_TEXT goes to mUiHandler. The three small codes are used both by mQueryHandler and
	 * by this view's handleMessage, where they have different meanings.
	 */
	private static final int MSG_UPDATE_TEXT = 0x501;
	private static final int MSG_ON_RESUME = 0x1;
	private static final int MSG_UPDATE_FINISH = 0x2;
	private static final int MSG_TWEET_FINISH = 0x3;
	private static final String PEEP_CANCEL_NOTIFY = "com.htc.htctwitter.CANCELNOTIFY";
	private static final String START_ANIMATION = "com.htc.htctwitter.STARTANIM";
	private static final String STOP_ANIMATION = "com.htc.htctwitter.STOPANIM";

	private QueryHandler mQueryHandler;// handler from async query process
	private TwitterReceiver mReceiver = null;

	/**
	 * Set from the preference table in renewCursor; defaults to true when the preference is
	 * missing or cannot be read.
	 */
	private boolean mUseRealNames;
	private WindowManager mWinManager;
	private String mResolution;

	private Context mWidgetContext;
	private MyDateTime mMyDateTime;
	/**
	 * Newest sync time seen, in epoch milliseconds. The starting value of -1 makes the first
	 * positive stored time count as newer.
	 */
	private long mLastSyncTime = -1;
	/**
	 * Text at the start of the update animation; beginUpdateAnimation adds 0 to 2 more dots after
	 * it. It is static, so it is built once when the class loads.
	 */
	private static final String UPDATE_MSG = Resources.getSystem().getString(34209956) + ".";
	private ContentResolver mResolver;
	private TextView mRefreshTime;
	private View mRefreshTimeDelegate;
	private ImageView mLogo;
	private ImageView mHeader;
	private EditText mInputField;
	private ImageButton mOpenChirp;
	private View mOpenChirpDelegate;
	private View mLogoLayout;
	private View mMainLayout;
	private View mEditLayout;
	private ImageView mUpperDivider;
	private ImageView mLowerDivider;
	private View mWidgetView;
	private boolean mNeedRefresh;
	private View mBackground;
	private MyListView mListView;
	/**
	 * Layout params shared by the list for its whole life. initList, expandInputField and
	 * shrinkInputUnChecked change this one object and apply it again.
	 */
	final FrameLayout.LayoutParams mWrapperParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	
	private Button mUpdateButton;

	private TextView mRemainingWords;

	private ImageSpan mRefreshIcon = null;
	private ImageCache mImgCache = null;

	/**
	 * Set first thing in onLayoutRemoved so that queued refreshes and broadcasts that arrive later
	 * do nothing.
	 */
	boolean removed = false;
	boolean mIsSipVisible = false;
	boolean mIsShown = false;
	/**
	 * Lock held while the animation broadcasts change mIsUpdating. Other readers and writers of
	 * the flag do not take it.
	 */
	Object mUpdateMutex = new Object();
	boolean mIsUpdating = false;
	/**
	 * Automatic refresh interval in milliseconds. It stays -1, which disables auto-refresh, until
	 * a positive minutes value is read from preferences.
	 */
	long mUpdateInterval = -1;

	/**
	 * Static, yet written from resources on every inflate, so every instance uses the values read
	 * last.
	 */
	private static int REMAINING_WORD_ENABLED;
	private static int MAX_LINES;
	private boolean mMaxwords;
	private boolean mExpanded;

	private ViewGroup panel;
	private View.OnLongClickListener mLongClickListener = null;

	public int getLayoutResource() {
		return R.layout.twitter_widget;
	}

	public int getSpanX() {
		return 4;
	}

	public int getSpanY() {
		return 4;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "get result from " + requestCode + " , result: "
				+ resultCode);

	}

	/**
	 * Each inflate finds and wires all child views. The receiver registration and first sync-time
	 * read run only on the first inflate, so later re-inflates do not register twice.
	 */
	public void onLayoutInflated(View view, int widgetId, Intent intent) {
		super.onLayoutInflated(view, widgetId, intent);

		if (intent != null) {
			String userName = intent.getStringExtra("userName");
			boolean isLogin = intent.getBooleanExtra("isLogin", false);
			Log.d(LOG_TAG, "userName: " + userName + " , isLogin: " + isLogin);
		}

		mImgCache = new ImageCache(mHostActivity.getContentResolver(), this);
		mWidgetView = view.findViewById(R.id.widget_frame);
		mLongClickListener = new LongClickListener(mHostView, mHostActivity, mWidgetView);
		
		mWidgetContext = view.getContext();
		mWinManager = (WindowManager) mWidgetContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWinManager.getDefaultDisplay().getMetrics(dm);
		mResolution = Utilities.getResolution(dm.heightPixels, dm.widthPixels);
		Resources res = mWidgetContext.getResources();
		REMAINING_WORD_ENABLED = res.getColor(R.color.remaining_word);
		MAX_LINES = res.getInteger(R.integer.edit_max_line);

		// Initialize date formats
		Utilities.setTimeString(mWidgetContext);

		// Prepare UI components
		mRefreshIcon = new ImageSpan(mWidgetContext, 33686517);
		mRefreshTime = (TextView) view.findViewById(R.id.refreshTime);
		mRefreshTime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refreshTweets();
				}
			});
		mRefreshTime.setOnLongClickListener(mLongClickListener);
		
		// The touch delegate sends touches anywhere inside the delegate view's width and height to
		// the refresh label, which makes the small label easier to tap.
		mRefreshTimeDelegate = view.findViewById(R.id.refresh_delegate);
		ViewGroup.LayoutParams lp = mRefreshTimeDelegate.getLayoutParams(); 
		mRefreshTimeDelegate.setTouchDelegate(new TouchDelegate(new Rect(
				0, 0, lp.width, lp.height), mRefreshTime));
		
		setRefreshTimeText("");
		mUpperDivider = (ImageView) view.findViewById(R.id.divider_upper);
		mLowerDivider = (ImageView) view.findViewById(R.id.divider_lower);
		mRemainingWords = (TextView) view.findViewById(R.id.remainingWords);
		mUpdateButton = (Button) view.findViewById(R.id.update_btn);
		mHeader = (ImageView) view.findViewById(R.id.header);
		mHeader.setOnLongClickListener(mLongClickListener);
		mLogo = (ImageView) view.findViewById(R.id.logo);
		mLogo.setOnLongClickListener(mLongClickListener);
		mOpenChirp = (ImageButton) view.findViewById(R.id.open_chirp);
		mOpenChirp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchChirp();
			}
		});
		mOpenChirp.setFocusable(false);
		mOpenChirp.setOnLongClickListener(mLongClickListener);
		mOpenChirpDelegate = view.findViewById(R.id.open_chirp_delegate);
		lp = mOpenChirpDelegate.getLayoutParams(); 
		mOpenChirpDelegate.setTouchDelegate(new TouchDelegate(new Rect(
				0, 0, lp.width, lp.height), mOpenChirp));
		mInputField = (EditText) view.findViewById(R.id.input_field);
		mInputField.setPrivateImeOptions("com.htc.android.htcime:WCLPOSY#25");
		mInputField.addTextChangedListener(this);

		// Gaining focus expands the box and shows the keyboard after 300 ms. Losing focus waits
		// 150 ms and checks focus again, so a quick refocus does not collapse the box or hide the
		// keyboard.
		mInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				final InputMethodManager inputManager = (InputMethodManager) mInputField
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

				if (v.getId() == mInputField.getId() && hasFocus) {
					Log.d("JLNDBG", "focus");
					mInputField.postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.d("JLNDBG", "Show sip");
							expandInputField();
							if (!mIsSipVisible)
								inputManager.showSoftInput(mInputField, 0);
						}
					}, 300);
				} else {
					Log.d("JLNDBG", "unfocus");
					mUiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!mInputField.isFocused()) {
								if (inputManager.isActive(mInputField)) {
									inputManager.hideSoftInputFromWindow(
											mInputField.getWindowToken(), 0);
								}
								shrinkInputField();
							}
						}
					}, 150);
				}
			}

		});
		mInputField.setOnTouchListener(new View.OnTouchListener() {
				long downTime = 0;
				
				@Override
				public boolean onTouch(View view, MotionEvent me) {
					if (me.getAction() == MotionEvent.ACTION_UP) {
						mInputField.requestFocusFromTouch();
						// A press held longer than the long-press timeout opens the context menu
						// and consumes the event. A shorter tap places the cursor under the
						// finger.
						if(SystemClock.uptimeMillis() - downTime > ViewConfiguration.getLongPressTimeout())
						{
							Log.d(LOG_TAG, "Long press");
							mInputField.showContextMenu();
							return true;
						}
						else if (view instanceof EditText) {
							// Move the cursor to the touched position
							EditText et = (EditText)view;
							// Touch coordinates are moved into the text layout's space by removing
							// the padding before looking up the line and the character offset.
							int x = (int)me.getX();
							int y = (int)me.getY();
					        x -= et.getTotalPaddingLeft();
					        y -= et.getTotalPaddingTop();

					        Layout layout = et.getLayout();
					        int line = layout.getLineForVertical(y);
					        int off = layout.getOffsetForHorizontal(line, x);
					        Selection.setSelection(et.getText(), off);
						}
					} else if(me.getAction() == MotionEvent.ACTION_DOWN)
						downTime = SystemClock.uptimeMillis();
					// Returning false lets EditText's own touch handling run after this listener.
					return false;
				}
			});
		// Consumes the long click so the default long-press handling does not run. The touch
		// listener above opens the context menu instead.
		mInputField.setOnLongClickListener(new View.OnLongClickListener( ) {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
			
		});

		mUpdateButton.setEnabled(false);
		mUpdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendTweet();
			}
		});
		mUpdateButton.setFocusable(false);

		mLogoLayout = view.findViewById(R.id.logo_content);
		mMainLayout = view.findViewById(R.id.main_layout);
		mEditLayout = view.findViewById(R.id.edit_layout);

		mBackground = view.findViewById(R.id.bg_view);

		// Applies margins and background before the list is built, and onLandscape and onPortrait
		// call it again later.
		onResetPosition();

		initList(view);

		view.findViewById(R.id.widget_frame).setOnLongClickListener(mLongClickListener);
		
        // mReceiver is unregistered in onLayoutRemoved, so the registration is made once per
        // widget lifetime and not on every inflate.
        if (isFirstInflated()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(IME_CURRENT_STATE);
			filter.addAction(TWEET_FINISH);
			filter.addAction(START_ANIMATION);
			filter.addAction(STOP_ANIMATION);
			filter.addAction(UPDATE_FINISH);
	
			mReceiver = new TwitterReceiver();
			mApplication.registerReceiver(mReceiver, filter);
			refreshSyncTime();
			Log.d(LOG_TAG, "register TwitterReceiver in onLayoutInflated");
		}
	}
	
	/**
	 * Creates the list, adds it to the panel, creates the query handler and starts the first tweet
	 * load. mImgCache, mHostView and mHostActivity must already be set, since the list keeps the
	 * references it gets here.
	 */
	private void initList(View view) {
		// ListView init
		mListView = new MyListView(mWidgetContext, mHostActivity, mHostView, mImgCache);
		mListView.setSelector(mResContext.getResources().getDrawable(
				R.drawable.list_selector_background));
		mListView.setCacheColorHint(0);
		mListView.setPadding(0, 0, 0, 0);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setFocusable(false);
		mListView.setChoiceMode(1);
		// The list fills its panel in every state. expandInputField and shrinkInputUnChecked set
		// the same value again.
		mWrapperParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		mListView.setLayoutParams(mWrapperParams);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setTopRound(null);
		mListView.setTopBorderHeight(0);
		mListView.setBackgroundDrawable(null);
		mListView.setOnLongClickListener(mLongClickListener);
		panel = (ViewGroup) view.findViewById(R.id.list_panel);
		panel.addView(mListView);
		panel.setClickable(true);
		panel.setLongClickable(true);
		panel.setOnLongClickListener(mLongClickListener);
		
		ensureResolver();

		mQueryHandler = new QueryHandler(mResolver);

		renewCursor();
	}

	/**
	 * Marks the widget as shown and collapses an empty input box after 400 ms. It also removes any
	 * pending resume refresh so that only one is queued. Reasons 30 and 40 reload right away, with
	 * mNeedRefresh forcing renewCursor to run. Reason 10 asks for a network sync. Any other reason
	 * restarts the animation if a sync is still running and checks for new data after 1800 ms.
	 */
	private void onWidgetResume(int reason) {
		mIsShown = true;
		Log.d(LOG_TAG, "onWidgetResume");

		Intent intent = new Intent(PEEP_CANCEL_NOTIFY);
		mWidgetContext.sendBroadcast(intent);
		Log.d(LOG_TAG, "CANCEL intent sent");

		// Reuse UI Handler
		mUiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				shrinkInputField();
			}
		}, 400);

		mQueryHandler.removeMessages(MSG_ON_RESUME);

		if (reason == 30 || reason == 40) {
			mNeedRefresh = true;
			mQueryHandler.sendEmptyMessage(MSG_ON_RESUME);
		} else if (reason == 10) {
			refreshTweets();
		} else {
			if (mIsUpdating) {
				sendUpdateText();
			}
			mQueryHandler.sendEmptyMessageDelayed(MSG_ON_RESUME, 1800);
		}
	}

	/**
	 * Cancels the pending resume refresh and the animation tick. Pending ticks are dropped while
	 * the widget is hidden, and onWidgetResume restarts them through sendUpdateText if a sync is
	 * still running.
	 */
	private void onWidgetPause() {
		{
			mIsShown = false;
			mQueryHandler.removeMessages(MSG_ON_RESUME);
			mUiHandler.removeMessages(MSG_UPDATE_TEXT);
			Log.d(LOG_TAG, "onWidgetPause");
		}

	}

	/**
	 * Collapses only when the box is expanded and has lost focus. The actual collapse happens only
	 * when the text is blank.
	 */
	private void shrinkInputField() {
		if (mExpanded && !mInputField.isFocused()) {

			shrinkInputUnChecked();
		}
	}

	/**
	 * Skips the expanded and focus checks that shrinkInputField makes. Any non-blank text keeps
	 * the box open so the draft is not lost.
	 */
	private void shrinkInputUnChecked() {
		if (mInputField.getText() == null
				|| mInputField.getText().toString().trim().equals("")) {
			mExpanded = false;

			mUpperDivider.setVisibility(View.VISIBLE);
			mLowerDivider.setVisibility(View.INVISIBLE);
			mUpdateButton.setVisibility(View.GONE);
			mUpdateButton.setEnabled(false);
			mRemainingWords.setVisibility(View.GONE);
			mInputField.setLines(1);
			// Clearing the text runs onTextChanged, which resets the remaining-characters counter
			// and disables the update button.
			mInputField.setText("");
			mWrapperParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			mListView.setLayoutParams(mWrapperParams);
			mListView.setPadding(0, 0, 0, 0);
		}
	}

	private void expandInputField() {
		if (!mExpanded) {
			mExpanded = true;
			mUpperDivider.setVisibility(View.GONE);
			mLowerDivider.setVisibility(View.VISIBLE);
			mUpdateButton.setVisibility(View.VISIBLE);
			mRemainingWords.setVisibility(View.VISIBLE);
			mInputField.setLines(MAX_LINES);
			mWrapperParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			mListView.setLayoutParams(mWrapperParams);

		}
	}

	/**
	 * Unregisters the receiver and removes every listener and reference. The try block catches
	 * everything, so super.onLayoutRemoved always runs, even if a view lookup failed or the widget
	 * was never fully inflated.
	 */
	public void onLayoutRemoved() {
		removed = true;
		try {
			if (mReceiver != null) {
				mApplication.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
			// Release UI components
			mLongClickListener = null;
			
			panel.removeAllViews();
			panel.setOnLongClickListener(null);
			panel = null;
			
			mListView.setOnLongClickListener(null);
			mListView.setOnItemClickListener(null);
			mListView.setOnItemLongClickListener(null);
			mListView.clear();
			mListView = null;
			
			mOpenChirp.setOnLongClickListener(null);
			mOpenChirp.setOnClickListener(null);
			mOpenChirp.setTouchDelegate(null);
			mOpenChirpDelegate.setOnClickListener(null);
			mRefreshTimeDelegate.setOnClickListener(null);
			mLogo.setOnLongClickListener(null);
			mHeader.setOnLongClickListener(null);
			mUpdateButton.setOnLongClickListener(null);
			mUpdateButton.setOnClickListener(null);
			mRefreshTime.setOnClickListener(null);
			mUpperDivider.setOnLongClickListener(null);
			mLowerDivider.setOnLongClickListener(null);
			mInputField.removeTextChangedListener(this);
			mInputField.setOnFocusChangeListener(null);
			mInputField.setOnTouchListener(null);
			mRefreshIcon = null;
			if (mImgCache != null) {
				mImgCache.clearCache();
				mImgCache = null;
			}
			mQueryHandler = null;
			mResolver = null;
			((ViewGroup)mHostView).requestChildFocus(mHostView, null);
		} catch (Throwable e) {
			Log.e(LOG_TAG, "Error in unregister widget", e);
		}

		Log.d(LOG_TAG, "onLayoutRemoved");
		super.onLayoutRemoved();
	}

	/**
	 * First reads the real-names preference synchronously, then starts the asynchronous tweet
	 * query, which finishes in QueryHandler.onQueryComplete. Only undeleted public tweets are
	 * requested.
	 */
	private void renewCursor() {
		ensureResolver();
		Cursor cursor = mResolver.query(TWITTER_PREF_URI, null, null, null,
				null);
		if (cursor != null) {
			boolean found = false;
			try {
				while (cursor.moveToNext()) {
					// Preference rows are key/value pairs with the key in column 0 and the value
					// in column 1. The scan stops at the first matching key.
					if (cursor.getString(0).equals(PREF_ENABLE_REALNAMES)) {
						mUseRealNames = Boolean.parseBoolean(cursor.getString(1));
						Log.d(LOG_TAG, "mUseRealNames: " + mUseRealNames);
						found = true;
						break;
					}
				}
			} catch (IllegalArgumentException ex) {
				Log.d(LOG_TAG, "IllegalArgumentException at renewCursor");
			} finally {
				cursor.close();
				if (!found)
					mUseRealNames = true;
			}
		} else {
			mUseRealNames = true;
		}

		mQueryHandler.startQuery(0, null, TWITTER_TWEET_URI, null,
				"deleted = 0 AND is_public = 1", null, null);

		mNeedRefresh = false;
	}

	/**
	 * Scans the preference rows for the last sync time and the update interval. It returns true
	 * only when the stored sync time is newer than mLastSyncTime, which tells refreshData to
	 * reload tweets. If no usable sync time is found, the label shows the current time.
	 */
	private boolean refreshSyncTime() {
		boolean ret = false;
		Date date = null;
		ensureResolver();
		Cursor cursor = mResolver.query(TWITTER_PREF_URI, null, null, null,
				null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// A value that is not a number throws NumberFormatException, a subclass of
					// IllegalArgumentException, so the catch below ends the scan.
					if (cursor.getString(0).equals(PREF_SYNC_ALL_TIME)) {
						long lastSyncTime = Long
								.parseLong(cursor.getString(1));
						if (lastSyncTime > 0) {
							date = new Date(lastSyncTime);
						}
						Log.d(LOG_TAG, "lastSyncTime from DB: " + lastSyncTime);
						ret = lastSyncTime > mLastSyncTime;
						if (ret)
							mLastSyncTime = lastSyncTime;
					} else if (cursor.getString(0).equals(PREF_UPDATE_INTERVAL)) {
						try {
							// The stored interval is in minutes. For example, 15 becomes
							// 15*60*1000 = 900,000 ms. Zero, negative or unparsable values leave
							// the previous interval in place.
							long val = Long.parseLong(cursor.getString(1));
							if(val > 0)
								mUpdateInterval = val * 60 * 1000;
						} catch (NumberFormatException e) {
						}
					}
				}
			} catch (IllegalArgumentException ex) {
				Log.d(LOG_TAG, "IllegalArgumentException at refreshSyncTime");
			} finally {
				cursor.close();
				if (date == null)
					date = new Date();
			}
		} else {
			date = new Date();
		}
		// Starts a sync when one is overdue. With a last sync at T and a 15-minute interval, a
		// refresh starts once the current time passes T+900,000 and a network is available.
		if (mLastSyncTime > 0 && mUpdateInterval > 0 && 
				Utilities.isNetworkAvailable(mWidgetContext) && 
				System.currentTimeMillis() > mLastSyncTime + mUpdateInterval)
			refreshTweets();
		setSyncTime(date);
		return ret;

	}

	/**
	 * The label text is computed on the calling thread and applied on the UI handler.
	 */
	private void setSyncTime(Date date) {
		if (mMyDateTime == null) {
			mMyDateTime = new MyDateTime(mHostActivity, date);
		} else {
			mMyDateTime.updateDate(date);
		}
		final CharSequence datetimesum = mMyDateTime.getTimeDate();
		mUiHandler.post(new Runnable() {
			public void run() {
				// While the sync animation runs, the time label is not written, so it does not
				// overwrite the dots. Otherwise leftover animation ticks are removed before the
				// time is shown.
				if (!mIsUpdating) {
					mUiHandler.removeMessages(MSG_UPDATE_TEXT);
					setRefreshTimeText(datetimesum);
				}
			}
		});
	}

	/**
	 * Lazily gets the application's resolver. It is set to null again in onLayoutRemoved.
	 */
	private void ensureResolver() {
		if (mResolver == null) {
			mResolver = mHostActivity.getApplicationContext()
					.getContentResolver();
		}
	}

	private void refreshData() {
		mHandler.post(new Runnable() {
			public void run() {
				// refreshSyncTime() always runs first and refreshes the sync label each time. A
				// removed widget reloads nothing.
				if ((refreshSyncTime() || mNeedRefresh) && !removed) {
					renewCursor();
				}
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Lengths above 239 only set the flag. afterTextChanged then trims the text, and the call
		// caused by that trim updates the counter. The counter turns red when the length is at
		// least MAX_WORDS, and the update button is enabled only for 1 to MAX_WORDS characters.
		int size = mInputField.getText().toString().length();
		if (size > 239) {
			mMaxwords = true;
		} else {
			mMaxwords = false;
			if (size >= MAX_WORDS) {
				mRemainingWords.setTextColor(Color.RED);
			} else {
				mRemainingWords.setTextColor(REMAINING_WORD_ENABLED);
			}
			if (size > 0 && size <= MAX_WORDS) {
				mUpdateButton.setEnabled(true);
			} else {
				mUpdateButton.setEnabled(false);
			}
			mRemainingWords.setText(Integer.toString(MAX_WORDS - size));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// When the flag is set, the text is cut to its first 239 characters and the cursor moved
		// to the end. For example, pasting 250 characters leaves 239, and setText runs
		// onTextChanged again with a length of 239, which clears the flag.
		StringBuilder text = new StringBuilder(s.toString());
		if (mMaxwords) {
			text.delete(239, text.length());
			mInputField.setText(text);
			mInputField.setSelection(text.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Runs the tweet query off the UI thread and also carries the delayed resume and update
	 * messages, so removeMessages on it cancels pending refreshes.
	 */
	private class QueryHandler extends AsyncQueryHandler {

		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie,
				final Cursor cursor) {
			// Building the tweet list can take time, so it runs on a new thread. The list is then
			// handed to mUiHandler, and the cursor is closed when conversion ends, whether it
			// succeeded or failed.
			if (cursor != null) {
				new Thread(new Runnable() {
					public void run() {
						try {
							final ArrayList<Tweet> tweetList = Utilities.cursorToTweetList(cursor, !mUseRealNames);
							mUiHandler.post(new Runnable() {
								public void run() {
									// When the widget is hidden, the result is dropped and
									// mNeedRefresh is set, so the next resume reloads it.
									if (mIsShown) {
										mListView.setTweetList(tweetList);
									} else {
										mNeedRefresh = true;
									}
								}
							});
						} catch (Exception ex) {
							Log.e(LOG_TAG, "Exception=", ex);
						} finally {
							cursor.close();
						}
					}
				}).start();
			} else {
				// A null cursor empties the list.
				mListView.setTweetList(null);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ON_RESUME:
				refreshData();
				break;
			// Always marks the data as stale. The reload and the notification-cancel broadcast
			// happen only while the widget is shown; otherwise the next resume reloads it.
			case MSG_UPDATE_FINISH: {
				mNeedRefresh = true;
				if (mIsShown) {
					Log.d(LOG_TAG,
							"MSG_UPDATE_FINISH. widget is Shown now. refreshData");
					Intent intent = new Intent(PEEP_CANCEL_NOTIFY);
					mWidgetContext.sendBroadcast(intent);
					Log.d(LOG_TAG, "CANCEL intent sent");
					refreshData();
				} else {
					Log.d(LOG_TAG,
							"MSG_UPDATE_FINISH. widget not on screen now.");
				}
			}
				break;
			// Reloads after a tweet has been sent, whether or not the widget is shown.
			case MSG_TWEET_FINISH: {
				mNeedRefresh = true;
				refreshData();
			}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	}

	public int getNotifyType() {
		return 20;
	}

	/**
	 * Messages on this view's own handler: MSG_ON_RESUME carries the resume reason in arg1, and
	 * MSG_UPDATE_FINISH pauses the widget.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ON_RESUME:
			onWidgetResume(msg.arg1);
			break;
		case MSG_UPDATE_FINISH:
			onWidgetPause();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * Opens the tweet app only if its package is installed. Otherwise the tap does nothing.
	 */
	private void launchChirp() {
		if (Utilities.isPackageAvailable(mWidgetContext, TWITTER_PKG)) {
			Intent i = new Intent();
			i.setClassName(TWITTER_PKG, TWITTER_CLASS);
			mHostActivity.startActivity(i);
		}
	}

	public boolean isHandleDirectionalKey() {
		return true;
	}

	/**
	 * The tweet is sent only when the app is installed, a network is available and a user is
	 * logged in. The text goes out as a broadcast for the app to post. Without a login the login
	 * screen opens; without a network a toast is shown. A missing package does nothing.
	 */
	private void sendTweet() {
		if (Utilities.isPackageAvailable(mWidgetContext, TWITTER_PKG)) {
			if (Utilities.isNetworkAvailable(mWidgetContext)) {
				ensureResolver();
				if (Utilities.isLogin(mResolver)) {
					Intent i = new Intent(TWITTER_UPDATE);
					String status = mInputField.getText().toString();
					i.putExtra(Intent.EXTRA_TEXT, status);
					mWidgetContext.sendBroadcast(i);
					// Clearing the field before the collapse lets shrinkInputField see blank text.
					mInputField.setText("");
					InputMethodManager imm = (InputMethodManager) mWidgetContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputField.getWindowToken(), 0);
					shrinkInputField();
					Toast.makeText(mWidgetContext, R.string.sending_tweet, Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent();
					i.setClassName(TWITTER_PKG, TWITTER_LOGIN_CLASS);
					mHostActivity.startActivityForResult(i, 0);
				}
			} else {
				Toast.makeText(mWidgetContext, R.string.connection_disabled,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Shows UPDATE_MSG plus progress extra dots and schedules the next frame in 1500 ms. Progress
	 * cycles 0, 1, 2, 0 because (2+1)%3 is 0. The loop runs until setSyncTime or onWidgetPause
	 * removes the pending message.
	 */
	private void beginUpdateAnimation(int progress) {
		StringBuilder builder = new StringBuilder(UPDATE_MSG);
		for (int i = 0; i < progress; ++i) {
			builder.append(".");
		}

		setRefreshTimeText(builder.toString());

		Message msg = Message.obtain();
		msg.what = MSG_UPDATE_TEXT;
		msg.arg1 = (progress + 1) % 3;

		mUiHandler.sendMessageDelayed(msg, 1500);
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_TEXT:
			beginUpdateAnimation(msg.arg1);
			break;
		default:
			break;
		}
		// The superclass also receives every UI message, including MSG_UPDATE_TEXT.
		super.handleUiMessage(msg);
	}

	/**
	 * Runs on mHandler. When logged in, it starts the sync service and the label animation.
	 * Otherwise it opens the login screen.
	 */
	private void refreshTweets() {
		mHandler.post(new Runnable() {
			public void run() {
				if (Utilities.isLogin(mResolver)) {
					Intent i = new Intent();
					i.setAction(SYNC_TWEETS);
					i.setClassName(TWITTER_PKG, TWITTER_BACKGROUND_SERVICE);
					mWidgetContext.startService(i);
					sendUpdateText();
				} else {
					Intent i = new Intent();
					i.setClassName(TWITTER_PKG, TWITTER_LOGIN_CLASS);
					mHostActivity.startActivityForResult(i, 0);
				}
			}
		});
	}

	/**
	 * Broadcasts are ignored after removal or before the query handler exists.
	 */
	private void handleIntents(Intent intent) {
		if (!removed && mQueryHandler != null) {
			if (IME_CURRENT_STATE.equals(intent.getAction())) {
				boolean sipVisible = intent.getBooleanExtra("SIP_VISIBLE",
						false);
				if (!sipVisible) {
					// When the keyboard hides after having been visible, the box collapses even if
					// it still has focus, as long as it holds no text.
					if (mIsSipVisible) {
						shrinkInputUnChecked();
					}
					mIsSipVisible = false;
				} else {
					mIsSipVisible = true;
				}
			} else if (TWEET_FINISH.equals(intent.getAction())) {
				boolean res = intent.getBooleanExtra(TWEET_RESULT, false);
				Message msg = new Message();
				msg.what = MSG_TWEET_FINISH;
				msg.obj = res;
				mQueryHandler.sendMessage(msg);
			} else if (START_ANIMATION.equals(intent.getAction())) {
				// Starts the animation only while the widget is shown. When hidden, the flag lets
				// onWidgetResume restart it.
				synchronized (mUpdateMutex) {
					Log.d(LOG_TAG, "START_ANIM");
					mIsUpdating = true;
					if (mIsShown) {
						sendUpdateText();
					}
				}
			} else if (STOP_ANIMATION.equals(intent.getAction())) {
				synchronized (mUpdateMutex) {
					Log.d(LOG_TAG, "STOP_ANIM");
					mIsUpdating = false;
					mQueryHandler.removeMessages(MSG_ON_RESUME);
					// Both the stop and update-finished broadcasts replace any pending resume
					// refresh with a finish message 1500 ms later. That message reloads tweets if
					// the widget is shown.
					mQueryHandler.sendEmptyMessageDelayed(MSG_UPDATE_FINISH,
							1500);
				}
			} else if (UPDATE_FINISH.equals(intent.getAction())) {
				mQueryHandler.removeMessages(MSG_ON_RESUME);
				mQueryHandler.sendEmptyMessageDelayed(MSG_UPDATE_FINISH, 1500);
			}
		}
	}

	/**
	 * Sets the updating flag and shows the first frame at once, with no extra dots.
	 */
	private void sendUpdateText() {
		mIsUpdating = true;

		Message msg = Message.obtain();
		msg.what = MSG_UPDATE_TEXT;
		msg.arg1 = 0;
		mUiHandler.sendMessage(msg);
	}

	/**
	 * The text starts with two spaces. On larger screens the refresh icon replaces the first one,
	 * and the second separates the icon from the text.
	 */
	private void setRefreshTimeText(CharSequence text) {
		if (mRefreshTime == null) {
			mRefreshTime = (TextView) mHostView.findViewById(R.id.refreshTime);
		}

		SpannableStringBuilder builder = new SpannableStringBuilder("  ");
		// The refresh icon is left out on QVGA and WQVGA screens
		if (!mResolution.equals(DIMEN_QVGA) && !mResolution.equals(DIMEN_WQVGA)) {
			builder.setSpan(mRefreshIcon, 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The text is appended after the span is set, so the icon stays on the first character.
		builder.append(text);
		mRefreshTime.setText(builder.subSequence(0, builder.length()));
	}

	protected void onLandscape() {
		onResetPosition();
	}

	protected void onPortrait() {
		onResetPosition();
	}

	final FrameLayout.LayoutParams mMainLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Reads margins, paddings and sizes from integer resources and uses them as pixel values. It
	 * does nothing until onLayoutInflated has found mMainLayout, so orientation callbacks that
	 * arrive earlier are ignored.
	 */
	private void onResetPosition() {
		if (mMainLayout != null) {
			Resources res = mWidgetContext.getResources();
			Rect rect = new Rect(0, 0, 0, 0);
			rect.top = res.getInteger(R.integer.normal_marginTop);
			rect.left = res.getInteger(R.integer.normal_marginLeft);
			rect.right = res.getInteger(R.integer.normal_marginRight);
			mMainLayoutParams.width = res.getInteger(R.integer.tweet_widget_width);
			mMainLayoutParams.height = res.getInteger(R.integer.tweet_widget_height);
			mMainLayoutParams.gravity = Gravity.NO_GRAVITY;
			mMainLayoutParams.setMargins(rect.left, rect.top, rect.right, 0);

			mMainLayout.setLayoutParams(mMainLayoutParams);

			rect.left = res.getInteger(R.integer.normal_logoPaddingLeft);
			rect.top = res.getInteger(R.integer.normal_logoPaddingTop);

			mLogoLayout.setPadding(rect.left, rect.top, 0, 0);

			rect.left = res.getInteger(R.integer.normal_edit_left);
			rect.right = res.getInteger(R.integer.normal_edit_right);
			rect.top = res.getInteger(R.integer.normal_edit_top);
			rect.bottom = res.getInteger(R.integer.normal_edit_bottom);

			mEditLayout.setPadding(rect.left, rect.top, rect.right, rect.bottom);

			MAX_LINES = res.getInteger(R.integer.edit_max_line);

			DisplayMetrics dm = new DisplayMetrics();

			mWinManager.getDefaultDisplay().getMetrics(dm);
			// A square or taller display gets the portrait background; a wider display gets the
			// landscape one.
			if (dm.heightPixels >= dm.widthPixels) {
				mBackground.setBackgroundDrawable(res
						.getDrawable(33686403));
			} else {
				mBackground.setBackgroundDrawable(res
						.getDrawable(33686402));
			}

		}
	}
}
