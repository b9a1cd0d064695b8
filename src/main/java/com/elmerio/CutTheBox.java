package com.elmerio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elmerio.ninegames.BillingNineGames;
import com.elmerio.ninegames.DiscoveryItem;
import com.util.VservHelper;

/**
 * The game's launcher activity: loads the native engine and starts the ad and billing helpers.
 */
public class CutTheBox extends Activity {

	private static final String INTERSTITIAL_ZONE_ID = "YOUR_VSERV_INTERSTITIAL_ZONE_ID";
	private static final String BANNER_ZONE_ID = "YOUR_VSERV_BANNER_ZONE_ID";

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The engine draws the game; the banner container lies along the bottom.
		FrameLayout layout = new FrameLayout(this);
		RelativeLayout banner = new RelativeLayout(this);
		layout.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(layout);

		new VservHelper(this, banner, INTERSTITIAL_ZONE_ID, BANNER_ZONE_ID);
		new DiscoveryItem(this);
		BillingNineGames.init(this, new GameStoreAsset());
	}
}
