/*
 * Searches a bundled SQLite table for names containing a shared search term and fills a list with
 * the matches, decrypting each stored link with a triple-DES key. Worker Runnables never touch
 * views; they post Message objects to mHandler, which switches on arg1 to update the waiting,
 * refresh and empty-state layouts, append rows, show toasts, or launch playback or an external
 * viewer. List-item clicks reach mListener with the row index held in the view tag, and either
 * open the link, save an encrypted favourite, or show a membership dialog. Links are relative and
 * become usable only when the shared F.url prefix is set.
 */
package com.zenterix.niuniu.sousuo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenterix.niuniu.R;
import com.zenterix.niuniu.T;
import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import v99.V99Date;

public class sousou1_1 extends Fragment{
	/**
	 * Rows shown by the list; mHandler case 3 appends to it on the main thread, and the click
	 * listener reads it by index.
	 */
	private Vector<Data> arrayDatas=new Vector<Data>();	
	private MyAdapter myAdapter;
	private String title;
	private RelativeLayout deiDaiLayout;
	private RelativeLayout shuaXingLayout;
	private View noDataLayout,listDeLayout;
	private ListView listView;
	private Dialog vipdialog,waiting;
	/**
	 * The same key decrypts links read from the database and encrypts saved favourites, so both
	 * paths must use it.
	 */
	private String kString="DES3_KEY_PLACEHOLDER";
	/**
	 * Root view cached across onCreateView calls, so the inflated layout and loaded rows survive
	 * when the fragment is re-attached.
	 */
	private View view;		
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the view and starts a search; later calls reuse the cached
		// view as it is.
		if(view==null){
			view=inflater.inflate(R.layout.sousuo1, container, false);
			listView = (ListView) view.findViewById(R.id.ss_listView);   
		   waiting=T.waitingDialog(getActivity(), false); 
		   deiDaiLayout=(RelativeLayout) view.findViewById(R.id.ss_dd);
		   shuaXingLayout=(RelativeLayout) view.findViewById(R.id.ss_cx);
		   noDataLayout=view.findViewById(R.id.ss_no);
		   listDeLayout = getActivity().getLayoutInflater().inflate(R.layout.list_debu, null);
		   listDeLayout.setVisibility(View.INVISIBLE);
		   // The footer is added before setAdapter, which older platform versions require for
		   // addFooterView.
		   listView.addFooterView(listDeLayout);
		   myAdapter = new MyAdapter(this.getActivity(), arrayDatas,mListener,true);
		   listView.setAdapter(myAdapter);					
			
			// A search starts only when the shared term is non-null and non-empty; otherwise the
			// list stays empty.
			if(F.souSuo_name!=null&&!F.souSuo_name.equals("")){
				
				if(waiting!=null)waiting.show();
				T.t(getActivity(), "30秒后加载完毕 请耐心等待");  
			   new Thread(new getData(F.souSuo_name)).start();   
			}
										
		}  
		// A cached view may still belong to the previous container; detaching it first avoids the
		// exception raised when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();  
		if (parent != null) {  
		    parent.removeView(view);  
		}				
		return view;}
	 
	 
	 
	
	
	
	
	/**
	 * Created on the main thread, so messages from worker threads run on the UI thread. arg1
	 * selects the action: 0 done, 1 hide the empty state, 3 add a row, 4 and 5 error toasts, 6
	 * play, 7 open externally.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){   
	public void handleMessage(android.os.Message msg) {
		// Every message hides the waiting layout, whatever its code.
		deiDaiLayout.setVisibility(View.GONE) ;
		switch(msg.arg1){
		case 0:  
			if(waiting!=null)waiting.dismiss();  
			shuaXingLayout.setVisibility(View.GONE);	 												
			break;
		case 1:
			noDataLayout.setVisibility(View.GONE); 	
			break;
		case 3:
			shuaXingLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			// msg.obj must be a Data here, otherwise the cast throws ClassCastException.
			arrayDatas.add((Data)msg.obj);
			myAdapter.notifyDataSetChanged();
			break;
		case 4:
			T.t(getActivity(), "解析失败 请稍候再试");
			break;
		case 5:
			T.t(getActivity(), "该文件无法播放");
			break; 
		case 6:
			if(F.url==null||F.url.equals("")){   
				T.t(getActivity(), "地址错误,请重启下软件");   
				break;  
			}
			String str=(String)msg.obj;
			  
			// msg.obj is a path appended to F.url; the player gets the joined address as a
			// one-element array, with title as its name.
			String string = F.url + str;
			String[] arr=new String[1];	
			arr[0]=string;  
		      Intent intent=new Intent();			       						
		      intent.putExtra("进入网址", arr);  	      
		      // title holds whatever the last play click stored, so it can be null if no play
		      // click came first.
		      intent.putExtra("name", title); 
		      intent.setClass(getActivity(), VedioView.class);			      	 
		 	 startActivity(intent);


			break;
		case 7:
			if(F.url==null||F.url.equals("")){   
				T.t(getActivity(), "地址错误,请重启下软件");    
				break;  
			}
			String str1=(String)msg.obj;
			  
			String string1 = F.url + str1;
			Uri uri1 = Uri.parse(string1);  
			   Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
			   startActivity(it1);
			break;
		default:
			break;
		}
	};
};

private MyClickListener mListener=new MyClickListener() {
	@Override
	public void myOnClick(int position, View v) {
		// The adapter must tag the clicked view with its row position as an Integer; the same
		// index picks both url and name.
		int index =  (Integer)v.getTag();
		String data=arrayDatas.get(index).url;
		String name=arrayDatas.get(index).name;

		switch(v.getId()){ 							
		case R.id.list_item_xz:
			// Compared as F.vip_cao.equals("1"), so a null F.vip_cao throws here.
			if(F.vip_cao.equals("1")){  	
				if(F.url==null||F.url.equals("")){   
					T.t(getActivity(), "地址错误,请重启下软件");
					break;  
				}
				String  string = F.url + data;
				Uri  uri1 = Uri.parse(string);
				Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
				startActivity(it1);		
				
			}	
			else{     
				T.t(getActivity(), "VIP会员才能下载");   
				}										
			break;
		case R.id.list_item_sc:
			V99Date v99Date;
			try {
				v99Date = new V99Date(getActivity());
				// Name and link are stored encrypted; a negative result from add is reported as
				// failure, the same as an exception.
				long isok=v99Date.add(DES3.encrypt(kString,name), DES3.encrypt(kString,data), "1");
				if (isok<0)   {				 		
					T.t(getActivity(), "收藏失败");   			
				}
				else {   
					T.t(getActivity(), "已加入收藏");		 			
				}
			} catch (Exception e1) {
				T.t(getActivity(), "收藏失败");
			}
									
			break;
		case R.id.list_item_bf:						
			// Playback is allowed for members or when kk.getpp() returns more than zero; otherwise
			// the membership dialog is shown.
			if(F.vip_cao.equals("1")||(com.zenterix.niuniu.yk.kk.getpp()>0)){
				title=name;  
				if(F.url==null||F.url.equals("")){   
					T.t(getActivity(), "地址错误,请重启下软件");
					break; 
				}
				String string = F.url + data;
				
				  String[] arr=new String[1];		
				  arr[0]=string;
			      Intent intent=new Intent();			       						
			      intent.putExtra("进入网址", arr);  	      
			      intent.putExtra("name", title); 
			      intent.setClass(getActivity(), VedioView.class);			      	 
			 	 startActivity(intent);

						
			}else{	
				vipdialog =vipDialog(getActivity());
				vipdialog.show();
			} 
			break;
		
		}
	}
	
}; 
/**
 * Queries the bundled database off the main thread and streams each match to mHandler as its own
 * message.
 */
