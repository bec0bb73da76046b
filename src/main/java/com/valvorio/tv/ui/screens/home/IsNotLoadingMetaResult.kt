/*
 * Returns true for any meta result except the Loading state.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

internal fun isNotLoadingMetaResult(it: NetworkResult<Meta>): Boolean {
    return it !is NetworkResult.Loading
}
