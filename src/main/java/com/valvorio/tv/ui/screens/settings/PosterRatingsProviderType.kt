/*
 * Two poster ratings provider choices, RPDB and TOP_POSTERS.
 */
package com.valvorio.tv.ui.screens.settings

enum class PosterRatingsProviderType { RPDB, TOP_POSTERS }