class getData implements Runnable {  
	String url;  
	public getData(String url) {
		this.url=url;
	}

	@Override
	public void run() {
	 
		try {  
            //打开一个已存在的数据库           
			AssetsDatabaseManager.initManager(getActivity());        
			//获取管理对象，因为数据库需要通过管理对象才能够获取 
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			//通过管理对象获取数据库  
			
			SQLiteDatabase db = mg.getDatabase("v992.db");
			System.err.println("----------"+url);  
			// Wrapping the term in % makes LIKE a substring match; binding it as a parameter keeps
			// quotes in it from being parsed as SQL, though % or _ typed by the user still act as
			// wildcards.
			url="%"+url+"%"  ;
			Cursor cs = db.rawQuery("SELECT * FROM v992 WHERE name LIKE ?", new String[]{url});
		   
			url=null;
		       
		    while (cs.moveToNext()) {  		    	   
		    	Data mData=new Data(); 
               String  name=cs.getString(cs.getColumnIndex("name"));
               String data=cs.getString(cs.getColumnIndex("url"));
               mData.name=name;  
               // If decryption throws, the loop stops and the catch runs, so rows already sent
               // stay in the list.
               mData.url=DES3.decrypt(kString, data); 
               Message msg=new Message(); 
               msg.arg1=3;		  
               msg.obj=mData; 			   
				mHandler.sendMessage(msg);
						 	  
            }  
           // Only the cursor is closed; the database stays open for the manager that handed it
           // out.
           cs.close();//关闭当前返回的Cursor此时还未关闭数据库	
           // Code 0 follows the last row and dismisses the waiting dialog; the catch block sends
           // it too, so failures also dismiss it.
           Message msg=new Message(); 
           msg.arg1=0;			   
			mHandler.sendMessage(msg);		
        } catch (Exception e) {
        	 e.printStackTrace();
        	 Message msg=new Message(); 
             msg.arg1=0;			   
  			mHandler.sendMessage(msg); 
        }
		

		
		
	}
	

			
 
	
	
}  			
/**
 * deiDaiLayout becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
 */
