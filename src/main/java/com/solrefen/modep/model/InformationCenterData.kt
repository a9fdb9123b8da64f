package com.solrefen.modep.model

/**
 * Model of information center data
 * data: a list data
 */
data class InformationCenterData(val data: ListData)
