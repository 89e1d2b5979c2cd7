package ru.obtatec.gip.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ru.obtatec.gip.data.cache.GipCacheDb
import ru.obtatec.gip.data.cache.TasksDao

/** Offline cache of the task board (Room). */
@Module
@InstallIn(SingletonComponent::class)
object CacheModule {

    @Provides
    @Singleton
    fun provideDb(@ApplicationContext ctx: Context): GipCacheDb =
        Room.databaseBuilder(ctx, GipCacheDb::class.java, "gip_cache.db").build()

    @Provides
    fun provideTasksDao(db: GipCacheDb): TasksDao = db.tasks()
}
