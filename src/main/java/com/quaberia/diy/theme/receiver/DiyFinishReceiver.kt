package com.quaberia.diy.theme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Told (local broadcast "action_finish_diy_event") that a DIY theme was saved: the DIY screens close. */
abstract class DiyFinishReceiver : BroadcastReceiver() {
    abstract fun onFinish()

    override fun onReceive(context: Context, intent: Intent) = onFinish()
}
