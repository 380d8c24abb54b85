package com.tellarix.systemheigthclear;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Welcome screen that only shows its layout and menu.
 */
public class SystemWecolActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_wecol);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_system_wecol, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
