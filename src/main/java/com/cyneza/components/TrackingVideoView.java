/*
 * Extends VideoView to report start, play, pause and finish events to the tracker, for either an
 * ad or regular content, together with a copy of caller-supplied extra data. Which URI setter was
 * used decides the ad flag, and prepare marks tracking as started, so pause, resume and finish are
 * only reported after it. Pause saves the position and start seeks back to it. Start reporting
 * relies on setOnPreparedListener having been called, because only its wrapper sends those events.
 */
package com.cyneza.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import es.veldevik.tracking.Tracker;
import es.veldevik.tracking.TrackerManager;

import java.util.HashMap;

public class TrackingVideoView extends VideoView {

	private boolean isPaused;
	private boolean isAdvertisement;
	private int lastPlayedPosition;
	/**
	 * Becomes true when playback is prepared and false after the finish event, gating the play,
	 * pause and finish reports.
	 */
	private boolean startedTracking = false;
	
	private HashMap<String, String> extraData = new HashMap<String, String>();
	

	public TrackingVideoView(Context context) {
		this(context, null);
	}
	
	public TrackingVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TrackingVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setAdURI(Uri uri) {
		isAdvertisement = true;
		reset();
		super.setVideoURI(uri);
	}
	
	@Override
	public void setVideoURI(Uri uri) {
		isAdvertisement = false;
		reset();
		super.setVideoURI(uri);
	}
	
	private void reset() {
		isPaused = false;
		lastPlayedPosition = 0;
	}
	
	public void setExtraData(HashMap<String, String> data) {
		// Copies the map, so later changes by the caller do not alter what is reported.
		extraData = new HashMap<String, String>(data);
	}
	
	@Override
	public void start() {
		if (isPaused){
			// A saved position of 0 means there is no point to return to, so no seek is needed.
			if (lastPlayedPosition != 0){
				seekTo(lastPlayedPosition);
			}
			
			if (startedTracking)
				trackEvent(isAdvertisement ? Tracker.VideoEvent.PLAY_AD : Tracker.VideoEvent.PLAY_VIDEO);
		}
		super.start();
		
		isPaused = false;
	}
	
	@Override
	public void pause() {
		super.pause();
		
		isPaused = true;
		lastPlayedPosition = getCurrentPosition();
		
		if (startedTracking)
			trackEvent(isAdvertisement ? Tracker.VideoEvent.PAUSE_AD : Tracker.VideoEvent.PAUSE_VIDEO);
	}
	
	@Override
	public void stopPlayback() {
		if (startedTracking){
			trackEvent(isAdvertisement ? Tracker.VideoEvent.FINISH_AD : Tracker.VideoEvent.FINISH_VIDEO);
			startedTracking = false;
		}
		// Clears the identifiers after the finish event, so they must be set again for the next
		// item.
		extraData.clear();
		super.stopPlayback();
	}
	
	private void trackEvent(Tracker.VideoEvent event) {
		TrackerManager.sharedInstance().trackVideo(event, extraData);
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener preparedListener) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				lastPlayedPosition = 0;
				
				// Each prepare reports a start followed by a play, before the caller's own
				// listener runs.
				trackEvent(isAdvertisement ? Tracker.VideoEvent.START_AD : Tracker.VideoEvent.START_VIDEO);
				trackEvent(isAdvertisement ? Tracker.VideoEvent.PLAY_AD : Tracker.VideoEvent.PLAY_VIDEO);
				startedTracking = true;
				mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						// A seek while paused moves the saved point, so the next start resumes
						// from where the user sought rather than where pause happened.
						if (isPaused) {
							lastPlayedPosition = getCurrentPosition();
						}
					}
				});
								
				if (preparedListener != null) {
					preparedListener.onPrepared(mediaPlayer);
				}
			}
		});
	}
	
	@Override
	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener completionListener) {
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Jumps to the end and stops, so the finish event is sent once and tracking resets
				// before the caller's listener runs.
				seekTo(getDuration());
				stopPlayback();
				
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
			}
		});
	}

}
