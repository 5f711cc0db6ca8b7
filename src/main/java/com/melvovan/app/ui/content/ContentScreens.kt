/*
 * Renders the settings, about, contact and legal pages, along with the small building blocks they
 * share. SettingsScreen keeps each form's draft values in remembered state and passes them to a
 * callback only when that form's button is pressed. Saving, loading and navigation are left to the
 * caller through those callbacks. Device toggles go out as a whole copy of NativeSettingsState
 * with one field changed, so a switch moves only when the caller passes the new state back in. The
 * contact and legal pages all go through TextPage, each with a title and a body taken from Parts.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.AppContentDto
import com.melvovan.app.data.remote.dto.ProfileDetailDto
import com.melvovan.app.data.remote.dto.ProfileEditOptionsDto
import com.melvovan.app.data.remote.dto.ProfileUpdateRequestDto
import com.melvovan.app.ui.auth.AuthField
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.components.LegalFooter
import com.melvovan.app.ui.components.LegalModal
import com.melvovan.app.ui.settings.NativeSettingsState
import com.melvovan.app.ui.settings.THEME_DARK
import com.melvovan.app.ui.settings.THEME_LIGHT
import com.melvovan.app.ui.settings.THEME_SYSTEM
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary
import com.melvovan.app.ui.content.ComposableSingletons as Parts
import com.melvovan.app.ui.content.ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x1 as ChoiceType
import com.melvovan.app.ui.content.ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x2 as ChoiceKeys
import com.melvovan.app.ui.content.ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x3 as ChoiceTypes
import com.melvovan.app.ui.content.ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x4 as ChoiceRow

/**
 * Settings: the device's own settings and the theme for everyone; signed in, also the account,
 * password, two-step verification, the profile room, Sign Out and the account's deletion. Signed
 * out, Sign In goes the way Sign Out does: to the sign-in screen.
 */
