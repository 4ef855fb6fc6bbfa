package viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaberia.diy.theme.ai.data.DiyBgAiItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ContentApi
import org.json.JSONArray

/** The AI style chooser: the picture to restyle, the style list from the server and the chosen style. */
class StyleChooseViewModel : ViewModel() {
    val loading = MutableLiveData(false)
    val error = MutableLiveData(false)
    val styles = MutableLiveData<List<DiyBgAiItem>>()
    val selectedStyle = MutableLiveData<DiyBgAiItem?>()
    /** What the preview shows: the picture until a style is chosen, then that style's sample. */
    val imageUri = MutableLiveData<Uri>()

    var downloadUrl: String? = null
        set(value) {
            if (value != null && value != field) imageUri.value = Uri.parse(value)
            field = value
        }

    /** Loads the style list unless there is no picture or a load is running. */
    fun fetchStyles() {
        if (downloadUrl == null || loading.value == true) return
        loading.value = true
        error.value = false
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { runCatching { parse(ContentApi.read(STYLES_PATH)) } }
            loading.value = false
            result.onSuccess { styles.value = it }.onFailure { error.value = true }
        }
    }

    fun select(item: DiyBgAiItem) {
        selectedStyle.value = item
        imageUri.value = Uri.parse(item.preview)
    }

    private fun parse(json: String): List<DiyBgAiItem> {
        val array = JSONArray(json)
        return List(array.length()) {
            val o = array.getJSONObject(it)
            DiyBgAiItem(o.getString("id"), o.getString("name"), ContentApi.url(o.getString("preview")).toString())
        }
    }

    companion object {
        const val STYLES_PATH = "ai/styles.json"
    }
}
