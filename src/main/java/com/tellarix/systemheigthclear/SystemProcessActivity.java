/*
 * Lists running processes, lets the user mark some as protected in a local database, and kills the
 * background processes of every listed process that is not protected. Three lists share the
 * screen: the running list (tastInfos), the protection list (bhTastInfos) and the add-candidates
 * panel (AddList), with dataTastInfos holding the candidates picked for saving. Work is driven
 * through BufferRefreshHandler messages: LOADSTART starts both async loaders, REFRSHBHDATA saves
 * the picks and reloads the protection list, and message 100 runs the kill pass and reloads.
 * Protection is keyed by program name in LongDataBase, and each saved entry's icon is also written
 * to a PNG file named after its package.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarix.system.db.LongDataBase;
import com.tellarix.system.info.TastInfo;
import com.tellarix.system.util.RunSericeModel;
import com.tellarix.sytem.adapter.NewProcessAdapter;
import com.tellarix.sytem.adapter.NewProcessAddAdapter;
import com.tellarix.sytem.adapter.NewProcessBaoHuAdapter;
import com.tellarix.sytem.ancytask.NewProcessAsncyTask;
import com.tellarix.sytem.ancytask.NewProcessBhAsncyTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * activity.tast详情界面
 * 
 */
public class SystemProcessActivity extends Activity {
	/**
	 * Candidates picked in the add panel; onSaveProData writes each to the database and then
	 * empties this list.
	 */
	private ArrayList<TastInfo> dataTastInfos;
	/**
	 * Running processes shown in listview; the kill pass and refreshAddData both walk this list.
	 */
	private ArrayList<TastInfo> tastInfos ;
	private ArrayList<TastInfo> bhTastInfos;
	private ArrayList<TastInfo> AddList;
	private ListView listview;// 运行程序系统listview
	private ListView bhlistview;// 程序保护listview
	private ListView addlistview;//添加保护listview
	private TextView tv_baohu;
	private LinearLayout buttonClearTast;// 清理任务button
	private TextView yang_count;// 当前进程总数
	private View baohuLayout;
	private View addLayout;
	private LinearLayout add;//添加
	private LinearLayout ok;//完成
	private NewProcessAdapter Adapter;
	private NewProcessAddAdapter mAddAdapter;
	private NewProcessBaoHuAdapter mBaoHuAdapter;
	private TextView back;

	/**
	 * Set to true on back and on opening the protection panel.
	 */
	boolean fiflag = false;

	private BufferRefreshHandler handler;
	private static final int LOADSTART = 0x17;
	private static final int SYSGETFILEINFO = 0x14;
	private static final int SYSGETFILEINFOCOMPLETED = 0x15;
	private static final int SYSFREESTORAGECOMPLETED = 0x16;
	private static final int REFRSHBHDATA = 0x19;// 保护名单变化

	private ImageView addback;
	private ImageView bhback;
	private NewProcessAsncyTask mpProcessAsncyTask;
	private NewProcessBhAsncyTask mpProcessBhAsncyTask;
	private Animation operatingAnim;
	private ImageView img_load;
	private LinearLayout lin_load;
	private ProgressBar progressBar;
	private Dialog progressDialog;
	private LongDataBase sql;
	private ActivityManager am;
	private String[] mData;
	
	private List<RunSericeModel> serviceInfoList = new ArrayList<RunSericeModel>();
	private boolean All = true;
	