@Composable
fun SettingsScreen(
    appContent: AppContentDto?,
    authState: AuthUiState,
    accountSettings: AccountSettingsDto?,
    profile: ProfileDetailDto?,
    profileEditOptions: ProfileEditOptionsDto?,
    nativeSettings: NativeSettingsState,
    error: String?,
    onBack: () -> Unit,
    onNativeSettingsChange: (NativeSettingsState) -> Unit,
    onThemeChange: (String) -> Unit,
    onLoadOptions: () -> Unit,
    onSaveAccount: (String, String) -> Unit,
    onChangePassword: (String, String, String) -> Unit,
    onRequestTwoStep: () -> Unit,
    onVerifyTwoStep: (String) -> Unit,
    onDisableTwoStep: () -> Unit,
    onLogout: () -> Unit,
    onSaveProfile: (ProfileUpdateRequestDto) -> Unit,
    onDeleteAccount: (String) -> Unit,
    onPrivacy: () -> Unit,
    onTerms: () -> Unit,
    onCookies: () -> Unit,
    onGuidelines: () -> Unit,
    onCopyright: () -> Unit,
) {
    // Keyed on authState, so the effect is cancelled and started again whenever the sign-in state
    // changes. It receives authState and onLoadOptions, and this is the only place on the screen
    // that onLoadOptions is passed on.
    LaunchedEffect(authState, block = ContentScreensSettingsScreenClosure1x1x1(authState, onLoadOptions))
    // Any state other than LoggedIn gives null here. That null is what switches the screen between
    // its signed-out layout and its signed-in cards below.
    val user = (authState as? AuthUiState.LoggedIn)?.user
    Column(scrollingScreenModifier(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Parts.settingsIcon()
            Text("Settings", Modifier.weight(1f), color = melvovanTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            // Only while signed out does the header show a sign-in button, and it shares onLogout
            // with Sign Out. The close button at its right is always there.
            if (user == null) TextButton(onClick = onLogout, content = Parts.headerSignInLabel)
            TextButton(onClick = onBack, content = Parts.closeLabel)
        }
        // Any non-null error sits above every card, in both the signed-in and signed-out layouts.
        error?.let { Text(it, color = Color(0xFFFF9A9A), fontSize = 13.sp) }
        if (user == null) {
            SettingsCard("Your account") {
                Text("Sign in to keep your settings with your account.", color = melvovanTextSecondary, fontSize = 13.sp)
                Button(onClick = onLogout, content = Parts.accountSignInLabel)
            }
        }
        SettingsCard("On this device") {
            // Nothing here stores the new value. The switch shows whatever nativeSettings says
            // until the caller passes the updated copy back in.
            SettingsSwitch("Privacy shield", nativeSettings.privacyShield) { onNativeSettingsChange(nativeSettings.copy(privacyShield = it)) }
            SettingsSwitch("Mask sensitive text", nativeSettings.maskSensitiveText) { onNativeSettingsChange(nativeSettings.copy(maskSensitiveText = it)) }
            SettingsSwitch("Message badges", nativeSettings.showMessageBadges) { onNativeSettingsChange(nativeSettings.copy(showMessageBadges = it)) }
            SettingsSwitch("Keep screen awake", nativeSettings.keepScreenAwake) { onNativeSettingsChange(nativeSettings.copy(keepScreenAwake = it)) }
            // The theme goes through onThemeChange rather than through a nativeSettings copy.
            // onSelect hands back an Any?, so the value is cast to String; each pair matches a
            // theme key with its label, for example THEME_DARK with "Dark".
            SettingsChoice(
                "Theme",
                listOf(THEME_SYSTEM to "System", THEME_LIGHT to "Light", THEME_DARK to "Dark"),
                nativeSettings.theme,
            ) { onThemeChange(it as String) }
        }
        if (user != null) {
            val account = accountSettings
            // Keyed on account, so both drafts reset to the server's values whenever a different
            // accountSettings object arrives, and any edits typed so far are dropped. While
            // account is null, the drafts start from the signed-in user's email and username.
            var email by remember(account) { mutableStateOf(account?.email ?: user.email) }
            var username by remember(account) { mutableStateOf(account?.username ?: user.username) }
            SettingsCard("Account") {
                NativeField("Email", email) { email = it }
                NativeField("Username", username) { username = it }
                // Both drafts are sent together, even when only one of them was edited.
                Button(onClick = { onSaveAccount(email, username) }, content = Parts.saveAccountLabel)
            }
            // The password drafts are remembered without a key, so they outlive new account data.
            // Nothing here clears them after onChangePassword, and the three values go out as
            // typed, in the order current, new, confirm.
            var current by remember { mutableStateOf("") }
            var new by remember { mutableStateOf("") }
            var confirm by remember { mutableStateOf("") }
            SettingsCard("Password") {
                AuthField("Current password", current, { current = it }, isPassword = true)
                AuthField("New password", new, { new = it }, isPassword = true)
                AuthField("Confirm new password", confirm, { confirm = it }, isPassword = true)
                Button(onClick = { onChangePassword(current, new, confirm) }, content = Parts.changePasswordLabel)
            }
            var code by remember { mutableStateOf("") }
            SettingsCard("Two-step verification") {
                // A null account or a null flag both fail this test, so the Off branch with the
                // code entry shows until the server reports two-step as enabled.
                if (account?.twoStepEnabled == true) {
                    Text("On: signing in asks for a code sent to your email.", color = melvovanTextSecondary, fontSize = 13.sp)
                    OutlinedButton(onClick = onDisableTwoStep, content = Parts.disableTwoStepLabel)
                } else {
                    Text("Off. Get a code by email, then enter it here to turn it on.", color = melvovanTextSecondary, fontSize = 13.sp)
                    // The intended order is onRequestTwoStep first, then typing the emailed code
                    // and pressing verify. The code draft is kept after verifying, and if two-step
                    // stays off it shows again in this card.
                    OutlinedButton(onClick = onRequestTwoStep, content = Parts.sendEmailOtpLabel)
                    NativeField("OTP code", code) { code = it }
                    Button(onClick = { onVerifyTwoStep(code) }, content = Parts.verifyOtpLabel)
                }
            }
            // The room card appears only once a profile has loaded. Its draft resets whenever a
            // different profile object arrives.
            if (profile != null) {
                var roomTheme by remember(profile) { mutableStateOf(profile.roomTheme) }
                SettingsCard("Profile room") {
                    // The choice list stays empty until profileEditOptions loads. With no items,
                    // the button reads "Room: " followed by the stored roomTheme value itself,
                    // through SettingsChoice's fallback.
                    SettingsChoice("Room", profileEditOptions?.roomThemes.orEmpty().map { it.value to it.label }, roomTheme) { roomTheme = it as String }
                    // The whole profile is sent back as loaded, with only the room theme replaced.
                    Button(onClick = { onSaveProfile(profile.toUpdateRequest(roomTheme)) }, content = Parts.saveProfileRoomLabel)
                }
            }
            OutlinedButton(onClick = onLogout, Modifier.fillMaxWidth(), content = Parts.signOutLabel)
            // deleting is the confirmation dialog's open flag; the button below only sets it.
            var deleting by remember { mutableStateOf(false) }
            TextButton(onClick = { deleting = true }, Modifier.fillMaxWidth(), content = Parts.deleteAccountLabel)
            if (deleting) {
                // This is remembered inside the if, so it leaves composition when the dialog
                // closes. The password therefore starts empty every time the dialog opens again.
                var password by remember { mutableStateOf("") }
                // Confirming closes the dialog first and then calls onDeleteAccount with the typed
                // password. Cancelling, or dismissing the dialog outside its buttons, only closes
                // it.
                AlertDialog(
                    onDismissRequest = { deleting = false },
                    confirmButton = { TextButton(onClick = { deleting = false; onDeleteAccount(password) }, content = Parts.scheduleDeletionLabel) },
                    dismissButton = { TextButton(onClick = { deleting = false }, content = Parts.cancelDeletionLabel) },
                    title = Parts.deleteAccountTitle,
                    text = {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            Text("Enter your password to schedule your account's deletion. You will be signed out.", color = melvovanTextSecondary)
                            AuthField("Password", password, { password = it }, isPassword = true)
                        }
                    },
                    containerColor = melvovanSurface,
                    // Full width: at the platform's dialog width the window measures the password field at two
                    // widths on every pass, and its new layout asks for another pass, so the app never settles.
                    properties = DialogProperties(usePlatformDefaultWidth = false),
                )
            }
        }
        LegalFooter(onPrivacy = onPrivacy, onTerms = onTerms, onCookies = onCookies, onGuidelines = onGuidelines, onCopyright = onCopyright)
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, content = Parts.copyrightFooter)
        // The name and version line appears only once appContent has loaded, as the name, a space,
        // then the version.
        appContent?.let { Text("${it.appInfo.name} ${it.appInfo.version}", color = melvovanTextSecondary, fontSize = 11.sp) }
    }
}

