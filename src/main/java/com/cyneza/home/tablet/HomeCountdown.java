/*
 * Shows the next-event block on the tablet home in one of three states: a day/hour/minute
 * countdown, a tappable live banner, or an off message. showContent picks the state. If the event
 * time is still ahead, it shows the counter and starts a Handler tick every two seconds that
 * refreshes the numbers; once the time passes, the tick switches to live and stops posting. Off
 * mode replaces either state when the event asks for it and no sponsor is given; otherwise the
 * sponsor banner is loaded. Detaching from the window removes pending ticks.
 */
package com.cyneza.home.tablet;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneza.beans.Home;
import com.cyneza.beans.Sponsorship;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

import java.util.Calendar;

public class HomeCountdown extends RelativeLayout {
	/**
	 * Handler of countdown clock
	 */
	protected Handler mHandler = null;
	/**
	 * The event shared by showContent, the tick runnable and the show methods. Several of them
	 * read it without a null check, so showContent sets it before calling any of them.
	 */
	private Home.HomeNextEvent mNextEvent = null;
	
	/** \brief HomeCountdown interface definition */
	public static interface HomeCountdownDelegate {
		public void clickOnLive();
	}

	private HomeCountdownDelegate mDelegate = null;

	public HomeCountdown(Context context) {
		super(context);
		mountViews();
		applyStyles();
	}