	/**
	 * setView must run before initDatas, because initDatas attaches adapters to the ListViews that
	 * setView looks up, and the LOADSTART message is queued last so the adapters and database
	 * exist when getProcesses runs.
	 */
	@Override
	/**
	 * Activity创建时调用
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tast);
		mData = getResources().getStringArray(R.array.TastActivity);
		fiflag = false;
		am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		handler = new BufferRefreshHandler();
		setView();
		initDatas();
		initAllViewsListener();
		handler.sleep(LOADSTART, 50);

	}

	private void initDatas() {
		//通过数据库获得保护的名单列表
		sql = new LongDataBase(this);
		dataTastInfos = new ArrayList<TastInfo>();
		tastInfos = new ArrayList<TastInfo>();
		//需要保护的名单
		bhTastInfos = new ArrayList<TastInfo>();
		//添加的列表
		AddList = new ArrayList<TastInfo>();
		//运行进程适配
		Adapter = new NewProcessAdapter(SystemProcessActivity.this, tastInfos);
		//添加适配
		mAddAdapter = new NewProcessAddAdapter(SystemProcessActivity.this,
				AddList);
		//保护行程适配
		mBaoHuAdapter = new NewProcessBaoHuAdapter(SystemProcessActivity.this,
				bhTastInfos);		
		listview.setAdapter(Adapter);
		bhlistview.setAdapter(mBaoHuAdapter);
		addlistview.setAdapter(mAddAdapter);
		//加载
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		img_load = (ImageView) findViewById(R.id.load_img);
		lin_load = (LinearLayout) findViewById(R.id.load_lin);
	}

	public void startMyAnimation() {
		lin_load.setVisibility(View.VISIBLE);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			img_load.startAnimation(operatingAnim);
		}
	}

	public void stopMyAnimation() {
		img_load.clearAnimation();
		lin_load.setVisibility(View.GONE);
	}

	private void setView() {
		yang_count = (TextView) findViewById(R.id.yang_task_count);
		baohuLayout = findViewById(R.id.processbaohu);
		addLayout = findViewById(R.id.processadd);
		baohuLayout.setVisibility(View.GONE);
		addLayout.setVisibility(View.GONE);
		buttonClearTast = (LinearLayout) findViewById(R.id.yang_task_clear);
		add = (LinearLayout) findViewById(R.id.yang_taskbaohu_clear);
		ok = (LinearLayout) findViewById(R.id.yang_task_ok);
		tv_baohu = (TextView) findViewById(R.id.yang_task_baohu);
		back = (TextView) findViewById(R.id.sys_back);
		bhback = (ImageView) findViewById(R.id.imageview_back_baohu);
		addback = (ImageView) findViewById(R.id.imageview_back_add);
		listview = (ListView) findViewById(R.id.listview_tast);
		bhlistview = (ListView) findViewById(R.id.listview_baohu);
		addlistview = (ListView) findViewById(R.id.listview_add);
		//当前运行程序进程
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// Only the row's select flag changes; the kill pass for message 100 decides by
					// database membership, not by this flag.
					tastInfos.get(arg2).setSelect(!tastInfos.get(arg2).getSelect());
					//更新数据
					Adapter.notifyDataSetChanged();
			}
		});
		//保护列表：点击移除保护
		bhlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TastInfo mTastInfo = bhTastInfos.get(arg2);
				sql.openDatabase();
				// The row is deleted by program name before the in-memory entry is dropped, so a
				// reload through NewProcessBhAsncyTask will not bring it back.
				sql.Delete(mTastInfo.getProgramName());
				bhTastInfos.remove(mTastInfo);
				mBaoHuAdapter.notifyDataSetChanged();

			}
		});
		addlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//当前进程选择栏得状态
				TastInfo mTastInfo = AddList.get(arg2);
				mTastInfo.setSelect(!mTastInfo.getSelect());
				// Candidates start with select set to true, so a tap that clears the flag puts the
				// row into dataTastInfos and a second tap takes it out again; duplicates cannot
				// build up because each tap alternates add and remove.
				if (!mTastInfo.getSelect()) {
					dataTastInfos.add(mTastInfo);
				} else {
					dataTastInfos.remove(mTastInfo);
				}
				mAddAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initAllViewsListener() {
		back.setOnClickListener(new MyClick());
		buttonClearTast.setOnClickListener(new MyClick());
		tv_baohu.setOnClickListener(new MyClick());
		bhback.setOnClickListener(new MyClick());
		addback.setOnClickListener(new MyClick());
		add.setOnClickListener(new MyClick());
		ok.setOnClickListener(new MyClick());
	}

	/**
	 * Rebuilds the add panel from the running list: a process whose program name already has a
	 * database row is removed from AddList, and any other is added once with select preset to
	 * true. dataTastInfos is cleared first because every candidate starts unpicked under that
	 * default.
	 */
	public void refreshAddData() {
		dataTastInfos.clear();
		sql.openDatabase();
		for (TastInfo mTastInfo : tastInfos) {
			Cursor cs = sql.select(mTastInfo.getProgramName());
			if (cs.moveToFirst()) {
				AddList.remove(mTastInfo);
			} else {
				//设置默认选中
				if (!AddList.contains(mTastInfo)) {
					mTastInfo.setSelect(true);
					AddList.add(mTastInfo);
				}
			}
			cs.close();
		}
		sql.close();
	}

