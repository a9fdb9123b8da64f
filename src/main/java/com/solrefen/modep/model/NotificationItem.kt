/*
 * Holds one notification with every field optional and makes it Parcelable. writeToParcel and the
 * Parcel constructor go through the seven fields in one order, and CREATOR rebuilds items on the
 * receiving side.
 */
package com.solrefen.modep.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One notification of a folder; type is the folder (NotifType) and topic the subject of a GENERAL
 * one.
 */
data class NotificationItem(
    var id: Int?,
    var title: String?,
    var body: String?,
    var seen: Boolean?,
    var type: String?,
    var topic: String?,
    var created_at: String?
) : Parcelable {
    /**
     * id and seen go through readValue and writeValue rather than int or boolean reads, so a null
     * survives the trip. The as? cast gives null instead of throwing when the value has another
     * type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    /**
     * This write order must match the read order of the constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeValue(seen)
        parcel.writeString(type)
        parcel.writeString(topic)
        parcel.writeString(created_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationItem> {
        override fun createFromParcel(parcel: Parcel): NotificationItem {
            return NotificationItem(parcel)
        }

        override fun newArray(size: Int): Array<NotificationItem?> {
            return arrayOfNulls(size)
        }
    }
}
