package com.melvovan.app.ui.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melvovan.app.data.remote.dto.SongDto

// Item content for the song picker: picking a song attaches it to the draft and closes the picker.
fun MeScreenWallComposerLambdaLambdaLambdaInlinedItemsDefaultClosure152x151x150x4(
    items: List<SongDto>,
    selectedSongDelegate: MutableState<SongDto?>,
    draftDelegate: MutableState<String>,
    songPickerOpenDelegate: MutableState<Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
                            val song = items[index]
                            NativeSongChoice(
                                song = song,
                                onPick = {
                                    selectedSongDelegate.value = song
                                    draftDelegate.value = withSongShortcode(draftDelegate.value, song)
                                    songPickerOpenDelegate.value = false
                                },
                            )
                        }
