package com.kika.kikaguide.moduleBussiness.sound.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A keyboard sound. [type]: 2 bundled, 3 from the installed package [pkgName], 4 the current
 * theme's, 5 downloaded from [download_url]. [icon] names a drawable; [preview] is an image URL.
 */
class Sound(
    var name: String?,
    var type: Int,
    var icon: String? = null,
    var preview: String? = null,
    var download_url: String? = null,
    var pkgName: String? = null,
) : Parcelable {
    /** Set while a download of this sound runs; not parcelled. */
    var isDownloading = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeString(icon)
        dest.writeString(preview)
        dest.writeString(download_url)
        dest.writeString(pkgName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Sound> {
        override fun createFromParcel(source: Parcel) =
            Sound(source.readString(), source.readInt(), source.readString(), source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<Sound>(size)
    }
}
