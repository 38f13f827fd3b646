/*
 * Registers a connectivity receiver only while the LiveData has an active observer, and
 * unregisters it when the last observer goes inactive. Each broadcast recomputes the connected
 * flag from the current active network rather than from the intent.
 */
package com.telrilio.noah.network.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData

/**
 * Whether the device has a connected network, updated on each connectivity change while observed.
 */
@Suppress("DEPRECATION")
class ConnectionLiveData(private val context: Context) : LiveData<Boolean>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // postValue hands the update to the main thread; when there is no active network, the
            // value is false.
            postValue(manager.activeNetworkInfo?.isConnected == true)
        }
    }

    override fun onActive() {
        // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once and a
        // new observer gets a value without waiting for a change.
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        context.unregisterReceiver(receiver)
    }
}
