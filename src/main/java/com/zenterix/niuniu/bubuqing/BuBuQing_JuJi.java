/*
 * Shows the cloud-storage episodes as a five-column grid and, on a tap, fetches that episode's
 * page to list its cloud links and passwords. onCreateView copies the activity's static webLinks
 * into episodes and empties the shared list. A tap starts LinkFetcher on a new thread, which
 * collects url and password pairs and posts them to handler as code 1, or code 0 on failure.
 * handler closes the waiting dialog and opens a dialog whose rows copy the password to the
 * clipboard and then open the link.
 */
package com.zenterix.niuniu.bubuqing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.Ykdata;
import com.zenterix.niuniu.yk.YkAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 网盘
 */
public class BuBuQing_JuJi extends Fragment {

	private View rootView;
	private GridView gridView;
	private YkAdapter adapter;
	
	private Dialog loadingDialog;
	private Dialog linkDialog;
	
	private ArrayList<CloudLink> links = new ArrayList<CloudLink>();
	private ArrayList<Ykdata> episodes = new ArrayList<Ykdata>();// 集数

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and filled only once per fragment instance; later calls reuse it, so
		// the grid is not filled twice when the pager asks for the view again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.yk_juji, container,false);
			loadingDialog = T
					.waitingDialog(getActivity(), true);
			
			gridView = (GridView) rootView.findViewById(R.id.yk_juji_gridview);
			gridView.setNumColumns(5);// 设置列数

			if (BuBuQing_JianJie_FragmentActivity.webLinks.size() > 0) {
				for (int i = 0; i < BuBuQing_JianJie_FragmentActivity.webLinks
						.size(); i++) {
					Ykdata episode = new Ykdata();
					episode.name = BuBuQing_JianJie_FragmentActivity.webLinks
							.get(i).name;
					episode.url = BuBuQing_JianJie_FragmentActivity.webLinks
							.get(i).url;
					episodes.add(episode);
				}
				// The shared list is emptied after copying, so any instance built later finds it
				// empty and shows the toast.
				clearList(BuBuQing_JianJie_FragmentActivity.webLinks);
				adapter = new YkAdapter(getActivity(), episodes);
				gridView.setAdapter(adapter);
			}else{
				T.t(getActivity(), "暂无网盘资源 请选择迅雷下载");
			}
		}

		// The listener is set on every call, including on the reused grid.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (loadingDialog != null) {
					loadingDialog.show();
				}
				// The links of an earlier tap are emptied; each fetch fills a list of its own, so
				// two taps in quick succession do not mix their links.
				clearList(links);
				String dUrl = episodes.get(position).url.replaceAll(
						"http://m.bubulai.com/", "http://www.bubulai.com/");
				new Thread(new LinkFetcher(dUrl)).start();// 根据URL去获取下载链接URL
			}
		});
		
		// A view can have only one parent, so the cached view is detached from its old container
		// before the pager adds it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	// 在线链接获取者
	class LinkFetcher implements Runnable {

		private String url;

		public LinkFetcher(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				String content = T.httpget(url);
				if (content.equals("-1")) {
					Message message = new Message();
					message.arg1 = 0;
					handler.sendMessage(message);
				} else {
					// Each match gives the href after the link label as url, and the text after
					// the password label up to </li> as password; zero matches still send code 1
					// with an empty list.
					ArrayList<CloudLink> found = new ArrayList<CloudLink>();
					Matcher ms = T.z(content,
							"链接：<a target=\"_blank\" rel=\"nofollow\" href=\"([\\s\\S]*?)\">[\\s\\S]*?密码：([\\s\\S]*?)</li>");
					while (ms.find()) {
						CloudLink link = new CloudLink();
						link.url = ms.group(1);
						link.password = ms.group(2);
						found.add(link);
					}

					Message message = new Message();
					message.arg1 = 1;
					message.obj = found;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				// Any exception during the fetch or the matching is reported as code 0, the same
				// as a failed fetch.
				Message message = new Message();
				message.arg1 = 0;
				handler.sendMessage(message);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// A fetch that ends after the fragment has left its activity shows nothing.
			if (getActivity() == null) {
				return;
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			switch (message.arg1) {
			case 0:
				T.t(getActivity(), "网盘地址加载失败");
				break;
			case 1:
				// obj is the list built by a single fetcher, replacing the previous one.
				links = (ArrayList<CloudLink>) message.obj;
				showLinkDialog();
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	private void showLinkDialog() {// 展示在线下载对话
		LayoutInflater layoutInflater=getActivity().getLayoutInflater();
		
		linkDialog = new Dialog(getActivity());
		linkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		
		View view = layoutInflater.inflate(R.layout.bubuqing_yunpang_dialog, null);
				
		ListView listView = (ListView) view.findViewById(R.id.bubuqing_yunpang_dialog_listview);
		// This dialog's rows and taps use the links it was opened with, even after a later fetch.
		final ArrayList<CloudLink> shown = links;
		LinkAdapter adapter = new LinkAdapter(getActivity(), shown);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {// 点击后跳转到相应的链接
				// The password goes to the clipboard before the link opens in a viewer through
				// ACTION_VIEW.
				ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);// 取得剪切板以便将网盘密码复制过去
				clipboardManager.setText(shown.get(position).password);
				T.t(getActivity(), "密码已复制到你的手机上了");
				
				Uri uri = Uri.parse(shown.get(position).url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);// 链接到浏览器
				startActivity(intent);
			}
		});
		
		linkDialog.setContentView(view);
		linkDialog.show();

	}

	/**
	 * One cloud link from an episode page: url is the captured href and password is the raw text
	 * captured before </li>.
	 */
	class CloudLink {// 网盘下载地址实体类
		String url;
		String password;
	}

	/**
	 * removeAll given the list itself removes every element; empty lists are skipped.
	 */
	private void clearList(List<?> list) {
		if (list.size() > 0) {
			list.removeAll(list);
		}
	}
}
