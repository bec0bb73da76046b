/*
 * True for any result that is not NetworkResult.Loading.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

internal fun NetworkResult<Meta>.isNotLoading(): Boolean = this !is NetworkResult.Loading
