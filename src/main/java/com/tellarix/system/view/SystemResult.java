/*
 * Shows a popup of four result strings with a share button and a close button that counts down
 * from five. The constructor inflates the layout, binds views, fills the text and starts a
 * background thread posting a tick to thandler every second; thandler updates the countdown label
 * and dismisses the popup when it runs out. Both the close button and the timeout send message 3
 * to the caller's handler, and flag2 keeps the timeout from sending it again after a manual close.
 */
package com.tellarix.system.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellarix.systemheigthclear.R;

public class SystemResult implements View.OnClickListener {

	private PopupWindow pop;

	private TextView close;

	private TextView share;

	private TextView showPro;

	private TextView showRam;

	private TextView showService;

	private TextView ShowMark;

	/**
	 * Needs at least four entries, shown in order in show_pro, show_buf, show_ser and show_mark.
	 */
	private String[] data;
	
	/**
	 * Set by thandler when the countdown ends; stops the tick loop in yanShi.
	 */
	private boolean flag=false;
	
	private boolean flag2=false;

	private Context context;
	
	/**
	 * Seconds shown on the close label; reset to 5 after each countdown.
	 */
	private int  po=5;
	
	private WindowManager windowManager=null;
	
	private Handler handler;

	public PopupWindow getPop() {
		return pop;
	}

	public SystemResult(Context context, String[] data, Handler handler) {
		this.context = context;
		this.data = data;
		this.handler=handler;
		Popupwindows(context);	
		flag2=false;
	}
	
	/**
	 * Code 3 is what this class sends when the popup closes.
	 */
	public void  toSendMessage(int po){
		Message message = Message.obtain();
		 message.what = po;
		 handler.sendMessage(message);
	}

	public void init(View view) {

		close = (TextView) view.findViewById(R.id.show_cancle);

		share = (TextView) view.findViewById(R.id.show_ok);

		showPro = (TextView) view.findViewById(R.id.show_pro);

		showRam = (TextView) view.findViewById(R.id.show_buf);

		showService = (TextView) view.findViewById(R.id.show_ser);

		ShowMark = (TextView) view.findViewById(R.id.show_mark);

		close.setText("关   闭("+po+")");
	}

	public void showText() {
		showPro.setText(data[0]);
		showRam.setText(data[1]);
		showService.setText(data[2]);
		ShowMark.setText(data[3]);
	}

	public void yanShi() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Ticks go through thandler so the label is changed on the handler's thread rather
				// than this background one.
				while (!flag) {
					try {
						Message msg=Message.obtain();
						msg.what=0;
						thandler.sendMessage(msg);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}
	
    /**
     * Field initialisers run before the constructor body, so this handler exists before
     * Popupwindows starts yanShi's thread; the no-argument Handler binds to the constructing
     * thread's Looper.
     */
    public Handler thandler=new Handler() {
    	
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case 0:
				
				// The label shows po before the decrement: ticks display 5, 4, 3, 2, 1, 0, and the
				// sixth tick drops po to -1 and closes the popup, about five seconds in since the
				// first tick is immediate.
				close.setText("关   闭("+po+")");
				
				po=po-1;
				
				if(po<=-1){
					
					pop.dismiss();
					
					flag=true;
					
					 po=5;
					 
					 if(!flag2)toSendMessage(3);
				}
				
				break;

			default:
				break;
			}
		};

	};

	public void setItemClik() {
		close.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	private void Popupwindows(Context cont) {

		View view1 = LayoutInflater.from(cont).inflate(
				R.layout.view_showresult, null);
		
		// init must run first because setItemClik and showText use the views it binds.
		init(view1);
		
		setItemClik();
		
		showText();
		
		windowManager = (WindowManager) cont.getSystemService(Context.WINDOW_SERVICE);
		
		// Popup width is seven eighths of the display width, e.g. 1080 px gives 945.
		int x=windowManager.getDefaultDisplay().getWidth()*7/8;
		
		pop =new PopupWindow(view1,x,ViewGroup.LayoutParams.WRAP_CONTENT);

		pop.setFocusable(true);// 可以聚集

		pop.setTouchable(true);

		pop.setOutsideTouchable(true);

		pop.setBackgroundDrawable(new BitmapDrawable());
		
		yanShi();//开启延迟关闭

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_ok://分享
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT,"分享");
            share.putExtra(Intent.EXTRA_TEXT,"深度清理系统以及内存卡垃圾，加速手机运行，有效解决手机内存不够问题！推荐你也一起使用！下载地址：");
            // The cast requires context to be an Activity, whose title becomes the chooser title.
            context.startActivity(Intent.createChooser(share, ((Activity)context).getTitle()));
			break;
			
		case R.id.show_cancle://关闭
			pop.dismiss();  
			flag2=true;
			toSendMessage(3);
			break;

		default:
			break;
		}

	}
}
