/*
 * The launch screen initialises Bmob, goes full screen and makes sure runtime permissions are in
 * place before starting the ad SDK and the splash ad. Below API 23, or when every requested
 * permission is already granted, runApp runs straight from onCreate. Otherwise it runs later from
 * the helper's listener, once the permission and activity results forwarded from this activity
 * reach the helper. A shown splash has MainActivity as its target class; if the splash fails, this
 * activity starts MainActivity itself and finishes.
 */
package com.zenterix.niuniu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.bmob.v3.Bmob;

import net.youmi.android.AdManager;
import net.youmi.android.normal.spot.SplashViewSettings;
import net.youmi.android.normal.spot.SpotListener;
import net.youmi.android.normal.spot.SpotManager;

public class SplashActivity extends Activity {

	private static final String TAG = "youmi-demo";
	
	/**
	 * Created in onCreate and assumed to be non-null by both result callbacks below.
	 */
	private PermissionHelper mPermissionHelper;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Android requires window features to be requested before setContentView; calling this
		// after the layout is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		  
		setContentView(R.layout.logo);
		
		// 初始化权限管理机制
        mPermissionHelper = new PermissionHelper(this);

        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                Log.i(TAG, "All of requested permissions has been granted, so run app logic.");
                runApp();
            }
        });

        if (Build.VERSION.SDK_INT < 23) {
            // 如果系统版本低于23，直接跑应用的逻辑
            Log.d(TAG, "The api level of system is lower than 23, so run app logic directly.");
            runApp();
        } else {
            // 如果权限全部申请了，那就直接跑应用逻辑
            if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                Log.d(TAG, "All of requested permissions has been granted, so run app logic directly.");
                runApp();
            } else {
                // 如果还有权限未申请，而且系统版本不低于23，执行申请权限逻辑
                Log.i(TAG, "Some of requested permissions hasn't been granted, so apply permissions first.");
                // From here runApp is reached only through the listener registered above.
                mPermissionHelper.applyPermissions();
            }
        }

	}
	
	@SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the helper can check the result; the helper's listener is the only route to
        // runApp after a request.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The ad SDK must be initialised before the splash is requested. Both steps use mContext,
     * which is set at the start of onCreate.
     */
    private void runApp() {
		// 初始化广告SDK
	    AdManager.getInstance(mContext).init("YOUR_AD_APP_ID", "YOUR_AD_APP_SECRET", false,true);
	    
	    setupSplashAd();
	}


	/**
	 * 设置开屏广告
	 */
	private void setupSplashAd() {

		final RelativeLayout splashLayout = (RelativeLayout) findViewById(R.id.splashview);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);

		params.addRule(RelativeLayout.ABOVE, R.id.cutline);

		SplashViewSettings splashViewSettings = new SplashViewSettings();

		// 设置跳转的窗口类
		splashViewSettings.setTargetClass(MainActivity.class);

		// 设置开屏的容器
		splashViewSettings.setSplashViewContainer(splashLayout);

		// 展示开屏广告
		SpotManager.getInstance(mContext).showSplash(mContext, splashViewSettings, new SpotListener() {

			@Override
			public void onShowSuccess() {
				Log.d(TAG, "开屏展示成功");
				// The container is made visible only once an ad has been shown, and it fades in
				// with the alpha animation.
				splashLayout.setVisibility(View.VISIBLE);
				Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pic_enter_anim_alpha);
				splashLayout.startAnimation(alphaAnimation);
			}

			@Override
			public void onShowFailed(int errorCode) {
				Log.d(TAG, "开屏展示失败");
				// Without a splash the SDK opens nothing, so go on to MainActivity here.
				switch (errorCode) {
					// Each error code is only logged; whatever the code, control falls through to
					// the start of MainActivity below.
					case 0:
						Log.e(TAG, "无网络");
						break;

					case 1:
						Log.e(TAG, "无广告");
						break;

					case 2:
						Log.e(TAG, "资源还没准备好");
						break;

					case 3:
						Log.e(TAG, "展示间隔限制");
						break;

					case 4:
						Log.e(TAG, "控件处在不可见状态");
						break;

					default:
						break;
				}
				startActivity(new Intent(mContext, MainActivity.class));
				// Finishing removes the splash screen from the back stack, so Back from
				// MainActivity does not return to it.
				finish();
			}

	        @Override
	        public void onSpotClosed() {
	            Log.d(TAG, "开屏被关闭");
	        }

			@Override
			public void onSpotClicked(boolean isWebPage) {
				Log.d(TAG, "开屏被点击");
				Log.i(TAG, String.format("是否是网页广告？%s", isWebPage ? "是" : "不是"));
			}

		});

	}

	
}
