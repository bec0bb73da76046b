/*
 * One carousel entry: display text, optional image, the hero preview and payload, and optional
 * metadata preview.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.MetaPreview

data class ModernCarouselItem(
    val key: String,
    val title: String,
    val subtitle: String?,
    val imageUrl: String?,
    val heroPreview: HeroPreview,
    val payload: ModernPayload,
    val metaPreview: MetaPreview? = null
)
