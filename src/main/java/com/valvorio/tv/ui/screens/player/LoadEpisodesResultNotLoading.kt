/*
 * Suspend predicate that is true for every Meta network result except NetworkResult.Loading.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

internal val LoadEpisodesResultNotLoading: suspend (NetworkResult<Meta>) -> Boolean =
    { it !is NetworkResult.Loading }
