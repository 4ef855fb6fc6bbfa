package listener

import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.quaberia.diy.theme.ai.data.DiyBgAiItem
import viewmodel.StyleChooseViewModel

private fun ComponentActivity.styleModel() = ViewModelProvider(this)[StyleChooseViewModel::class.java]

/** Retry on the AI style chooser's error page: loads the style list again. */
class RetryListener(private val activity: ComponentActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.styleModel().fetchStyles()
}

/** A tap on an AI style: selects it in the chooser's view model. */
class StyleItemClickHandler(private val activity: ComponentActivity) : (DiyBgAiItem) -> Unit {
    override fun invoke(item: DiyBgAiItem) = activity.styleModel().select(item)
}
