package com.valvorio.tv.ui.screens.detail

/**
 * Log tag, private to this file.
 */
private const val TAG = "MetaDetailsViewModel"
