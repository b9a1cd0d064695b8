package com.elmerio;

import com.elmerio.ninegames.StoreAsset;
import com.elmerio.ninegames.StoreItem;

/**
 * The game's 9Game store: its app, its keys and the items that the engine can buy.
 */
public class GameStoreAsset implements StoreAsset {

	private static final StoreItem[] ITEMS = {
			new StoreItem("unlock_all_levels", StoreItem.Type.MANAGED),
			new StoreItem("remove_ads", StoreItem.Type.MANAGED),
			new StoreItem("hint_pack", StoreItem.Type.UNMANAGED) };

	public String getAppId() { return "YOUR_9GAME_APP_ID"; }
	public String getAppName() { return "CutTheBox"; }
	public String getPublicKey() { return "YOUR_9GAME_PUBLIC_KEY"; }
	public String getPrivateKey() { return "YOUR_9GAME_PRIVATE_KEY"; }
	public StoreItem[] getStoreItems() { return ITEMS; }
}
