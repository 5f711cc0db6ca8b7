/*
 * Manages sign-in state for the API by storing the server's access and refresh tokens in
 * SecureTokenStore and returning the access token as a Bearer header. Before authorized calls,
 * refreshAccessTokenIfNeeded reads the access token's exp claim and asks the refresh endpoint for
 * a new access token when it is missing or within 30 seconds of expiry. getMe also retries once
 * after a 401. Most public operations return Result, so network and token errors come back as
 * failures rather than thrown exceptions.
 */
package com.melvovan.app.data.auth

import android.content.Context
import android.util.Base64
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.AuthResponseDto
import com.melvovan.app.data.remote.dto.LoginRequestDto
import com.melvovan.app.data.remote.dto.RefreshRequestDto
import com.melvovan.app.data.remote.dto.RegisterRequestDto
import com.melvovan.app.data.remote.dto.UserSummaryDto
import org.json.JSONObject
import retrofit2.HttpException

class AuthRepository(
    context: Context,
    private val api: MelvovanApiService,
) {
    val tokenStore = SecureTokenStore(context)

    suspend fun login(email: String, password: String): Result<UserSummaryDto> = runCatching {
        val response = api.login(LoginRequestDto(email = email.trim(), password = password))
        // Only login stores tokens; register just returns the server's detail message and leaves
        // no session behind.
        saveTokens(response)
        response.user
    }

    suspend fun register(
        email: String,
        username: String,
        password: String,
        passwordConfirm: String,
    ): Result<String> = runCatching {
        val response = api.register(
            RegisterRequestDto(
                email = email.trim(),
                username = username.trim(),
                password = password,
                passwordConfirm = passwordConfirm,
            ),
        )
        response.detail
    }

    suspend fun getMe(): Result<UserSummaryDto> = runCatching {
        // A failed refresh aborts here; with no session at all it yields null, and bearerToken
        // then fails with "Not signed in".
        refreshAccessTokenIfNeeded().getOrThrow()
        try {
            api.me(bearerToken())
        } catch (error: HttpException) {
            // Only a 401 triggers one refresh and a single retry; a second 401 or any other error
            // becomes the Result failure.
            if (error.code() != 401) throw error
            refreshAccessToken()
            api.me(bearerToken())
        }
    }

    suspend fun logout() {
        val token = tokenStore.accessToken()
        if (token != null) {
            // Errors from the server-side logout are swallowed so the local tokens are cleared
            // either way.
            runCatching { api.logout("Bearer $token") }
        }
        tokenStore.clear()
    }

    fun hasSession(): Boolean = tokenStore.hasSession()

    fun hasAccessToken(): Boolean = !tokenStore.accessToken().isNullOrBlank()

    suspend fun authorizationHeader(): Result<String> = runCatching {
        refreshAccessTokenIfNeeded().getOrThrow()
        bearerToken()
    }

    /** Proactively refreshes when the access token is missing or near expiry. */
    suspend fun refreshAccessTokenIfNeeded(): Result<String?> = runCatching {
        val access = tokenStore.accessToken()
        if (access != null && !isExpiring(access)) {
            return@runCatching access
        }
        if (!tokenStore.hasSession()) {
            return@runCatching null
        }
        try {
            refreshAccessToken()
            tokenStore.accessToken()
        } catch (error: Exception) {
            // Dropping the stale access token on failure keeps later calls from getting it back as
            // if it were still valid.
            tokenStore.clearAccess()
            throw error
        }
    }

    private suspend fun refreshAccessToken() {
        val refresh = tokenStore.refreshToken()
            ?: error("Session expired")
        val response = api.refresh(RefreshRequestDto(refresh = refresh))
        // Only the access token is replaced; the stored refresh token is kept as it was.
        tokenStore.saveAccess(response.access)
    }

    private fun bearerToken(): String {
        val token = tokenStore.accessToken()
            ?: error("Not signed in")
        return "Bearer $token"
    }

    private fun saveTokens(response: AuthResponseDto) {
        tokenStore.save(access = response.access, refresh = response.refresh)
    }

    private fun isExpiring(token: String): Boolean {
        return runCatching {
            // A token without a payload segment, bad Base64, bad JSON or a missing exp all fall
            // through to getOrDefault(true) and count as expiring.
            val payload = token.split(".").getOrNull(1) ?: return@runCatching true
            val decoded = String(
                Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP),
                Charsets.UTF_8,
            )
            val exp = JSONObject(decoded).getLong("exp")
            val now = System.currentTimeMillis() / 1000
            // The 30-second margin refreshes early: with exp 1000 and now 975, 1000 <= 1005 gives
            // true.
            exp <= now + 30
        }.getOrDefault(true)
    }
}
