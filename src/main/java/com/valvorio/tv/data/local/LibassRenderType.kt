/*
 * Five libass subtitle render modes: plain cues, or effects and overlays drawn through Canvas or
 * OpenGL.
 */
package com.valvorio.tv.data.local

enum class LibassRenderType {
    CUES,
    EFFECTS_CANVAS,
    EFFECTS_OPEN_GL,
    OVERLAY_CANVAS,
    OVERLAY_OPEN_GL,
}
