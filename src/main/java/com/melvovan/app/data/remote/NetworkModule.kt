package com.melvovan.app.data.remote

import android.content.Context
import com.google.gson.GsonBuilder
import com.melvovan.app.R
import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.remote.dto.SongListResponseDto
import com.melvovan.app.data.repository.CommunityRepository
import com.melvovan.app.data.repository.RemoteSongRepository
import com.melvovan.app.data.repository.SongRepository
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one HTTP client, API service and repositories, talking to R.string.api_base_url.
 * init runs on every recomposition, so it builds only once per application context.
 */
object NetworkModule {
    /**
     * Null until the first init finishes, so the first call always builds.
     */
    private var application: Context? = null
    private lateinit var auth: AuthRepository
    private lateinit var community: CommunityRepository

    /**
     * Reading apiService or songRepository before any init call throws
     * UninitializedPropertyAccessException, as with any unset lateinit.
     */
    lateinit var apiService: MelvovanApiService
        private set
    lateinit var songRepository: SongRepository
        private set

    /**
     * Synchronized, so two threads calling init at once build one set of objects. The second
     * caller finds application already set and returns.
     */
    @Synchronized
    fun init(context: Context) {
        // Only the application context is kept, so passing an Activity does not keep that Activity
        // referenced by this object.
        val app = context.applicationContext
        // The same context as the last completed init means nothing is rebuilt, and the existing
        // AuthRepository and its tokens stay in use.
        if (app === application) return
        val gson = GsonBuilder()
            .registerTypeAdapter(SongListResponseDto::class.java, SongListResponseDto.Deserializer())
            .create()
        // The API's paths have no leading '/', so they resolve below the base URL, which ends in '/'.
        apiService = Retrofit.Builder()
            .baseUrl(app.getString(R.string.api_base_url))
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(MelvovanApiService::class.java)
        songRepository = RemoteSongRepository(apiService)
        // One AuthRepository for the player, AuthViewModel and CommunityRepository, so they share
        // one token store.
        auth = AuthRepository(app, apiService)
        community = CommunityRepository(apiService, auth)
        // This is assigned last. If any step above throws, application stays as it was and the
        // next init call builds again.
        application = app
    }

    /**
     * Calls init first, so the lateinit auth is always assigned before it is returned.
     */
    fun authRepository(context: Context): AuthRepository {
        init(context)
        return auth
    }

    /**
     * Calls init first, so community is built with the same auth that authRepository returns.
     */
    fun communityRepository(context: Context): CommunityRepository {
        init(context)
        return community
    }
}
