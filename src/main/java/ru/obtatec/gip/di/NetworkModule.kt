package ru.obtatec.gip.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import ru.obtatec.gip.data.api.AuthInterceptor
import ru.obtatec.gip.data.api.GipApi

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** The server is a setting: the `gip.base_url` system property, else the local default. */
    @Provides
    @Singleton
    fun provideBaseUrl(): BaseUrl = BaseUrl(System.getProperty("gip.base_url") ?: "http://localhost:8080")

    /** Every call through this client carries the session (see [AuthInterceptor]). */
    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(authInterceptor).build()

    /** Same lenient JSON as AuthInterceptor: unknown fields are skipped, nulls are not sent. */
    @Provides
    @Singleton
    fun provideRetrofit(baseUrl: BaseUrl, client: OkHttpClient): Retrofit {
        val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
        return Retrofit.Builder()
            .baseUrl(baseUrl.value.trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    @Provides
    @Singleton
    fun provideGipApi(retrofit: Retrofit): GipApi = retrofit.create(GipApi::class.java)
}
