/*
 * Carries one news item's six optional strings and makes it Parcelable so it can travel as an
 * Intent extra. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them, and CREATOR is what the platform uses to rebuild the item on the receiving side.
 */
package com.solrefen.modep.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One news item of api/news, handed to NewsActivity as a Parcelable extra.
 */
data class NewsItemData(
    val title: String?,
    val short_text: String?,
    val full_text: String?,
    val created_at: String?,
    val is_arabic: String?,
    val banner: String?
) : Parcelable {
    /**
     * Fields are read back in write order, and a reordering on either side would, for example, put
     * short_text into title.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(short_text)
        parcel.writeString(full_text)
        parcel.writeString(created_at)
        parcel.writeString(is_arabic)
        parcel.writeString(banner)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsItemData> {
        override fun createFromParcel(parcel: Parcel): NewsItemData {
            return NewsItemData(parcel)
        }

        override fun newArray(size: Int): Array<NewsItemData?> {
            return arrayOfNulls(size)
        }
    }
}
