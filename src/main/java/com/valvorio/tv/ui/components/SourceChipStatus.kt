package com.valvorio.tv.ui.components

/** Where an addon's answer stands: still loading, answered, or failed. */
enum class SourceChipStatus { SUCCESS, LOADING, ERROR }

/** An addon's filter chip: its name and the status its chip shows. */
data class SourceChip(val name: String, val status: SourceChipStatus)
