package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

import java.util.Map;

/**
 * A local stand-in for the Vitamio player library's VideoView, decoding nothing.
 * A plain View that keeps the address and headers it is given (getVideoPath, getVideoURI,
 * getHeaders), reports itself prepared at once (posted to the main looper; duration 0),
 * and keeps a playing flag and a position. It never buffers, completes or fails by itself;
 * the stored listeners can be read back (getOn*Listener) to fire those events.
 */
public class VideoView extends View
{
	private Uri mUri;
	private Map<String, String> mHeaders;
	private boolean mPlaying;
	private long mPosition;
	private MediaPlayer mMediaPlayer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	public VideoView(Context context)
	{
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setVideoPath(String path)
	{
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri)
	{
		setVideoURI(uri, null);
	}

	public void setVideoURI(Uri uri, Map<String, String> headers)
	{
		mUri = uri;
		mHeaders = headers;
		mPlaying = false;
		mPosition = 0;
		mMediaPlayer = new MediaPlayer(getContext());
		final MediaPlayer mp = mMediaPlayer;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mOnPreparedListener != null && mp == mMediaPlayer)
				{
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	/** The address last given (setVideoPath / setVideoURI), or null. */
	public String getVideoPath()
	{
		return mUri == null ? null : mUri.toString();
	}

	public Uri getVideoURI()
	{
		return mUri;
	}

	/** The headers given with the address, or null when none were given. */
	public Map<String, String> getHeaders()
	{
		return mHeaders;
	}

	public void start()
	{
		mPlaying = true;
	}

	public void pause()
	{
		mPlaying = false;
	}

	public boolean isPlaying()
	{
		return mPlaying;
	}

	public void stopPlayback()
	{
		mPlaying = false;
		mMediaPlayer = null;
	}

	/**
	 * This only records the position. Unlike Vitamio, nothing plays, so getCurrentPosition never
	 * moves on from the last seek.
	 */
	public void seekTo(long msec)
	{
		mPosition = msec;
	}

	public long getCurrentPosition()
	{
		return mPosition;
	}

	public long getDuration()
	{
		return 0;
	}

	public void setOnPreparedListener(OnPreparedListener l)
	{
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l)
	{
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l)
	{
		mOnBufferingUpdateListener = l;
	}

	public void setOnErrorListener(OnErrorListener l)
	{
		mOnErrorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l)
	{
		mOnInfoListener = l;
	}

	public OnPreparedListener getOnPreparedListener()
	{
		return mOnPreparedListener;
	}

	public OnCompletionListener getOnCompletionListener()
	{
		return mOnCompletionListener;
	}

	public OnBufferingUpdateListener getOnBufferingUpdateListener()
	{
		return mOnBufferingUpdateListener;
	}

	public OnErrorListener getOnErrorListener()
	{
		return mOnErrorListener;
	}

	public OnInfoListener getOnInfoListener()
	{
		return mOnInfoListener;
	}
}
