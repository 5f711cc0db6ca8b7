package com.melvovan.app

import android.app.Application
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.stub.StubKeyStore
import com.melvovan.stub.StubServer
import java.net.URI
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
        StubServer.reset()
        NetworkModule.init(app)
        return app
    }
}
