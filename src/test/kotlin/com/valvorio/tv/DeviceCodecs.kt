package com.valvorio.tv

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSurfaceView

/**
 * The device's H.264 decoder, as Robolectric's codec shadows give it: each frame is handed on as
 * it comes. ExoPlayer finds it in the codec list as it finds a device's own.
 */
object DeviceCodecs {
    private const val NAME = "device.decoder.avc"

    fun install() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) }
        val baseline = CodecProfileLevel().apply {
            profile = CodecProfileLevel.AVCProfileBaseline
            level = CodecProfileLevel.AVCLevel51
        }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setIsEncoder(false)
            .setProfileLevels(arrayOf(baseline))
            .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
            .build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setCapabilities(capabilities).build())
        ShadowMediaCodec.addDecoder(NAME, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
    }
}

/**
 * The device's display behind a SurfaceView: a surface to draw on from the start, where
 * Robolectric's own shadow gives none.
 */
@Implements(SurfaceView::class)
class DeviceSurfaceView : ShadowSurfaceView() {
    private val holder = object : FakeSurfaceHolder() {
        private val surface = Surface(SurfaceTexture(0))

        override fun getSurface(): Surface = surface

        override fun getSurfaceFrame() = Rect(0, 0, 1920, 1080)
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = holder
}