	@SuppressWarnings("deprecation")
	//需要添加保护的程序列表
	public void onSaveProData() {
		// An empty pick list only shows a toast and touches neither the database nor the lists.
		if (dataTastInfos.size() != 0) {
			Toast.makeText(SystemProcessActivity.this, "数据添加成功",
					Toast.LENGTH_SHORT).show();
			sql.openDatabase();
			for (int i = 0; i < dataTastInfos.size(); i++) {
				TastInfo mTastInfo = dataTastInfos.get(i);
				sql.Insert_Student(mTastInfo.getProgramName(),
						mTastInfo.getServiceCount() + "",
						mTastInfo.getMemSize() + "",
						mTastInfo.getProcessName());
				// The icon is saved as a PNG named after the package.
				saveLoacationBitmap(mTastInfo.getPkgname(),mTastInfo.getIcon());
				// Saved items leave AddList, and dataTastInfos is emptied after the loop.
				AddList.remove(mTastInfo);
				mAddAdapter.notifyDataSetChanged();
			}
			dataTastInfos.clear();
			sql.Closedatabase();
			// A new protection-list task is built each time, since an AsyncTask instance can run
			// only once.
			mpProcessBhAsncyTask = new NewProcessBhAsncyTask(
					SystemProcessActivity.this, mBaoHuAdapter, handler);
			mpProcessBhAsncyTask.execute();
		} else {
			showToast("当前选择数据为空，请选择！");
		}
	}
	
public void saveLoacationBitmap(String apkname,Drawable dbl){
		
		Bitmap bitmap;
		if (dbl instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) dbl).getBitmap();
		} else {
			// Adaptive, vector and layered icons are drawn into a bitmap of their own size.
			bitmap = Bitmap.createBitmap(dbl.getIntrinsicWidth(), dbl.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			// The drawable's own bounds are kept and put back after drawing, so code that later
			// draws the same drawable sees the size it had before.
			Rect bounds = dbl.copyBounds();
			// Setting the bounds to the bitmap size makes draw fill the whole bitmap.
			dbl.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			dbl.draw(new Canvas(bitmap));
			dbl.setBounds(bounds);
		}
		
		//图片保存目录
		File file = new File("/sdcard/longrubblish/");
				//判断文件是否存在
				if (!file.exists()) {
					file.mkdirs();
				}
				try { 
				    //根据图片命名生成对应的文件
					FileOutputStream fileOutputStream = new FileOutputStream(file.getPath()+"/"+apkname); 
				 
					//以PNG格式保存图片
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream); 
					 
					fileOutputStream.close(); 
					System.out.println("saveBmp is here");
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
	}
	
	/**
	 * 删除图片
	 * @param apkname
	 */
	public void delteLocationBitmap(String apkname){
	File file = new File("/sdcard/longrubblish/"+apkname);
		if(file.exists()){
			file.delete();
		}
	}
	
	//获取进程列表
	public void getProcesses() {
		// 异步加载运行列表
		startMyAnimation();
		// Both loaders receive the handler; the running-list task gets the add adapter as well as
		// the running-list adapter.
		mpProcessAsncyTask = new NewProcessAsncyTask(SystemProcessActivity.this,
				Adapter, mAddAdapter, handler);
		mpProcessAsncyTask.execute();
		// 异步加载保护列表
		mpProcessBhAsncyTask = new NewProcessBhAsncyTask(
				SystemProcessActivity.this, mBaoHuAdapter, handler);
		mpProcessBhAsncyTask.execute();
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handler
	 * 
	 */
	class BufferRefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSTART:
				getProcesses();
				break;
			// Shows the size of tastInfos as the process count and hides the loading overlay
			// started in getProcesses.
			case SYSGETFILEINFO:
				yang_count.setText("  " + tastInfos.size());
				stopMyAnimation();
				break;
			case REFRSHBHDATA:
				onSaveProData();
				break;
			// Kill pass: for each running entry whose program name has no protection row, the
			// background processes of its process name are killed, then the lists are loaded
			// again. For example, with three entries of which one is protected, two kill calls are
			// made.
			case 100:
				for (TastInfo tastInfo : tastInfos) {
					if(!getContain(tastInfo.getProgramName())){
					am.killBackgroundProcesses(tastInfo.getProcessName());}
				}
				getProcesses();
				break;
			default:
				break;
			}
		}

		public void sleep(int id, long delayMillis) {
			// Any pending message with the same id is dropped first, so repeated taps inside the
			// delay collapse into one run; two taps on clear within 50 ms give a single kill pass.
			removeMessages(id);
			sendMessageDelayed(obtainMessage(id), delayMillis);
		}
		/**
		 * Opens and closes the database on every call, so the clear loop does one query per
		 * process; result is true exactly when a row exists.
		 */
		public boolean getContain(String name) {
			sql.openDatabase();
			Cursor cs = sql.select(name);
			boolean result = cs.moveToFirst();
			cs.close();
			sql.close();
			return result;
		}
	}

	/**
	 * ClickListener
	 * 
	 */
	class MyClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sys_back:
				finish();
				fiflag = true;
				break;
			case R.id.imageview_back_baohu:
				baohuLayout.setVisibility(View.GONE);
				addLayout.setVisibility(View.GONE);
				break;
			// Leaving the add panel resets every candidate's select flag to true, so picks not yet
			// saved are not shown as picked the next time.
			case R.id.imageview_back_add:
				baohuLayout.setVisibility(View.VISIBLE);
				addLayout.setVisibility(View.GONE);
				for(TastInfo mTastInfo : AddList){
					mTastInfo.setSelect(true);
				}
				mAddAdapter.notifyDataSetChanged();
				break;
			// Opens the protection panel with the add panel over it and rebuilds the candidates
			// from the current running list.
			case R.id.yang_taskbaohu_clear:
				baohuLayout.setVisibility(View.VISIBLE);
				addLayout.setVisibility(View.VISIBLE);
				refreshAddData();
				mAddAdapter.notifyDataSetChanged();
				break;
			case R.id.yang_task_ok:
				// Zero delay still runs onSaveProData later on the main thread through the message
				// queue, not inside this click.
				handler.sleep(REFRSHBHDATA, 0);
				break;
			case R.id.yang_task_baohu:
				fiflag = true;
				baohuLayout.setVisibility(View.VISIBLE);
				addLayout.setVisibility(View.GONE);
				break;
			case R.id.yang_task_clear:
				handler.sleep(100, 50);
				break;
			default:
				break;
			}
		}
	}

}
