package io.vov.vitamio;

import android.content.Context;

/**
 * A local stand-in for the Vitamio player library's MediaPlayer, decoding nothing:
 * the listener interfaces and info codes the app uses, and the calls it makes on the
 * player handed to its listeners (they do nothing; it never buffers).
 */
public class MediaPlayer
{
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnPreparedListener
	{
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener
	{
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener
	{
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener
	{
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener
	{
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public MediaPlayer(Context context)
	{
	}

	public void setPlaybackSpeed(float speed)
	{
	}

	public boolean isBuffering()
	{
		return false;
	}
}
