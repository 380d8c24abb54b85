/*
 * Lists running processes through SystemTastUtil and ends the background processes whose program
 * name has no row in LongDataBase, so the table serves as a keep list. The constructor builds the
 * helper and the database object once from the activity. killRunningPro fetches the process list
 * and calls getContain for each entry, and getContain opens and closes the database on each
 * lookup. The remaining methods read total memory from /proc/meminfo and available memory from
 * ActivityManager.
 */
package com.tellarix.system.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import com.tellarix.system.db.LongDataBase;
import com.tellarix.system.info.TastInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtil {

	private Activity mActivity;
	private ActivityManager ami;
	private SystemTastUtil tastUtil;
	private PackageManager pm;
	private LongDataBase sql;
	public ProcessUtil(Activity activity){
		mActivity = activity;
		ami=(ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		tastUtil = new SystemTastUtil(activity, ami);
		sql=new LongDataBase(activity);
	}
	
	public List<TastInfo> getRunningProcess(){
		List<TastInfo> list=tastUtil.getProcesses();
		return list;
	}

	/**
	 * Returns the number of kill requests made, not the number of processes that actually ended,
	 * because killBackgroundProcesses reports no result. Entries found in the database are
	 * skipped.
	 */
	public int killRunningPro() {
		
		ActivityManager am=(ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		int count=0;
		List<TastInfo> killList=getRunningProcess();
		for(TastInfo mTastInfo:killList){
			if(!getContain(mTastInfo.getProgramName())){
				am.killBackgroundProcesses(mTastInfo.getProcessName());
				count++;
			}
		}
		return count;
	}
	
	private long getTotalMemory(){
		 //系统内存信息文件
        String filePath = "/proc/meminfo";
        String lineString;
        String[] stringArray;
        long initial_memory=0;
        try
        {
            FileReader localFileReader = new FileReader(filePath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            //读取meminfo第一行，系统总内存大小
            lineString = localBufferedReader.readLine();
            stringArray = lineString.split("\\s+");
            for (String num : stringArray)
            {
                Log.i(lineString, num + "\t");
            }
            // The first meminfo line splits into label, number and unit, so index 1 is the size in
            // kB; 2048000 kB becomes 2097152000 bytes. An IOException leaves the result at 0.
            initial_memory = Integer.parseInt(stringArray[1]) * 1024L;
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return initial_memory;
	}
	  private long getAvailMemory()
	  {
		  ActivityManager am=(ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		  ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		  am.getMemoryInfo(mi);
		  return mi.availMem;
	  }
    
	  /**
	   * True when the select returns at least one row for the name. Each call opens and closes the
	   * database, so every process checked costs one open.
	   */
	  public boolean getContain(String name){
	    	sql.openDatabase();
	    	Cursor cs = sql.select(name);
	    	boolean b=cs.moveToFirst();
	    	cs.close();
	    	sql.close();
			return b;
	    	
	    }
}
