/*
 * Collects snapshots of running services and processes from ActivityManager and turns them into
 * model objects for display. getRunningServiceInfo resolves each service's package through
 * PackageManager. getRunningProcess matches process names against mApplicationInfos and
 * mApkCaches, which it only reads, so it returns an empty list while they are empty. getProcesses
 * keeps only non-system apps and measures their memory. The methods query the system
 * independently; the only state carried between calls is the mRunningProcessInfos list, which
 * getRunningProcess clears and refills each time.
 */
package com.tellarix.system.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.format.Formatter;

import com.tellarix.system.info.ApkInfo;
import com.tellarix.system.info.ProcessInfo;
import com.tellarix.system.info.TastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SystemTastUtil { 

	private Context context;
	
    private ActivityManager am;

    private ProcessMemoryUtil provessMemory;

    private SystemPackageUtil packageUtil;
 
    /**
     * Searched by getApplicationInfoByProcessName; while it is empty no process can match.
     */
    List<ApplicationInfo> mApplicationInfos = new ArrayList<ApplicationInfo>();
 
    /**
     * Keyed by package name; getRunningProcess reports a process only if its package has an entry
     * here.
     */
    public HashMap<String, ApkInfo> mApkCaches = new HashMap<String, ApkInfo>();
 
    /**
     * Returned by reference from getRunningProcess, so a later call clears and refills a list the
     * caller already holds.
     */
    public List<ProcessInfo> mRunningProcessInfos = new ArrayList<ProcessInfo>();
 
    public SystemTastUtil(Context context, ActivityManager am) {
         this.context = context;
         this.am = am;
         provessMemory = new ProcessMemoryUtil();
         packageUtil=new SystemPackageUtil(context);
         provessMemory.initPMUtilPS();
    }
    
   public List<RunSericeModel>  getRunningServiceInfo(){
	   
	   // Upper bound passed to getRunningServices; the system returns at most this many services.
	   int MAX_COUNT = 100; 
	   
	   List<ActivityManager.RunningServiceInfo> runServiceList  = am.getRunningServices(MAX_COUNT); 
	   System.out.println(runServiceList.size());
	   List<RunSericeModel> runservice = new ArrayList<RunSericeModel>();
	   for (ActivityManager.RunningServiceInfo runServiceInfo : runServiceList) { 
		   int pid  = runServiceInfo.pid;
		   String  processName  = runServiceInfo.process;
		   int clientCount  = runServiceInfo.clientCount;
		   
		   ComponentName  serviceCMP  =  runServiceInfo.service;
		   String   serviceName  = serviceCMP.getShortClassName();
		   String pkgName  = serviceCMP.getPackageName();
		   
		   PackageManager mPackageManager = context.getPackageManager();  
		   
		   // A package that cannot be found throws NameNotFoundException, which is logged and the
		   // service left out, so the result can be shorter than runServiceList.
		   try {  
		         ApplicationInfo appInfo = mPackageManager.getApplicationInfo(pkgName, 0);  
		         RunSericeModel  runService  = new RunSericeModel();
		         runService.setAppIcon(appInfo.loadIcon(mPackageManager));  
		         // Concatenating with an empty string turns the CharSequence label into a String.
		         runService.setAppLabel(""+appInfo.loadLabel(mPackageManager));
		         runService.setServiceName(serviceName);
		         runService.setPkgName(pkgName);
		         // An explicit intent naming this exact service component, stored for the caller
		         // to address it.
		         Intent intent  = new Intent(); 
		         intent.setComponent(serviceCMP); 
		         runService.setIntent(intent);
		         runService.setCount(clientCount);
		         runService.setPid(pid);
		         runService.setProcessName(processName);
                 runservice.add(runService);
		        } catch (PackageManager.NameNotFoundException e) {  
		          System.out.println("--------------------- error -------------");
		        	e.printStackTrace();  
		        }  
	 } 
	return     runservice;
	}

	
	public List<ProcessInfo> getRunningProcess() {
         mRunningProcessInfos.clear();
         List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
         ProcessMemoryUtil mProcessMemoryUtil =new ProcessMemoryUtil();
         mProcessMemoryUtil.initPMUtilPS();
         // Maps process name to pid; when two entries share a name the later pid overwrites the
         // earlier, so each name is reported once.
         HashMap<String,Integer> temp = new HashMap<String,Integer>();
         for (ActivityManager.RunningAppProcessInfo ra : run) {
                 temp.put(ra.processName, ra.pid);
         }
         Set<String> keys = temp.keySet();
        
         for(String key: keys){
        	 ApplicationInfo applicationInfo = getApplicationInfoByProcessName(key);
        	 if(applicationInfo!=null){
                 ApkInfo apkInfo = mApkCaches.get(applicationInfo.packageName);
    			if(apkInfo!=null){
    				 ProcessInfo pr = new ProcessInfo(temp.get(key), applicationInfo.packageName);
                     pr.setApkInfo(apkInfo);
                     // formatFileSize treats the number as bytes and formats it as a readable size
                     // for the device locale.
                     pr.setRSS(Formatter.formatFileSize(context, mProcessMemoryUtil.getMemInfoByNamePS(key)));
                     mRunningProcessInfos.add(pr);
    			}
        	 }
        	
         }
          return mRunningProcessInfos;
    }

	
	
	 /**
	  * 通过进程名获取ApplicationInfo
	  */
	 public ApplicationInfo getApplicationInfoByProcessName(String processName) {
	         // Null or empty names give null at once; otherwise the first entry whose processName
	         // equals the argument is returned, and null means no match.
	         if (processName == null || processName.length() == 0) {
	                 return null;
	         }
	         for (ApplicationInfo ap : mApplicationInfos) {
	                 if (processName.equals(ap.processName)) {
	                         return ap;
	                 }
	         }
	         return null;
	 }
	 
	 public List<TastInfo>  getProcesses(){
  
	 PackageManager mPm = context.getPackageManager();
	 

     List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
 
     List<TastInfo> processesInfos = new ArrayList<TastInfo>();

     
     for (ActivityManager.RunningAppProcessInfo info : infos) {

             // Leaves out the core system process, the phone process and this app's own process.
             if (info.processName.equals("system")||info.processName.equals("com.android.phone")||info.processName.equals(context.getPackageName())) {

                     continue;

             }
             TastInfo processesInfo = new TastInfo();
             processesInfo.setProcessName(info.processName);

             // Processes that packageUtil cannot resolve are dropped.
             ApplicationInfo tempAppInfo=packageUtil.getApplicationInfo(info.processName);
             if (tempAppInfo == null) {
            	
                   continue;

             }
         
             // Masking with FLAG_SYSTEM keeps just that bit, so equality means a system-image app,
             // which is skipped.
             boolean  isSystemApp = (tempAppInfo.flags & ApplicationInfo.FLAG_SYSTEM)==ApplicationInfo.FLAG_SYSTEM;
                     if (isSystemApp) {

                      continue;

                     }     
          
                 processesInfo.setIcon(tempAppInfo.loadIcon(mPm));
              
                 processesInfo.setProgramName(tempAppInfo.loadLabel(mPm).toString());
             
                 int[] myMempid = new int[] { info.pid };

                 // One pid is queried, so the result array has exactly one element.
                 // dalvikPrivateDirty is in kilobytes and times 1024 gives bytes, e.g. 2048
                 // becomes 2,097,152.
                 Debug.MemoryInfo[] memoryInfo =  am.getProcessMemoryInfo(myMempid);

                 long memSize = memoryInfo[0].dalvikPrivateDirty * 1024;

                 processesInfo.setMemSize(memSize);
      
                 // Every listed process starts out selected.
                 processesInfo.setSelect(true);           

                 processesInfo.setPkgname(tempAppInfo.packageName);
            
                      processesInfos.add(processesInfo);

     }

     return processesInfos;

  }

	
}
