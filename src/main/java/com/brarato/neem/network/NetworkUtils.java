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
		boolean networkAvailable = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no active network at all.
			if (activeNetwork != null)
				networkAvailable = activeNetwork.isConnectedOrConnecting();
		} catch (Exception e) {
			networkAvailable = false;
		}
		return networkAvailable;
	}
}
