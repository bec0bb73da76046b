package com.valvorio.tv.data.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

// Matches the first metadata result that is no longer loading.
internal val isNotLoading: suspend (NetworkResult<Meta>) -> Boolean = { it !is NetworkResult.Loading }
