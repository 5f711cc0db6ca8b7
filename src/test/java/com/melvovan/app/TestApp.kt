package com.melvovan.app

import android.app.Application
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.stub.StubKeyStore
import com.melvovan.stub.StubServer
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/**
 * Test support: call start() at the beginning of each Robolectric test that talks to the API.
 * It installs the keystore stand-in and starts the stand-in server (both once), puts the server
 * back to its seed data, and builds NetworkModule for this test's application, so each test
 * begins signed out with fresh repositories.
 */
object TestApp {
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        StubKeyStore.install()
        StubServer.start(URI(app.getString(R.string.api_base_url)).port)
        // Runs every time, even when the server was already started, so each test begins from seed
        // data.
        StubServer.reset()
        // Built after the reset, so the repositories carry no session from an earlier test.
        NetworkModule.init(app)
        return app
    }

    /** Signs in through the app's AuthRepository; the signed-in state that the screens are given. */
    fun signIn(email: String, password: String): AuthUiState = AuthUiState.LoggedIn(
        runBlocking { NetworkModule.authRepository(RuntimeEnvironment.getApplication()).login(email, password) }.getOrThrow(),
    )

    /** A CommunityViewModel as the app builds it, once its first load has ended. */
    fun loadedCommunity(): CommunityViewModel =
        CommunityViewModel.Factory(NetworkModule.communityRepository(RuntimeEnvironment.getApplication())).create(CommunityViewModel::class.java)
            .also { model -> idleUntil { !model.state.value.loading } }
}
