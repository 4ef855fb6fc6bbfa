package com.bralerix.ui.maker.data

import android.os.Parcel
import android.os.Parcelable
import photo.Layer

/** A story template: its size in pixels, its layers bottom to top, and whether it must be unlocked. */
class InsStoryTemplate(val width: Float, val height: Float, val layers: List<Layer>, val lock: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(width)
        out.writeFloat(height)
        out.writeInt(layers.size)
        layers.forEach { it.writeTo(out) }
        out.writeInt(if (lock) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<InsStoryTemplate> {
        override fun createFromParcel(source: Parcel) = InsStoryTemplate(
            source.readFloat(), source.readFloat(), List(source.readInt()) { Layer.readFrom(source) }, source.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<InsStoryTemplate>(size)
    }
}