public void onClick(View view) {
	shuaXingLayout.setVisibility(View.GONE);
	noDataLayout.setVisibility(View.GONE);
	deiDaiLayout.setVisibility(View.INVISIBLE);
}
View.OnClickListener vipButtonListener=new View.OnClickListener() { 
	@Override
	public void onClick(View v) {	
	     Intent intent=new Intent(); 
	     intent.setClass(getActivity(), hy.class); 
		 startActivity(intent); 
		 // vipdialog is set by the click listener before the dialog is shown, so it is non-null
		 // once this button can be pressed.
		 vipdialog.dismiss();
	}
}; 
/**
 * Builds a cancelable dialog from the vip_dialog layout, sized to match its parent, whose button
 * opens the hy activity and closes the dialog.
 */
private  Dialog vipDialog(Context mContext){
	LayoutInflater inflater = LayoutInflater.from(mContext);
	View v = inflater.inflate(R.layout.vip_dialog, null);
	LinearLayout layout = (LinearLayout) v.findViewById(R.id.vip_dialog_view);
	Button kButton=(Button)v.findViewById(R.id.vip_dialog_bt);
	kButton.setOnClickListener(vipButtonListener);
    Dialog loadingDialog = new Dialog(mContext,R.style.vip_dialog);		 
	loadingDialog.setCancelable(true);
	loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));			  
	return loadingDialog; 	
 } 

/**
 * Asks a remote service for a link by hash, then probes a fixed list of hosts for one that serves
 * it, reporting code 6 on success and 4 on any failure.
 */
