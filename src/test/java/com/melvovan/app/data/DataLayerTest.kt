/*
 * Tests the auth repository, token store, song repository and lyrics parser against the stub
 * server the test app runs. It checks both the results and the requests logged in
 * StubServer.requests. Each test gets a fresh AuthRepository. ViewModel tests idle Robolectric's
 * main looper until the state leaves Loading, while repository calls run directly inside
 * runBlocking. The token tests set the token lifetime or plant a token, then read the slice of the
 * request log after a saved mark to see whether a refresh ran before or after the call.
 */
package com.melvovan.app.data

import android.os.Looper
import android.util.Base64
import com.melvovan.app.TestApp
import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.auth.SecureTokenStore
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.repository.parseAdvancedLyrics
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app = TestApp.start()
    private lateinit var auth: AuthRepository

    @Before
    fun setUp() {
        // A new repository for each test, built on the test application's context.
        auth = NetworkModule.authRepository(app)
    }

    /**
     * Idles the main looper so the model's coroutines can move on, sleeping 5 ms between rounds.
     * After 10 seconds it returns whatever state is current, even Loading, so a stall fails the
     * equality check instead of hanging.
     */
    private fun AuthViewModel.settled(): AuthUiState {
        val deadline = System.currentTimeMillis() + 10_000
        while (uiState.value == AuthUiState.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return uiState.value
    }

    private fun viewModel() = AuthViewModel.Factory(auth).create(AuthViewModel::class.java)

    /** The requests the client made since [from]. */
    private fun requestsSince(from: Int) = StubServer.requests.drop(from)

    @Test
    fun registerThenLoginStoresBothTokensAndGetMeReturnsTheUser() {
        val model = viewModel()
        model.register("nadia@melvovan.test", "nadia", "lagu-malam", "lagu-malam")
        assertEquals(AuthUiState.RegistrationPending("Account created. You can sign in now."), model.settled())
        // A pending registration does not open a session.
        assertFalse(auth.hasSession())

        model.login("nadia@melvovan.test", "lagu-malam")
        assertEquals("nadia", (model.settled() as AuthUiState.LoggedIn).user.username)
        // Both tokens are in the encrypted store, where a second store reads them back.
        val reopened = SecureTokenStore(app)
        assertEquals(auth.tokenStore.accessToken(), reopened.accessToken())
        assertTrue(reopened.refreshToken()!!.isNotBlank())
        assertEquals("nadia@melvovan.test", runBlocking { auth.getMe() }.getOrThrow().email)
    }

    @Test
    fun wrongPasswordAndInvalidRegistrationShowTheServersMessage() {
        val model = viewModel()
        model.login("aisyah@melvovan.test", "not-her-password")
        assertEquals(AuthUiState.Error("No active account found with the given credentials"), model.settled())
        assertFalse(auth.hasSession())
        model.register("aisyah@melvovan.test", "aisyah2", "lagu-malam", "lagu-malam")
        assertEquals(AuthUiState.Error("An account with this email already exists."), model.settled())
    }

    @Test
    fun accessTokenInItsLast30SecondsIsRefreshedBeforeTheCall() = runBlocking {
        // A 20-second token is already inside the 30-second window, so the next call must refresh
        // first; the lifetime is then raised so the new token is outside it.
        StubServer.accessTokenLifetime = 20
        auth.login("aisyah@melvovan.test", "aisyah-listens").getOrThrow()
        val expiring = auth.tokenStore.accessToken()
        StubServer.accessTokenLifetime = 300
        val mark = StubServer.requests.size

        assertEquals("aisyah", auth.getMe().getOrThrow().username)
        // The refresh comes before the profile call, with no failed profile request ahead of it.
        assertEquals(listOf("POST api/v1/auth/refresh/", "GET api/v1/me/"), requestsSince(mark))
        assertNotEquals(expiring, auth.tokenStore.accessToken())
    }

    @Test
    fun getMeOn401RefreshesOnceAndRetries() = runBlocking {
        auth.login("aisyah@melvovan.test", "aisyah-listens").getOrThrow()
        // A token the client thinks fresh (exp an hour ahead) but the server rejects.
        val exp = System.currentTimeMillis() / 1000 + 3600
        val payload = Base64.encodeToString("""{"exp":$exp}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val forged = "e30.$payload.forged"
        auth.tokenStore.saveAccess(forged)
        var mark = StubServer.requests.size
        assertEquals("aisyah", auth.getMe().getOrThrow().username)
        // One rejected profile call, one refresh, one retry.
        assertEquals(listOf("GET api/v1/me/", "POST api/v1/auth/refresh/", "GET api/v1/me/"), requestsSince(mark))

        // Once the session is gone the one refresh fails too, and the call fails without a retry.
        NetworkModule.apiService.logout("Bearer ${auth.tokenStore.accessToken()}")
        auth.tokenStore.saveAccess(forged)
        mark = StubServer.requests.size
        assertEquals(401, (auth.getMe().exceptionOrNull() as HttpException).code())
        // After the refresh fails, the profile call is not retried and its 401 reaches the caller.
        assertEquals(listOf("GET api/v1/me/", "POST api/v1/auth/refresh/"), requestsSince(mark))
    }

    @Test
    fun logoutClearsTheTokensAndEndsTheSession() = runBlocking {
        auth.login("melvo@melvovan.test", "melvovan-admin").getOrThrow()
        val access = auth.tokenStore.accessToken()!!
        auth.logout()
        assertFalse(auth.hasSession())
        assertNull(auth.tokenStore.accessToken())
        // The access token taken before logout is rejected by the server afterwards.
        val error = runCatching { NetworkModule.apiService.me("Bearer $access") }.exceptionOrNull()
        assertEquals(401, (error as HttpException).code())
    }

    @Test
    fun getSongsFollowsNextLinks() = runBlocking {
        val songs = NetworkModule.songRepository.getSongs().getOrThrow()
        assertEquals(listOf(1, 2, 3, 4, 5, 6), songs.map { it.id })
        assertEquals("3:34", songs.first().duration)
        // Two requests to the songs path mean one next link was followed to reach all six songs.
        assertEquals(2, StubServer.requests.count { it == "GET api/v1/songs/" })
    }

    @Test
    fun parseAdvancedLyricsReadsTimesMarkersAndEntities() {
        val xml = """<?xml version="1.0"?>
            <Lyric>
              <item dStartTime="1.5" dEndTime="4.0"><text>Hello  &lt;2.25&gt;world &amp; you</text></item>
              <item dStartTime="5"><text>Caf&#233; &#x263A;</text></item>
              <item dStartTime="6" dEndTime="5.5"><text>late &quot;end&quot;</text></item>
              <item dStartTime="7"><text>   </text></item>
            </Lyric>"""
        // If the UTF-8 bytes come to an odd count, a trailing space makes them even, the same
        // parity a UTF-16 encoding always has.
        val utf8 = (if (xml.toByteArray().size % 2 == 0) xml else "$xml ").toByteArray()
        val lines = parseAdvancedLyrics(utf8, "https://127.0.0.1/lyrics/song.rzlrc?v=2")

        // For the first item, the marker is cut out, the double space collapses, and the entities
        // decode. The marker's 2.25 is kept at position 5, just after "Hello". An end of 4.0 after
        // a start of 1.5 is kept, while 5.5 before 6 becomes null, as does a missing end. The
        // whitespace-only item is dropped.
        assertEquals(listOf("Hello world & you", "Café ☺", "late \"end\""), lines.map { it.text })
        assertEquals(listOf(1.5, 5.0, 6.0), lines.map { it.start })
        assertEquals(listOf(4.0, null, null), lines.map { it.end })
        assertEquals(listOf(2.25), lines[0].highlightMarkers)
        assertEquals(listOf(5), lines[0].highlightMarkerPositions)
        // UTF-16 with its byte-order mark reads the same; another file type is not parsed.
        assertEquals(lines, parseAdvancedLyrics(xml.toByteArray(Charsets.UTF_16), "song.rzlrc"))
        assertEquals(emptyList<Any>(), parseAdvancedLyrics(utf8, "song.lrc"))
    }
}
