/*
 * Fetches a title's full meta, either from one given addon or by asking the installed addons in
 * order.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta
import kotlinx.coroutines.flow.Flow

/**
 * Use getMeta when the addon is known, such as a library entry's addonBaseUrl, and the other call
 * when it is not.
 */
interface MetaRepository {
    /** A title's meta from the addon at [addonBaseUrl]: Loading, then the meta or the error. */
    fun getMeta(addonBaseUrl: String, type: String, id: String): Flow<NetworkResult<Meta>>

    /** A title's meta from the first installed addon, in the user's order, that has it. */
    fun getMetaFromAllAddons(type: String, id: String): Flow<NetworkResult<Meta>>
}
