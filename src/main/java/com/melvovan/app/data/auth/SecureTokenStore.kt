/*
 * Keeps an access token and a refresh token in encrypted shared preferences whose master key lives
 * in the Android Keystore. The handle is built at construction. If opening or reading fails, the
 * preferences file and the master key are deleted and a fresh empty store is built, so a broken
 * store ends the session instead of throwing.
 */
package com.melvovan.app.data.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.security.KeyStore

class SecureTokenStore(context: Context) {
    private val appContext = context.applicationContext
    /**
     * This is null when even the rebuilt store can't be created. Every method reaches it through
     * safe calls, so reads then give null or false and writes are skipped.
     */
    private var preferences: SharedPreferences? = createPreferencesOrReset()

    fun accessToken(): String? = readString(ACCESS)

    fun refreshToken(): String? = readString(REFRESH)

    /**
     * A session is judged only by whether the refresh token exists. A stored refresh token with no
     * access token still counts as signed in.
     */
    fun hasSession(): Boolean = runCatching {
        preferences?.contains(REFRESH) == true
    }.getOrElse {
        resetPreferences()
        false
    }

    /**
     * Both tokens go into one editor, so apply writes them together.
     */
    fun save(access: String, refresh: String) {
        preferences?.edit()?.putString(ACCESS, access)?.putString(REFRESH, refresh)?.apply()
    }

    fun saveAccess(access: String) {
        preferences?.edit()?.putString(ACCESS, access)?.apply()
    }

    fun clearAccess() {
        preferences?.edit()?.remove(ACCESS)?.apply()
    }

    fun clear() {
        preferences?.edit()?.clear()?.apply()
    }

    /**
     * A failed read, such as ciphertext the current key can't decrypt, wipes the store and returns
     * null. Later calls then see the new empty store.
     */
    private fun readString(key: String): String? = runCatching {
        preferences?.getString(key, null)
    }.getOrElse {
        resetPreferences()
        null
    }

    // If the stored file or key can't be opened, wipe both and try once more.
    private fun createPreferencesOrReset(): SharedPreferences? = runCatching {
        createPreferences()
    }.getOrElse {
        resetEncryptedStorage()
        runCatching { createPreferences() }.getOrNull()
    }

    private fun resetPreferences() {
        preferences = runCatching {
            resetEncryptedStorage()
            createPreferences()
        }.getOrNull()
    }

    /**
     * The file and the default master key are removed together, so the next create starts with a
     * new key and no old ciphertext. Keystore errors are swallowed, and the file is already gone
     * by that point.
     */
    private fun resetEncryptedStorage() {
        appContext.deleteSharedPreferences(AUTH_PREFS)
        runCatching {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            if (keyStore.containsAlias(MasterKey.DEFAULT_MASTER_KEY_ALIAS)) {
                keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            }
        }
    }

    /**
     * Keys are encrypted with AES256-SIV, which is deterministic, so the same name always maps to
     * the same stored entry. Values use AES256-GCM.
     */
    private fun createPreferences(): SharedPreferences {
        val masterKey = MasterKey.Builder(appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        return EncryptedSharedPreferences.create(
            appContext,
            AUTH_PREFS,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    private companion object {
        const val AUTH_PREFS = "melvovan_secure_auth"
        const val ACCESS = "access"
        const val REFRESH = "refresh"
    }
}
