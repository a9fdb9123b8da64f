/*
 * An empty interface that declares no members for implementers.
 */
package com.solrefen.modep.ui.notification

interface NotificationView
