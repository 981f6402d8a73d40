/*
 * Plays video full-screen in landscape with a Vitamio VideoView. It takes a string array from the
 * intent extra "进入网址"; entry 0 is either a plain URI or a "url,cookie" pair that is played with
 * custom request headers, and later entries play one after another as each finishes. A Runnable on
 * mHandler polls the position every second into a 0–1000 seek bar, and buffering callbacks toggle
 * the loading view and pause or resume playback. Touches show the control overlay, which
 * mDismissHandler hides 8 seconds after the last lift. The playing position is saved in onPause
 * and restored once the video is prepared again.
 */
package com.zenterix.niuniu.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenterix.niuniu.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;

import net.youmi.android.normal.spot.SpotManager;

@SuppressLint("HandlerLeak")
public class VedioView extends Activity {
	private String name;
	private String path;
	private VideoView Mvideoview;
	/**
	 * Index in mArray of the entry now playing. It starts at 0 and advances on each completion.
	 */
	private int 个;
	private View 加载;
	private TextView tv;
	private TextView 标题;
	private ImageView start;
	private SeekBar mseekbar;
	private TextView mCurrentTime;
	/**
	 * Only entry 0 is checked for a cookie; later entries are handed to the player as plain paths.
	 */
	private String[] mArray;
	private final int UPDATE_INTERVAL = 1000;
	private final int SAVE_BITMAP = 1;
	private Runnable updateSeekBarThread=new Runnable()
	{
		@Override
		public void run()
		{
			// Reposts itself before doing any work, so polling continues every second, even while
			// the duration is still 0, until removeCallbacks stops it.
			mHandler.postDelayed(updateSeekBarThread, UPDATE_INTERVAL);
			if(Mvideoview.getDuration()!=0)
			{
				// Float division keeps the fraction. For example, at 30000 ms of 120000 ms the bar
				// goes to 0.25 × 1000 = 250; integer division would give 0.
				mseekbar.setProgress((int) ((((float)Mvideoview.getCurrentPosition())/Mvideoview.getDuration())*1000));
				mCurrentTime.setText(StringUtils.generateTime(Mvideoview.getCurrentPosition()) + " / "+ StringUtils.generateTime(Mvideoview.getDuration()));
			}
		}
	};
	/**
	 * Filled in by onPause and used by onPrepared to seek back to where playback stopped.
	 */
	private long currentPosition=0;
	/**
	 * Marks that playback was paused because of buffering, so the buffering-end event restarts it.
	 */
	private boolean needResume;
	private Handler mHandler=new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what) {
            case SAVE_BITMAP:
                break;
        }
			return false;
		}
	});
	private RelativeLayout mVideoCenter;
	private PowerManager powerManager =null;
	private PowerManager.WakeLock wakeLock=null;
	private PlayerGesture mPlayerGesture;
	private GestureDetector mDetector;
	private String com_cookie;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.mvedioview);
		
		powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on. It is acquired in onResume and released in onPause.
		wakeLock = this.powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		
		Intent mIntent=getIntent();
		mArray=mIntent.getStringArrayExtra("进入网址");
		name=mIntent.getStringExtra("name");
		
		// The views and listeners are set up only when a non-empty entry 0 exists; otherwise the
		// activity just finishes.
		if(mArray==null)
		{
			finish();
		}
		else if(mArray[0].equals(""))
		{
			finish();
		}
		else
		{
			initvideoview();
			initSeekBar();
			initOther();
		}
		
	}
	
	private void initvideoview()
	{
		
		Mvideoview=(VideoView)findViewById(R.id.videoview);
		mVideoCenter=(RelativeLayout)findViewById(R.id.mVideoCenter);
		标题=(TextView)findViewById(R.id.textView);
		start=(ImageView)findViewById(R.id.im_start);
		mseekbar=(SeekBar)findViewById(R.id.seekBar);
		mCurrentTime=(TextView)findViewById(R.id.textView2);
		加载=findViewById(R.id.jz);
		tv=(TextView)findViewById(R.id.tv);
		标题.setText(name);
		// For "X,Y", the path becomes X and the cookie becomes Y; any parts after the second comma
		// are dropped.
		if(mArray[0].indexOf(",")>-1)
		{
			String[] arrys=mArray[0].split(",");
			path=arrys[0];
			com_cookie=arrys[1];
			Log.e("com_url", path);
			加载地址(path, com_cookie);
		}
		else
		{
			path=mArray[0];
			Uri uri=Uri.parse(path);
			Mvideoview.setVideoURI(uri);
		}
		
		Mvideoview.requestFocus();
		
		Mvideoview.setOnPreparedListener(new OnPreparedListener()
		{
			
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				加载.setVisibility(View.GONE);
				mp.setPlaybackSpeed(1.0f);
				onVideoPlay();
	
				// Restarts the 8-second timer that hides the control overlay.
				mDismissHandler.removeMessages(0);
                mDismissHandler.sendEmptyMessageDelayed(0, 8000);
                // Only a nonzero saved position inside the new duration is restored; otherwise
                // playback starts from the beginning.
                if (currentPosition != 0&&currentPosition < Mvideoview.getDuration())
    			{
    				Mvideoview.seekTo((int) currentPosition);
    			}
			}
		});
		
		Mvideoview.setOnBufferingUpdateListener(new OnBufferingUpdateListener()
		{
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent)
			{
				// The loading view shows the percentage on every update and hides at exactly 100,
				// which also restarts the seek-bar polling.
				加载.setVisibility(View.VISIBLE);
				tv.setText(percent+"%");
				if (percent==100)
				{
					加载.setVisibility(View.GONE);
					mHandler.post(updateSeekBarThread);
				}
			}
		});
		
		Mvideoview.setOnInfoListener(new OnInfoListener()
		{
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra)
			{
				switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Pauses only if the player still reports buffering, and records that playback
                    // must resume afterwards.
                    if (mp.isBuffering()) {
                        onVideoPause();
                        needResume = true;
                    }
                    加载.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (needResume) onVideoPlay();
                    加载.setVisibility(View.GONE);
                    mHandler.post(updateSeekBarThread);
                    break;
            }
				// Every info event is reported as handled, including codes the switch ignores.
				return true;
			}
		});
		
		Mvideoview.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Once the index passes the last entry nothing new is loaded, and playback stays
				// stopped at the end.
				个++;
				if(个<mArray.length)
				 {
					Mvideoview.setVideoPath(mArray[个]);
				 }
			}
		});
		
		Mvideoview.setOnErrorListener(new OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Any playback error opens a dialog whose only button closes the activity;
				// returning true marks the error as handled.
				AlertDialog.Builder builder=new AlertDialog.Builder(VedioView.this);
				builder.setTitle("提示");
				builder.setMessage("很抱歉,视频播放失败");
				builder.setPositiveButton("关闭",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				builder.show();
				return true;
			}
		});
	}
	
	private void initSeekBar()
	{
		 // 1000 steps matches the scale used by updateSeekBarThread.
		 mseekbar.setMax(1000);
		 mseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekbar)
			{
				// Dropping the thumb at 500 of 1000 on a 200000 ms video seeks to 100000 ms, then
				// playback and polling restart through onVideoPlay.
				float percentage = ((float)seekbar.getProgress())/ seekbar.getMax() ;
				Mvideoview.seekTo((int) (Mvideoview.getDuration() * percentage));
				onVideoPlay();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar)
			{
				// Polling stops during a drag so it cannot move the thumb away from the user's
				// finger.
				mHandler.removeCallbacks(updateSeekBarThread);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser)
			{
				float percentage = ((float)progress) / seekbar.getMax() ;
				// While dragging, the label shows only the target time; the polling Runnable later
				// writes "current / total" again.
				mCurrentTime.setText(StringUtils.generateTime((int) (Mvideoview.getDuration() * percentage)));
			}
		});
	}
	
	private void onVideoPlay()
	{
		Mvideoview.start();
		onPlaySRCChange(true);
		mHandler.post(updateSeekBarThread);
	}
	
	private void onVideoPause()
	{
		Mvideoview.pause();
		onPlaySRCChange(false);
		mVideoCenter.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(updateSeekBarThread);
	}
	
	private void initOther()
	{
		mPlayerGesture = new PlayerGesture(this, Mvideoview,(RelativeLayout)findViewById(R.id.player_root)); 
        mDetector = new GestureDetector(this, mPlayerGesture);
        mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
            	// A confirmed single tap shows the overlay, and the finger-up handling in
            	// onTouchEvent restarts its hide timer.
            	mVideoCenter.setVisibility(View.VISIBLE);
                return true;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
	}
	
	private float lastX = 0;  
    private float lastY = 0;  
    private double lastDistance = 0f;  
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		double moveDistance = 0f;  
        int pointerCount = event.getPointerCount();  
        int action = event.getAction();  
        // With exactly two pointers, the distance between them is tracked (dx 30, dy 40 gives 50)
        // and reset to zero when one lifts. These events go to the base handler, not to the
        // gesture objects.
        if(pointerCount == 2){  
            switch(action & MotionEvent.ACTION_MASK){  
            case MotionEvent.ACTION_POINTER_DOWN:  
                //当屏幕上已经有一个点被按住，此时再按下其他点时触发。  
                lastX = event.getX(0) - event.getX(1);  
                lastY = event.getY(0) - event.getY(1);  
                lastDistance = Math.sqrt(lastX * lastX + lastY * lastY);  
                break;  
                  
            case MotionEvent.ACTION_POINTER_UP:  
                //当屏幕上有多个点被按住，松开其中一个点时触发（即非最后一个点被放开时）。  
                lastX = 0;  
                lastY = 0;  
                lastDistance = 0f;  
                break;  
                  
            case MotionEvent.ACTION_MOVE:  
                //手指移动时触发。  
                lastX = event.getX(0) - event.getX(1);  
                lastY = event.getY(0) - event.getY(1);  
                moveDistance = Math.sqrt(lastX * lastX + lastY * lastY);  
                lastDistance = moveDistance;  
                break;  
            }
            return super.onTouchEvent(event);  
            
        }else{  
        	// With one pointer, a finger-down event shows the overlay and a finger-up or cancel
        	// event schedules it to hide after 8 seconds. Each event is then passed to the
        	// GestureDetector.
        	if (action == MotionEvent.ACTION_DOWN) {
                mPlayerGesture.onFingerDown();
                mVideoCenter.setVisibility(View.VISIBLE);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {  
                //滑动结束
                mPlayerGesture.onFingerUp();
                mDismissHandler.removeMessages(0);
                mDismissHandler.sendEmptyMessageDelayed(0, 8000);
               
            }  
            return  mDetector.onTouchEvent(event);  
        } 
    }
	
	@Override
	protected void onPause() {
        // The position is saved only while playing, so a video paused by the user keeps the last
        // saved value.
        if (Mvideoview.isPlaying()) {
        	currentPosition = Mvideoview.getCurrentPosition();
            onVideoPause();
        }
        super.onPause();
        // Released after super.onPause, pairing with the acquire in onResume.
        this.wakeLock.release();
    }
	
	@Override
	protected void onResume() {
        super.onResume();
        this.wakeLock.acquire();
    }
	
	@Override
    protected void onStop()
    {
        SpotManager.getInstance(this).onStop();
        super.onStop();
    }
	
	@Override
	protected void onDestroy()
	{
		// If cleanup throws, the activity finishes instead, and super.onDestroy still runs
		// afterwards.
		try
		{
			mHandler.removeCallbacks(updateSeekBarThread);
			 Mvideoview.stopPlayback();
			 SpotManager.getInstance(this).onDestroy();
		}
		catch (Exception e)
		{
			finish();
		}
		
		super.onDestroy();
	}
	/**
	 * Handles clicks from the back button (mv_fh) and the play/pause button (im_start); the
	 * play/pause button toggles based on isPlaying.
	 */
	public void onclick(View v)
	{
		switch (v.getId())
		{
		case R.id.mv_fh:
			finish();
			break;
		case R.id.im_start:
			if(Mvideoview.isPlaying())
			{
				onVideoPause();
			}
			else
			{
				onVideoPlay();
			}
		break;
		default:
			break;
		}
	}
	
	  /**
	   * The button shows the pause icon while playing and the start icon while paused.
	   */
	  private void onPlaySRCChange(boolean isPlaying) {
	        if (isPlaying) {
	        	start.setImageResource(R.drawable.play_pause_icon);
	        } else {
	        	start.setImageResource(R.drawable.play_start_icon);
	        }
	    }
	  
	  /**
	   * Any message hides the overlay. Callers remove pending message 0 before sending a new one,
	   * so only the most recent 8-second timer fires.
	   */
	  private Handler mDismissHandler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
			  mVideoCenter.setVisibility(View.INVISIBLE);
		  };
	  };
	  
	  private void 加载地址(String urlString,String cookie)
	  {
		  // The whole header block goes into one map entry named "headers", with each line ending
		  // in CRLF and the cookie placed in FTN5K.
		  HashMap<String, String> headers = new HashMap<>();
		  headers.put("headers","ContentType:application/x-www-form-urlencoded\r\n"
				  +"CacheControl:no-cache\r\n"
				  +"UserAgent:Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)\r\n"
				  +"Accept:image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n"
				  +"AcceptLanguage:zh-cn\r\n"
				  +"Cookie: FTN5K="+cookie+"\r\n");
		  
		  Uri uri=Uri.parse(urlString);
		  Mvideoview.setVideoURI(uri, headers);
	  }
	  private long mkeyTime;
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        boolean flag = true;  
	        if (keyCode == KeyEvent.KEYCODE_BACK)  
	        {  
	            // A press more than 2000 ms after the last one only shows the hint and records the
	            // time. For example, presses at 10000 and 11500 are 1500 ms apart, so the second
	            // one finishes the activity.
	            if ((System.currentTimeMillis() - mkeyTime) > 2000)  
	            {  
	                mkeyTime = System.currentTimeMillis();  
	                Toast.makeText(this, "再按一次退出播放", Toast.LENGTH_LONG)  
	                        .show();  
	            }  
	            else  
	            {  
	                finish();  
	                
	            }  
	        }  
	        else  
	        {  
	            flag = super.onKeyDown(keyCode, event);  
	        }  
	        // Back always reports handled; other keys return whatever the base class returns.
	        return flag;  
	    } 
	
}
