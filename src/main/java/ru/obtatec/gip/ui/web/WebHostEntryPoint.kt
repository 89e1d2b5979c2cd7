/*
 * Exposes two singleton-component bindings, BaseUrl and SecureTokenStore, so they can be fetched
 * through Hilt's EntryPoints lookup.
 */
package ru.obtatec.gip.ui.web

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ru.obtatec.gip.data.auth.SecureTokenStore
import ru.obtatec.gip.di.BaseUrl

/**
 * DI accessor for code without direct constructor injection.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WebHostEntryPoint {
    fun baseUrl(): BaseUrl
    fun secureTokenStore(): SecureTokenStore
}
