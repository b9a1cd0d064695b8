package com.evtaria.api.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtaria.util.Logger;

/**
 * The log screen: shows the lines of the log database.
 */
public class LogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView lines = new TextView(this);
		lines.setText(TextUtils.join("\n", Logger.INSTANCE.getLines()));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(lines);
		setContentView(scroll);
	}
}
