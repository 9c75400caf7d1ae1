package com.calnelor.live.liveuser

import android.view.TextureView
import com.calnelor.live.bean.MicBean
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.entity.ZegoCanvas

// The room's Zego streams: the user's own mic (published) and the streams played.

private fun engine() = ZegoExpressEngine.getEngine()

/** The user's own mic. onPause stops sending but keeps isPlaying, so a resume can start it again. */
interface AudioController {
    val isPlaying: Boolean
    fun start()
    fun stop()
    fun onPause()
}

/** A played stream (or set of streams) with its volume, 0..100. */
interface AudioPlayer {
    fun start()
    fun stop()
    fun setVolume(volume: Int)
    fun updateMicList(list: List<MicBean>) {}
}

/** Publishes the mic as the seat's audio stream. */
class AudioStreamPlayer(private val streamId: String) : AudioController {
    override var isPlaying = false
        private set

    override fun start() {
        engine()?.muteMicrophone(false)
        engine()?.startPublishingStream(streamId)
        isPlaying = true
    }

    override fun stop() {
        onPause()
        isPlaying = false
    }

    override fun onPause() {
        engine()?.stopPublishingStream()
    }
}

/** One video stream shown in a TextureView. */
open class VideoStreamPlayer(
    private val view: TextureView, private val streamId: String, private var volume: Int
) : AudioPlayer {
    override fun start() {
        engine()?.startPlayingStream(streamId, ZegoCanvas(view))
        engine()?.setPlayVolume(streamId, volume)
    }

    override fun stop() {
        engine()?.stopPlayingStream(streamId)
    }

    override fun setVolume(volume: Int) {
        this.volume = volume
        engine()?.setPlayVolume(streamId, volume)
    }
}

/** The room's mixed stream (host video with every voice), for a viewer without a seat. */
class MixStreamPlayer(view: TextureView, streamId: String, volume: Int) : VideoStreamPlayer(view, streamId, volume)

/** The host's video, for a viewer on a seat (the voices come from MicVoiceListPlayer). */
class HostVideoPlayer(view: TextureView, streamId: String, volume: Int) : VideoStreamPlayer(view, streamId, volume)

/** The voices of the occupied seats other than the user's own. */
class MicVoiceListPlayer(list: List<MicBean>, private var volume: Int) : AudioPlayer {
    private var streams = streamsOf(list)
    private var started = false

    private fun streamsOf(list: List<MicBean>) =
        list.filter { it.uid > 0 && !it.isSelf && it.audio_stream_id.isNotEmpty() }.map { it.audio_stream_id }

    override fun start() {
        started = true
        streams.forEach {
            engine()?.startPlayingStream(it)
            engine()?.setPlayVolume(it, volume)
        }
    }

    override fun stop() {
        started = false
        streams.forEach { engine()?.stopPlayingStream(it) }
    }

    override fun setVolume(volume: Int) {
        this.volume = volume
        streams.forEach { engine()?.setPlayVolume(it, volume) }
    }

    /** Plays the voices of the new seat list: seats left are stopped, new ones started. */
    override fun updateMicList(list: List<MicBean>) {
        val next = streamsOf(list)
        if (started) {
            (streams - next.toSet()).forEach { engine()?.stopPlayingStream(it) }
            (next - streams.toSet()).forEach {
                engine()?.startPlayingStream(it)
                engine()?.setPlayVolume(it, volume)
            }
        }
        streams = next
    }
}
