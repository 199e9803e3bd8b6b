package fr.pelneren.pilotebyblocmoteur.util

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

/** Records the microphone into a file, AAC in MPEG-4. Failures are thrown to the caller as they are. */
class AudioRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null

    fun start(file: File) {
        val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
        recorder = mediaRecorder.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
    }

    fun stop() {
        recorder?.run {
            recorder = null
            try { stop() } finally { release() }
        }
    }
}
