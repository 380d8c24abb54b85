/*
 * Draws TastInfo entries with a name and memory and service text, taking each row's icon from an
 * image file under /sdcard/longrubblish named after the package rather than from the item. Rows
 * use activity_tasktianjia and are recycled through a holder in the view tag. The icon file is
 * decoded again on every getView call, on the thread that draws the list.
 */
package com.tellarix.sytem.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarix.system.info.TastInfo;
import com.tellarix.systemheigthclear.R;

import java.util.ArrayList;

/**
 * 界面列表展示进程的adapter，图标从本地图片读取
 * 
 */
public class NewProcessBaoHuAdapter extends ArrayAdapter {

	private Activity activity;

	
	public NewProcessBaoHuAdapter(Activity activity, ArrayList<TastInfo> leatests) {
		super(activity, 0, leatests);
		this.activity = activity;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TastInfo tastInfo = (TastInfo) getItem(position);
		BufferViewHolder holder = null;
		if (convertView == null) {
			holder = new BufferViewHolder();
			convertView = View.inflate(activity,
					R.layout.activity_tasktianjia, null);
			convertView.setTag(holder);
		} else {
			holder = (BufferViewHolder) convertView.getTag();
		}
		holder.bufferImage = (ImageView) convertView.findViewById(R.id.imageview_listview_item_buffer);
		holder.bufferName = (TextView) convertView.findViewById(R.id.textview_name_listview_item_buffer);
		holder.bufferIsSystem = (TextView) convertView.findViewById(R.id.textview_issystemprogress_listview_item_buffer);
		if (tastInfo!=null) {
			holder.bufferName.setText(tastInfo.getProgramName());
			// Logs the process name at debug level each time a row is drawn.
			Log.d("hhhhhhhhhhhhh", tastInfo.getProcessName());
			if (tastInfo.getServiceCount()>0) {
				holder.bufferIsSystem.setText("内存："+Formatter.formatFileSize(activity, tastInfo.getMemSize())+"   相关服务："+tastInfo.getServiceCount());
			}else {
				holder.bufferIsSystem.setText("内存："+Formatter.formatFileSize(activity, tastInfo.getMemSize()));
			}
			// If no readable file exists for the package, decodeFile returns null and the row
			// shows no icon.
			holder.bufferImage.setImageBitmap(getLocationBitmap(tastInfo.getPkgname()));
		}

	

		return convertView;
	}

	/**
	 * 获取保存在本地的图片
	 * 
	 * @param fileName 图片名称
	 * @return
	 */
	public Bitmap getLocationBitmap(String fileName) {
		Bitmap bitmap = null;
		// 获取图片在本地的路径
		String FilePath = "/sdcard/longrubblish/" + fileName;
		bitmap = BitmapFactory.decodeFile(FilePath);
		return bitmap;
	}
	
	/**
	 * 使用viewholder模式，提高列表页面加载速度
	 * 
	 */
	protected class BufferViewHolder {
		public TextView bufferName,bufferCacheSize,bufferIsSystem;
		public ImageView bufferImage;
	}
}
