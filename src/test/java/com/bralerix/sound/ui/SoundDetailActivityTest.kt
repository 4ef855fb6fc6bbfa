/*
 * Starts SoundDetailActivity with a Sound under "key_sound" and checks what it shows. A type-5
 * sound served from a temporary folder downloads to 100%, plays through a shadow MediaPlayer, and
 * is applied. A bundled type-2 sound shows its icon. A null sound gives the network error toast.
 * The WAV helper writes a small playable file for the download.
 */
package com.bralerix.sound.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import preferences.SoundPreferences
import soundmanager.SoundManager
import testutil.ContentServer
import testutil.settle

@RunWith(RobolectricTestRunner::class)
class SoundDetailActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun start(sound: Sound?) = Robolectric.buildActivity(
        SoundDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SoundDetailActivity::class.java).putExtra("key_sound", sound),
    ).setup().get()

    /** A short 8-bit mono PCM WAV of silence. */
    private fun wav(samples: Int = 800) = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN).apply {
        // The RIFF size counts the file after its first 8 bytes: for 800 samples that is 36 + 800
        // = 836 of a 44 + 800 = 844 byte buffer.
        put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray()).putInt(16)
        putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
        put("data".toByteArray()).putInt(samples)
        repeat(samples) { put(0x80.toByte()) }
    }.array()

    @Test
    fun downloadsPlaysAndAppliesTypeFiveSound() {
        ContentServer(tmp.root).use {
            File(tmp.root, "click.wav").writeBytes(wav())
            // The URL names click.wav, the file just written into the served folder.
            val sound = Sound("Click", 5, download_url = "http://127.0.0.1:8080/click.wav")
            val activity = start(sound)
            val apply = activity.findViewById<View>(R.id.tvApply)
            // Apply shows once the download completes, with 100% and the done icon.
            assertTrue(settle { apply.visibility == View.VISIBLE })
            assertEquals("100%", activity.findViewById<TextView>(R.id.tvDownloadPercent).text.toString())
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_download_complete).visibility)

            val path = SoundManager.getInstance().getDownloadPath(sound)
            // The shadow player needs media info for the path (duration 100, no preparation
            // delay), or prepare fails and nothing starts.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(100, 0))
            var player: ShadowMediaPlayer? = null
            // Captures the shadow of the player that the play click creates.
            ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
            activity.findViewById<View>(R.id.ivSoundPlay).performClick()
            assertEquals(ShadowMediaPlayer.State.STARTED, player?.state)

            apply.performClick()
            // Apply stores the name, opens KeyboardSoundTryActivity and finishes.
            assertEquals("Click", SoundPreferences.getSoundName(""))
            assertEquals(KeyboardSoundTryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun bundledSoundShowsIconAndPlaysWhileNoSoundShowsError() {
        // The icon name "ic_icon" resolves to R.drawable.ic_icon.
        val activity = start(Sound("Classic", 2, icon = "ic_icon"))
        val icon = activity.findViewById<ImageView>(R.id.iv_sound_icon).drawable
        assertEquals(R.drawable.ic_icon, shadowOf(icon).createdFromResId)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvApply).visibility)
        // Play is shown for a bundled sound and can be clicked.
        activity.findViewById<View>(R.id.ivSoundPlay).apply { assertEquals(View.VISIBLE, visibility) }.performClick()

        // With no sound, the screen shows the network error toast.
        start(null)
        assertEquals(activity.getString(R.string.connection_error_network), ShadowToast.getTextOfLatestToast())
    }
}
