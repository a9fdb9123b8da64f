package com.solrefen.modep.model

import com.google.gson.annotations.SerializedName

/**
 * The member's mobile account: a chosen avatar (avatar_1 to avatar_4) or an uploaded picture, and
 * the notifications by folder (SA_FOLDER, TP_FOLDER, GENERAL).
 */
class MobileUser(
    @SerializedName("avatar") private var avatarName: String?,
    @SerializedName("is_avatar") private var isAvatar: Boolean,
    val picture: String?,
    val notifications: HashMap<String, NotificationObj>?
) {
    val avatar: String?
        get() = avatarName

    fun is_avatar(): Boolean = isAvatar

    fun setAvatar(avatar: String) {
        avatarName = avatar
        isAvatar = true
    }
}
