package com.bralerix.sound.ui

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.butterfly.anime.man.R

/** A text field to type in and hear the keyboard's sound. */
class KeyboardSoundTryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(EditText(this).apply { setHint(R.string.sound_try_hint) })
    }
}
