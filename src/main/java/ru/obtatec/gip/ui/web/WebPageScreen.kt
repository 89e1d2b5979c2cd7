package ru.obtatec.gip.ui.web

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import dagger.hilt.android.EntryPointAccessors

/**
 * Страница сервера во встроенном WebView: baseUrl + path с токеном сессии в заголовке
 * Authorization.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebPageScreen(path: String, onBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(path) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") } },
            )
        },
    ) { pad ->
        AndroidView(
            // The page is loaded once, when the view is created; the token is the one saved at
            // that moment (rotating access token first, as AuthInterceptor does).
            factory = { ctx ->
                val host = EntryPointAccessors.fromApplication(ctx, WebHostEntryPoint::class.java)
                val store = host.secureTokenStore()
                val token = store.getAccessToken() ?: store.getLegacyToken()
                WebView(ctx).apply {
                    settings.javaScriptEnabled = true
                    // Keeps links inside this view instead of handing them to an external browser.
                    webViewClient = WebViewClient()
                    loadUrl(
                        host.baseUrl().value.trimEnd('/') + path,
                        token?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap(),
                    )
                }
            },
            modifier = Modifier.fillMaxSize().padding(pad),
        )
    }
}
