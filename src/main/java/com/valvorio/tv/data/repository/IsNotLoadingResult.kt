/*
 * Tells whether a metadata network result is anything other than Loading.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

private fun NetworkResult<Meta>.isNotLoadingResult(): Boolean = this !is NetworkResult.Loading
