// Stands in for the Melvovan API server's sign-in endpoints (register, login, refresh, logout, me);
// the sessions and tokens themselves are StubServer's.
package com.melvovan.stub

/**
 * Each new user gets the highest existing id plus one, or 1 when there are no users. Login matches
 * the e-mail case-insensitively but the password exactly, and fails with 401 otherwise.
 */
object StubAuthRoutes {
    fun register() {
        StubServer.route("POST", "api/v1/auth/register/") {
            val email = string("email")?.trim().orEmpty()
            val username = string("username")?.trim().orEmpty()
            val password = string("password").orEmpty()
            when {
                email.isEmpty() || username.isEmpty() || password.isEmpty() -> fail("Email, username and password are required.")
                !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> fail("Enter a valid email address.")
                password != string("password_confirm") -> fail("The two passwords do not match.")
                password.length < 8 -> fail("The password must be at least 8 characters long.")
                StubData.users.any { it.email.equals(email, ignoreCase = true) } -> fail("An account with this email already exists.")
                StubData.users.any { it.username.equals(username, ignoreCase = true) } -> fail("This username is already taken.")
            }
            StubData.users += StubUser((StubData.users.maxOfOrNull { it.id } ?: 0) + 1, username, email, password)
            StubReply(201, mapOf("detail" to "Account created. You can sign in now."))
        }
        StubServer.route("POST", "api/v1/auth/login/") {
            val email = string("email")?.trim().orEmpty()
            val password = string("password").orEmpty()
            if (email.isEmpty() || password.isEmpty()) fail("Email and password are required.")
            val user = StubData.users.firstOrNull { it.email.equals(email, ignoreCase = true) && it.password == password }
                ?: throw StubError(401, "No active account found with the given credentials")
            StubServer.signIn(user)
        }
        StubServer.route("POST", "api/v1/auth/refresh/") {
            val access = StubServer.refresh(string("refresh") ?: fail("The refresh token is required."))
                ?: throw StubError(401, "Token is invalid or expired")
            mapOf("access" to access)
        }
        StubServer.route("POST", "api/v1/auth/logout/") {
            requireUser()
            StubServer.signOut(exchange)
            mapOf("detail" to "Signed out.")
        }
        StubServer.route("GET", "api/v1/me/") { requireUser() }
    }

    private fun fail(detail: String): Nothing = throw StubError(400, detail)
}
