/*
 * Holds a possibly null list of notification items and an unseen count, and makes them Parcelable
 * so they can be written to a Parcel and rebuilt from it through CREATOR.
 */
package com.solrefen.modep.model

import android.os.Parcel
import android.os.Parcelable

data class NotificationObj(var notifications: ArrayList<NotificationItem>?,
                           var unseen: Int) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, the typed list first and then
     * the int; changing one order without the other corrupts the read, and a null list comes back
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(NotificationItem.CREATOR),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(notifications)
        parcel.writeInt(unseen)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationObj> {
        override fun createFromParcel(parcel: Parcel): NotificationObj {
            return NotificationObj(parcel)
        }

        override fun newArray(size: Int): Array<NotificationObj?> {
            return arrayOfNulls(size)
        }
    }
}
