/*
 * ThemeDownloadActivity fills its Theme from the extras written by buildIntent. The package path
 * is derived from the theme name, and whether that file exists decides between Download and Apply,
 * both for the button label and on each click. Downloading writes to that path with DownloadTask,
 * shows progress on the bar, then resets the button and posts the outcome to downloadFailed.
 * Applying makes the theme current and opens TryoutKeyboardActivity. An ACTION_CLOSE local
 * broadcast finishes the screen; its receiver is registered in bindListeners and unregistered in
 * onDestroy.
 */
package com.bralerix.ui.themes.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.BindingActivity
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.bumptech.glide.Glide
import com.ikeyboard.theme.butterfly.anime.man.R
import databinding.ThemeDownloadBinding
import download.DownloadFailedCallback
import download.DownloadTask
import java.io.File
import theme.Theme
import theme.ThemeManager

/**
 * One keyboard theme: its title and preview, and a button that downloads its package into the
 * app's storage and, once there, applies it. Also reached as ThemeDetailActivity.
 */
class ThemeDownloadActivity : BindingActivity<ThemeDownloadBinding>() {
    private val theme = Theme()
    private val downloadFailed = MutableLiveData<Boolean>()
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }
    /**
     * Falls back to the title when the name is null. Uri.encode escapes characters such as '/' and
     * spaces, so a name like "a b/c" becomes the single file "a%20b%2Fc" rather than a subfolder.
     */
    private val packageFile get() = File(filesDir, "themes/" + Uri.encode(theme.name ?: theme.title))

    override fun inflateBinding() = ThemeDownloadBinding.inflate(layoutInflater)

    /**
     * The extra keys must match the ones written in buildIntent.
     */
    override fun initData() {
        theme.name = intent.getStringExtra(EXTRA_NAME)
        theme.title = intent.getStringExtra(EXTRA_TITLE)
        theme.previewUrl = intent.getStringExtra(EXTRA_PREVIEW)
        theme.downloadUrl = intent.getStringExtra(EXTRA_URL)
    }

    /**
     * Reads the theme fields, so initData must have run first.
     */
    override fun initViews() {
        binding.tvTitle.text = theme.title
        Glide.with(this).load(theme.previewUrl).placeholder(R.color.theme_preview_placeholder).into(binding.ivPreview)
        showAction()
    }

    override fun bindListeners() {
        // The choice is made again at click time from the file on disk, not from the button label.
        binding.btnAction.setOnClickListener { if (packageFile.exists()) applyTheme() else download() }
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter(ACTION_CLOSE))
    }

    /**
     * downloadFailed receives true on failure and false on success.
     */
    override fun setupObservers() = downloadFailed.observe(this, Observer(DownloadFailedCallback(this)))

    /** Download, or Apply once the package is on the device. */
    private fun showAction() {
        // Puts the button back to idle. Because it is called after each download, the label turns
        // to Apply once the file exists.
        binding.progressBar.visibility = View.GONE
        binding.btnAction.isEnabled = true
        binding.btnAction.setText(if (packageFile.exists()) R.string.theme_apply else R.string.theme_download)
    }

    private fun download() {
        binding.btnAction.isEnabled = false
        binding.progressBar.progress = 0
        binding.progressBar.visibility = View.VISIBLE
        DownloadTask().apply {
            url = theme.downloadUrl
            savePath = packageFile.path
            onProgress = { binding.progressBar.progress = it }
            // Only the success flag is used, and the second argument is ignored.
            listener = { success, _ ->
                showAction()
                downloadFailed.value = !success
            }
            start()
        }
    }

    private fun applyTheme() {
        ThemeManager.getInstance().currentTheme = theme
        // The source extra passed to buildIntent is forwarded into the tracking spec.
        val spec = TrackSpec().setKey(theme.name.orEmpty()).putExtra("source", intent.getStringExtra(EXTRA_SOURCE))
        startActivity(TryoutKeyboardActivity.newIntent(this, packageFile.path, theme.title, "theme_download", spec))
    }

    /**
     * Unregistered before super so the receiver cannot call finish() after destruction has begun.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        super.onDestroy()
    }

    companion object {
        /** Local broadcast that closes this screen. */
        const val ACTION_CLOSE = "action_close_download_activity"
        private const val EXTRA_NAME = "theme_name"
        private const val EXTRA_TITLE = "theme_title"
        private const val EXTRA_PREVIEW = "theme_preview"
        private const val EXTRA_URL = "theme_url"
        private const val EXTRA_SOURCE = "source"

        /**
         * Every field written here is read back in initData under the same key.
         */
        fun buildIntent(context: Context, theme: Theme, source: String?): Intent =
            Intent(context, ThemeDownloadActivity::class.java)
                .putExtra(EXTRA_NAME, theme.name)
                .putExtra(EXTRA_TITLE, theme.title)
                .putExtra(EXTRA_PREVIEW, theme.previewUrl)
                .putExtra(EXTRA_URL, theme.downloadUrl)
                .putExtra(EXTRA_SOURCE, source)
    }
}