	public HomeCountdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		mountViews();
		applyStyles();
	}

	public HomeCountdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mountViews();
		applyStyles();
	}

	private void mountViews() {
		// Inflate layout
		LayoutInflater inflater = ApplicationManager.getInstance().getLayoutInflater();
		// The inflated layout is added as a single child, and every later findViewById in this
		// class searches inside it.
		addView(inflater.inflate(R.layout.tablet_home_countdown, this, false));
	}

	/** \brief Applying the styles and responsive size in tablet layouts
	 * 
	 */
	private void applyStyles() {
		//Applying styles
		TextView offAlternativeText = (TextView) findViewById(R.id.tablet_home_off_alternative_text);
		TextView liveEnDirecto = (TextView) findViewById(R.id.tablet_home_live_en_directo);
		TextView nextEventText = (TextView) findViewById(R.id.tablet_home_next_event_text);
		TextView day_number = (TextView) findViewById(R.id.tablet_counter_day_number);
		TextView hour_number = (TextView) findViewById(R.id.tablet_counter_hour_number);
		TextView minute_number =(TextView) findViewById(R.id.tablet_counter_minute_number);
		TextView day_text = (TextView) findViewById(R.id.tablet_counter_day_text);
		TextView hour_text = (TextView) findViewById(R.id.tablet_counter_hour_text);
		TextView minute_text =(TextView) findViewById(R.id.tablet_counter_minute_text);
		TextView day_dot = (TextView) findViewById(R.id.tablet_counter_day_dot);
		TextView hour_dot = (TextView) findViewById(R.id.tablet_counter_hour_dot);
		
		FontStyles.title1(getContext(), liveEnDirecto, FontStyles.FontType.REGULAR);
		FontStyles.caption1(getContext(), nextEventText, FontStyles.FontType.REGULAR);
		FontStyles.title1(getContext(), offAlternativeText, FontStyles.FontType.REGULAR);
		
		FontStyles.callout(getContext(), day_number, FontStyles.FontType.REGULAR);
		FontStyles.callout(getContext(), day_text, FontStyles.FontType.REGULAR);
		FontStyles.callout(getContext(), hour_number, FontStyles.FontType.REGULAR);
		FontStyles.callout(getContext(), hour_text, FontStyles.FontType.REGULAR);
		FontStyles.callout(getContext(), minute_number, FontStyles.FontType.REGULAR);
		FontStyles.callout(getContext(), minute_text, FontStyles.FontType.REGULAR);
		FontStyles.callout(getContext(), day_dot, FontStyles.FontType.REGULAR);
		FontStyles.callout(getContext(), hour_dot, FontStyles.FontType.REGULAR);
	}

	/**
	 * Hides all three state containers so callers can then show one. showCounter hides only the
	 * live container, so it relies on this call having hidden the off one.
	 */
	private void hideAll() {
		LinearLayout liveContainer = (LinearLayout) findViewById(R.id.tablet_home_live_container);
		LinearLayout counterContainer = (LinearLayout) findViewById(R.id.tablet_home_counter_container);
		LinearLayout offContainer = (LinearLayout) findViewById(R.id.tablet_home_off_container);
		liveContainer.setVisibility(View.GONE);
		counterContainer.setVisibility(View.GONE);
		offContainer.setVisibility(View.GONE);
	}
	
	private void showOffMode() {
		LinearLayout offContainer = (LinearLayout) findViewById(R.id.tablet_home_off_container);
		TextView offAlternativeText = (TextView) findViewById(R.id.tablet_home_off_alternative_text);
		if (offAlternativeText != null) {
			// Keeps the layout's default text when the event has no title.
			if (mNextEvent.nextEventTitle != null && mNextEvent.nextEventTitle.length() != 0) {
				offAlternativeText.setText(mNextEvent.nextEventTitle);
			}
		}
		offContainer.setVisibility(View.VISIBLE);
	}
	
	private void showCounter() {
		LinearLayout liveContainer = (LinearLayout) findViewById(R.id.tablet_home_live_container);
		LinearLayout counterContainer = (LinearLayout) findViewById(R.id.tablet_home_counter_container);
		
		liveContainer.setVisibility(View.GONE);
		counterContainer.setVisibility(View.VISIBLE);
	}

	private void showLive() {
		LinearLayout liveContainer = (LinearLayout) findViewById(R.id.tablet_home_live_container);
		LinearLayout counterContainer = (LinearLayout) findViewById(R.id.tablet_home_counter_container);
		
		if (liveContainer == null || counterContainer == null) {
			return;
		}
		
		TextView liveEnDirecto = (TextView) findViewById(R.id.tablet_home_live_en_directo);
		
		// Without a live title, the layout's own text stays.
		if (mNextEvent.nextEventLiveTitle != null && mNextEvent.nextEventLiveTitle.length() > 0) {
			liveEnDirecto.setText(mNextEvent.nextEventLiveTitle);
		}
		liveContainer.setVisibility(View.VISIBLE);
		counterContainer.setVisibility(View.GONE);
		
		// The listener reads mDelegate at click time, so a delegate set after showContent still
		// receives clickOnLive.
		liveContainer.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mDelegate != null) {
					mDelegate.clickOnLive();
				}
			}
			
		});
	
	}

	/** \brief Display in the HOME of Tablet, the banner image of sponsors
	 * 
	 * @param sponsorData The data sponsored
	 */
	private void showSponsorItem(Sponsorship.SponsorItem sponsorData) {
		if (sponsorData == null || sponsorData.image == null) {
			return;
		} else {
			BKMImageView sponsorImage = (BKMImageView) findViewById(R.id.tablet_home_sponsor_image);
			if (sponsorImage == null) {
				return;
			} else {
				// Constants.getBBTFileUrl turns the image field into a file URL before loading,
				// and a tap navigates to the sponsor's url.
				sponsorImage.setImageUrl(Constants.getBBTFileUrl(sponsorData.image));
				sponsorImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ApplicationManager.getInstance().navigate(sponsorData.url);
					}
				});
			}
		}
	}
	

	/** \brief Check the status of Countdown clock
	 * 
	 * @return Return TRUE if the countdown clock is active
	 * @param nextEventData The next event data
	 */
	private boolean isCountdownActive(Home.HomeNextEvent nextEventData) {
		long remainTime = -1;
		try {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// nextEventDate holds seconds as a string, and multiplying by 1000 gives milliseconds.
			// A null event, a non-numeric date or an empty string throws, the catch leaves -1, and
			// the countdown counts as inactive. Exactly zero remaining still counts as active.
			remainTime = (Long.valueOf(nextEventData.nextEventDate) * 1000) - currentTime;
		} catch (Exception e) {
		}

		return (remainTime >= 0) ? true:false;
	}
	
	/** \brief Displays the Countdown clock
	 * 
	 * @param nextEventData The next event data
	 */
	private void displayCountdown(Home.HomeNextEvent nextEventData) {
		if (nextEventData == null) {
			return;
		}
		TextView nextEventText = (TextView) findViewById(R.id.tablet_home_next_event_text);
		if (nextEventData.nextEventTitle != null && nextEventData.nextEventTitle.length() > 0) {
			nextEventText.setText(nextEventData.nextEventTitle);
		}
		
		try {
			// Various clock findViewById
			TextView day_number = (TextView) findViewById(R.id.tablet_counter_day_number);
			TextView hour_number = (TextView) findViewById(R.id.tablet_counter_hour_number);
			TextView minute_number =(TextView) findViewById(R.id.tablet_counter_minute_number);
			
			long currentTime = Calendar.getInstance().getTimeInMillis();
			long remainTime = (Long.valueOf(nextEventData.nextEventDate) * 1000) - currentTime;
			
			// Hour left
			long hours = (remainTime / (1000 * 60 * 60)) % 24;
			// Minutes left
			long minutes = (remainTime / (1000 * 60)) % 60;
			// Day left
			long days = remainTime / (1000 * 60 * 60 * 24);
			
			day_number.setText(String.valueOf(days));
			hour_number.setText(String.valueOf(hours));
			minute_number.setText(String.valueOf(minutes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/** \brief Initialitation the Clock
	 */
	private void startCountdownClock() {
		if (mHandler == null) {
			// A Handler made without a Looper binds to the looper of the calling thread, so the
			// ticks run on the thread that called showContent.
			mHandler = new Handler();
		}

		final Runnable mHomeCountdownTick = new Runnable() {
			@Override
			public void run() {
				if (isCountdownActive(mNextEvent)) {
					displayCountdown(mNextEvent);
				} else {
					showLive();
					// Returning without reposting ends the loop once the event time has passed.
					return;
				}
				
				// Each tick reposts itself, so every startCountdownClock call starts its own loop.
				mHandler.postDelayed(this, 2 * 1000);
			}
		};
		// Tick every two seconds
		mHandler.postDelayed(mHomeCountdownTick, 2 * 1000);
	}

	/** \brief Stops the Clock
	 */
	private void stopCountdownClock() {
		if (mHandler != null) {
			// A null token removes every pending callback and message of this handler, including
			// the countdown tick.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/** \brief Delegate methods assignator
	 * 
	 * @param delegate
	 */
	public void setHomeCountdownDelegate(HomeCountdownDelegate delegate) {
		mDelegate = delegate;
	}

	/** \brief Update the data events in HOME of tablet
	 * 
	 * @param nextEventData The next event data Object
	 * @param sponsorData The data sponsored
	 */
	public void showContent(Home.HomeNextEvent nextEventData, Sponsorship.SponsorItem sponsorData) {
		hideAll();
		if (nextEventData == null) {
			return;
		}
		mNextEvent = nextEventData;
		
		  // Counter or live is chosen first, and the off-mode check below may then hide either one
		  // and stop the clock.
		  if (isCountdownActive(mNextEvent)) {
			  showCounter();
		    	displayCountdown(mNextEvent);
		    	startCountdownClock();
		    }
		    else {
		    	showLive();
		    }
		
		  //Off Mode
		 if (mNextEvent != null && mNextEvent.nextEventModeIsOff() && sponsorData == null) {
				// Hides countdown
				stopCountdownClock();
				hideAll();
				// Shows OFF Mode
				showOffMode(); 
				return ;
		}
		 
		// Shows Sponsors
		showSponsorItem(sponsorData);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the tick so it does not keep posting after the view leaves the window.
		stopCountdownClock();
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		if (mHandler!= null) {
			try {
				mHandler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.finalize();
	}
}
