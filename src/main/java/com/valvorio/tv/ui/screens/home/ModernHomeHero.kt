/*
 * Builds the home screen's hero area from two independent composables. ModernHeroMediaLayer draws
 * a full-bleed backdrop image that crossfades when the backdrop URL changes, with
 * background-colored scrims painted on top. HeroTitleBlock shows a logo image (or the title as
 * text), a row of metadata and a description. The two share no state, and each takes its own
 * parameters. Coil image requests are remembered, keyed on context, source and size, so a
 * recomposition reuses them instead of rebuilding them.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors
import kotlin.ranges.coerceAtLeast

/**
 * The image and the scrim layer are stacked in one Box. heroBackdropAlpha is applied through the
 * Crossfade's graphicsLayer, so it fades only the image and leaves the scrims at full strength.
 */
@Composable
internal fun ModernHeroMediaLayer(
    heroBackdrop: String?,
    heroBackdropAlpha: Float,
    bgColor: Color,
    modifier: Modifier,
    requestWidthPx: Int,
    requestHeightPx: Int
) {
    val context = LocalContext.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Crossfade is keyed on the backdrop string, so each new value fades over the previous
        // image in 350 ms. A null value is also a distinct target state.
        Crossfade(
            targetState = heroBackdrop,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    alpha = heroBackdropAlpha
                },
            animationSpec = tween(durationMillis = 350),
            label = "modernHeroBackground"
        ) { backdrop ->
            val backdropRequest = remember(context, backdrop, requestWidthPx, requestHeightPx) {
                ImageRequest.Builder(context)
                    .data(backdrop)
                    .crossfade(false)
                    .size(requestWidthPx, requestHeightPx)
                    .build()
            }
            AsyncImage(
                model = backdropRequest,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopEnd
            )
        }

        // Scrims blending the backdrop into the background: solid left strip, left fade, radial and bottom fade.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .drawWithCache {
                    // Example: on a layer 1920 px wide, solidWidth is about 34.6 px and blendWidth
                    // about 691.2 px, so the horizontal fade ends near 725.8 px.
                    val solidWidth = size.width * 0.018f
                    val blendWidth = size.width * 0.360f
                    val transitionEnd = solidWidth + blendWidth

                    // The gradient spans only solidWidth to transitionEnd. With the default clamp
                    // tiling, everything left of solidWidth is solid bgColor and everything right
                    // of transitionEnd is transparent, even though the brush fills the whole rect.
                    val horizontalScrim = Brush.horizontalGradient(
                        colorStops = arrayOf(
                            0.000f to bgColor,
                            0.180f to bgColor.copy(alpha = 0.82f),
                            0.400f to bgColor.copy(alpha = 0.48f),
                            0.700f to bgColor.copy(alpha = 0.14f),
                            1.000f to Color.Transparent
                        ),
                        startX = solidWidth,
                        endX = transitionEnd
                    )

                    // The radial gradient is centered on the midpoint of the left edge, with a
                    // radius equal to the height. At 1080 px tall it centers on (0, 540) and
                    // reaches transparency 1080 px from there, so it darkens the left side and the
                    // upper and lower left corners.
                    val radialScrim = Brush.radialGradient(
                        colorStops = arrayOf(
                            0.000f to bgColor.copy(alpha = 0.78f),
                            0.550f to bgColor.copy(alpha = 0.52f),
                            0.800f to bgColor.copy(alpha = 0.16f),
                            1.000f to Color.Transparent
                        ),
                        center = Offset(x = 0f, y = size.height / 2f),
                        radius = size.height
                    )

                    // No start or end is given, so the gradient spans the full height. Only the
                    // bottom 22% is tinted: at 1080 px tall it stays transparent until about 842
                    // px and is solid bgColor at the bottom edge.
                    val bottomScrim = Brush.verticalGradient(
                        colorStops = arrayOf(
                            0.780f to Color.Transparent,
                            0.900f to bgColor.copy(alpha = 0.72f),
                            0.960f to bgColor.copy(alpha = 0.98f),
                            1.000f to bgColor
                        )
                    )

                    // The layers are drawn in order, each alpha-blended over the previous one: the
                    // solid strip first, then the horizontal, radial and bottom scrims.
                    onDrawBehind {
                        drawRect(color = bgColor, size = Size(solidWidth, size.height))
                        drawRect(brush = horizontalScrim, size = size)
                        drawRect(brush = radialScrim, size = size)
                        drawRect(brush = bottomScrim, size = size)
                    }
                }
        )
    }
}

/**
 * Emits nothing when preview is null. portraitMode shrinks the title to 92% and the description to
 * 90%, and caps the description at 4 lines instead of 5.
 */
