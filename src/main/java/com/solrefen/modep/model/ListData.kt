package com.solrefen.modep.model

/**
 * type of list of data
 * pieces : Map<typepiece, list of addmin pieces> (type of admin pieces)
 * recipients : Map<name category of service, list partners> (information of partenaires)
 * downloads : List of download space data
 */
data class ListData
(
        val downloads: List<DownloadSpaceData>,
        val pieces: Map<String, List<PieceAdminData>>,
        val recipients: Map<String, List<PrestatairePartenaireData>>
)
