/*
 * Holds fixed pieces of Compose UI as lambdas stored in properties of one Kotlin object, so each
 * piece is built once, on first access to the object, and the same instance is passed wherever it
 * is used. The pieces fall into three kinds. Short button and header labels take a RowScope
 * receiver so they fit a button's content slot. Long policy and community text blocks stack a lead
 * paragraph, titled AboutSection entries and sometimes an italic closing note. A contact form
 * keeps its field values in remembered state. Colours come from the melvovan palette, with one
 * literal colour as the exception, and no piece takes parameters, so any text or styling change is
 * made here.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

internal object ComposableSingletons {

    /**
     * Typed with a RowScope receiver so it can be handed directly to a content slot such as
     * Material 3 Button's, which lays its children out in a row. No colour is set, so the text
     * picks up the button's content colour.
     */
    internal val sendMessageLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Send Message")
        }
    /**
     * Privacy notice body. The lambda only lays content out; no scroll modifier is applied here,
     * so where it is shown and whether it scrolls are decided by whoever invokes it.
     */
    internal val privacyText: @Composable (() -> Unit) =
        @Composable {

            // spacedBy(14.dp) inserts the gap only between children, never before the first or
            // after the last. With the five children below, that is four gaps, 56dp of spacing in
            // total.
            Column(
                verticalArrangement =
                    Arrangement.spacedBy(14.dp)
            ) {

                // Each sentence fragment ends with a space before the +, so the concatenated
                // string reads as one paragraph; dropping that trailing space would join two
                // words. The 23sp line height on 14sp text puts roughly 1.6 times the font size
                // between baselines.
                Text(
                    text =
                        "Melvovan respects your privacy. " +
                        "This privacy policy outlines how we handle your information when you use our digital music archive platform.",
                    color = melvovanTextSecondary,
                    lineHeight = 23.sp,
                    fontSize = 14.sp
                )

                AboutSection(
                    title = "Information Collection",
                    body =
                        "We collect minimal information necessary to provide our music streaming services. " +
                        "This includes basic usage data to improve your listening experience."
                )

                AboutSection(
                    title = "Data Usage",
                    body =
                        "Your data helps us remember your preferences, " +
                            "suggest relevant music, and maintain a personalized atmospheric experience. " +
                            "We never sell your personal information to third parties."
                )

                AboutSection(
                    title = "Your Rights",
                    body =
                        "You have the right to access, correct, or delete your personal data. " +
                            "Contact us for any privacy-related inquiries."
                )

                // FontStyle is referenced by its full package name because it is not among the
                // imports. The italic style is the only thing that sets this closing note apart
                // from the lead paragraph, which shares its colour, size and line height.
                Text(
                    text =
                        "This is a simplified privacy notice for the current version. " +
                        "A comprehensive policy will be available in future updates.",
                    color = melvovanTextSecondary,
                    lineHeight = 23.sp,
                    fontSize = 14.sp,
                    fontStyle =
                        androidx.compose.ui.text.font.FontStyle.Italic
                )
            }
        }
    /**
     * Terms-of-use body, built the same way as privacyText: a lead paragraph, four AboutSection
     * entries and an italic closing note. That makes six children and therefore five 14dp gaps,
     * 70dp in total.
     */
    internal val termsText: @Composable (() -> Unit) =
        @Composable {

            Column(
                verticalArrangement =
                    Arrangement.spacedBy(14.dp)
            ) {

                Text(
                    text =
                        "Welcome to Melvovan. " +
                        "By accessing our digital music archive, " +
                        "you agree to these terms of use.",
                    color = melvovanTextSecondary,
                    lineHeight = 23.sp,
                    fontSize = 14.sp
                )

                AboutSection(
                    title = "Acceptable Use",
                    body =
                        "You may stream music for personal, non-commercial use. " +
                            "Redistribution, unauthorized downloading, " +
                            "or commercial exploitation of our content is prohibited."
                )

                AboutSection(
                    title = "User Responsibilities",
                    body =
                        "You are responsible for maintaining the confidentiality of your account " +
                            "and for all activities that occur under your account."
                )

                AboutSection(
                    title = "Content Ownership",
                    body =
                        "All music, artwork, and written content displayed on Melvovan " +
                            "are owned or properly licensed by us. " +
                            "Respect the artists and their creative work."
                )

                AboutSection(
                    title = "Modifications",
                    body =
                        "We reserve the right to modify these terms at any time. " +
                            "Continued use of the platform constitutes acceptance of updated terms."
                )

                Text(
                    text =
                        "These terms are subject to change. " +
                            "Check back periodically for updates.",
                    color = melvovanTextSecondary,
                    lineHeight = 23.sp,
                    fontSize = 14.sp,
                    fontStyle =
                        androidx.compose.ui.text.font.FontStyle.Italic
                )
            }
        }
    /**
     * Cookie notice body following the same pattern: a lead line, three AboutSection entries and
     * an italic note. Five children give four 14dp gaps, 56dp in total.
     */
    internal val cookiesText: @Composable (() -> Unit) =
        @Composable {

            Column(
                verticalArrangement =
                    Arrangement.spacedBy(14.dp)
            ) {

                Text(
                    text =
                        "Melvovan uses cookies to enhance your cinematic music experience.",
                    color = melvovanTextSecondary,
                    lineHeight = 23.sp,
                    fontSize = 14.sp
                )

                AboutSection(
                    title = "What Are Cookies?",
                    body =
                        "Cookies are small text files stored on your device " +
                            "that help us remember your preferences and improve site functionality."
                )

                // The body relies on newline characters for layout. The "\n\n" after the lead line
                // leaves a blank line, and each item but the last ends with "\n" so the next one
                // starts its own line, without a trailing empty line at the end.
                AboutSection(
                    title = "How We Use Cookies",
                    body =
                        "We use essential cookies for:\n\n" +
                            "Remembering your playback position\n" +
                            "Saving your theme preferences\n" +
                            "Maintaining your session while browsing\n" +
                            "Analyzing site usage to improve performance"
                )

                AboutSection(
                    title = "Your Control",
                    body =
                        "You can manage cookie preferences through your browser settings. " +
                            "However, disabling cookies may affect certain features of the platform."
                )

                Text(
                    text =
                        "By continuing to use Melvovan, " +
                            "you consent to our use of cookies as described above.",
                    color = melvovanTextSecondary,
                    lineHeight = 23.sp,
                    fontSize = 14.sp,
                    fontStyle =
                        androidx.compose.ui.text.font.FontStyle.Italic
                )
            }
        }
    /**
     * Community guidelines body: a lead paragraph followed by seven numbered AboutSection entries
     * and no closing note. Eight children give seven 14dp gaps, 98dp of spacing.
     */
    internal val guidelinesText: @Composable (() -> Unit) =
        @Composable {

            Column(
                verticalArrangement =
                    Arrangement.spacedBy(14.dp)
            ) {

                Text(
                    text =
                        "Melvovan is a community built around music, memories, creativity, and meaningful connections. " +
                            "By using Melvovan, you agree to follow these community guidelines.",
                    color = melvovanTextSecondary,
                    lineHeight = 23.sp,
                    fontSize = 14.sp
                )

                AboutSection(
                    title = "1. Be Respectful",
                    body =
                        "Treat other members with respect. " +
                            "Harassment, bullying, threats, hate speech, discrimination, " +
                            "or abusive behaviour are not permitted."
                )

                AboutSection(
                    title = "2. Keep It Meaningful",
                    body =
                        "Melvovan is designed for sharing music, memories, stories, and creative expression. " +
                            "Avoid spam, repetitive content, misleading engagement tactics, " +
                            "or excessive self-promotion."
                )

                AboutSection(
                    title = "3. Respect Copyright",
                    body =
                        "Only upload or share content that you own or have permission to use. " +
                            "Do not post copyrighted material without authorization."
                )

                AboutSection(
                    title = "4. No Harmful Content",
                    body =
                        "Content involving violence, exploitation, illegal activity, scams, pornography, " +
                            "or content intended to harm others is prohibited."
                )

                AboutSection(
                    title = "5. Protect Privacy",
                    body =
                        "Do not share personal information belonging to other people " +
                            "without their consent, including phone numbers, addresses, identification details, " +
                            "or private communications."
                )

                AboutSection(
                    title = "6. Community Moderation",
                    body =
                        "Melvovan may remove content, limit features, suspend accounts, " +
                            "or terminate access when these guidelines are violated."
                )

                AboutSection(
                    title = "7. Help Keep Melvovan Safe",
                    body =
                        "If you encounter content that violates these guidelines, " +
                            "please report it for review."
                )
            }
        }
    internal val copyrightText: @Composable (() -> Unit) =
        @Composable {

            Column(
                verticalArrangement =
                    Arrangement.spacedBy(14.dp)
            ) {

                AboutSection(
                    title = "1. Content Ownership",
                    body =
                        "Users retain ownership of the content they create and upload to Melvovan."
                )

                AboutSection(
                    title = "2. User Responsibility",
                    body =
                        "You are responsible for ensuring that any content you upload, publish, " +
                        "or distribute does not infringe the intellectual property rights of others."
                )

                AboutSection(
                    title = "3. Copyright Complaints",
                    body =
                        "If you believe your copyrighted work has been used without permission, " +
                        "you may contact Melvovan with sufficient information for investigation."
                )

                AboutSection(
                    title = "4. Content Removal",
                    body =
                        "Melvovan reserves the right to remove or restrict access to content " +
                            "that appears to infringe copyright or intellectual property rights."
                )

                AboutSection(
                    title = "5. Repeat Infringement",
                    body =
                        "Accounts that repeatedly violate copyright policies may be suspended " +
                            "or permanently removed."
                )

                AboutSection(
                    title = "6. Platform Rights",
                    body =
                        "Melvovan may retain copies of removed content for security, legal, moderation, " +
                            "or auditing purposes."
                )
            }
        }
    /**
     * Like the other RowScope labels, this holds only the text; the button it sits in decides
     * colours, enabled state and what a click does.
     */
    internal val disableTwoStepLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Disable Two-Step Verification")
        }
    /**
     * accountSignInLabel and signInLabel render the same text but are separate instances, so
     * either can be restyled without affecting the other.
     */
    internal val accountSignInLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Sign In")
        }
    /**
     * Icon and text sit side by side because the RowScope receiver places children in the
     * enclosing row.
     */
    internal val signOutLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            // contentDescription is null, so accessibility services treat the icon as decorative
            // and announce only the "Sign Out" text. The AutoMirrored variant flips in
            // right-to-left layouts.
            Icon(
                Icons.AutoMirrored.Filled.Logout,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )

            // The 8dp start padding is the only space between icon and text. Using start rather
            // than left keeps the gap on the icon side when the row is mirrored.
            Text(
                "Sign Out",
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    internal val saveAccountLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Save Account")
        }
    internal val verifyOtpLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Verify OTP")
        }
    internal val changePasswordLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Change Password")
        }
    internal val sendEmailOtpLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Send Email OTP")
        }
    internal val signInLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Sign In")
        }
    internal val saveProfileRoomLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Save Profile Room")
        }
    /**
     * An explicit colour on Text overrides the content colour the enclosing button supplies, so
     * this label stays in the accent colour whatever button colours are used. cancelDeletionLabel
     * does the same with the secondary text colour.
     */
    internal val scheduleDeletionLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text(
                "Schedule Deletion",
                color = melvovanAccent
            )
        }
    internal val cancelDeletionLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text(
                "Cancel",
                color = melvovanTextSecondary
            )
        }
    /**
     * Declared with a ColumnScope receiver, so it can only be invoked inside a column-scoped slot,
     * where the two lines stack vertically. The second line's 4dp top padding is the only space
     * between them.
     */
    internal val copyrightFooter: @Composable ColumnScope.() -> Unit =
        @Composable {

            Text(
                "© 2026 Melvovan",
                color = melvovanTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )

            Text(
                "All Rights Reserved",
                color = melvovanTextSecondary,
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    /**
     * A plain () -> Unit without a scope receiver, so it fits slots that supply no layout scope.
     * deleteAccountLabel shows the same text but as a RowScope button label.
     */
    internal val deleteAccountTitle: @Composable (() -> Unit) =
        @Composable {
            Text(
                "Delete Account",
                color = melvovanTextPrimary
            )
        }
    /**
     * The only stateful piece here. The lambda instance is shared, yet each place it is composed
     * still gets its own field values, because remember keys state to the position in the
     * composition, not to the lambda.
     */
    internal val contactForm: @Composable (() -> Unit) =
        @Composable {

            // Each field starts as an empty string and is held with remember, not
            // rememberSaveable. The typed values are lost when the form leaves composition or the
            // activity is recreated.
            var name by remember { mutableStateOf("") }
            var email by remember { mutableStateOf("") }
            var subject by remember { mutableStateOf("") }
            var message by remember { mutableStateOf("") }

            // CenterHorizontally centres the heading, the contact line and the card; the card's
            // inner column switches back to Start alignment for the fields.
            Column(
                verticalArrangement =
                    Arrangement.spacedBy(12.dp),
                horizontalAlignment =
                    Alignment.CenterHorizontally
            ) {

                // Small 11sp heading with 1.4sp of extra letter spacing, about 13 percent of the
                // font size.
                Text(
                    text = "REACH OUT",
                    color = melvovanTextSecondary,
                    fontSize = 11.sp,
                    letterSpacing = 1.4.sp
                )

                Text(
                    text = "hello@contact.example",
                    color = melvovanAccent,
                    fontSize = 17.sp
                )

                // The 28dp corner radius and surface colour set the card apart from the screen.
                // The 18dp inner padding below keeps the fields clear of those rounded corners.
                Card(
                    shape = RoundedCornerShape(28.dp),
                    colors =
                        CardDefaults.cardColors(
                            containerColor =
                                melvovanSurface
                        )
                ) {

                    // Six children (four fields, the button and the note) with 10dp spacing give
                    // five gaps, 50dp, plus 18dp of padding on every side.
                    Column(
                        modifier =
                            Modifier.padding(18.dp),
                        verticalArrangement =
                            Arrangement.spacedBy(10.dp),
                        horizontalAlignment =
                            Alignment.Start
                    ) {

                        // Each NativeField gets the current value and a callback that writes the
                        // new text back into the matching state variable. That write triggers
                        // recomposition with the updated value, so the field shows typed text only
                        // through this round trip.
                        NativeField(
                            label = "Name",
                            value = name,
                            onValue = { name = it }
                        )

                        NativeField(
                            label = "Email",
                            value = email,
                            onValue = { email = it }
                        )

                        NativeField(
                            label = "Subject",
                            value = subject,
                            onValue = { subject = it }
                        )

                        // multiline = true is passed only for the message field; the other three
                        // fields rely on NativeField's default for that parameter.
                        NativeField(
                            label = "Message",
                            value = message,
                            multiline = true,
                            onValue = { message = it }
                        )

                        // With enabled set to false, Material 3 draws the button with
                        // ButtonDefaults' disabled colours and ignores clicks, so the accent
                        // containerColor shows only when enabled is true.
                        Button(
                            onClick = {},
                            enabled = false,
                            modifier =
                                Modifier.fillMaxWidth(),
                            colors =
                                ButtonDefaults.buttonColors(
                                    containerColor =
                                        melvovanAccent
                                )
                        ) {
                            Text("Send Message")
                        }

                        // fillMaxWidth is needed for TextAlign.Center to take effect. Without it
                        // the Text is only as wide as its content, and the parent column's Start
                        // alignment would push a single line to the left edge.
                        Text(
                            text =
                                "Submission requires a dedicated REST contact endpoint.",
                            color = melvovanTextSecondary,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    /**
     * A plain () -> Unit, so it fits icon slots that supply no scope. The modifier adds 14dp of
     * padding on every side of the icon.
     */
    internal val settingsIcon: @Composable (() -> Unit) =
        @Composable {

            Icon(
                Icons.Filled.Settings,
                contentDescription = null,
                tint = melvovanAccent,
                modifier = Modifier.padding(14.dp)
            )
        }
    /**
     * Same text as the other sign-in labels, but at 12sp.
     */
    internal val headerSignInLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            Text("Sign In", fontSize = 12.sp)
        }
    /**
     * Uses a literal colour instead of a theme value, so it will not follow changes to the
     * melvovan palette.
     */
    internal val deleteAccountLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            // Because the colour is set on the Text, it takes precedence over the content colour
            // of whatever button holds this label.
            Text(
                "Delete Account",
                color = Color(0xFFFF9A9A)
            )
        }
    internal val closeLabel: @Composable (RowScope.() -> Unit) =
        @Composable {

            // Set on the Text, so it overrides the enclosing button's content colour, as the other
            // coloured labels in this object do.
            Text(
                "Close",
                color = melvovanAccent
            )
        }
}
