/*
 * Lets TodayWidget, which is not injected, get the singleton TodayRepository from Hilt.
 */
package ru.obtatec.gip.widgets

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ru.obtatec.gip.data.repo.TodayRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetEntryPoint {
    fun todayRepository(): TodayRepository
}
