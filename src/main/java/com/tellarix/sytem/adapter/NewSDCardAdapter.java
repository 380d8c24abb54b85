/*
 * Builds each list row for a list of FileInfo entries, showing name, size string and path and
 * switching a check drawable by the entry's selected flag. Rows are recycled through a
 * BufferViewHolder stored as the view's tag.
 */
package com.tellarix.sytem.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellarix.system.info.FileInfo;
import com.tellarix.systemheigthclear.R;

import java.util.ArrayList;

public class NewSDCardAdapter extends ArrayAdapter {
	private Activity activity;
	public NewSDCardAdapter(Activity c,ArrayList<FileInfo> arrayList) {
		super(c, 0, arrayList);
		activity=c;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to pass in; otherwise the
		// holder saved in the tag is reused.
		BufferViewHolder holder = null;
		if (convertView == null) {
			holder = new BufferViewHolder();
			convertView = View.inflate(activity, R.layout.listview_item_sd, null);
			convertView.setTag(holder);
		} else {
			holder = (BufferViewHolder) convertView.getTag();
		}
		// The child views are looked up again on every call, including for recycled rows, so the
		// holder always points at the current row's views.
		holder.name1 = (TextView) convertView.findViewById(R.id.name1);
		holder.name2 = (TextView) convertView.findViewById(R.id.name2);
		holder.name3 = (TextView) convertView.findViewById(R.id.name3);
		holder.sd_check_lin=(LinearLayout) convertView.findViewById(R.id.sd_item_checklin);
		holder.sd_check=(TextView) convertView.findViewById(R.id.sd_item_check);
		
		FileInfo mFileInfo = (FileInfo) this.getItem(position);
		
		
		holder.name1.setText(mFileInfo.getName());
		holder.name2.setText(mFileInfo.getSizeStr());
		holder.name3.setText(mFileInfo.getPath());
		
		
		// Both branches set a drawable, so a recycled row never keeps the check state of the entry
		// it showed before.
		if(mFileInfo.isSelected()){
			holder.sd_check.setBackgroundResource(R.drawable.sys_check_pre);
		}else{
			holder.sd_check.setBackgroundResource(R.drawable.sys_check_nor);
		}
		
		return convertView;
	}
	
	protected class BufferViewHolder {
		public TextView name1, name2, name3;
		private LinearLayout sd_check_lin;
		public TextView  sd_check;
	}
	
}
