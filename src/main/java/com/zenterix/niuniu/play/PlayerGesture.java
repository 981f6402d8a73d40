package com.zenterix.niuniu.play;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import io.vov.vitamio.widget.VideoView;

/**
 * Player gestures. The first move of a finger picks the kind: sideways seeks (a swipe across the
 * whole player covers the whole video; the seek is made when the finger lifts), up/down on the
 * right half sets the music volume, on the left half the window brightness.
 */
public class PlayerGesture extends GestureDetector.SimpleOnGestureListener {
	private static final int NONE = 0;
	private static final int SEEK = 1;
	private static final int VOLUME = 2;
	private static final int BRIGHTNESS = 3;

	private Activity mActivity;
	private VideoView mVideoView;
	private RelativeLayout mRoot;
	private AudioManager mAudioManager;
	private int mMaxVolume;

	private int mode = NONE;
	private long startPosition;
	private long seekPosition;
	private int startVolume;
	private float startBrightness;

	public PlayerGesture(Context context, VideoView videoView, RelativeLayout root) {
		// The context must be an Activity, or this cast throws.
		mActivity = (Activity) context;
		mVideoView = videoView;
		mRoot = root;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/** A new touch: the next move picks the gesture again. */
	public void onFingerDown() {
		// Call this on every ACTION_DOWN. onScroll chooses a mode only while it is NONE.
		mode = NONE;
	}

	/** The touch ended: a sideways swipe seeks now. */
	public void onFingerUp() {
		if (mode == SEEK) {
			// The seek is sent once, on lift. While the finger moves, only seekPosition changes.
			mVideoView.seekTo(seekPosition);
		}
		mode = NONE;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float dx = e2.getX() - e1.getX();
		float dy = e1.getY() - e2.getY();// 向上为正
		int width = mRoot.getWidth();
		int height = mRoot.getHeight();
		if (mode == NONE) {
			// Decided once per touch, from the first scroll. A tie goes to volume or brightness.
			if (Math.abs(dx) > Math.abs(dy)) {
				mode = SEEK;
				startPosition = mVideoView.getCurrentPosition();
			} else if (e1.getX() > width / 2) {
				mode = VOLUME;
				startVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			} else {
				mode = BRIGHTNESS;
				startBrightness = mActivity.getWindow().getAttributes().screenBrightness;
				if (startBrightness < 0) {// 跟随系统
					startBrightness = 0.5f;
				}
			}
		}
		switch (mode) {
		case SEEK:
			long duration = mVideoView.getDuration();
			// The offset is measured from the touch start, not summed. For example, 540 px on a
			// 1080 px-wide player over a 100000 ms video moves 50000 ms.
			seekPosition = startPosition + (long) (dx / width * duration);
			seekPosition = Math.max(0, Math.min(duration, seekPosition));
			break;
		case VOLUME:
			// The int cast truncates: with height 1000 and max 15, a 100 px rise gives 1.5, so
			// only 1 step.
			int volume = startVolume + (int) (dy / height * mMaxVolume);
			volume = Math.max(0, Math.min(mMaxVolume, volume));
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			break;
		case BRIGHTNESS:
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			// Clamped to 0.01..1. A swipe the full height of the player moves the brightness by 1.
			lp.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness + dy / height));
			mActivity.getWindow().setAttributes(lp);
			break;
		default:
			break;
		}
		return true;
	}
}
