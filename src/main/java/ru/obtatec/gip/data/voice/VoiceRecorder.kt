package ru.obtatec.gip.data.voice

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Запись голосового сообщения с микрофона: AAC в контейнере MPEG-4, в кэш приложения.
 * One instance for the app, because the microphone can only be held by one recorder.
 */
@Singleton
class VoiceRecorder @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private var recorder: MediaRecorder? = null

    /** The same cache file is reused for every recording; the caller deletes it after upload. */
    private val output: File get() = File(context.cacheDir, "voice.m4a")

    val isRecording: Boolean get() = recorder != null

    fun start() {
        val r = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
        r.setAudioSource(MediaRecorder.AudioSource.MIC)
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        r.setOutputFile(output.absolutePath)
        r.prepare()
        r.start()
        recorder = r
    }

    /**
     * Stops and returns the recorded file, or null when nothing usable was recorded: MediaRecorder
     * throws from stop() when no audio data arrived, and an empty file has nothing to send. The
     * unusable file is deleted.
     */
    fun stop(): File? {
        val r = recorder ?: return null
        recorder = null
        val stopped = runCatching { r.stop() }.isSuccess
        r.release()
        val file = output
        if (stopped && file.length() > 0L) return file
        file.delete()
        return null
    }
}
