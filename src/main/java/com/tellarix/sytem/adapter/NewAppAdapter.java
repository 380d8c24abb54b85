/*
 * Draws a list of FileInfo items, each row showing a name, a size string, an icon and an action
 * label chosen by the item's state. getView reuses a recycled row's BufferViewHolder from its tag
 * and inflates lsitview_item_app only when no row is given, then fills every view from the item at
 * the position.
 */
package com.tellarix.sytem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarix.system.info.FileInfo;
import com.tellarix.systemheigthclear.R;

import java.util.ArrayList;

/**
 * 界面列表展示程序占用垃圾的adapter
 * 
 */
public class NewAppAdapter extends ArrayAdapter {

	private Activity activity;

	
	public NewAppAdapter(Activity activity, ArrayList<FileInfo> leatests) {
		super(activity, 0, leatests);
		this.activity = activity;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BufferViewHolder holder = null;
		if (convertView == null) {
			holder = new BufferViewHolder();
			convertView = View.inflate(activity,
					R.layout.lsitview_item_app, null);
			convertView.setTag(holder);
		} else {
			holder = (BufferViewHolder) convertView.getTag();
		}
		// The holder's views are looked up on every call, for new and recycled rows alike.
		holder.name1 = (TextView) convertView.findViewById(R.id.app_item_name1);
		holder.name2 = (TextView) convertView.findViewById(R.id.app_item_name2);
		holder.name3 = (TextView) convertView.findViewById(R.id.app_item_name3);
		holder.name4 = (TextView) convertView.findViewById(R.id.name4);
		holder.inco = (ImageView) convertView.findViewById(R.id.app_item_inco);
		FileInfo mFileInfo = (FileInfo) getItem(position);
		holder.name1.setText(mFileInfo.getName());
		holder.name2.setText(mFileInfo.getSizeStr());
		holder.inco.setImageDrawable(mFileInfo.getInco());
		// State 0 shows install and 1 shows delete, with the APK's state against the installed
		// version in name3; any state of 2 or more shows uninstall and clears name3.
		if (mFileInfo.getState()<2) {
			holder.name3.setText(mFileInfo.getTypeStr());
			if (mFileInfo.getState()==0) {
				holder.name4.setText("安装");
			}else {
				holder.name4.setText("删除");
			}
		}else {
			holder.name3.setText("");
			holder.name4.setText("卸载");
		}
		
		return convertView;
	}

	/**
	 * 使用viewholder模式，提高列表页面加载速度
	 * 
	 */
	protected class BufferViewHolder {
		/**
		 * name1 to name4 hold the row's name, size, type text and action label.
		 */
		public TextView name1,name2,name3,name4;
		public ImageView inco;
	}
}
