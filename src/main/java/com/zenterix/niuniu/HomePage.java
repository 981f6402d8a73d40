/*
 * Builds a home screen of four poster grids filled from one JSON feed fetched on a background
 * thread, and offers an in-app update that is downloaded and then installed. getData parses the
 * feed and posts each item as a Message to mHandler, whose arg1 picks the target list (1 to 3 for
 * the two-column grids, 5 for the five-column grid), so the lists and adapters are only changed on
 * the main thread. The same handler receives the update offer, the download progress codes and the
 * finished file path. The download thread writes the shared contentLength field, which the handler
 * reads to size and label the progress bar. Before installing, the downloaded archive must carry
 * this app's package name and signatures.
 */
package com.zenterix.niuniu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.update.TvAdapter;
import com.zenterix.niuniu.update.update;
import com.zenterix.niuniu.yk.JuJi;
import com.zenterix.niuniu.yk.Yk_JianJie;
import com.zenterix.niuniu.yunbo.Yun_JianJie;
import com.snail.data.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class HomePage extends Activity {
	/**
	 * Each grid shows one feed array: dyGv gets arg1 1, dsjGv gets 2 and zyGv gets 3.
	 */
	private GridView dyGv, dsjGv, zyGv;

	private GridView tvGv;
	private ProgressBar pb;
	private TextView tvCur;
	/**
	 * contentLength is set by the download thread from the response and read on the main thread
	 * for the bar maximum and percentage; versionCode is this app's own code, compared with the
	 * feed's code.
	 */
	private int contentLength, versionCode;
	/**
	 * Each Vector is the backing list of one adapter below, and items are only appended from
	 * mHandler.
	 */
	private Vector<Ykdata> dydatas = new Vector<Ykdata>();
	private Vector<Ykdata> dsdatas = new Vector<Ykdata>();
	private Vector<Ykdata> zydatas = new Vector<Ykdata>();
	private Vector<Ykdata> tvDatas = new Vector<Ykdata>();
	private YkAdapter dyAdapter, dsAdapter, zyAdapter;
	private TvAdapter tvAdapter;
	private ImageLoader Mloader;
	private update mUpdate;
	/**
	 * Time of the last back press, used for the two-second double-press exit.
	 */
	private long mkeyTime;
	/**
	 * Formats the download percentage with two decimals, for example 25.0 becomes "25.00".
	 */
	private DecimalFormat df = new DecimalFormat("###.00");
	private Dialog retryDialog, downloadDialog, waiting;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayout spLayout;
	/**
	 * Download message codes, kept apart from the feed codes 0 to 6 so one handler switch can
	 * serve both.
	 */
	private final int SHOWDOWNLOADDIALOG = 88;
	private final int UPDATEDOWNLOADDIALOG = 99;
	private final int DOWNLOADFINISHED = 66;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The try only guards the package lookup for versionCode.
		try {
			setContentView(R.layout.homepage);
			// The waiting dialog stays up until mHandler receives its first message of any kind.
			waiting = T.waitingDialog(HomePage.this, false);
			spLayout =(LinearLayout)findViewById(R.id.homepage_sp);
			if (waiting != null) {
				waiting.show();
			}
			// getData compares this with the feed's versionCode to decide whether to offer an
			// update.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
			mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light,
					android.R.color.holo_red_light, android.R.color.holo_orange_light,
					android.R.color.holo_green_light);
			Mloader = RequestManager.getImageLoader();
			dyGv = (GridView) findViewById(R.id.home_dy);
			dyGv.setNumColumns(2);
			dsjGv = (GridView) findViewById(R.id.home_dsj);
			dsjGv.setNumColumns(2);
			zyGv = (GridView) findViewById(R.id.home_zy);
			zyGv.setNumColumns(2);
			tvGv = (GridView) findViewById(R.id.home_tv);
			tvGv.setNumColumns(5);
			// Adapters wrap the same Vector instances the handler appends to, so
			// notifyDataSetChanged is enough to show new items.
			dyAdapter = new YkAdapter(this, dydatas, Mloader);
			dsAdapter = new YkAdapter(this, dsdatas, Mloader);
			zyAdapter = new YkAdapter(this, zydatas, Mloader);
			tvAdapter = new TvAdapter(this, tvDatas, Mloader);
			dyGv.setAdapter(dyAdapter);
			dsjGv.setAdapter(dsAdapter);
			zyGv.setAdapter(zyAdapter);
			tvGv.setAdapter(tvAdapter);
			// First fetch; its results arrive one item at a time through mHandler.
			new Thread(new getData()).start();

			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// The handler only appends, so lists are emptied before refetching, otherwise
					// every item would appear twice.
					clearList(dydatas);
					clearList(dsdatas);
					clearList(zydatas);
					clearList(tvDatas);
					dyAdapter.notifyDataSetChanged();
					dsAdapter.notifyDataSetChanged();
					zyAdapter.notifyDataSetChanged();
					tvAdapter.notifyDataSetChanged();
					new Thread(new getData()).start();
				}
			});

		} catch (PackageManager.NameNotFoundException e) {
			T.addfeed(HomePage.this, e.toString());
		}
		// Click listeners index the same lists by grid position, so list order must match grid
		// order.
		dy_OnClick();
		dsj_OnClick();
		zy_OnClick();
		tv_OnClick();

	}

	/**
	 * Item type picks the target screen: 1 passes the url through a static field on Yun_JianJie, 2
	 * sets shared statics and extras for Yk_JianJie, 3 passes the url to iqy as an extra.
	 */
	private void zy_OnClick() {
		zyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int type = zydatas.get(arg2).type;
				Intent intent = new Intent();
				switch (type) {
				case 1: {
					intent.setClass(HomePage.this, Yun_JianJie.class);
					Yun_JianJie.id = zydatas.get(arg2).url;
				}
					break;
				case 2: {
					// F.DD records which grid launched Yk_JianJie: 1 for dyGv, 2 for dsjGv, 3 for
					// zyGv.
					F.DD = 3;
					intent.setClass(HomePage.this, Yk_JianJie.class);
					intent.putExtra("imgUrl", zydatas.get(arg2).im);
					JuJi.name = zydatas.get(arg2).name;
					F.jiShuUrl =zydatas.get(arg2).url;
					intent.putExtra("url", F.jiShuUrl);
					intent.putExtra("zhujiao", zydatas.get(arg2).xangqing);
				}
					break;
				case 3:
					intent.setClass(HomePage.this, iqy.class);
					intent.putExtra("url", zydatas.get(arg2).url);
					break;
				}
				startActivity(intent);

			}
		});
	}

	private void dsj_OnClick() {
		dsjGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int type = dsdatas.get(arg2).type;
				Intent intent = new Intent();
				switch (type) {
				case 1: {
					intent.setClass(HomePage.this, Yun_JianJie.class);
					Yun_JianJie.id = dsdatas.get(arg2).url;
				}
					break;
				case 2: {
					F.DD = 2;
					intent.setClass(HomePage.this, Yk_JianJie.class);
					intent.putExtra("imgUrl", dsdatas.get(arg2).im);
					JuJi.name = dsdatas.get(arg2).name;
					F.jiShuUrl =dsdatas.get(arg2).url;
					intent.putExtra("url", F.jiShuUrl);
					intent.putExtra("zhujiao", dsdatas.get(arg2).xangqing);
				}
					break;
				case 3:
					intent.setClass(HomePage.this, iqy.class);
					intent.putExtra("url", dsdatas.get(arg2).url);
					break;
				}
				startActivity(intent);
			}
		});
	}

	private void dy_OnClick() {
		dyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int type = dydatas.get(arg2).type;
				Intent intent = new Intent();
				switch (type) {
				case 1: {
					intent.setClass(HomePage.this, Yun_JianJie.class);
					Yun_JianJie.id = dydatas.get(arg2).url;
				}
					break;
				case 2: {
					F.DD = 1;
					intent.setClass(HomePage.this, Yk_JianJie.class);
					intent.putExtra("imgUrl", dydatas.get(arg2).im);
					JuJi.name = dydatas.get(arg2).name;
					F.jiShuUrl =dydatas.get(arg2).url;
					intent.putExtra("url", F.jiShuUrl);
					intent.putExtra("zhujiao", dydatas.get(arg2).xangqing);
				}
					break;
				case 3:
					intent.setClass(HomePage.this, iqy.class);
					intent.putExtra("url", dydatas.get(arg2).url);
					break;
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Television items have no type; the name is compared with two fixed labels to choose Le or
	 * iqy, and the url extra is set in both cases.
	 */
	private void tv_OnClick() {
		tvGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String name = tvDatas.get(arg2).name;
				Intent intent = new Intent();
				intent.putExtra("url", tvDatas.get(arg2).url);
				if (name.equals("乐视")) {
					intent.setClass(HomePage.this, Le.class);
				} else if (name.equals("爱奇艺")) {
					intent.setClass(HomePage.this, iqy.class);
				}
				startActivity(intent);

			}
		});
	}

	/**
	 * Non-cancelable, so the only way out is the download button.
	 */
	private void Update(final String url, String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本");
		builder.setCancelable(false);
		// The feed text can hold a literal backslash followed by n; the regex matches that pair
		// and turns it into a real line break.
		builder.setMessage(content.replaceAll("\\\\n", "\n"));
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				showDownloadDialog(url);

			}
		});
		builder.show();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Every message, whatever its code, dismisses the waiting dialog and stops the refresh
		// spinner, so the first feed item ends the loading state.
		public void handleMessage(Message msg) {
			if (waiting != null) {
				waiting.dismiss();
			}
			mSwipeRefreshLayout.setRefreshing(false);

			// arg1 codes: 0 fetch failure, 1 to 3 and 5 feed items, 4 update offer, 6 key value,
			// then the three download codes.
			switch (msg.arg1) {
			case 0:
				showRetryDialog();
				T.t(HomePage.this, "获取数据失败,下拉刷新下");
				break;
			case 1: {
				Ykdata yk = (Ykdata) msg.obj;
				dydatas.add(yk);
				dyAdapter.notifyDataSetChanged();
			}
				break;
			case 2: {
				Ykdata yk = (Ykdata) msg.obj;
				dsdatas.add(yk);
				dsAdapter.notifyDataSetChanged();
			}
				break;
			case 3: {
				Ykdata yk = (Ykdata) msg.obj;
				zydatas.add(yk);
				zyAdapter.notifyDataSetChanged();
			}
				break;
			case 4:
				mUpdate = (update) msg.obj;
				Update(mUpdate.url, mUpdate.content);
				break;
			case 5:{
				// The television section is shown as soon as one item for it arrives.
				spLayout.setVisibility(LinearLayout.VISIBLE);
				Ykdata yk = (Ykdata) msg.obj;
				tvDatas.add(yk);
				tvAdapter.notifyDataSetChanged();
			}
				break;
			case 6:
				F.jhmkey = (String) msg.obj;
				break;
			case SHOWDOWNLOADDIALOG:
				// The download thread sends this before any progress message, and the handler
				// processes messages in order, so the maximum is set first.
				pb.setMax(contentLength);
				break;
			case UPDATEDOWNLOADDIALOG:
				int curSize = (Integer) msg.obj;
				pb.setProgress(curSize);
				// Example: curSize 512000 of contentLength 2048000 gives 0.25 times 100, shown as
				// "25.00".
				tvCur.setText("已下载 " + df.format(((float) curSize / (float) contentLength) * 100) + "% 请耐心等待");
				break;
			case DOWNLOADFINISHED:
				InstallAPK((String) msg.obj);
				break;
			}
		};
	};

	private void clearList(List<?> list) {
		int size = list.size();
		// removeAll with the list itself removes every element, emptying it; an empty list is
		// skipped.
		if (size > 0) {
			list.removeAll(list);
		}
	}

	/*
	 * 在子线程中下载安装包，通过mHandler报告进度，下载完成后安装。
	 */
	private void MyDownload(String url) {
		final String downloadUrl = url;
		// External storage must be mounted, because the package is written to its root directory.
		if (!isSDcardExist()) {
			T.t(HomePage.this, "SD卡不可用");
		} else {
			// A fixed file name, so each download overwrites the previous file.
			final String filePath = getDowloadPath() + File.separator + "103505813.apk";
			new Thread() {
				private FileOutputStream fos;
				private InputStream is;
				// Dismisses the progress dialog and shows a message; always posted with
				// runOnUiThread because the thread cannot touch views.
				private Runnable failed = new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						Toast.makeText(HomePage.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}
				};

				public void run() {
					try {
						URL url = new URL(downloadUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(30 * 1000); // 超时时间
						// Asking for uncompressed data keeps the reported length equal to the
						// bytes written, so the progress math and the completion check hold.
						conn.setRequestProperty("Accept-Encoding", "identity");
						if (conn.getResponseCode() == 200) {
							is = conn.getInputStream();
							File file = new File(filePath);
							fos = new FileOutputStream(file);
							// -1 when the server gives no length.
							contentLength = conn.getContentLength();
							System.out.println("文件的大小：：" + contentLength);
							String filename = conn.getHeaderField("Content-Length");
							int fileLength = filename == null ? -1 : Integer.parseInt(filename);
							System.out.println("根据头文件获取文件的大小：：" + fileLength);

							Message msg = Message.obtain();
							msg.arg1 = SHOWDOWNLOADDIALOG;
							mHandler.sendMessage(msg);

							byte[] buffer = new byte[1024];
							int len, curlength;
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								// Progress is the size of the file on disk after each write, one
								// message per read of up to 1024 bytes.
								curlength = (int) file.length();
								Message updata = Message.obtain();
								updata.arg1 = UPDATEDOWNLOADDIALOG;
								updata.obj = curlength;
								mHandler.sendMessage(updata);
								System.out.println("file.length()::" + curlength);
							}
							// The finish message is sent only when the length was unknown or the
							// file size equals it.
							if (contentLength < 0 || file.length() == contentLength) {
								Message fmsg = Message.obtain();
								fmsg.arg1 = DOWNLOADFINISHED;
								fmsg.obj = filePath;
								mHandler.sendMessage(fmsg);
							}
						} else {
							// Toast只能在主线程中显示
							runOnUiThread(failed);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						System.out.println("MalformedURLException:" + e.getMessage());
						runOnUiThread(failed);
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("IOException:" + e.getMessage());
						runOnUiThread(failed);
					} finally {
						// Streams are closed on every path, including failure.
						try {
							if (is != null)
								is.close();
							if (fos != null)
								fos.close();
						} catch (IOException e) {
							e.printStackTrace();
							System.out.println("IOException:" + e.getMessage());
						}
					}
				}

			}.start();

		}
	}

	/**
	 * 判断SD卡是否可用
	 * 
	 * @return boolean
	 */
	private boolean isSDcardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获得文件的下载路径
	 * 
	 * @return 路径
	 */
	private String getDowloadPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 安装apk
	 * 
	 * @param filePath
	 */
	private void InstallAPK(String filePath) {
		// A rejected archive is deleted and the progress dialog closed, so it is never handed to
		// the installer.
		if (!hasOwnSignature(filePath)) {
			new File(filePath).delete();
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
			T.t(HomePage.this, "安装包校验失败");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Hands the file to the system package installer through a file URI and the APK MIME type.
		i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * 检查安装包的包名和签名是否与当前应用一致
	 * 
	 * @param filePath
	 * @return boolean
	 */
	private boolean hasOwnSignature(String filePath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		// Fails when the archive cannot be parsed, carries no signatures, or names another
		// package.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so count and
			// order must both match.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void showDownloadDialog(String url) {
		// pb and tvCur are assigned before MyDownload starts, so the handler's progress cases find
		// them set.
		View v = LayoutInflater.from(this).inflate(R.layout.up_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.vip_dialog_view);
		tvCur = (TextView) v.findViewById(R.id.up_dialog_tv);
		pb = (ProgressBar) v.findViewById(R.id.up_dialog_seekBar);
		downloadDialog = new Dialog(this, R.style.vip_dialog);
		downloadDialog.setCancelable(false);
		downloadDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		downloadDialog.show();
		MyDownload(url);

	}

	/**
	 * Closes the retry dialog and finishes this screen.
	 */
	View.OnClickListener exitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			retryDialog.dismiss();
			finish();
		}
	};
	/**
	 * Starts a new fetch without clearing the lists.
	 */
	View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			retryDialog.dismiss();
			new Thread(new getData()).start();
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void showRetryDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.vip_dialog_view);
		Button exitButton = (Button) v.findViewById(R.id.vip_dialog_bt);
		Button retryButton = (Button) v.findViewById(R.id.vip_dialog_bt2);
		exitButton.setOnClickListener(exitListener);
		retryButton.setOnClickListener(retryListener);
		retryDialog = new Dialog(this, R.style.vip_dialog);
		retryDialog.setCancelable(false);
		retryDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		retryDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A first press, or one more than 2000 ms after the last, records the time and shows a
			// hint; a second press within 2000 ms kills the process.
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				mkeyTime = System.currentTimeMillis();
				T.t(getApplicationContext(), "再按一次退出程序");
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			break;
		default:
			// Other keys keep the default handling.
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * 子线程请求网络，获取JSON数据
	 * 
	 */
	class getData implements Runnable {

		@Override
		public void run() {
			try {
				String data = T.httpget("http://data.example/tT.json");
				// "-1" is the failure value from T.httpget and becomes code 0, which opens the
				// retry dialog.
				if (!data.equals("-1")) {
					JSONObject js_data = new JSONObject(data);
					F.url = js_data.getString("url");
					F.jhmkey = js_data.getJSONObject("zf").getString("key");
					F.url1 = js_data.getJSONObject("zf").getString("url1");
					F.url2 = js_data.getJSONObject("zf").getString("url2");
					// Reads the update block, whose fields are also stored in mUpdate.
					JSONObject update = js_data.getJSONObject("update").getJSONObject("Q123456789");
					mUpdate = new update();
					F.qq = update.getString("qq");
					mUpdate.versionCode = update.getInt("versionCode");
					mUpdate.content = update.getString("content");
					mUpdate.url = update.getString("url");
					mUpdate.gg = update.getString("gg");
					// Any difference in version code, higher or lower, triggers the update offer.
					if (versionCode != mUpdate.versionCode) {
						Message msg = new Message();
						msg.arg1 = 4;
						msg.obj = mUpdate;
						mHandler.sendMessage(msg);
					}
					// Television entries carry no type and use code 5.
					JSONArray webTv = js_data.getJSONArray("tv");
					if (webTv.length() != 0) {
						for (int i = 0; i < webTv.length(); i++) {
							Ykdata ykdata = new Ykdata();
							ykdata.name = webTv.getJSONObject(i).getString("name");
							ykdata.im = webTv.getJSONObject(i).getString("im");
							ykdata.url = webTv.getJSONObject(i).getString("url");
							Message message = new Message();
							message.arg1 = 5;
							message.obj = ykdata;
							mHandler.sendMessage(message);
						}
					}
					// The arrays data, data2 and data3 become codes 1, 2 and 3; actor commas turn
					// into blank lines, so "A,B" becomes "A", a blank line, then "B".
					JSONArray jsonArray = js_data.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						Ykdata ykdata = new Ykdata();
						ykdata.type = jsonArray.getJSONObject(i).getInt("type");
						ykdata.name = jsonArray.getJSONObject(i).getString("name");
						ykdata.im = jsonArray.getJSONObject(i).getString("im");
						ykdata.url = jsonArray.getJSONObject(i).getString("url");
						ykdata.xangqing = jsonArray.getJSONObject(i).getString("actor").replaceAll(",", "\n\n");
						Message message = new Message();
						message.arg1 = 1;
						message.obj = ykdata;
						mHandler.sendMessage(message);
					}
					JSONArray jsonArray2 = js_data.getJSONArray("data2");
					for (int i = 0; i < jsonArray2.length(); i++) {
						Ykdata ykdata = new Ykdata();
						ykdata.type = jsonArray2.getJSONObject(i).getInt("type");
						ykdata.name = jsonArray2.getJSONObject(i).getString("name");
						ykdata.im = jsonArray2.getJSONObject(i).getString("im");
						ykdata.url = jsonArray2.getJSONObject(i).getString("url");
						ykdata.xangqing = jsonArray2.getJSONObject(i).getString("actor").replaceAll(",", "\n\n");
						Message message = new Message();
						message.arg1 = 2;
						message.obj = ykdata;
						mHandler.sendMessage(message);
					}
					JSONArray jsonArray3 = js_data.getJSONArray("data3");
					for (int i = 0; i < jsonArray3.length(); i++) {
						Ykdata ykdata = new Ykdata();
						ykdata.type = jsonArray3.getJSONObject(i).getInt("type");
						ykdata.name = jsonArray3.getJSONObject(i).getString("name");
						ykdata.im = jsonArray3.getJSONObject(i).getString("im");
						ykdata.url = jsonArray3.getJSONObject(i).getString("url");
						ykdata.xangqing = jsonArray3.getJSONObject(i).getString("actor").replaceAll(",", "\n\n");
						Message message = new Message();
						message.arg1 = 3;
						message.obj = ykdata;
						mHandler.sendMessage(message);
					}
					// These values are read after all items were posted, so a missing key here
					// still fails the whole fetch.
					JSONObject js115 = js_data.getJSONObject("cookie");
					F.ss007_k = js115.getString("c7");
					F.ss008_k = js115.getString("c8");
					JSONObject js_s2 = js_data.getJSONObject("ssip");
					F.ss2_ip = js_s2.getString("ip");
					F.ss2_k = js_s2.getString("cookie");

				} else {
					Message message = new Message();
					message.arg1 = 0;
					mHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message message = new Message();
				message.arg1 = 0;
				mHandler.sendMessage(message);
				T.addfeed(HomePage.this, e.toString());
			}

		}
	}

}
