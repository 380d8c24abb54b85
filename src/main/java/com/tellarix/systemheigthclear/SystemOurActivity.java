/*
 * Displays the activity_system_our layout without a title bar, and tapping its sys_back text view
 * finishes the activity.
 */
package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class SystemOurActivity extends Activity {

	private TextView back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_our);
		back = (TextView) findViewById(R.id.sys_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
