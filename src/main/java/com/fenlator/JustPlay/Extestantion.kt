package com.fenlator.JustPlay

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.widget.Toast

/**
 * Returns true only for a cellular, Wi-Fi or Ethernet default network on API 23+, or a connected
 * active network below that. Every false result also shows a toast.
 */
fun Context.isNetworkAvailable(): Boolean {
	applicationContext ?: return false

	val connectivityManager = applicationContext
		.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

	// activeNetwork and getNetworkCapabilities need API 23, so older devices use the deprecated
	// NetworkInfo path.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

		// Returns a Network object corresponding to the currently active default data network.
		val network: Network? = connectivityManager.activeNetwork

		// Representation of the capabilities of an active network.
		val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)

		// Checks for the type of connection.
		if (networkCapabilities?.run {
			// Any other transport falls through to false.
			when {
				hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
				hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
				hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
				else -> false
			}
		} == true) return true
	} else {

		@Suppress("DEPRECATION")
		val networkInfo = connectivityManager.activeNetworkInfo

		@Suppress("DEPRECATION")
		if (networkInfo != null && networkInfo.isConnected) return true
	}

	// Each negative check shows a toast, so repeated calls repeat it.
	Toast.makeText(applicationContext, "No internet connection", Toast.LENGTH_SHORT).show()
	return false
}
