package com.melvovan.app

import android.content.Context
import com.melvovan.app.data.mapper.toSong
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.ui.settings.NATIVE_SETTINGS_PREFS
import com.melvovan.app.ui.settings.NativeSettingsState
import com.melvovan.app.ui.settings.readNativeSettings
import com.melvovan.app.ui.settings.writeNativeSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeSettingsTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(NATIVE_SETTINGS_PREFS, Context.MODE_PRIVATE)

    @Test
    fun settingsRoundTripAndUnknownThemeFallsBackToSystem() {
        assertEquals(NativeSettingsState(), prefs.readNativeSettings())
        val changed = NativeSettingsState(privacyShield = true, showMessageBadges = false, theme = "dark")
        prefs.writeNativeSettings(changed)
        assertEquals(changed, prefs.readNativeSettings())
        prefs.writeNativeSettings(changed.copy(theme = "sepia"))
        assertEquals("system", prefs.readNativeSettings().theme)
    }

    @Test
    fun songDtoMapsDurationAndKaraokeFlag() {
        val dto = SongDto(
            id = 7, slug = "s", title = "T", artist = "A", duration = 185, hasLyrics = false, hasVideo = false,
            coverArtUrl = null, streamUrl = null, likeCount = 0, karaokeVocalGuideUrl = "http://127.0.0.1/guide.wav",
        )
        val song = dto.toSong()
        assertEquals("3:05", song.duration)
        assertTrue(song.hasKaraoke)
    }
}
