/*
 * Settings screen that opens secondary screens and keeps a "zhoumian" flag in the private "system"
 * preferences. initView, setViewListener and initData run in that order in onCreate; all click
 * handling goes through the single onClick switch, keyed by view id. Turning the flag on also
 * broadcasts a launcher shortcut request that opens SystemOneActivity. The "more apps" row is
 * shown only when SystemActivity.value equals "kai".
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

public class SystemSetActivity extends Activity implements OnClickListener{
	private RelativeLayout zhoumian,yijian,gengxin,fenxiang,women,more;
	private TextView back,tv;
	/**
	 * Assigned in initData; onClick reads it, so clicks rely on onCreate having run initData.
	 */
	private SharedPreferences sp;
	// 快捷方式类中的action和extra名称
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Extra key telling the launcher whether a second shortcut with the same name may be added.
     */
    public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_set);
		
		initView();
		setViewListener();
		initData();
	}
	
	public void initData(){
		sp=getSharedPreferences("system", Context.MODE_PRIVATE);
		// A missing key counts as on, so on first launch the switch shows on.
		boolean bzhou=sp.getBoolean("zhoumian", true);
		if(bzhou){
			tv.setBackgroundResource(R.drawable.switch_on);
		}else{
			tv.setBackgroundResource(R.drawable.switch_off);
		}
		
		// value must be non-null here, since equals is called on it.
		if(SystemActivity.value.equals("kai")){
			more.setVisibility(View.VISIBLE);
		}else{
			more.setVisibility(View.GONE);
		}
	}
	
	public void initView(){
		zhoumian=(RelativeLayout) findViewById(R.id.set_zhoumian);
		yijian=(RelativeLayout) findViewById(R.id.set_yijian);
		gengxin=(RelativeLayout) findViewById(R.id.set_gengxin);
		fenxiang=(RelativeLayout) findViewById(R.id.set_fenxiang);
		more=(RelativeLayout) findViewById(R.id.moreapp);
		women=(RelativeLayout) findViewById(R.id.set_women);
		tv=(TextView) findViewById(R.id.set_zhoumian_tv);
		back=(TextView) findViewById(R.id.sys_back);
	}
	

	public void setViewListener(){
		zhoumian.setOnClickListener(this);
		yijian.setOnClickListener(this);
		gengxin.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		women.setOnClickListener(this);
		back.setOnClickListener(this);
		more.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sys_back:
			finish();
			break;
		case R.id.moreapp:
			Intent appWallIntent = new Intent(SystemSetActivity.this, AppWall.class);
			startActivity(appWallIntent);
			break;
		case R.id.set_zhoumian:
			// The stored flag, not the image, decides the new state. Turning it off only updates
			// the preference and image; no shortcut is removed.
			boolean bzhou=sp.getBoolean("zhoumian", true);
			if(bzhou){
				tv.setBackgroundResource(R.drawable.switch_off);
				Editor et=sp.edit();
				et.putBoolean("zhoumian", false);
				// commit writes synchronously, so the next click reads the updated value.
				et.commit();
			}else{
				tv.setBackgroundResource(R.drawable.switch_on);
				Editor et=sp.edit();
				et.putBoolean("zhoumian", true);
				et.commit();
				
				// A shortcut is requested each time the switch goes from off to on; the launcher
				// is asked not to duplicate it.
				installShortcut(SystemSetActivity.this, new Intent(SystemSetActivity.this, SystemOneActivity.class), "一键清理", R.drawable.logo);
				Toast.makeText(SystemSetActivity.this, "一键清理-快捷方式已创建！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.set_yijian:
			AppConnect.getInstance(SystemSetActivity.this).showFeedback(SystemSetActivity.this);
			break;
		case R.id.set_gengxin:
			Toast.makeText(SystemSetActivity.this, "暂无更新版本！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.set_fenxiang:
			Intent share=new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "深度系统优化大师");
			share.putExtra(Intent.EXTRA_TEXT, "还在为系统运行慢而烦恼吗！深度系统优化大师深度清理手机垃圾，还您一个健康的手机环境，分享下吧！");
			startActivity(share);
			break;
		case R.id.set_women:
			Intent our=new Intent();
			our.setClass(this, SystemOurActivity.class);
			this.startActivity(our);
			break;
		}
	}
	
	
	/**
     * 创建快捷方式
     */
	public static void installShortcut(Context context, Intent intent, String shortcutName, int resourceId) {
		
        // Builds the legacy launcher install broadcast. The icon is passed as a resource reference
        // resolved in the given context's package, and duplicate is false. Whether a shortcut
        // appears is up to the launcher that receives it.
        Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        shortcutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, resourceId));

        context.sendBroadcast(shortcutIntent);
    }
	

}
