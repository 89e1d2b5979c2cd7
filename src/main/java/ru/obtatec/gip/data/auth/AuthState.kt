package ru.obtatec.gip.data.auth

/** Где находится сессия: AuthGate рисует экран по этому состоянию. */
sealed interface AuthState {
    /** Before bootstrap has looked at the store. */
    data object Unknown : AuthState
    data object SignedOut : AuthState
    /** A saved session waits for the biometric unlock. */
    data object Locked : AuthState
    data object SignedIn : AuthState
}
