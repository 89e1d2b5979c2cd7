/*
 * Checks the bottom bar, Today and Inbox in a running MainActivity, signed in against a fresh
 * StubServer for each test. @Before launches the activity, takes AuthViewModel from its store and
 * waits on the Job that submitPairCode returns. Later steps read view models from the same
 * activity store to reach state the UI does not show. A tab is matched by its label plus
 * isSelectable, so other nodes with the same text do not match. The w400dp-h2400dp qualifiers keep
 * the whole Today list composed, so rows far down can be asserted without scrolling.
 */
package ru.obtatec.gip.ui.nav

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.android.EntryPointAccessors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ru.obtatec.gip.R
import ru.obtatec.gip.StubServer
import ru.obtatec.gip.idleUntil
import ru.obtatec.gip.ui.MainActivity
import ru.obtatec.gip.ui.auth.AuthViewModel
import ru.obtatec.gip.ui.inbox.InboxViewModel
import ru.obtatec.gip.ui.today.TodayViewModel
import ru.obtatec.gip.ui.web.WebHostEntryPoint

/**
 * Bottom bar, Today and Inbox through MainActivity, the app's Hilt graph and the stub server,
 * signed in with the stub's pair code. A tall screen keeps the whole Today list composed.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2400dp")
class MainScreensJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var stub: StubServer
    private lateinit var sc: ActivityScenario<MainActivity>
    /**
     * Resolves strings through the application context, so it works before any activity is
     * reached.
     */
    private fun str(id: Int) = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    @Before fun start() {
        stub = StubServer.start()
        sc = ActivityScenario.launch(MainActivity::class.java)
        lateinit var auth: AuthViewModel
        sc.onActivity { auth = ViewModelProvider(it)[AuthViewModel::class.java] }
        val signIn = auth.submitPairCode(stub.pairCode)
        idleUntil { signIn.isCompleted }
    }

    @After fun stop() { sc.close(); stub.stop() }

    /**
     * With present = false it waits until no node matches, for rows that should leave a list. It
     * fails after 15 seconds either way.
     */
    private fun waitFor(m: SemanticsMatcher, present: Boolean = true) =
        compose.waitUntil(15_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() == present }

    /**
     * hasText alone would also match the screen title or other text equal to the tab label;
     * isSelectable narrows it to the bar item.
     */
    private fun tab(id: Int) = hasText(str(id)) and isSelectable()

    private fun waitForText(text: String, present: Boolean = true) = waitFor(hasText(text), present)

    @Test fun barSwitchesTabsAndShowsUnreadCount() {
        // The bar's badge reads this activity-scoped model; the stub seeds four new notifications.
        lateinit var unread: UnreadViewModel
        sc.onActivity { unread = ViewModelProvider(it)[UnreadViewModel::class.java] }
        // Waits until the activity-scoped count is exactly 4, the number of new notifications the
        // stub seeds.
        idleUntil { unread.count.value == 4 }
        val todayTab = tab(R.string.nav_today)
        waitFor(todayTab)
        // Today is the selected tab right after sign-in.
        compose.onNode(todayTab).assertIsSelected()

        compose.onNode(tab(R.string.nav_tasks)).performClick()
        // "Просрочено" appears only on the tasks screen, which shows the click navigated there.
        waitForText("Просрочено")
        compose.onNode(tab(R.string.nav_tasks)).assertIsSelected()

        compose.onNode(todayTab).performClick()
        waitForText("Открыть входящие")
        compose.onNode(todayTab).assertIsSelected()

        // The voice button opens Chat as "chat?voice=true", which still selects the Chat tab.
        compose.onNodeWithContentDescription("Голосом в чат").performClick()
        // waitForIdle lets the navigation finish before the Chat tab's selection is checked.
        compose.waitForIdle()
        compose.onNode(tab(R.string.nav_chat)).assertIsSelected()
    }

    @Test fun todayListsTasksAnalysesAndQuickTasks() {
        // Waiting on one known task title ensures Today has loaded before the assertExists checks,
        // which do not wait.
        waitForText("Согласовать ТЗ на раздел ОВ")
        // A task made from an e-mail names its source; e-mail analyses come after the tasks.
        compose.onNodeWithText("Из: Замечания экспертизы по разделу ВК").assertExists()
        compose.onNodeWithText("Перенос совещания по мосту").assertExists()
        compose.onNodeWithText("Новых разборов: 3").assertExists()
        // A done task stays off Today.
        compose.onAllNodesWithText("Сдать исполнительную документацию").assertCountEquals(0)

        for (text in listOf("Заказать бетон на вторник", "Проверить акт скрытых работ")) {
            // performTextInput goes to the only text field; onNode fails if there are zero or
            // several.
            compose.onNode(hasSetTextAction()).performTextInput(text)
            compose.onNodeWithContentDescription("Создать задачу").performClick()
            // Each quick task must appear in the list before the next one is typed.
            waitForText(text)
        }

        // A blank line makes no request: the stub would answer {ok:false} and set an error.
        lateinit var vm: TodayViewModel
        sc.onActivity { vm = ViewModelProvider(it)[TodayViewModel::class.java] }
        idleUntil { !vm.state.value.loading }
        // The state is compared with === below, so any new state object fails the check, even one
        // equal in content.
        val before = vm.state.value
        // quickTask returns its Job, so the test can wait for it to finish even though nothing
        // visible should change.
        val blank = vm.quickTask("   ")
        idleUntil { blank.isCompleted }
        assertTrue("a blank quick task changed the state", before === vm.state.value)
    }

    @Test fun inboxCreateTaskIsListedOnTodayAndSkipRemoves() {
        waitForText("Открыть входящие")
        compose.onNodeWithText("Открыть входящие").performClick()
        // Newest first: the ОВ remarks, the invoice, then the meeting.
        waitForText("Создать задачу")
        // Index 0 is the first card, in the newest-first order noted above.
        compose.onAllNodesWithText("Создать задачу")[0].performClick()
        // The card leaves the inbox once acted on, so the wait is for its title to be gone.
        waitForText("Замечания экспертизы по разделу ОВ", present = false)
        compose.onAllNodesWithText("Пропустить")[0].performClick()
        waitForText("Счёт на оплату инженерных изысканий", present = false)
        compose.onNodeWithText("Перенос совещания по мосту").assertExists()

        // Back to Today, where the task created from the ОВ remarks must be listed with its
        // source.
        compose.onNodeWithContentDescription("Назад").performClick()
        waitForText("Ответить на замечания экспертизы по ОВ")
        compose.onNodeWithText("Из: Замечания экспертизы по разделу ОВ").assertExists()
        // The count falls from 3 to 1 after one create and one skip.
        compose.onNodeWithText("Новых разборов: 1").assertExists()
        compose.onAllNodesWithText("Счёт на оплату инженерных изысканий").assertCountEquals(0)

        // Signed out, the server refuses the list: an error, not an empty inbox.
        EntryPointAccessors.fromApplication(ApplicationProvider.getApplicationContext(), WebHostEntryPoint::class.java)
            .secureTokenStore().clear()
        lateinit var inbox: InboxViewModel
        sc.onActivity { inbox = ViewModelProvider(it)[InboxViewModel::class.java] }
        // refresh runs with the store cleared, and the error string must carry the 401 status.
        val reload = inbox.refresh()
        idleUntil { reload.isCompleted }
        assertEquals("notifications HTTP 401", inbox.state.value.error)
    }
}
