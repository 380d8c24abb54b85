/*
 * Runs one browser-history cleanup through MarkUtil and keeps a report sentence built from the
 * count and size that freeAllMark returns, readable afterwards through getResultsString2.
 */
package com.tellarix.system.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class CleanMark {
	Handler mhandler;

	Context context;
	String resultsString2;

	public CleanMark(Context context,Handler mhandlerparameter) {
		this.context = context;
		this.mhandler=mhandlerparameter;
	}

	public void onCleanMark() {
		long[] results2 = new MarkUtil(context,mhandler).freeAllMark();
		resultsString2 = "垃圾清理本次为您清理了 " + results2[0] + " 个历史记录\n共为您节省了 "
				+ SystemSDUtil.formatSize(context, results2[1]) + " 空间";
		Log.d("yang", resultsString2);
	}

	public String getResultsString2() {
		return resultsString2;
	}
}
