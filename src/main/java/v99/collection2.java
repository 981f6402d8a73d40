/*
 * Shows saved favorites from V99Date with play, download and delete buttons on each row, plus a
 * clear-all text. Entries of type "2" are kept in plain text. For any other type, name and url are
 * stored DES3-encrypted, so they are decrypted on load and the name is encrypted again before a
 * delete. Clicks come through mListener, which uses the button's position tag to index marrList,
 * the list the adapter shares. The runnables report back to mHandler through arg1 codes.
 */
package v99;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.longin.longin;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;
import com.zenterix.niuniu.sousuo.MyClickListener;
import com.zenterix.niuniu.sousuo.wjlb1;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class collection2 extends Activity {
	private ListView mListView;// 播放列表
	/**
	 * The same object is held by mAdapter. It is cleared and edited in place, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<FavoriteItem> marrList = new ArrayList<FavoriteItem>();
	private Mv99Adapter mAdapter;

	private String title;
	private Dialog waiting;// 加载提示框

	/**
	 * Must be the key V99Date.allDelete encrypts names with, or clear-all would match no stored
	 * encrypted rows.
	 */
	private String kString = "DES3_KEY_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wu_de_sc);
		try {

			waiting = T.waitingDialog(collection2.this, true);
			dell();
			mListView = (ListView) findViewById(R.id.ss_listView);

			V99Date mDate = new V99Date(collection2.this);
			ArrayList<FavoriteItem> marrList2 = mDate.find();
			// Reverses the order find returns, so stored rows A, B, C are listed as C, B, A.
			for (int i = marrList2.size() - 1; i >= 0; i--) {
				FavoriteItem mv99 = new FavoriteItem();
				String type = marrList2.get(i).type;
				mv99.type = type;
				if (type.equals("2")) {
					mv99.name = marrList2.get(i).name;
					mv99.url = marrList2.get(i).url;

				} else {
					mv99.name = DES3.decrypt(kString,
							marrList2.get(i).name);
					mv99.url = DES3.decrypt(kString, marrList2.get(i).url);

				}

				marrList.add(mv99);

			}
		} catch (Exception e) {
			// Entries added before the failure stay in marrList and are still shown.
			T.t(collection2.this, "加载失败");
		}
		// mListener is a field initializer, so it is already set when onCreate runs.
		mAdapter = new Mv99Adapter(this, marrList, mListener);

		mListView.setAdapter(mAdapter);

	}

	public void onClick(View v) {
		finish();
	}

	/**
	 * 清空
	 */
	private void dell() {

		TextView tv = (TextView) findViewById(R.id.wu_de_sc_tv);
		tv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				V99Date mDate = new V99Date(collection2.this);
				// allDelete returns false when any delete throws, and the list is then left as it
				// was.
				if (!mDate.allDelete(marrList)) {
					T.t(collection2.this, "删除失败");
					return;
				}
				// Empties the list in place so the adapter, which holds the same object, sees zero
				// rows.
				marrList.removeAll(marrList);
				mAdapter.notifyDataSetChanged();

			}

		});

	}

	private MyClickListener mListener = new MyClickListener() {

		@Override
		public void myOnClick(int position, View v) {
			String url;
			String name;
			String type;
			// The tag is the row position that getView stored; the position parameter is not used.
			int id = (Integer) v.getTag();
			url = marrList.get(id).url;
			name = marrList.get(id).name;
			type = marrList.get(id).type;
			switch (v.getId()) {
			case R.id.list_item_bf:

				// When neither condition holds, the VIP dialog is shown instead of playing.
				if (F.vip_cao.equals("1")
						|| com.zenterix.niuniu.yk.kk.getpp() > 0) {
					if (type.equals("2")) {

						Intent intent = new Intent();
						intent.setClass(collection2.this, wjlb1.class);
						intent.putExtra("数据", url);
						startActivity(intent);
					} else {
						// The player takes an array of addresses, here a single element made of
						// the F.url base plus the stored relative url.
						String[] name2 = { F.url + url };
						Intent intent = new Intent();
						intent.setClass(collection2.this, VedioView.class);
						intent.putExtra("name", name);
						intent.putExtra("进入网址", name2);
						startActivity(intent);
					}
				} else {
					vipDialog(collection2.this).show();
				}
				break;
			case R.id.list_item_xz:
				if (F.vip_cao.equals("1")) {
					// A download needs a non-empty base address because the stored url is only
					// appended to it.
					if (F.url == null || F.url.equals("")) {
						T
								.t(collection2.this, "地址错误,请重启下软件");
					} else {
						if (type.equals("2")) {
							T.t(collection2.this, "该资源不支持下载");

						} else {
							String wz = F.url + url;
							Uri uri = Uri.parse(wz);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);

							startActivity(it);
						}
					}
				} else {
					T.t(collection2.this, "VIP会员才能下载");
				}
				break;
			case R.id.list_item_sc:
				try {
					V99Date mDate = new V99Date(collection2.this);
					int i;
					// Stored names of other types are encrypted, so the plain name is encrypted to
					// match the column value.
					if (type.equals("2")) {
						i = mDate.delete(name);
					} else {
						i = mDate.delete(DES3.encrypt(kString,
								name));
						Log.e("mDate.delete", "返回" + i);
					}
					// delete returns the number of removed rows, which can be above one when
					// several rows share the name.
					if (i > 0) {

						// Walks backwards so that removing index j never skips the next entry.
						// Type must also match, so an entry of another type with the same name is
						// kept.
						for (int j = marrList.size() - 1; j >= 0; j--) {
							if (name.equals(marrList.get(j).name) && type.equals(marrList.get(j).type)) marrList.remove(j);
						}
						mAdapter.notifyDataSetChanged();
						T.t(collection2.this, "成功删除" + i
								+ "条数据");

					} else {
						T.t(collection2.this, "删除失败");

					}
				} catch (Exception e) {
					T.t(collection2.this, "删除失败");

				}
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * start activities and show toasts.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The waiting dialog is cancelled for every message before the arg1 code is handled.
			if (waiting != null) {
				waiting.cancel();
			}
			switch (msg.arg1) {
			case 4:
				T.t(collection2.this, "解析失败 请稍候再试");
				break;
			case 5:
				T.t(collection2.this, "该文件无法播放");
				break;
			case 6:
				// msg.obj holds one address, which is wrapped in the array form the player
				// expects.
				String[] name11 = { (String) msg.obj };
				Intent intent = new Intent();
				intent.putExtra("进入网址", name11);
				intent.putExtra("name", title);
				intent.setClass(collection2.this, VedioView.class);
				startActivity(intent);
				break;
			case 7:
				Uri uri = Uri.parse((String) msg.obj);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 提示VIP会员
	 */
	View.OnClickListener vipClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(collection2.this, longin.class);
			startActivity(intent);

		}
	};

	/**
	 * Builds the dialog asking the user to become a VIP. Its button opens longin, and the back key
	 * can close it.
	 */
	private Dialog vipDialog(Context mContext) {
		View v = LayoutInflater.from(mContext)
				.inflate(R.layout.vip_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.vip_dialog_view);// 提示框布局
		Button kButton = (Button) v.findViewById(R.id.vip_dialog_bt);
		kButton.setOnClickListener(vipClickListener);
		Dialog loadingDialog = new Dialog(mContext, R.style.vip_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 是否监听back键
		// -1 fills the dialog in both width and height.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(-1,
				-1));// 设置布局
		return loadingDialog;
	}

	/**
	 * Resolves a file hash to a playable address by posting it to a lookup service, then probing a
	 * fixed list of hosts with the returned cookie.
	 */
	class getXf implements Runnable {
		private String hash;

		public getXf(String hash) {
			this.hash = hash;
		}

		public void run() {
			try {

				String dz = "";
				int c = 0;
				// 最多请求5次, 直到返回结果不是 -1
				for (;;) {
					dz = T
							.post2("http://lixian.qq.com/handler/lixian/get_http_url.php",
									"hash=" + hash + "&filename=System");
					// c counts requests. The loop stops on the first answer other than "-1", or
					// after the fifth request whatever the answer.
					if (++c != 5 && dz.equals("-1")) {

					} else {
						break;
					}
				}
				if (dz.equals("-1")) {// 连接失败
					Message message = new Message();
					message.arg1 = 4;
					mHandler.sendMessage(message);
				} else {
					JSONObject js = new JSONObject(dz);
					JSONObject js3 = js.getJSONObject("data");
					String com_url = js3.getString("com_url");

					// Keeps only the text between the two path markers, which is then appended to
					// each host below.
					String com_url2 = T.取中间文本(com_url, "/ftn_handler/",
							"/System");
					String com_cookie = js3.getString("com_cookie");
					if (com_cookie.equals("00000000")) {
						Message message = new Message();
						message.arg1 = 4;
						mHandler.sendMessage(message);

					} else {
						String[] arrs = {// 分别检测
						"http://xfcd.ctfs.ftn.qq.com",
								"http://xa.ctfs.ftn.qq.com",
								"http://sz.ctfs.ftn.qq.com",
								"http://xfxa.ctfs.ftn.qq.com",
								"http://sh.ctfs.ftn.qq.com",
								"http://xfsh.ctfs.ftn.qq.com",
								"http://hz.ftn.qq.com",
								"http://tj.ctfs.ftn.qq.com",
								"http://cd.ctfs.ftn.qq.com",
								"http://sh.btfs.ftn.qq.com",
								"http://xg.ctfs.ftn.qq.com",
								"http://xa.btfs.ftn.qq.com",
								"http://szmail.tfs.ftn.qq.com",
								"http://xflx.szbtfs.ftn.qq.com" };
						// Tries the hosts in order. The first one that answers HTTP 206 wins, and
						// msg.obj is its address followed by a comma and the cookie.
						for (int i = 0; i < arrs.length; i++) {
							int a = T.mHttpGet(arrs[i]
									+ "/ftn_handler/" + com_url2, com_cookie);
							if (a == 206) {
								Message message = new Message();
								message.arg1 = 6;
								message.obj = arrs[i] + "/ftn_handler/"
										+ com_url2 + "," + com_cookie;
								mHandler.sendMessage(message);
								return;
							}
						}
						// 顺利走完还没返回的只能是失败了
						Message message = new Message();
						message.arg1 = 4;
						mHandler.sendMessage(message);

					}
				}

			} catch (Exception e) {
				// Any exception, including a bad JSON reply, is reported as code 4.
				Message message = new Message();
				message.arg1 = 4;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Fetches the source address for an id. xz true sends code 7 to open it in a viewer, and false
	 * sends code 6 to play it.
	 */
	class geturl implements Runnable {
		String id;
		boolean xz;

		public geturl(String id, boolean xz) {
			this.id = id;
			this.xz = xz;

		}

		public void run() {
			String dz;
			try {
				dz = T.httpGet_115(id);
				System.err.println("========115=======" + dz);
				// An empty answer or "-1" gives code 4, and an answer without "data" gives code 5.
				if (dz.equals("") || dz.equals("-1")) {
					Message msg = new Message();
					msg.arg1 = 4;// 获取失败
					mHandler.sendMessage(msg);
				} else {
					if (dz.indexOf("data") == -1) {
						Message msg = new Message();
						msg.arg1 = 5;// 该文件无法播放
						mHandler.sendMessage(msg);
					} else {
						JSONObject js = new JSONObject(dz)
								.getJSONObject("data");
						String bf = js.getString("source_url");
						if (xz) {
							Message msg = new Message();
							msg.arg1 = 7;
							msg.obj = bf;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.arg1 = 6;// 播放
							msg.obj = bf;
							mHandler.sendMessage(msg);
						}
					}
				}

			} catch (JSONException e) {
				Message msg = new Message();
				msg.arg1 = 4;// 解析失败
				mHandler.sendMessage(msg);
			}
		}
	}
}