class getXf implements Runnable {
	private String hash;  
	public getXf(String id) { 
		this.hash=id;  
	}
	public void run() {
		try {       
			int c=0;
			String dz;
			// Exits on the first reply other than "-1", or once c reaches 5, so at most five
			// requests are made.
			while(true){
				dz=T.post2("http://lixian.qq.com/handler/lixian/get_http_url.php", 
							     "hash="+hash+"&filename=System");
				if(dz.equals("-1")){ 
					c++;
					if(c==5)break;
				}else break;				
			}	
			if(dz.equals("-1")){ 
				Message message=new Message();
          		message.arg1=4;    
          		mHandler.sendMessage(message);
          	}else{
          		 JSONObject js= new JSONObject(dz);
     			 JSONObject js2= js.getJSONObject("data");
     			 String com_url= js2.getString("com_url"); 
     			 com_url=T.取中间文本(com_url, "/ftn_handler/", "/System");
     			 String com_cookie= js2.getString("com_cookie"); 	       				
     			 // A cookie equal to the fixed string tested here is treated as failure without
     			 // probing any host.
     			 if(!com_cookie.equals("00000000")){
     				int result=0;  
     				String[] arrs={"http://xfcd.ctfs.ftn.qq.com","http://xa.ctfs.ftn.qq.com","http://sz.ctfs.ftn.qq.com",
    									 "http://xfxa.ctfs.ftn.qq.com","http://sh.ctfs.ftn.qq.com","http://xfsh.ctfs.ftn.qq.com",
    									 "http://hz.ftn.qq.com","http://tj.ctfs.ftn.qq.com","http://cd.ctfs.ftn.qq.com",
    									 "http://sh.btfs.ftn.qq.com","http://xg.ctfs.ftn.qq.com","http://xa.btfs.ftn.qq.com",
    									 "http://szmail.tfs.ftn.qq.com","http://xflx.szbtfs.ftn.qq.com"}; 			   
				// Hosts are tried in array order; the first to answer 206 (partial content) wins,
				// and if none does, code 4 is sent.
				for(int i=0;i<arrs.length;i++){
					result=T.mHttpGet(arrs[i]+"/ftn_handler/"+com_url,com_cookie);                                   
					if(result==206){                                   
						Message message=new Message(); 
		          		message.arg1=6;	
		          		// The payload is host, path, a comma and the cookie; mHandler case 6 then
		          		// prefixes F.url to it.
		          		message.obj=arrs[i]+"/ftn_handler/"+com_url+","+com_cookie;
		          		mHandler.sendMessage(message);                                    
		          		return;                                    
					}                                   
				}                                   
				Message message=new Message();
          		message.arg1=4; 	
          		mHandler.sendMessage(message);
			   }else{
		             Message message=new Message();
	          		 message.arg1=4; 	
	          		 mHandler.sendMessage(message);
			   }						   
          	}
			}catch (Exception e) {
				Message message=new Message();
         		message.arg1=4; 	
         		mHandler.sendMessage(message);
        }		
	}   
}
	 
/**
 * Resolves an id through T.httpGet_115; the download flag chooses code 7 (external viewer) or code
 * 6 (built-in player).
 */
class geturl implements Runnable { 
	String id;
	boolean download;
	public geturl(String id,boolean download ) { 
		this.id=id;
		this.download=download;
		
	}

	@Override   
	public void run() {
		try {       
			String dz=T.httpGet_115(id);
			System.err.println("========115======="+dz);
			// An empty reply or "-1" means the lookup failed.
			if(dz.equals("")||(dz.equals("-1"))){
				Message msg=new Message();
				msg.arg1=4;
				mHandler.sendMessage(msg);
				
			}else{
			
				// Any reply containing the text "data" is parsed; if it lacks a data object or
				// source_url, the JSONException becomes code 4, while replies without that text
				// give code 5.
				if(dz.indexOf("data")!=-1){
					JSONObject js= new JSONObject(dz);
					js= js.getJSONObject("data");
					String source_url= js.getString("source_url");
					if(download){
						Message msg=new Message(); 
						msg.arg1=7; 
						msg.obj=source_url;
						mHandler.sendMessage(msg);
					}else{
						Message msg=new Message(); 
						msg.arg1=6;   
						msg.obj=source_url;
						mHandler.sendMessage(msg); 
					} 					
					
					 			
				}else{
					Message msg=new Message();	
					msg.arg1=5;	
					mHandler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			Message msg=new Message();	
			msg.arg1=4;		
			mHandler.sendMessage(msg);
			
		}
		
	}
} 
	
}
