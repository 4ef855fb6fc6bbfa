package listener

import android.app.Activity
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.quaberia.diy.theme.ai.data.DiyBgAiItem
import viewmodel.StyleChooseViewModel

private fun ComponentActivity.styleModel() = ViewModelProvider(this)[StyleChooseViewModel::class.java]

/** Click actions by owner and number: 0 closes the owning activity (a back button). */
class RetryClickListener(private val owner: Any, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            0 -> (owner as Activity).finish()
        }
    }
}

/** Retry on the AI style chooser's error page: loads the style list again. */
class RetryListener(private val activity: ComponentActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.styleModel().fetchStyles()
}

/** A tap on an AI style: selects it in the chooser's view model. */
class StyleItemClickHandler(private val activity: ComponentActivity) : (DiyBgAiItem) -> Unit {
    override fun invoke(item: DiyBgAiItem) = activity.styleModel().select(item)
}
