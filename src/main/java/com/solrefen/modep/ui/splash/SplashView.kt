/*
 * Receives startup settings; SplashActivity treats null as up to date.
 */
package com.solrefen.modep.ui.splash

import com.solrefen.modep.model.SettingResponse

interface SplashView {
    fun setting(setting: SettingResponse?)
}
