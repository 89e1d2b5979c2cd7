package ru.obtatec.gip.ui.auth

import ru.obtatec.gip.data.auth.AuthState

/** UI-состояние экрана авторизации. */
data class AuthScreenState(
    val auth: AuthState,
    val busy: Boolean,
    val error: String?,
)
