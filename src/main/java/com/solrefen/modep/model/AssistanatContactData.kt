/*
 * Serializable contact entry with category, phone, title, a start and end time, and an all-day
 * flag.
 */
package com.solrefen.modep.model

import java.io.Serializable

data class AssistanatContactData(val category:String, val phone:String, val title:String,val start_time:String,val end_time:String,val allday:Boolean) : Serializable
