/*
 * Callbacks reporting profile image upload, avatar selection or failure results.
 */
package com.solrefen.modep.ui.profile

import android.net.Uri

import com.solrefen.modep.BaseView

 interface ProfileView : BaseView {
 fun uploadSuccess(uri:Uri);
 fun uploadSuccess(avatar: String);
 fun uploadFailed(error:String);
 }
