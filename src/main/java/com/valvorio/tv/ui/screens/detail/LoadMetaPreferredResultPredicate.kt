/*
 * Returns true for any NetworkResult<Meta> that is not Loading, so only a Success or an Error
 * passes.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.Meta

internal class LoadMetaPreferredResultPredicate() {
    suspend operator fun invoke(it: NetworkResult<Meta>): Boolean {
        return it !is NetworkResult.Loading
    }
}
