/*
 * Draws TastInfo entries as rows with a program name, memory and service text, and an icon, using
 * the acticity_task_mb layout. Rows are recycled through a holder kept in the view tag. A null
 * item skips all binding, so a recycled row keeps the previous item's contents.
 */
package com.tellarix.sytem.adapter;

import android.app.Activity;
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

public class NewProcessAdapter extends ArrayAdapter {

	private Activity activity;

	
	public NewProcessAdapter(Activity activity, ArrayList<TastInfo> leatests) {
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
					R.layout.acticity_task_mb, null);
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
			// The service count is appended only if it is above zero: a count of 3 adds the
			// related-services text with 3, while 0 shows memory alone. Formatter.formatFileSize
			// turns the byte count into localized text.
			if (tastInfo.getServiceCount()>0) {
				holder.bufferIsSystem.setText("内存："+Formatter.formatFileSize(activity, tastInfo.getMemSize())+"   相关服务："+tastInfo.getServiceCount());
			}else {
				holder.bufferIsSystem.setText("内存："+Formatter.formatFileSize(activity, tastInfo.getMemSize()));
			}
			holder.bufferImage.setBackgroundDrawable(tastInfo.getIcon());
		}
		
		
		return convertView;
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
