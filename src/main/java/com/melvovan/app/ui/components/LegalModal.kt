package com.melvovan.app.ui.components

/** Title and body text of each legal document. */
internal enum class LegalModal(val title: String, val body: String) {
  /**
   * The body opens with an update line, then three headed sections (Information Collection, Data
   * Usage, Your Rights) and a closing note with no heading. Each concatenated piece ends in
   * newlines except the last, so the text ends without a trailing newline.
   */
  Privacy(
    title = "Privacy Policy",
    body =
      "Last updated: June 6, 2026\n\n" +
        "Melvovan respects your privacy. This privacy policy outlines how we handle your information when you use our digital music archive platform.\n\n" +
        "Information Collection\n" +
        "We collect minimal information necessary to provide our music streaming services. This includes basic usage data to improve your listening experience.\n\n" +
        "Data Usage\n" +
        "Your data helps us remember your preferences, suggest relevant music, and maintain a personalized atmospheric experience. We never sell your personal information to third parties.\n\n" +
        "Your Rights\n" +
        "You have the right to access, correct, or delete your personal data. Contact us for any privacy-related inquiries.\n\n" +
        "This is a simplified privacy notice for the current version. A comprehensive policy will be available in future updates.",
  ),
  /**
   * This body starts with an effective-from line rather than a last-updated line, followed by four
   * headed sections and a closing sentence with no heading. Any edited heading must keep its
   * single trailing newline so it stays attached to its paragraph.
   */
  Terms(
    title = "Terms of Use",
    body =
      "Effective: June 6, 2026\n\n" +
        "Welcome to Melvovan. By accessing our digital music archive, you agree to these terms of use.\n\n" +
        "Acceptable Use\n" +
        "You may stream music for personal, non-commercial use. Redistribution, unauthorized downloading, or commercial exploitation of our content is prohibited.\n\n" +
        "User Responsibilities\n" +
        "You are responsible for maintaining the confidentiality of your account and for all activities that occur under your account.\n\n" +
        "Content Ownership\n" +
        "All music, artwork, and written content displayed on Melvovan are owned or properly licensed by us. Respect the artists and their creative work.\n\n" +
        "Modifications\n" +
        "We reserve the right to modify these terms at any time. Continued use of the platform constitutes acceptance of updated terms.\n\n" +
        "These terms are subject to change. Check back periodically for updates.",
  ),
  /**
   * The four items under How We Use Cookies are separated by single newlines with no bullet
   * characters, so they appear as bare lines. The double newline after the last item closes the
   * list before the Your Control section.
   */
  Cookies(
    title = "Cookie Policy",
    body =
      "Last updated: June 6, 2026\n\n" +
        "Melvovan uses cookies to enhance your cinematic music experience.\n\n" +
        "What Are Cookies?\n" +
        "Cookies are small text files stored on your device that help us remember your preferences and improve site functionality.\n\n" +
        "How We Use Cookies\n" +
        "We use essential cookies for:\n\n" +
        "Remembering your playback position\n" +
        "Saving your theme preferences\n" +
        "Maintaining your session while browsing\n" +
        "Analyzing site usage to improve performance\n\n" +
        "Your Control\n" +
        "You can manage cookie preferences through your browser settings. However, disabling cookies may affect certain features of the platform.\n\n" +
        "By continuing to use Melvovan, you consent to our use of cookies as described above.",
  ),
  /**
   * This body has no date line. Its introduction spans two concatenated pieces joined by a
   * trailing space instead of a newline, so they read as one paragraph. The seven rules carry
   * their numbers inside the heading text, so reordering them means renumbering by hand.
   */
  Guidelines(
    title = "Community Guidelines",
    body =
      "Welcome to Melvovan.\n\n" +
        "Melvovan is a community built around music, memories, creativity, and meaningful connections. " +
        "By using Melvovan, you agree to follow these community guidelines.\n\n" +
        "1. Be Respectful\n" +
        "Treat other members with respect. Harassment, bullying, threats, hate speech, discrimination, or abusive behaviour are not permitted.\n\n" +
        "2. Keep It Meaningful\n" +
        "Melvovan is designed for sharing music, memories, stories, and creative expression. Avoid spam, repetitive content, misleading engagement tactics, or excessive self-promotion.\n\n" +
        "3. Respect Copyright\n" +
        "Only upload or share content that you own or have permission to use. Do not post copyrighted material without authorization.\n\n" +
        "4. No Harmful Content\n" +
        "Content involving violence, exploitation, illegal activity, scams, pornography, or content intended to harm others is prohibited.\n\n" +
        "5. Protect Privacy\n" +
        "Do not share personal information belonging to other people without their consent, including phone numbers, addresses, identification details, or private communications.\n\n" +
        "6. Community Moderation\n" +
        "Melvovan may remove content, limit features, suspend accounts, or terminate access when these guidelines are violated.\n\n" +
        "7. Help Keep Melvovan Safe\n" +
        "If you encounter content that violates these guidelines, please report it for review.",
  ),
  /**
   * Unlike the other entries, this one has no date line, introduction or closing note. The body is
   * only six numbered sections, and it ends with no trailing newline.
   */
  Copyright(
    title = "Copyright Policy",
    body =
      "1. Content Ownership\n" +
        "Users retain ownership of the content they create and upload to Melvovan.\n\n" +
        "2. User Responsibility\n" +
        "You are responsible for ensuring that any content you upload, publish, or distribute does not infringe the intellectual property rights of others.\n\n" +
        "3. Copyright Complaints\n" +
        "If you believe your copyrighted work has been used without permission, you may contact Melvovan with sufficient information for investigation.\n\n" +
        "4. Content Removal\n" +
        "Melvovan reserves the right to remove or restrict access to content that appears to infringe copyright or intellectual property rights.\n\n" +
        "5. Repeat Infringement\n" +
        "Accounts that repeatedly violate copyright policies may be suspended or permanently removed.\n\n" +
        "6. Platform Rights\n" +
        "Melvovan may retain copies of removed content for security, legal, moderation, or auditing purposes.",
  ),
}
