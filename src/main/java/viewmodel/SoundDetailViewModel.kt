/*
 * Holds one Sound picked by the screen and turns its type and download status into LiveData that
 * the screen observes. The sound field must be set first, because each method except shareSound
 * returns without effect while it is null. refresh maps the sound to a DownloadState, and download
 * runs a DownloadTask whose progress and completion callbacks feed progress, the error flag and
 * another refresh. playSound and applyKeyboard branch on the same type codes. This class owns a
 * single MediaPlayer: each new play releases the previous one, and onCleared releases the last
 * one.
 */
package viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ContextManager
import com.bralerix.plugin.track.TrackSpec
import com.ikeyboard.theme.butterfly.anime.man.R
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import download.DownloadTask
import network.NetworkUtils
import preferences.SoundPreferences
import soundmanager.SoundManager
import state.DownloadState
import theme.ThemeManager
import util.getParcelableCompat

/** The sound detail screen's state: the sound, its download, playing and applying it. */
class SoundDetailViewModel : ViewModel() {
    var sound: Sound? = null

    /** The name of the sound the keyboard uses now. */
    var soundName: String? = null

    /**
     * The four pairs here leave the mutable holder public as well as the read-only view, so the
     * screen can write them. The pairs below keep theirs private.
     */
    val mutableDataError = MutableLiveData<Boolean>()
    val dataError: LiveData<Boolean> = mutableDataError
    val mutableIconDrawable = MutableLiveData<Drawable?>()
    val iconDrawable: LiveData<Drawable?> = mutableIconDrawable
    val mutablePreviewUrl = MutableLiveData<String?>()
    val previewUrl: LiveData<String?> = mutablePreviewUrl
    val mutableSoundPlayEnabled = MutableLiveData<Boolean>()
    val soundPlayEnabled: LiveData<Boolean> = mutableSoundPlayEnabled

    private val mutableProgress = MutableLiveData<Int>()
    val progress: LiveData<Int> = mutableProgress
    private val mutableDownloadState = MutableLiveData<DownloadState>()
    val downloadState: LiveData<DownloadState> = mutableDownloadState
    private val mutableExitEvent = MutableLiveData<Boolean>()
    val exitEvent: LiveData<Boolean> = mutableExitEvent

    private var player: MediaPlayer? = null

    /** Type 5 is downloaded or not; every other type plays from the device. */
    fun refresh() {
        val sound = sound ?: return
        // The order of branches decides the state. A sound whose type is not 5 is READY with no
        // check on disk. A file already on disk wins over the isDownloading flag. Only the
        // DOWNLOADED branch sets progress to 100 and enables playing, so the other branches leave
        // earlier values in place.
        mutableDownloadState.value = when {
            sound.type != 5 -> DownloadState.READY
            SoundManager.getInstance().isDownloaded(sound) -> {
                mutableProgress.value = 100
                mutableSoundPlayEnabled.value = true
                DownloadState.DOWNLOADED
            }
            sound.isDownloading -> DownloadState.DOWNLOADING
            else -> DownloadState.UNDOWNLOAD
        }
    }

    /** Starts the type-5 download again unless it runs or is done. */
    fun download(context: Context) {
        // A second call while a task runs stops here, so two tasks never write the same save path.
        val sound = sound?.takeIf { it.type == 5 && !it.isDownloading } ?: return
        // A file already on disk only republishes DOWNLOADED, and no task starts.
        if (SoundManager.getInstance().isDownloaded(sound)) return refresh()
        if (!NetworkUtils.isNetworkAvailable(context)) {
            mutableDataError.value = true
            return
        }
        // The flag is raised before refresh, so the state shows DOWNLOADING at once, starting from
        // progress 0.
        sound.isDownloading = true
        mutableProgress.value = 0
        refresh()
        DownloadTask().run {
            url = sound.download_url
            savePath = SoundManager.getInstance().getDownloadPath(sound)
            // These callbacks write with value rather than postValue, so they must be delivered on
            // the main thread.
            onProgress = { mutableProgress.value = it }
            // The flag is cleared before refresh, so refresh never reports DOWNLOADING after the
            // end. On success refresh finds the file and moves to DOWNLOADED at 100. On failure
            // the error flag is set and, with no file, the state returns to UNDOWNLOAD.
            listener = { success, _ ->
                sound.isDownloading = false
                if (!success) mutableDataError.value = true
                refresh()
            }
            start()
        }
    }

    /** Plays a downloaded sound file, or the platform's key press for a bundled sound. */
    fun playSound() {
        val sound = sound ?: return
        val context = ContextManager.get()
        when {
            // Type 2 has no file: it plays the platform's standard key-press effect at volume 1f.
            sound.type == 2 -> (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1f)
            sound.type == 5 && SoundManager.getInstance().isDownloaded(sound) -> {
                // The previous player is released before it is replaced, so at most one is held.
                player?.release()
                player = MediaPlayer().also { mp ->
                    runCatching {
                        mp.setDataSource(SoundManager.getInstance().getDownloadPath(sound))
                        mp.prepare()
                        mp.start()
                    }.onFailure { mp.release() }
                }
            }
        }
    }

    /** Keeps the sound as the keyboard's (name and where it comes from) and closes the screen. */
    @Suppress("UNUSED_PARAMETER")
    fun applyKeyboard(context: Context) {
        val sound = sound ?: return
        // The stored pair differs by type. Type 4 stores the fixed name "Theme.Sound" with the
        // current theme's name, which may be null, as its source. Type 5 stores the file path,
        // type 3 the package name, and any other type "Default".
        val (name, source) = when (sound.type) {
            4 -> "Theme.Sound" to ThemeManager.getInstance().currentTheme?.name
            5 -> sound.name to SoundManager.getInstance().getDownloadPath(sound)
            3 -> sound.name to sound.pkgName
            else -> sound.name to "Default"
        }
        SoundPreferences.setSoundName(name)
        SoundPreferences.setSoundPackage(source)
        soundName = name
        // The exit event tells the screen that the choice is saved and it can close.
        mutableExitEvent.value = true
    }

    fun shareSound(context: Context) {
        // The formatted share string gets a newline and the download URL only when a URL exists.
        // With no sound, the name part is empty.
        val text = context.getString(R.string.sound_share_text, sound?.name.orEmpty()) +
            (sound?.download_url?.let { "\n$it" } ?: "")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null))
    }

    /**
     * This reads the sound from the intent under "key_sound", not from the field. A missing sound
     * gives an empty key and type.
     */
    fun getTrackExtra(intent: Intent): TrackSpec {
        val sound = intent.getParcelableCompat("key_sound", Sound::class.java)
        return TrackSpec().setKey(sound?.name.orEmpty()).setType(sound?.type?.toString().orEmpty())
    }

    /**
     * Releases the last player when the model goes away.
     */
    override fun onCleared() {
        player?.release()
    }
}
