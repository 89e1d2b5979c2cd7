package ru.obtatec.gip.notifications

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import ru.obtatec.gip.R
import ru.obtatec.gip.data.auth.SecureTokenStore
import ru.obtatec.gip.di.BaseUrl
import ru.obtatec.gip.ui.MainActivity

/**
 * Sends the FCM token to the server and shows incoming push messages as notifications.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class GipFirebaseMessagingService : Hilt_GipFirebaseMessagingService() {

    @Inject lateinit var tokenStore: SecureTokenStore
    @Inject lateinit var baseUrl: BaseUrl

    /** Keeps the token for a later sign-in (see [sendToken]) and sends it now if there is a session. */
    override fun onNewToken(token: String) {
        tokenStore.savePushToken(token)
        sendToken(tokenStore, baseUrl)
    }

    /**
     * Title and body come from the notification part, else from the data keys `title`/`body`.
     * Data `channel` (or `type`) picks the channel: mail, reminders, otherwise sync.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val title = message.notification?.title ?: message.data["title"] ?: getString(R.string.app_name)
        val body = message.notification?.body ?: message.data["body"].orEmpty()
        val channel = when (message.data["channel"] ?: message.data["type"]) {
            "mail", "email_analysis" -> "mail"
            "reminders", "reminder" -> "reminders"
            else -> "sync"
        }
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pi = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notif = NotificationCompat.Builder(this, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        // Each message gets its own id, so one push does not replace another. A denied
        // notification permission is swallowed, as in the reminder worker.
        runCatching {
            NotificationManagerCompat.from(this).notify(System.currentTimeMillis().toInt(), notif)
        }
    }

    companion object {
        private val http = OkHttpClient()

        /**
         * Posts the kept token as `{"token": ...}` with the session's bearer token. The call is
         * queued on OkHttp's own threads; without a token or a saved session there is nothing to send.
         */
        fun sendToken(tokenStore: SecureTokenStore, baseUrl: BaseUrl) {
            val token = tokenStore.getPushToken() ?: return
            val bearer = tokenStore.getAccessToken() ?: tokenStore.getLegacyToken() ?: return
            val request = Request.Builder()
                .url(baseUrl.value.trimEnd('/') + "/api/push/token")
                .header("Authorization", "Bearer $bearer")
                .post(buildJsonObject { put("token", token) }.toString().toRequestBody("application/json".toMediaType()))
                .build()
            // A failed send is dropped; Firebase hands over a new token again later.
            http.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = Unit
                override fun onResponse(call: Call, response: Response) = response.close()
            })
        }
    }
}
