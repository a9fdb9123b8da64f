/*
 * Base activity whose helpers show or hide a loading view by toggling VISIBLE and GONE, and do
 * nothing when that view is null.
 */
package com.solrefen.modep

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.app.AppCompatActivity

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    fun showLoadingView(containerView: View?, viewLoading: View?){
        viewLoading?.visibility =View.VISIBLE
    }

    fun hideLoadingView(viewLoading: View?){
        viewLoading?.visibility =View.GONE
    }

}
