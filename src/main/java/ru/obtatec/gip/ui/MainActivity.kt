/*
 * Entry activity: it installs the splash screen, starts an update check in the background and then
 * shows the Compose UI. The theme always renders AuthGate, and it adds the navigation host only
 * after AuthGate calls onLoggedIn.
 */
package ru.obtatec.gip.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.obtatec.gip.ui.auth.AuthGate
import ru.obtatec.gip.ui.nav.GipNavHost
import ru.obtatec.gip.ui.theme.GipTheme
import ru.obtatec.gip.updater.AppUpdater

@AndroidEntryPoint(FragmentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var updater: AppUpdater

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires installSplashScreen to be called before
        // super.onCreate.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Background update check; any failure is ignored.
        lifecycleScope.launch {
            // The check runs in lifecycleScope, so it is cancelled if the activity is destroyed.
            runCatching { updater.checkAndPrompt() }
        }

        // The condition is always false, so the splash is not held past the first frame.
        splash.setKeepOnScreenCondition { false }

        setContent {
            GipTheme {
                // Render navigation only after the gate reports a successful login.
                var isLoggedIn by remember { mutableStateOf(false) }
                AuthGate(
                    activity = this,
                    onLoggedIn = { isLoggedIn = true },
                )
                if (isLoggedIn) {
                    GipNavHost()
                }
            }
        }
    }
}
