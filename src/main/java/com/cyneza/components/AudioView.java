/*
 * Plays audio through a video view shrunk to one pixel, with a close button pinned top right and a
 * media controller that stays on screen instead of timing out once the stream is prepared.
 * identifyAudio stores a title, an id and an audio content type, which playAudio copies into the
 * player for tracking, so it must be called before playAudio to take effect. Tapping the close
 * button or the view stops playback and hides the view, and reaching the end hides it too.
 */
package com.cyneza.components;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import es.veldevik.gh14.R;
import es.veldevik.tracking.Tracker;

import java.util.HashMap;

public class AudioView extends RelativeLayout {
	private TrackingVideoView player;
	private MediaController mc;
	private ImageView closeButton;
	
	private HashMap<String, String> extraData = new HashMap<String, String>();

	public AudioView(Context context) {
		this(context, null);
	}
	
	public AudioView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setUpPlayer();
		setUpCloseButton();
		setUpListeners();
	}
	
	private void setUpPlayer() {
		player = new TrackingVideoView(getContext());
		// The 1x1 size keeps the video surface effectively invisible while it still plays the
		// audio.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
		player.setLayoutParams(params);
		addView(player);
	}
	
	private void setUpCloseButton() {
		closeButton = new ImageView(getContext());
		closeButton.setImageResource(R.drawable.common_audio_close);
		Resources res = getContext().getResources();
		int size = (int) res.getDimension(R.dimen.player_close_button_size);
		int margin = (int) res.getDimension(R.dimen.player_close_button_margin);
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(margin, margin, margin, margin);
		addView(closeButton, params);
	}
	
	private void setUpListeners() {
		OnClickListener closeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAudio();
			}
		};
		closeButton.setOnClickListener(closeListener);
		// The same listener on the whole view makes a tap outside the button stop playback as
		// well.
		setOnClickListener(closeListener);
		
		// A new controller is built at each prepare and bound both ways, so its controls drive
		// this player.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Controller that stays visible instead of hiding after a timeout
				mc = new MediaController(getContext()) {
					@Override
					public void show(int timeout) {
						super.show(0);
					}
					
					@Override
					public void show() {
						super.show(0);
					}
				};
				player.setMediaController(mc);
				mc.setMediaPlayer(player);
				mc.show(0);
			}
		});
		
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only hides the view: TrackingVideoView's wrapper has already stopped playback
				// and reported the finish before this runs.
				setVisibility(View.GONE);
			}
		});		
	}
	
	public void identifyAudio(String title, String id) {
		extraData.put("videoTitle", title);
		extraData.put("videoId", id);
		extraData.put("contentType", Tracker.ContentType.Audio.toString());
	}
	
	public void playAudio(String audioUrl) {
		// Ignored for a null or empty URL or while audio is playing, so a second call does not
		// replace the current audio.
		if (audioUrl == null || audioUrl.length() == 0 || player.isPlaying()) return;
		
		setVisibility(View.VISIBLE);
		Uri uri = Uri.parse(audioUrl);
		player.setVideoURI(uri);
		
		// Passes the identifiers set by identifyAudio; the player keeps its own copy, so later
		// identifyAudio calls need another playAudio.
		player.setExtraData(extraData);
		
		player.start();
	}
	
	public void pauseAudio() {
		if (player.isPlaying()) {
			player.pause();
		}
	}
	
	/**
	 * Playback continues from the position saved at pause, as handled in TrackingVideoView.start.
	 */
	public void resumeAudio() {
		player.start();
	}
	
	public void stopAudio() {
		setVisibility(View.GONE);
		// Detaching the controller after stopping leaves no controls tied to the stopped player; a
		// later play gets a new controller when it is prepared.
		player.stopPlayback();
		player.setMediaController(null);
	}

}