/** A button showing the chosen item's label; it opens the list of (value, label) items to pick from. */
@Composable
fun SettingsChoice(label: String, items: List<Pair<Any?, String>>, selected: Any?, onSelect: (Any?) -> Unit) {
    // The open flag is local to each SettingsChoice and has no key, so it survives changes to
    // items or selected.
    val open = remember { mutableStateOf(false) }
    OutlinedButton(onClick = { open.value = true }, Modifier.fillMaxWidth()) {
        // The lookup matches by equals on each pair's value and takes the first match. With no
        // match it shows selected's own toString, and with a null selection it shows nothing after
        // the colon. For example, with items [("a", "Alpha")], "a" reads "Theme: Alpha" and "b"
        // reads "Theme: b".
        Text("$label: ${items.firstOrNull { it.first == selected }?.second ?: selected?.toString().orEmpty()}")
    }
    if (open.value) {
        // Built once per composition of the open dialog from the items, the callback, the current
        // selection and the open state. The list below then calls it for each index.
        val row = ChoiceRow(items, onSelect, selected, open)
        // Only the Close button and a dismissal are wired here to set open to false. Whatever else
        // happens after a pick is up to ChoiceRow, which receives the open state.
        AlertDialog(
            onDismissRequest = { open.value = false },
            confirmButton = { TextButton(onClick = { open.value = false }, content = Parts.closeLabel) },
            title = { Text(label, color = melvovanTextPrimary) },
            text = {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keys come through ChoiceKeys from Pair::second, which is the label.
                    // LazyColumn needs distinct keys, so the labels passed in should differ from
                    // one another.
                    items(items.size, ChoiceKeys(Pair<Any?, String>::second, items), ChoiceTypes(ChoiceType, items)) { index -> row(this, index) }
                }
            },
            containerColor = melvovanSurface,
        )
    }
}

