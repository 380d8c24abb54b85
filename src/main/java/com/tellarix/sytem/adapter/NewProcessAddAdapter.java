/*
 * Draws TastInfo entries as selectable rows: name, memory and service text, icon, and a checkbox
 * image that follows getSelect. Rows come from listview_item_tast and are recycled through a
 * holder in the view tag. The adapter only draws the selection state, so a change in selection
 * shows only after the item is updated and the list is redrawn.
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

/**
 * 界面列表展示可选择进程的adapter
 * 
 */
public class NewProcessAddAdapter extends ArrayAdapter {

	private Activity activity;

	
	public NewProcessAddAdapter(Activity activity, ArrayList<TastInfo> leatests) {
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
					R.layout.listview_item_tast, null);
			convertView.setTag(holder);
		} else {
			holder = (BufferViewHolder) convertView.getTag();
		}
		holder.bufferImage = (ImageView) convertView.findViewById(R.id.imageview_listview_item_buffer);
		holder.bufferName = (TextView) convertView.findViewById(R.id.textview_name_listview_item_buffer);
		holder.bufferIsSystem = (TextView) convertView.findViewById(R.id.textview_issystemprogress_listview_item_buffer);
		holder.btImage = (ImageView) convertView.findViewById(R.id.imageView_tv);
		// A null item skips all binding, leaving a recycled row showing whatever it last
		// displayed.
		if (tastInfo!=null) {
			holder.bufferName.setText(tastInfo.getProgramName());
			Log.d("hhhhhhhhhhhhh", tastInfo.getProcessName());
			if (tastInfo.getServiceCount()>0) {
				holder.bufferIsSystem.setText("内存："+Formatter.formatFileSize(activity, tastInfo.getMemSize())+"   相关服务："+tastInfo.getServiceCount());
			}else {
				holder.bufferIsSystem.setText("内存："+Formatter.formatFileSize(activity, tastInfo.getMemSize()));
			}
			holder.bufferImage.setBackgroundDrawable(tastInfo.getIcon());
			// A selected item shows checkbox_nor and an unselected one checkbox_pre; both branches
			// set a drawable, so a recycled row never keeps the previous item's checkbox.
			if (tastInfo.getSelect()) {
				holder.btImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.checkbox_nor));
			}else {
				holder.btImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.checkbox_pre));
			}
		}

	

		return convertView;
	}

	/**
	 * 使用viewholder模式，提高列表页面加载速度
	 * 
	 */
	protected class BufferViewHolder {
		public TextView bufferName,bufferCacheSize,bufferIsSystem;
		/**
		 * btImage is the checkbox image found by imageView_tv.
		 */
		public ImageView bufferImage,btImage;
	}
}
