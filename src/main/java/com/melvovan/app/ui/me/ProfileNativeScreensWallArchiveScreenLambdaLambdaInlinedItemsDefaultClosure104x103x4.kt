package com.melvovan.app.ui.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.melvovan.app.data.remote.dto.ProfileStatusDto

class ProfileNativeScreensWallArchiveScreenLambdaLambdaInlinedItemsDefaultClosure104x103x4(
    private val items: List<ProfileStatusDto>,
    private val statusSongs: List<StatusSongDto?>,
    private val isOwner: Boolean,
    private val onLikeStatus: (ProfileStatusDto) -> Unit,
    private val onCommentStatus: (ProfileStatusDto, String?) -> Unit,
    private val onEditStatus: (ProfileStatusDto, String, String, String?) -> Unit,
    private val onDeleteStatus: (ProfileStatusDto) -> Unit,
    private val onOpenProfile: (ProfileStatusDto) -> Unit,
    private val onPlaySong: (ProfileStatusDto, String) -> Unit,
) : Function4<LazyItemScope, Int, androidx.compose.runtime.Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Track which inputs changed so the item can be skipped when nothing did.
        var dirty = changed
        // Bits 1–2 carry the scope's state; when the caller hasn't settled them, compare here: 4
        // means changed, 2 means the same.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // Bits 4–5 do the same for index: 32 changed, 16 the same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Body runs unless both scope and index are known unchanged and the low force bit is
        // clear; otherwise the previous output is reused.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            // Index comes from the lazy list, so it must stay within items.size; an out-of-range
            // index throws here.
            val item = items[index]
            // Must pair with endReplaceGroup below so the group stays balanced on every executed
            // path.
            composer.startReplaceGroup(1620423956)
            sourceInformation(composer, "CN(post)*239@10701L130:ProfileNativeScreens.kt#vtl5g0")
            NativePostCard(
                item,
                statusSongs,
                isOwner,
                onLikeStatus,
                onCommentStatus,
                onEditStatus,
                onDeleteStatus,
                onOpenProfile,
                onPlaySong,
                composer,
                0,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // Reached only when skipping; keeps the slot table aligned with the prior composition.
        composer.skipToGroupEnd()
    }
}
