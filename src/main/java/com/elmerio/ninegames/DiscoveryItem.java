/*
 * Wraps a third-party SDK singleton for static use. The constructor fetches the instance, starts
 * it with an activity and stores both; the static methods then run SDK calls on that activity's UI
 * thread. Each static method needs the constructor to have run first, since mActivity is
 * dereferenced before posting, and any exception inside the posted work is swallowed without
 * logging.
 */
package com.elmerio.ninegames;

import android.app.Activity;
import android.util.Log;

import com.iinmobi.adsdk.AdSdk;

public class DiscoveryItem {
	
	private static Activity	mActivity			= null;
	private static AdSdk	m9GamesOb			= null;
	private static final String TAG 			= "9GamesDiscoveryItem";
	             
    public DiscoveryItem(Activity act) {
		
    	m9GamesOb = AdSdk.getInstance();
        m9GamesOb.start(act);
        mActivity = act;
        
	}
    
    public static void startDiscoveryItem() {
    	
    	Log.d(TAG, "show Discover Item");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               
            	try {
                	
                	// Only this method checks for a missing SDK instance; the other two rely on
                	// their catch blocks.
                	if (m9GamesOb != null) {
                		m9GamesOb.activityStart(mActivity);
					}
					
				} catch (IllegalStateException e) {
				} catch (Exception e) {
				}
            }
        });

    }

    public static void stopDiscoveryItem() {
    	
        Log.d(TAG, "hide Discover Item");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	try {
                	m9GamesOb.activityStop(mActivity);
					
				} catch (IllegalStateException e) {
				} catch (Exception e) {
				}
            }
        });

    }

    public static void setDiscoveryItemPos() {
    	
        Log.d(TAG, "set Discover Item position");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	try {
                	//Set ad location quantity
                	m9GamesOb.setLocationQuantity(2);
					
				} catch (IllegalStateException e) {
				} catch (Exception e) {
				}
            }
        });

    }
}
