package com.brarato.neem.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers shared by the API layer.
 */
public class NetworkUtils {

	private static final String TAG = NetworkUtils.class.getName();
	
	/** Tag for api. */
	public static final String API_TAG = "API";

	/**
	 * Method to check network connection is available or not.
	 * 
	 * 
	 * @param context
	 *            {@link Context}
	 * @return true, if network connection is available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Stays false on any failure, so errors count as offline.
		boolean is_network_available = false;
		try {
			NetworkInfo active_network;
			ConnectivityManager conn_mgr_mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			active_network = conn_mgr_mgr.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no active network at all.
			if (active_network != null)
				is_network_available = active_network.isConnectedOrConnecting();
			conn_mgr_mgr = null;
			active_network = null;
		} catch (Exception e) {
			is_network_available = false;
		}
		return is_network_available;
	}
}
