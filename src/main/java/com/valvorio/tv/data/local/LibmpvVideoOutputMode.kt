/*
 * Video output choices for libmpv. It includes a check for whether a mode uses the gpu-next
 * renderer and a lenient parser for stored strings that falls back to AUTO.
 */
package com.valvorio.tv.data.local

enum class LibmpvVideoOutputMode {
    AUTO,
    SHIELD_EXPERIMENTAL,
    SHIELD_EXPERIMENTAL_DV_RESHAPE,
    GPU_NEXT_ANDROID_OPENGL,
    GPU_NEXT_VULKAN,
    GPU_ANDROID_OPENGL,
    MEDIACODEC_EMBED;

    /**
     * The when is exhaustive, so a new constant won't compile until it is placed in one of these
     * groups. AUTO counts as gpu-next.
     */
    fun usesGpuNextRenderer(): Boolean =
        when (this) {
            AUTO,
            SHIELD_EXPERIMENTAL,
            SHIELD_EXPERIMENTAL_DV_RESHAPE,
            GPU_NEXT_ANDROID_OPENGL,
            GPU_NEXT_VULKAN -> true

            GPU_ANDROID_OPENGL,
            MEDIACODEC_EMBED -> false
        }

    companion object {
        fun fromStoredValue(rawValue: String?): LibmpvVideoOutputMode {
            // Trims and uppercases the text before matching, so " gpu_next " gives GPU_NEXT_VULKAN
            // and "gpu" gives GPU_ANDROID_OPENGL. Null, blank or unknown text gives AUTO.
            return when (rawValue?.trim()?.uppercase()) {
                "AUTO" -> AUTO
                "SHIELD_EXPERIMENTAL" -> SHIELD_EXPERIMENTAL
                "SHIELD_EXPERIMENTAL_DV_RESHAPE" -> SHIELD_EXPERIMENTAL_DV_RESHAPE
                "GPU_NEXT",
                "GPU_NEXT_VULKAN" -> GPU_NEXT_VULKAN
                "GPU_NEXT_ANDROID_OPENGL" -> GPU_NEXT_ANDROID_OPENGL
                "GPU_ANDROID_OPENGL",
                "GPU" -> GPU_ANDROID_OPENGL
                "MEDIACODEC_EMBED" -> MEDIACODEC_EMBED
                else -> AUTO
            }
        }
    }
}