/** About: the app content's about page (title, text, sections), the app's info and the legal links. */
@Composable
fun AboutScreen(
    appContent: AppContentDto?,
    onPrivacy: () -> Unit,
    onTerms: () -> Unit,
    onCookies: () -> Unit,
    onGuidelines: () -> Unit,
    onCopyright: () -> Unit,
) {
    // Not loaded (yet): the app's own info still shows.
    val content = appContent ?: AppContentDto()
    // An AppContentDto built with no arguments supplies its own appInfo, which is what fills the
    // title fallback and the info card before the content loads.
    val info = content.appInfo
    Column(scrollingScreenModifier(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // A blank about title falls back to "About" followed by the app name.
        Text(content.about.title.ifBlank { "About ${info.name}" }, color = melvovanTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // A blank body is skipped, so it leaves no empty gap.
        if (content.about.body.isNotBlank()) Text(content.about.body, color = melvovanTextSecondary, fontSize = 14.sp, lineHeight = 23.sp)
        // Sections render in the order the content lists them.
        content.about.sections.forEach { AboutSection(it.title, it.body) }
        SettingsCard(info.name) {
            Text(info.description, color = melvovanTextSecondary, fontSize = 14.sp)
            // The version line joins the version, the build in brackets and the platform after a
            // middle dot.
            Text("Version ${info.version} (build ${info.build}) · ${info.platform}", color = melvovanTextSecondary, fontSize = 12.sp)
        }
        LegalFooter(onPrivacy = onPrivacy, onTerms = onTerms, onCookies = onCookies, onGuidelines = onGuidelines, onCopyright = onCopyright)
    }
}

/**
 * The contact page has a fixed title; Parts.contactForm fills the page below it.
 */
@Composable
fun ContactScreen() = TextPage("Contact", Parts.contactForm)

/**
 * Each legal page takes its title from the matching LegalModal entry, so a page and its modal show
 * the same heading.
 */
@Composable
fun PrivacyScreen() = TextPage(LegalModal.Privacy.title, Parts.privacyText)

@Composable
fun TermsScreen() = TextPage(LegalModal.Terms.title, Parts.termsText)

@Composable
fun CookiesScreen() = TextPage(LegalModal.Cookies.title, Parts.cookiesText)

@Composable
fun GuidelinesScreen() = TextPage(LegalModal.Guidelines.title, Parts.guidelinesText)

@Composable
fun CopyrightScreen() = TextPage(LegalModal.Copyright.title, Parts.copyrightText)

/** A titled paragraph of the about and legal pages. */
@Composable
fun AboutSection(title: String, body: String) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(title, color = melvovanTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(body, color = melvovanTextSecondary, fontSize = 14.sp, lineHeight = 23.sp)
    }
}

/**
 * A multiline field drops singleLine and starts four lines tall. onValue comes last so callers can
 * pass it as a trailing lambda and leave multiline at false.
 */
@Composable
fun NativeField(label: String, value: String, multiline: Boolean = false, onValue: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValue,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = !multiline,
        minLines = if (multiline) 4 else 1,
    )
}

@Composable
private fun TextPage(title: String, body: @Composable () -> Unit) {
    // The title and body scroll together as one page with the shared screen modifier.
    Column(scrollingScreenModifier(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(title, color = melvovanTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        body()
    }
}

@Composable
private fun SettingsCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Every settings section gets the same rounded surface card at full width.
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = melvovanSurface)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(title, color = melvovanAccent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // The content runs in ColumnScope, so the children a caller passes get the 10dp
            // spacing and can use Column-only modifiers.
            content()
        }
    }
}

/** The whole row toggles, its label included. */
@Composable
private fun SettingsSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // toggleable on the row gives the whole row its click and its on/off semantics. onChange
    // receives the flipped value.
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = melvovanTextPrimary, fontSize = 14.sp)
        // A null onCheckedChange keeps the switch from taking clicks itself, so every toggle goes
        // through the row alone.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/**
 * The background comes before verticalScroll, so it fills the screen rather than scrolling away.
 * The padding comes after it, so the padding scrolls with the content. Each screen remembers its
 * own scroll state where it calls this.
 */
@Composable
private fun scrollingScreenModifier(): Modifier =
    Modifier.fillMaxSize().background(melvovanBackground).verticalScroll(rememberScrollState()).padding(20.dp)

/** The profile as it is, with another room theme. */
private fun ProfileDetailDto.toUpdateRequest(roomTheme: String) = ProfileUpdateRequestDto(
    user.displayName, bio, roomTheme, profileMood, location, favoriteGenres, favoriteArtist, personalQuote,
    websiteUrl, instagramUrl, tiktokUrl, youtubeUrl, pinnedSong?.id, favoritePlaylist?.id,
)
