package ru.obtatec.gip

import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in server (`node stubs/server.js`) for one test class: fresh in-memory state, a random
 * port, the printed one-time pair code. [start] points the app at it through `gip.base_url`.
 */
class StubServer private constructor(
    private val process: Process,
    val url: String,
    val pairCode: String,
) {
    /** Another one-time pair code, issued for the session of [accessToken] ("Устройства" on the real server). */
    fun newPairCode(accessToken: String): String {
        val conn = URL("$url/api/auth/pair/new").openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.setRequestProperty("Authorization", "Bearer $accessToken")
            conn.doOutput = true
            conn.outputStream.close()
            check(conn.responseCode == 200) { "pair/new HTTP ${conn.responseCode}" }
            val body = conn.inputStream.bufferedReader().readText()
            return Regex(""""code"\s*:\s*"(\d{6})"""").find(body)?.groupValues?.get(1)
                ?: error("no code in $body")
        } finally {
            conn.disconnect()
        }
    }

    fun stop() {
        process.destroy()
        if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly()
    }

    companion object {
        /** Starts the server with [env] on top of `PORT=0` and waits for its two start lines. */
        fun start(env: Map<String, String> = emptyMap()): StubServer {
            val pb = ProcessBuilder("node", "stubs/server.js").redirectErrorStream(true)
            pb.environment()["PORT"] = "0"
            pb.environment().putAll(env)
            val process = pb.start()
            val out = process.inputStream.bufferedReader()
            val first = out.readLine().orEmpty()
            val second = out.readLine().orEmpty()
            if (!first.startsWith("listening on ") || !second.startsWith("pair code: ")) {
                process.destroyForcibly()
                error("stub server did not start: $first $second")
            }
            // Keeps reading so the server never blocks on a full pipe.
            thread(isDaemon = true, name = "stub-server-output") { runCatching { out.forEachLine { } } }
            val url = first.removePrefix("listening on ").trim()
            System.setProperty("gip.base_url", url)
            return StubServer(process, url, second.removePrefix("pair code: ").trim())
        }
    }
}

/** Runs the main looper until [cond] holds, for at most 15 s: the app's calls answer on other threads. */
fun idleUntil(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timeout" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
