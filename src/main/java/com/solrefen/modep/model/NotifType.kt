/*
 * Keeps the three folder names and the six topic names as strings spelled the same as their field.
 * The first group fills a NotificationItem's type, the second its topic.
 */
package com.solrefen.modep.model

/**
 * Notification folders (type) and the topics of GENERAL notifications.
 */
class NotifType {
    companion object {
        var SA_FOLDER: String = "SA_FOLDER"
        var TP_FOLDER: String = "TP_FOLDER"
        var GENERAL: String = "GENERAL"

        var NEWS: String = "NEWS"
        var CAAD: String = "CAAD"
        var ASSISTANCE: String = "ASSISTANCE"
        var ADMIN_PIECES: String = "ADMIN_PIECES"
        var DOWNLOADS: String = "DOWNLOADS"
        var RECIPIENT: String = "RECIPIENT"
    }
}
