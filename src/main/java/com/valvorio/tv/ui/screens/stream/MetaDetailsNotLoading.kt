/*
 * Returns true for any Meta result except Loading, including errors.
 */
package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

internal suspend fun NetworkResult<Meta>.isMetaDetailsNotLoading(): Boolean =
    this !is NetworkResult.Loading
