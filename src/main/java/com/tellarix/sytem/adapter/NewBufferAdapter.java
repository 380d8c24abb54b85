/*
 * Draws cache entries as list rows with an icon, a name, a cache size and whether the owner is a
 * system or a user program. getView reads the SystemBufferFileInfo at the position, takes the
 * holder from a recycled row's tag or inflates listview_item_buffer, and then fills all four
 * views. Items are added through the ArrayAdapter methods it inherits.
 */
package com.tellarix.sytem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarix.system.info.SystemBufferFileInfo;
import com.tellarix.systemheigthclear.R;

import java.util.ArrayList;

/**
 * 界面列表展示缓存程序占用垃圾的adapter
 * 
 */
public class NewBufferAdapter extends ArrayAdapter {

	private Activity activity;

	
	public NewBufferAdapter(Activity activity, ArrayList<SystemBufferFileInfo> leatests) {
		super(activity, 0, leatests);
		this.activity = activity;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item must be non-null, since every view is filled from its fields.
		SystemBufferFileInfo bufferFileInfo = (SystemBufferFileInfo) getItem(position);
		BufferViewHolder holder = null;
		if (convertView == null) {
			holder = new BufferViewHolder();
			convertView = View.inflate(activity,
					R.layout.listview_item_buffer, null);
			convertView.setTag(holder);
		} else {
			holder = (BufferViewHolder) convertView.getTag();
		}
		holder.bufferImage = (ImageView) convertView.findViewById(R.id.imageview_listview_item_buffer);
		holder.bufferName = (TextView) convertView.findViewById(R.id.textview_name_listview_item_buffer);
		holder.bufferCacheSize = (TextView) convertView.findViewById(R.id.textview_cachesize_listview_item_buffer);
		holder.bufferIsSystem = (TextView) convertView.findViewById(R.id.textview_issystemprogress_listview_item_buffer);
		// The icon is set as the view's background rather than as its image.
		holder.bufferImage.setBackgroundDrawable(bufferFileInfo.getDrawable());
		// getCacheSize is shown exactly as returned after the prefix, so any formatting comes from
		// SystemBufferFileInfo.
		holder.bufferCacheSize.setText("缓存大小："+bufferFileInfo.getCacheSize());
		if (bufferFileInfo.isSystemProgress()) {
			holder.bufferIsSystem.setText("系统程序");
		}else {
			holder.bufferIsSystem.setText("用户程序");
		}
		holder.bufferName.setText(String.valueOf(bufferFileInfo.getName()));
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