@Composable
internal fun HeroTitleBlock(
    preview: HeroPreview?,
    portraitMode: Boolean,
    modifier: Modifier = Modifier
) {
    if (preview == null) return
    val heroMetaHorizontalSpacing = 8.dp
    val heroMetaScale = 1f
    val heroDescriptionScale = if (portraitMode) 0.90f else 1f
    val heroDescriptionMaxLines = if (portraitMode) 4 else 5
    val heroTitleStyleScale = if (portraitMode) 0.92f else 1f
    // In portrait mode this gives 8 dp × 0.92 = 7.36 dp between the column's children.
    val heroTitleSpacing = 8.dp * heroTitleStyleScale

    val heroTitleFontStyle = MaterialTheme.typography.headlineLarge
    val heroDescriptionFontStyle = MaterialTheme.typography.bodyMedium
    val context = LocalContext.current
    val density = LocalDensity.current

    // Converts the logo's 220 × 100 dp maximum bounds to pixels for the Coil request size; at
    // density 2 that is 440 × 200 px.
    val logoMaxWidthPx = remember(density) { with(density) { 220.dp.roundToPx() } }
    val logoMaxHeightPx = remember(density) { with(density) { 100.dp.roundToPx() } }

    // The request is null when there is no logo URL. In that case the branch below shows the title
    // text instead.
    val logoRequest = remember(context, preview.logo, logoMaxWidthPx, logoMaxHeightPx) {
        preview.logo?.let { logoUrl ->
            ImageRequest.Builder(context)
                .data(logoUrl)
                .crossfade(false)
                .size(logoMaxWidthPx, logoMaxHeightPx)
                .build()
        }
    }

    // Decodes a bundled raw SVG resource through SvgDecoder. The request depends only on context,
    // so it is built once per context.
    val imdbLogoRequest = remember(context) {
        ImageRequest.Builder(context)
            .data(R.raw.imdb_logo_2016)
            .decoderFactory(SvgDecoder.Factory())
            .build()
    }
    // Font size and line height are scaled together so the line spacing keeps its ratio to the
    // text size.
    val scaledHeroTitleStyle = remember(heroTitleFontStyle, heroTitleStyleScale) {
        heroTitleFontStyle.copy(
            fontSize = heroTitleFontStyle.fontSize * heroTitleStyleScale,
            lineHeight = heroTitleFontStyle.lineHeight * heroTitleStyleScale
        )
    }
    val scaledHeroDescriptionStyle = remember(
        heroDescriptionFontStyle,
        heroDescriptionScale
    ) {
        heroDescriptionFontStyle.copy(
            fontSize = heroDescriptionFontStyle.fontSize * heroDescriptionScale,
            lineHeight = heroDescriptionFontStyle.lineHeight * heroDescriptionScale
        )
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(heroTitleSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // This flag resets whenever preview.logo changes, so a failed load for one logo does not
        // force the text title for the next one.
        var logoLoadFailed by remember(preview.logo) { mutableStateOf(false) }

        // A blank logo string counts as missing. After a load error, onError sets logoLoadFailed
        // and the next recomposition switches to the text title.
        if (preview.logo.isNullOrBlank() || logoLoadFailed) {
            Text(
                text = preview.title,
                style = scaledHeroTitleStyle,
                color = ValvorioColors.TextPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        } else {
            AsyncImage(
                model = logoRequest,
                contentDescription = preview.title,
                modifier = Modifier
                    .height(100.dp)
                    .widthIn(min = 100.dp, max = 220.dp)
                    .fillMaxWidth(),
                contentScale = ContentScale.Fit,
                alignment = Alignment.CenterStart,
                onError = { logoLoadFailed = true }
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(heroMetaHorizontalSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // hasMeta is a plain local, not state. It is only read within this composition pass to
            // decide whether a divider goes before the next item, so dividers appear only between
            // items and never lead the row.
            var hasMeta = false
            preview.contentTypeText?.takeIf { it.isNotBlank() }?.let { contentType ->
                Text(
                    text = contentType,
                    style = MaterialTheme.typography.labelMedium,
                    color = ValvorioColors.TextSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                hasMeta = true
            }
            // Only the first genre is shown, and blank entries are skipped.
            preview.genres.firstOrNull()?.takeIf { it.isNotBlank() }?.let { genre ->
                if (hasMeta) HeroMetaDivider(scale = heroMetaScale)
                Text(
                    text = genre,
                    style = MaterialTheme.typography.labelMedium,
                    color = ValvorioColors.TextSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                hasMeta = true
            }

            val year = preview.yearText?.takeIf { it.isNotBlank() }
            val imdb = preview.imdbText?.takeIf { it.isNotBlank() }

            // Year and IMDb rating share one nested Row. This gives them a single divider before
            // the pair and none between them.
            if (year != null || imdb != null) {
                if (hasMeta) HeroMetaDivider(scale = heroMetaScale)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(heroMetaHorizontalSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    year?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.labelMedium,
                            color = ValvorioColors.TextSecondary,
                            maxLines = 1
                        )
                    }
                    imdb?.let {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp * heroMetaScale),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            AsyncImage(
                                model = imdbLogoRequest,
                                contentDescription = "IMDb",
                                modifier = Modifier.size(30.dp * heroMetaScale),
                                contentScale = ContentScale.Fit
                            )
                            Text(
                                text = it,
                                style = MaterialTheme.typography.labelMedium,
                                color = ValvorioColors.TextSecondary,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }

        preview.description?.takeIf { it.isNotBlank() }?.let { description ->
            Text(
                text = description,
                style = scaledHeroDescriptionStyle,
                color = ValvorioColors.TextPrimary,
                maxLines = heroDescriptionMaxLines,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * The dot is 4 dp × scale, floored at 2 dp, so it is 4 dp at scale 1. RoundedCornerShape(50) means
 * 50 percent corners, which makes the square a circle.
 */
@Composable
private fun HeroMetaDivider(scale: Float) {
    Box(
        modifier = Modifier
            .size((4.dp * scale).coerceAtLeast(2.dp))
            .clip(RoundedCornerShape(50))
            .background(ValvorioColors.TextTertiary.copy(alpha = 0.78f))
    )
}
