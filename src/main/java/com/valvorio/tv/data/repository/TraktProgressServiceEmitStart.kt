package com.valvorio.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector

// Emits one refresh event as soon as collection starts.
internal val emitInitialRefresh: suspend FlowCollector<Unit>.() -> Unit = {
    emit(Unit)
}
