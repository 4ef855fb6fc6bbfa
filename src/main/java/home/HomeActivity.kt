package home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The app's launcher: the home feed. */
class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
