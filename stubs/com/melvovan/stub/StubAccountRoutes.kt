// Stands in for the Melvovan API server's account settings (api/mobile/me/account/...): e-mail,
// username and preferences, the password change, two-step verification by an e-mailed code and the
// account's deletion. There is no mail here: an issued code is printed as the mail and kept in [codes].
package com.melvovan.stub

object StubAccountRoutes {
    /** A user's stored preferences, sent as the app's AccountPreferencesDto. */
    data class Preferences(
        val privacyShield: Boolean = false,
        val maskSensitiveText: Boolean = false,
        val showMessageBadges: Boolean = true,
        val keepScreenAwake: Boolean = true,
        val theme: String = "system",
    )

    /** Preferences by user id; a user without an entry has the defaults. */
    val preferences = mutableMapOf<Int, Preferences>()

    /** Ids of the users with two-step verification on. */
    val twoStep = mutableSetOf<Int>()

    /** The last code "sent" to each user by two-step/request/, by user id, until it is verified. */
    val codes = mutableMapOf<Int, String>()

    private val themes = setOf("system", "light", "dark")

    fun register() {
        StubServer.onReset { preferences.clear(); twoStep.clear(); codes.clear() }
        StubServer.route("GET", "api/mobile/me/account/") { account(requireUser()) }
        StubServer.route("PATCH", "api/mobile/me/account/") {
            val user = requireUser()
            val email = string("email")?.trim() ?: user.email
            val username = string("username")?.trim() ?: user.username
            when {
                email.isEmpty() || username.isEmpty() -> fail("Email and username are required.")
                !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> fail("Enter a valid email address.")
                StubData.users.any { it !== user && it.email.equals(email, ignoreCase = true) } -> fail("An account with this email already exists.")
                StubData.users.any { it !== user && it.username.equals(username, ignoreCase = true) } -> fail("This username is already taken.")
            }
            json.getAsJsonObject("preferences")?.let { body ->
                val current = preferences[user.id] ?: Preferences()
                fun flag(key: String, old: Boolean) = body.get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: old
                val theme = body.get("theme")?.takeUnless { it.isJsonNull }?.asString ?: current.theme
                if (theme !in themes) fail("Choose system, light or dark.")
                preferences[user.id] = Preferences(
                    flag("privacy_shield", current.privacyShield), flag("mask_sensitive_text", current.maskSensitiveText),
                    flag("show_message_badges", current.showMessageBadges), flag("keep_screen_awake", current.keepScreenAwake), theme,
                )
            }
            user.email = email
            user.username = username
            account(user)
        }
        StubServer.route("POST", "api/mobile/me/account/password/") {
            val user = requireUser()
            val new = string("new_password").orEmpty()
            when {
                string("current_password") != user.password -> fail("Your current password is incorrect.")
                new != string("confirm_password") -> fail("The two passwords do not match.")
                new.length < 8 -> fail("The password must be at least 8 characters long.")
            }
            user.password = new
            mapOf("detail" to "Your password was changed.")
        }
        StubServer.route("POST", "api/mobile/me/account/two-step/request/") {
            val user = requireUser()
            val code = (100000 + java.security.SecureRandom().nextInt(900000)).toString().also { codes[user.id] = it }
            println("MAIL to ${user.email}: your Melvovan verification code is $code")
            mapOf("detail" to "A code was sent to ${user.email}.")
        }
        StubServer.route("POST", "api/mobile/me/account/two-step/verify/") {
            val user = requireUser()
            val code = codes[user.id] ?: fail("Request a code first.")
            if (string("code") != code) fail("The code is not valid.")
            codes -= user.id
            twoStep += user.id
            account(user)
        }
        StubServer.route("POST", "api/mobile/me/account/two-step/disable/") {
            val user = requireUser()
            twoStep -= user.id
            account(user)
        }
        StubServer.route("POST", "api/mobile/me/account/delete/") {
            val user = requireUser()
            if (string("password") != user.password) fail("Your password is incorrect.")
            // The account goes with its session: it can no longer sign in, and its tokens stop working.
            StubServer.signOut(exchange)
            StubData.users -= user
            mapOf("detail" to "Your account is scheduled for deletion.")
        }
    }

    /** The app's AccountSettingsDto for user. */
    private fun account(user: StubUser) = mapOf(
        "email" to user.email,
        "username" to user.username,
        "two_step_enabled" to (user.id in twoStep),
        "preferences" to (preferences[user.id] ?: Preferences()),
    )

    private fun fail(detail: String): Nothing = throw StubError(400, detail)
}
