package viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.bralerix.model.ButtonEffect
import com.bralerix.model.CustomTheme2
import com.ikeyboard.theme.butterfly.anime.man.R
import factory.ViewModelFactory

/** The DIY maker's state, shared by its screens: the theme being made and its background. */
class DiyViewModel(application: Application) : AndroidViewModel(application) {
    val previewTheme = CustomTheme2()
    /** The control group shown: 0 background blur, 1 key opacity, 2 sound, 3 font, 4 none. */
    var groupSelected = 0

    /** The picked image, before blur. */
    var image: Bitmap? = null
        private set
    /** The background as it shows: the picked image blurred by the theme's blur. */
    val kbBackground = MutableLiveData<Bitmap?>()
    val checkKeyBorder = MutableLiveData<Boolean>()
    val checkKeyTextColor = MutableLiveData<Boolean>()
    val checkKeyTextAlpha = MutableLiveData<Boolean>()
    val checkKeyboardBorderEnable = MutableLiveData<Boolean>()
    val checkKeyboardTextFont = MutableLiveData<Boolean>()
    val effectSelected = MutableLiveData<ButtonEffect?>()

    fun setImage(bitmap: Bitmap?) {
        image = bitmap
        applyBlur()
    }

    fun applyBlur() {
        kbBackground.value = image?.let { blur(it, previewTheme.blur) }
    }

    /** The background of a theme whose own background is locked. */
    fun defaultBackground(): Bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        .apply { eraseColor(ContextCompat.getColor(getApplication(), R.color.diy_kb_default_bg)) }

    companion object {
        fun of(activity: FragmentActivity) =
            ViewModelProvider(activity, ViewModelFactory.create(activity))[DiyViewModel::class.java]

        /** Blurs by scaling down by 1 + [blur] and back up with filtering. */
        fun blur(source: Bitmap, blur: Int): Bitmap {
            if (blur <= 0) return source
            val small = Bitmap.createScaledBitmap(source, (source.width / (blur + 1)).coerceAtLeast(1),
                (source.height / (blur + 1)).coerceAtLeast(1), true)
            return Bitmap.createScaledBitmap(small, source.width, source.height, true)
        }
    }
}
