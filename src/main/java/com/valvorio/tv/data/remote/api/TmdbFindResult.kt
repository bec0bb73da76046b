package com.valvorio.tv.data.remote.api

import com.squareup.moshi.Json

/** A title found by an outside id. */
data class TmdbFindResult(@Json(name = "id") val id: Int)
