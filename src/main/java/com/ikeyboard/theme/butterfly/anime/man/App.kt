/*
 * Hands the application context to ContextManager as the process starts.
 */
package com.ikeyboard.theme.butterfly.anime.man

import android.app.Application
import app.ContextManager

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextManager.getInstance().setContext(this)
    }
}
