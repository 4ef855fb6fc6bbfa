package remoteconfig

import b9.j_2

/** Fills the Remote Config settings builder: fetch at most once an hour. */
object RemoteConfigSettingsInit : (j_2.a_2) -> Unit {
    override fun invoke(builder: j_2.a_2) {
        builder.b(3600L)
    }
}
