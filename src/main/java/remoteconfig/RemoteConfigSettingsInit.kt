package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/** Fills the Remote Config settings builder: fetch at most once an hour. */
object RemoteConfigSettingsInit : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.setMinimumFetchIntervalInSeconds(3600L)
    }
}
