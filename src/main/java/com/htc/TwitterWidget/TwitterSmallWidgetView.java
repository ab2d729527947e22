/*
 * Runs a home-screen widget that lets the user type a status and broadcast it for posting, with a
 * button that opens the package named by TWITTER_PKG. onLayoutInflated wires every view and picks
 * a hint separator from the screen resolution. On first inflation it registers a receiver for
 * tweet-finished and keyboard-state broadcasts, and the receiver forwards these as messages to a
 * Handler. The TextWatcher methods keep the remaining-character counter and the update button in
 * step with the text and clip the text at 239 characters. onLayoutRemoved undoes the registration
 * and listeners, and the orientation callbacks restore the hint and reapply the layout from
 * resources.
 */
package com.htc.TwitterWidget;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class TwitterSmallWidgetView extends AbstractWidgetView implements View.OnLongClickListener, TextWatcher, Constants {
	private static final String LOG_TAG = "SocialNetwork-TwitterSmallWidgetView";
    /**
     * Registered in onLayoutInflated on first inflation and unregistered in onLayoutRemoved.
     */
    private TwitterReceiver mReceiver = new TwitterReceiver();
	
	private ImageView mHeader;
	private ImageView mLogo;
	private ImageButton mOpenChirp;
	/**
	 * Larger area whose touches are passed to mOpenChirp through a TouchDelegate.
	 */
	private View mOpenChirpDelegate;
	private Button mUpdateButton;
	private String mStatus;
	/**
	 * Fetched lazily on the first update click, from the host application's context.
	 */
	private ContentResolver mResolver;
	private Context mWidgetContext;
	private View mWidgetView;
	
	private EditText mInputField;
	private TextView mRemainingWords;
	private String mDefaultHintString;
	/**
	 * HTML hint built after a successful tweet. It stays null until then, and onPortrait falls
	 * back to the plain hint while it is null or empty.
	 */
	private String mHintString = null;
	/**
	 * Set from each tweet-finished broadcast and shown, shortened, in the next hint.
	 */
	private String mTweetMessage;
	/**
	 * Separator between the default hint and the last tweet, chosen by resolution in
	 * onLayoutInflated.
	 */
	private String mLine;
	private Handler mHandler;
	
	/**
	 * True while the text is longer than 239 characters; it tells afterTextChanged to clip the
	 * text.
	 */
	private boolean mMaxwords;
    /**
     * What codes for mHandler, which is a separate handler from the outer handleMessage that
     * treats 1 and 2 as resume and pause.
     */
    private final static int MSG_TWEET_FINISH = 1;
    private final static int MSG_SIP_ON = 2;
    private final static int MSG_SIP_OFF = 3;
    
	/**
	 * One params object that onResetPosition reuses each time it reapplies the layout.
	 */
	final private FrameLayout.LayoutParams mMainLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    
	private View mMainLayout;
	private View mLogoLayout;
	private View mEditLayout;
	private View mUpdLayout;
	
    /**
     * Counter color used under the limit, read from resources at inflation.
     */
    private static int REMAINING_WORD_ENABLED;

	public int getLayoutResource(){
		return R.layout.twitter_small_widget;
	}
	
	/**
	 * Clears every listener and the receiver that onLayoutInflated set, then lets the base class
	 * run its own cleanup.
	 */
	public void onLayoutRemoved()
	{
        if (mReceiver != null){
            mApplication.unregisterReceiver(mReceiver);	
        }

        mOpenChirp.setOnLongClickListener(null);
        mLogo.setOnLongClickListener(null);
        mHeader.setOnLongClickListener(null);
        mUpdateButton.setOnClickListener(null);
        mOpenChirp.setOnClickListener(null);
        mInputField.removeTextChangedListener(this);
        mInputField.setOnFocusChangeListener(null);
        mInputField.setOnTouchListener(null);
		
        super.onLayoutRemoved();
	}

	public int getSpanX(){
		return 4;
	}
	public int getSpanY(){
		return 2;
	}
	
	/**
	 * Only logs; the result of the login activity started with request code 0 is not used.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		Log.d(LOG_TAG,"requestCode: " + requestCode + " , res: " + resultCode);
	}
		
	public void onLayoutInflated(View view, int widgetId, Intent backIntent) 
	{
		super.onLayoutInflated(view, widgetId, backIntent);
		
		mWidgetContext = view.getContext();
		mWidgetView = view.findViewById(R.id.widget_frame);
		
    	mDefaultHintString = mWidgetContext.getResources().getString(R.string.hint);
        REMAINING_WORD_ENABLED = mWidgetContext.getResources().getColor(R.color.remaining_word);
        
    	mRemainingWords = (TextView) view.findViewById(R.id.remainingWords);
    	mRemainingWords.setFocusable(false);
        mRemainingWords.setFocusableInTouchMode(false);
        
    	// The display size decides which line separator goes into the hint shown after a tweet.
    	WindowManager windowManager =  (WindowManager) mWidgetContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
    	windowManager.getDefaultDisplay().getMetrics(metrics);
    	
		// Any resolution other than QVGA or HVGA, including an unrecognized one, falls back to the
		// WVGA separator.
		String resolution = Utilities.getResolution(metrics.heightPixels, metrics.widthPixels);
		if(DIMEN_QVGA.equals(resolution)){
			mLine = LINE_QVGA;
		}
		else if(DIMEN_HVGA.equals(resolution)){
			mLine = LINE_HVGA;
		}
		else{
			mLine = LINE_WVGA;
		}
		
    	mInputField = (EditText) view.findViewById(R.id.input_field);
		mInputField.setPrivateImeOptions("com.htc.android.htcime:WCLPOSY#25");
		mInputField.addTextChangedListener(this);
		// Shows the soft keyboard 300 ms after the field gains focus and hides it on any other
		// focus change.
		mInputField.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				final InputMethodManager inputManager = (InputMethodManager) mInputField
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (v.getId() == mInputField.getId() && hasFocus)
				{
					mInputField.postDelayed(new Runnable() {
						public void run() {
							inputManager.showSoftInput(mInputField, 0);
						}
					}, 300);
				}
				else
					inputManager.hideSoftInputFromWindow(
							mInputField.getWindowToken(), 0);
			}
		});
		
		// Handles tap-up itself: it focuses the field, treats a press longer than the long-press
		// timeout as a context-menu request, and otherwise moves the cursor to the touched
		// character. It returns false on the other paths so the EditText still receives the event.
		mInputField.setOnTouchListener(new View.OnTouchListener() {
			// Uptime of the last ACTION_DOWN, compared against the uptime at ACTION_UP.
			long downTime = 0;

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mInputField.requestFocusFromTouch();
					if (SystemClock.uptimeMillis() - downTime > ViewConfiguration
							.getLongPressTimeout()) {
						Log.d(LOG_TAG, "Long press");
						mInputField.showContextMenu();
						return true;
					}

					if (v instanceof EditText) {
						EditText et = (EditText) v;
						int x = (int) event.getX();
						int y = (int) event.getY();
						// Event coordinates include padding, so total padding is subtracted to get
						// layout coordinates; a tap at x=40 with 12 px of left padding maps to
						// x=28.
						x -= et.getTotalPaddingLeft();
						y -= et.getTotalPaddingTop();

						Layout layout = et.getLayout();
						int line = layout.getLineForVertical(y);
						int off = layout.getOffsetForHorizontal(line, x);
						Selection.setSelection(et.getText(), off);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downTime = SystemClock.uptimeMillis();
				}
				return false;
			}
		});
		
		// Consumes long clicks so the default long-press handling is skipped; the touch listener
		// shows the context menu instead.
		mInputField.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
    	mHeader = (ImageView) view.findViewById(R.id.header);
    	// Long presses on the header, logo and open button go to onLongClick, which hands the
    	// whole widget frame to the host.
    	mHeader.setOnLongClickListener(this);
    	mHeader.setFocusable(false);
    	
    	mLogo = (ImageView) view.findViewById(R.id.logo);
    	mLogo.setOnLongClickListener(this);
    	mLogo.setFocusable(false);
		    	
    	mOpenChirp = (ImageButton) view.findViewById(R.id.open_chirp);
    	mOpenChirp.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			launchChirp();
    		}
    	});
    	mOpenChirp.setOnLongClickListener(this);
    	mOpenChirpDelegate = view.findViewById(R.id.open_chirp_delegate);
    	ViewGroup.LayoutParams lp = mOpenChirpDelegate.getLayoutParams();
    	// Touches anywhere within the delegate's own width and height, measured from its top-left
    	// corner, are routed to mOpenChirp.
    	mOpenChirpDelegate.setTouchDelegate(new TouchDelegate(new Rect(0 ,0 ,lp.width ,lp.height), mOpenChirp));
    	mOpenChirp.setFocusable(false);
    	    	
    	mUpdateButton = (Button) view.findViewById(R.id.update_btn);
    	// Starts disabled; onTextChanged enables it once the field holds 1 to MAX_WORDS
    	// characters.
    	mUpdateButton.setEnabled(false);
    	mUpdateButton.setFocusable(false);
    	mUpdateButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Checks run in this order: package installed, network up, logged in. A missing
    			// package makes the click do nothing, no network shows a toast, and being logged
    			// out starts the login activity.
    			if (Utilities.isPackageAvailable(mWidgetContext, TWITTER_PKG)) {
    				if (Utilities.isNetworkAvailable(mWidgetContext)) {
	    				if (mResolver == null) {
	    					mResolver = mHostActivity.getApplicationContext()
	    						.getContentResolver();
	    				}
	    				if (Utilities.isLogin(mResolver)) {
	    					Intent i = new Intent(TWITTER_UPDATE);
	    					mStatus = mInputField.getText().toString();
	    					// Whitespace-only text is not sent, and the field keeps its content.
	    					if(mStatus.trim().length() == 0){
	    						return;
	    					}
	    					i.putExtra(Intent.EXTRA_TEXT, mStatus);
	    					mWidgetContext.sendBroadcast(i);
	    					final InputMethodManager imm = (InputMethodManager)mWidgetContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    					
	    					// do not show sip again.
	    					imm.hideSoftInputFromWindow(mInputField.getWindowToken(), 0);
	    					
	    					// Clearing the field triggers onTextChanged, which resets the counter
	    					// and disables the button.
	    					mInputField.setText("");
	    					Toast.makeText(mWidgetContext, R.string.sending_tweet, Toast.LENGTH_LONG).show();
	    				}
	    				else {
	    					Intent i = new Intent();
	    					i.setClassName(TWITTER_PKG, TWITTER_LOGIN_CLASS);
	    					mHostActivity.startActivityForResult(i, 0);
	    				}
    				}
    				else {
    					Toast.makeText(mWidgetContext, R.string.connection_disabled, Toast.LENGTH_SHORT).show();
    				}
    			}
    		}
    	});
    	
    	mMainLayout = view.findViewById(R.id.main_layout);
    	mLogoLayout = view.findViewById(R.id.logo_content);
    	mEditLayout = view.findViewById(R.id.edit_layout);
    	mUpdLayout = view.findViewById(R.id.upd_btn_layout);
    	
    	// Applies the resource-based layout right away, before any orientation callback.
    	onResetPosition();
    	
    	if(isFirstInflated()){
    	      IntentFilter filter = new IntentFilter();
    	      filter.addAction(TWEET_FINISH);
    	      filter.addAction(IME_CURRENT_STATE);
    	      mApplication.registerReceiver(mReceiver, filter);
    	      Log.d(LOG_TAG, "register TwitterReceiver in onLayoutInflated");
    	}
    	
    	// The receiver posts to this handler, so every view change caused by a broadcast runs
    	// here, on the thread that ran onLayoutInflated.
    	mHandler = new Handler() {
    		public void handleMessage(Message msg) {
    			switch(msg.what) {
    				case MSG_TWEET_FINISH:
    					// obj is the Boolean the receiver boxed from TWEET_RESULT; a failed tweet
    					// leaves the hint unchanged.
    					boolean res = (Boolean) msg.obj;
    					if (res) {
    						if(mTweetMessage != null){
         					   String tmp;  
         					   // Long messages are cut to 13 characters plus "...", so a
         					   // 20-character tweet shows its first 13 characters and then the
         					   // ellipsis. The text is HTML-escaped before it goes into the
         					   // markup.
         					   if(mTweetMessage.length() > 13){
         						   tmp = mTweetMessage.substring(0, 13) + "...";
         					   }
         					   else {
         						   tmp = mTweetMessage;
         					   }
    						mHintString = "<font color=\"#B2B2B2\">"+mDefaultHintString+mLine+"<i>"+TextUtils.htmlEncode(tmp)+"</i></font>";
    						int screenOrientation = mWidgetContext.getResources().getConfiguration().orientation;
    						Log.d(LOG_TAG, "screenOrientation=" + screenOrientation);
    						// In landscape only the plain hint is shown; mHintString is still kept
    						// so onPortrait can show it later.
    						if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
    							mDefaultHintString = mWidgetContext.getResources().getString(R.string.hint);
    							mInputField.setHint(mDefaultHintString);
    						}
    						else{
    							mInputField.setHint(Html.fromHtml(mHintString));    
    						}
    						Log.d(LOG_TAG, "tweet finish success setHint");
    					}
    					else{
    						Log.d(LOG_TAG, "mStatus is null");
    					}
    				}
    				break;
    				
    				case MSG_SIP_ON:
    					/* NOP */
    				break;
    				
    				// Any unsent text is discarded when the keyboard-state broadcast reports no
    				// height.
    				case MSG_SIP_OFF:
    					/* Clear the input text field */ 
    					mInputField.setText("");
				    break;
    				
    				default:
    					super.handleMessage(msg);
    			}
				
    		}
    	};
    	 
    	
	}
	
	/**
	 * Recomputes state from the whole field, not from the changed range. With 240 characters,
	 * mMaxwords is set and the counter update is skipped; afterTextChanged then clips the text to
	 * 239, and the resulting call sees 239 and updates the counter and the button.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int size = mInputField.getText().toString().length();
		if(size > 239){
			mMaxwords = true;
		}
		else{	
			mMaxwords = false;
		}
		if(!mMaxwords){
			if(size >= MAX_WORDS){
				mRemainingWords.setTextColor(Color.RED);
			}
			else{
				mRemainingWords.setTextColor(REMAINING_WORD_ENABLED);
			}
			// The button is enabled only for 1 to MAX_WORDS characters. The counter turns red from
			// MAX_WORDS on and shows negative numbers above it.
			if(size > 0 && size <= MAX_WORDS) {
				mUpdateButton.setEnabled(true);
				Log.d(LOG_TAG, "set clickable = true");
			}
			else {
				mUpdateButton.setEnabled(false);
			}	
			mRemainingWords.setText("" + (MAX_WORDS - size));
		}
	}
	
	/**
	 * Replacing the text here re-enters the watcher. The clipped text is 239 characters long, so
	 * mMaxwords becomes false and the recursion stops. The selection is moved to the end of the
	 * clipped text afterwards.
	 */
	public void afterTextChanged(Editable s) {
		StringBuilder text = new StringBuilder(s.toString());
		if(mMaxwords){
			text.delete(239, text.length());
			mInputField.setText(text);
			mInputField.setSelection(text.length());
		}
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	/**
	 * Does nothing when the package is not installed.
	 */
	private void launchChirp() {
		if (Utilities.isPackageAvailable(mWidgetContext, TWITTER_PKG)) {
			Intent twidroidIntent = new Intent();
			twidroidIntent.setClassName(TWITTER_PKG, TWITTER_CLASS);
			mHostActivity.startActivity(twidroidIntent);
		}
	}

	/**
	 * Forwards only when both the host view and the host activity are set; the host receives the
	 * widget frame, not the pressed child.
	 */
	public boolean onLongClick(View v) {
		return (mHostView != null && mHostActivity != null) ?
				mHostActivity.onLongClick(mWidgetView):
					false;
	}
	
	public boolean isHandleDirectionalKey(){
		return true;
	}
	
	/**
	 * Turns broadcasts into mHandler messages. A positive SIP_HEIGHT extra means the keyboard is
	 * up, and zero or a missing extra means it is down. A tweet-finished broadcast stores its
	 * message text and passes on the result, which defaults to false.
	 */
	final class TwitterReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive( Context context, Intent intent ) {
	        	if (IME_CURRENT_STATE.equals(intent.getAction())) {
	        		int sipHeight = intent.getIntExtra("SIP_HEIGHT", 0);
	        		if (sipHeight > 0) {
	        			mHandler.sendEmptyMessage(MSG_SIP_ON);
	        		} else {
	        			mHandler.sendEmptyMessage(MSG_SIP_OFF);
	        		}
	        	}
	            else if( TWEET_FINISH.equals( intent.getAction() ) ){
	        	   boolean res = intent.getBooleanExtra( TWEET_RESULT, false );
	        	   mTweetMessage = intent.getStringExtra( TWEET_MESSAGE );
        		   final Message msg = new Message();
        		   msg.what = MSG_TWEET_FINISH;
        		   msg.obj = res;        		
        		   mHandler.sendMessage(msg);
        		   Log.d(LOG_TAG, "Receive tweet finish broadcast in small widget");
        		   
	            };
	        }
	}
	public int getNotifyType()
	{
		return 20;
	}
    
	private void onWidgetResume(){
		Log.d(LOG_TAG, "onWidgetResume");
	}
	private void onWidgetPause(){
		Log.d(LOG_TAG, "onWidgetPause");	
	}
    /**
     * These codes reach this method, not mHandler, so they do not clash with MSG_TWEET_FINISH and
     * MSG_SIP_ON. Code 1 is handled as resume and 2 as pause, and both only log.
     */
    @Override
	public void handleMessage(Message msg) {
    	
		switch(msg.what) {
		case 1:
			onWidgetResume();
			break;
		case 2:
			onWidgetPause();
			break;
		default:
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Landscape shows only the plain hint; the saved HTML hint is kept for portrait.
	 */
	protected void onLandscape() {
		Log.d(LOG_TAG, "onLandscape");
    	mDefaultHintString = mWidgetContext.getResources().getString(R.string.hint);
		mInputField.setHint(mDefaultHintString);
    	onResetPosition();
	}

	protected void onPortrait() {
		Log.d(LOG_TAG, "onPortrait");	
		if(mHintString != null && mHintString.length() > 0){
			Log.d(LOG_TAG, "mHintString != null");
			mInputField.setHint(Html.fromHtml(mHintString));
		}
		else{
	    	mDefaultHintString = mWidgetContext.getResources().getString(R.string.hint);
			mInputField.setHint(mDefaultHintString);
		}
		onResetPosition();
		
	}
	
	/**
	 * Does nothing until inflation has found the main layout. Every size and padding comes from
	 * integer resources and is passed on as raw pixels, so per-configuration resources control the
	 * layout in each orientation.
	 */
	private void onResetPosition(){
		if (mMainLayout != null) {
			Resources res = mWidgetContext.getResources();
			
	        mMainLayoutParams.width = res.getInteger(R.integer.tweet_widget_small_width);
			mMainLayoutParams.height = res.getInteger(R.integer.tweet_widget_small_height);
			mInputField.setLines(res.getInteger(R.integer.edit_max_line_small));
			
			Rect rect = new Rect(0,0,0,0);
			
			rect.top = res.getInteger(R.integer.small_marginTop);
			rect.left = res.getInteger(R.integer.small_marginLeft);
			rect.right = res.getInteger(R.integer.small_marginRight);
			
			mMainLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			// The bottom margin is always 0; rect.bottom is set only later, for the edit area
			// padding.
			mMainLayoutParams.setMargins(rect.left, rect.top, rect.right, 0);
			mMainLayout.setLayoutParams(mMainLayoutParams);
			
			// The same Rect is reused, and only the fields reassigned just before each setPadding
			// matter for that call.
			rect.left = res.getInteger(R.integer.small_logoPaddingLeft);
			rect.top = res.getInteger(R.integer.small_logoPaddingTop);
			mLogoLayout.setPadding(rect.left, rect.top, 0, 0);
			
			rect.left = res.getInteger(R.integer.small_edit_left);
			rect.right = res.getInteger(R.integer.small_edit_right);
			rect.top = res.getInteger(R.integer.small_edit_top);
			rect.bottom = res.getInteger(R.integer.small_edit_bottom);
			mEditLayout.setPadding(rect.left, rect.top, rect.right, rect.bottom);
			
			rect.bottom = res.getInteger(R.integer.small_upd_btn_bottom);
			mUpdLayout.setPadding(0, 0, 0, rect.bottom);
			
		}
	}
}
