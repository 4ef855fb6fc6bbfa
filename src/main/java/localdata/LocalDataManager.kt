package localdata

import androidx.lifecycle.MutableLiveData

/** The app's local data store; [dataChanged] fires when what it keeps changes. */
object LocalDataManager {
    val dataChanged = MutableLiveData<Unit>()
}
