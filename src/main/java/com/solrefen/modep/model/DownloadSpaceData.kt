/*
 * Serializable record of one downloadable entry, with id, title, description and three file
 * fields, all strings.
 */
package com.solrefen.modep.model

import java.io.Serializable

data class DownloadSpaceData(
    val id: String,
    val title: String,
    val description: String,
    val file: String,
    val fileName: String,
    val fileType: String
) : Serializable
