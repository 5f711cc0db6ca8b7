package com.melvovan.app.navigation

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.melvovan.app.data.model.Song
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityUiState
import com.melvovan.app.ui.discography.DiscographyScreen
import com.melvovan.app.ui.message.MessageScreen
import com.melvovan.app.ui.search.SearchScreen
import com.melvovan.app.ui.search.SearchViewModel

@Composable
fun AppNavigation(modifier: Modifier = Modifier) {
    val navController = rememberNavController()
    val authViewModel: AuthViewModel = viewModel(factory = AuthViewModel.provideFactory(navController))

    val miniPlayerVisible by playbackController.isMiniPlayerVisible.collectAsState()

    // ── Central navigation callback ───────────────────────────────────────────
    val navigateTo: (String) -> Unit = { route ->
        navController.navigate(route) {
            // Popping up to the start destination, exclusive, keeps Home at the bottom of the
            // stack, so switching tabs never piles entries up and Back from any tab returns to
            // Home.
            popUpTo(navController.graph.findStartDestination().id) {
                // saveState stores the popped tab's stack and screen state so restoreState can
                // bring it back when the tab is chosen again.
                saveState = true; inclusive = false
            }
            // Avoids a second copy when the current top entry already has this route, for example
            // tapping the active tab twice.
            launchSingleTop = true
            restoreState = true
        }
    }

    // ── Song detail navigation ────────────────────────────────────────────────
    val navigateToSongDetail: (Song) -> Unit = { song ->
        navController.navigate(AppDestination.SongDetail.createRoute(song.id))
    }

    // Tapping the song that is already playing pauses it through toggle, while any other song, or
    // the same song when paused, starts play with the given queue.
    val onToggleOrPlay: (Song, List<Song>) -> Unit = { song, queue ->
        val ps = playbackController.uiState.value
        if (ps.song?.id == song.id && ps.isPlaying) playbackController.toggle()
        else playbackController.play(song, queue)
    }

    Scaffold(
        bottomBar = {
            Column {
                // The mini player sits above the bottom bar inside the same Column, so the bar's
                // height, and the padding given to NavHost, grows while it is shown.
                if (miniPlayerVisible) {
                    MiniPlayerBar(playbackController = playbackController, onExpand = { showFullPlayer = true })
                }
                // Every bottom bar tap goes through navigateTo, so tab switches always pop to the
                // start destination and restore saved state.
                AppBottomNavBar(currentRoute = currentRoute, onNavigate = navigateTo)
            }
        }
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = AppDestination.Home.route,
            modifier = modifier.padding(paddingValues),
            enterTransition = { slideInHorizontally(initialOffsetX = { it / 3 }, animationSpec = tween(280)) + fadeIn(animationSpec = tween(280)) },
            exitTransition = { slideOutHorizontally(targetOffsetX = { -it / 3 }, animationSpec = tween(280)) + fadeOut(animationSpec = tween(280)) },
            popEnterTransition = { slideInHorizontally(initialOffsetX = { -it / 3 }, animationSpec = tween(280)) + fadeIn(animationSpec = tween(280)) },
            popExitTransition = { slideOutHorizontally(targetOffsetX = { it / 3 }, animationSpec = tween(280)) + fadeOut(animationSpec = tween(280)) }
        ) {
            // ── Auth ──────────────────────────────────────────────────────────
            composable(AppDestination.Login.route) {
                // Login and Register share the activity-scoped authViewModel, so auth state set
                // here is the same state the other routes read.
                LoginScreen(
                    viewModel = authViewModel,
                    onLoginSuccess = { navigateTo(AppDestination.Home.route) },
                    onNavigateToRegister = { navController.navigate(AppDestination.Register.route) }
                )
            }
            composable(AppDestination.Register.route) {
                // onNavigateToLogin pops instead of pushing, so going between Login and Register
                // does not stack screens repeatedly.
                RegisterScreen(
                    viewModel = authViewModel,
                    onRegisterSuccess = { navigateTo(AppDestination.Home.route) },
                    onNavigateToLogin = { navController.popBackStack() }
                )
            }

            // ── Shared KamusHubViewModel across Dictionary + Lesson screens ──
            composable(AppDestination.Dictionary.route) { navEntry ->
                val hubViewModel: KamusHubViewModel = viewModel()
                // This viewModel() call is scoped to the Dictionary entry, which is the same owner
                // Lesson asks for, giving both screens one shared instance.
                DictionaryScreen(
                    viewModel = hubViewModel,
                    currentUserId = currentUserId,
                    isLoggedIn = (authViewModel.uiState.collectAsState().value as? AuthUiState.LoggedIn) != null,
                    onLoginClick = { navigateTo(AppDestination.Login.route) },
                    onLessonClick = { lesson ->
                        navController.navigate(AppDestination.Lesson.createRoute(lesson.id))
                    }
                )
            }
            // The lesson id is read as an Int; when it is missing, 0 is passed on, so LessonScreen
            // must handle an id of 0.
            composable(
                route = AppDestination.Lesson.route,
                arguments = listOf(navArgument(AppDestination.Lesson.ARG_LESSON_ID) { type = NavType.IntType })
            ) { navEntry ->
                val lessonId = navEntry.arguments?.getInt(AppDestination.Lesson.ARG_LESSON_ID) ?: 0
                // Scope KamusHubViewModel to the Dictionary back stack entry
                val dictBackEntry = remember(navEntry) {
                    // getBackStackEntry throws if the Dictionary route is not on the back stack,
                    // so Lesson can only be opened from the Dictionary screen, never directly from
                    // a tab or deep link.
                    navController.getBackStackEntry(AppDestination.Dictionary.route)
                }
                // The hub view model is read from the Dictionary entry's store, so Lesson shares
                // the same instance and state that DictionaryScreen built, and it is cleared only
                // when the Dictionary entry leaves the back stack.
                val hubViewModel: KamusHubViewModel = viewModel(viewModelStoreOwner = dictBackEntry)
                LessonScreen(
                    lessonId = lessonId,
                    hubViewModel = hubViewModel,
                    currentUserId = currentUserId,
                    onBack = { navController.popBackStack() },
                    onProfileClick = { navigateTo(AppDestination.Profile.route) },
                    onLoginClick = { navigateTo(AppDestination.Login.route) },
                    viewModel = viewModel(
                        viewModelStoreOwner = dictBackEntry,
                        initializer = { com.melvovan.app.ui.dictionary.LessonViewModel() }
                    )
                )
            }

            // ── Primary tabs ──────────────────────────────────────────────────
            composable(AppDestination.Home.route) { navEntry ->
                HomeScreen(
                    viewModel = homeViewModel,
                    isLoggedIn = (authViewModel.uiState.collectAsState().value as? AuthUiState.LoggedIn) != null,
                    currentUserId = (authViewModel.uiState.collectAsState().value as? AuthUiState.LoggedIn)?.user?.id,
                    currentUserRole = (authViewModel.uiState.collectAsState().value as? AuthUiState.LoggedIn)?.user?.role?.name,
                    backStackEntry = navEntry,
                    sharedTransitionScope = this@SharedTransitionLayout,
                    animatedVisibilityScope = this@composable,
                    songDetailViewModel = songDetailViewModel,
                    onNavigateToLogin = { navigateTo(AppDestination.Login.route) },
                    onProfileClick = { navigateTo(AppDestination.Profile.route) },
                    onMessageClick = { navigateTo(AppDestination.Message.route) },
                    onSongClick = onToggleOrPlay,
                    onAlbumClick = { album, tracks ->
                        albumDetailViewModel.setAlbum(album, tracks)
                        navController.navigate(AppDestination.AlbumDetail.route)
                    },
                    onOpenDetailSheet = ::toggleOrPlaySong,
                    playbackController = playbackController,
                    onToggleOrPlay = onToggleOrPlay,
                    onStopPlayback = { playbackController.stop() },
                    onSeek = { seconds -> playbackController.seekTo((seconds * 1000).toLong()) },
                    onOpenFullPlayer = { showFullPlayer = true },
                    onOpenMiniPlayer = { if (playbackController.uiState.value.song != null) playbackController.showMiniPlayer() }
                )
            }

            // Reads state.value directly rather than collecting it, so this screen redraws only
            // when something else recomposes it.
            composable(AppDestination.Discography.route) { navEntry ->
                val community = communityViewModel.state.value
                DiscographyScreen(
                    community.discography,
                    community.discographyLoading,
                    community.discographyError,
                    communityViewModel::loadDiscography,
                    { songId -> navController.navigate(AppDestination.SongDetail.createRoute(songId)) }
                )
            }

            composable(AppDestination.Search.route) { navEntry ->
                val searchViewModel: SearchViewModel = viewModel(factory = SearchViewModel.Factory)
                // Called on every recomposition; the user is null when logged out, and
                // setCurrentUser must cope with being called repeatedly with the same value.
                searchViewModel.setCurrentUser(
                    (authViewModel.uiState.value as? AuthUiState.LoggedIn)?.user?.displayName
                )
                // Eisya is off unless the app content is loaded and marks it enabled, so a null
                // appContent counts as disabled.
                val eisyaEnabled = communityViewModel.state.value.appContent?.eisya?.enabled ?: false
                searchViewModel.setEisyaEnabled(eisyaEnabled)
                SearchScreen(
                    searchViewModel.uiState.value,
                    eisyaEnabled,
                    searchViewModel.eisyaMessages.value,
                    searchViewModel.eisyaLoading.value,
                    searchViewModel::onQueryChange,
                    searchViewModel::onFilterChange,
                    searchViewModel::sendEisyaMessage,
                    { songId -> navController.navigate(AppDestination.SongDetail.createRoute(songId)) },
                    { slug ->
                        communityViewModel.loadBlogDetail(slug)
                        // The blog detail load starts before navigating, so the detail screen can
                        // show loading state from its first frame.
                        navController.navigate(AppDestination.BlogDetail.createRoute(slug))
                    },
                    { username ->
                        communityViewModel.loadVisitorProfile(username)
                        // VisitorProfile is opened by its bare route while the username only goes
                        // to loadVisitorProfile, so the screen relies on the community state for
                        // the profile it shows.
                        navController.navigate(AppDestination.VisitorProfile.route)
                    }
                )
            }

            composable(AppDestination.Message.route) { navEntry ->
                MessageScreen(
                    communityViewModel.state.value,
                    authViewModel.uiState.value,
                    { navController.navigate(AppDestination.Login.route) },
                    communityViewModel::openConversation,
                    communityViewModel::sendMessage,
                    communityViewModel::deleteMessage,
                    communityViewModel::archiveConversation,
                    communityViewModel::markConversationRead,
                    communityViewModel::refreshMessages
                )
            }

            // On logout the message unread count is refreshed right after reset, so the badge
            // matches the logged-out state.
            composable(AppDestination.Profile.route) { navEntry ->
                ProfileScreen(
                    viewModel = profileViewModel, authViewModel = authViewModel,
                    onNavigateToLogin = { navigateTo(AppDestination.Login.route) },
                    onLoginSuccess = { navigateTo(AppDestination.Home.route) },
                    onLogout = {
                        messageViewModel.reset(); messageViewModel.refreshUnreadCount()
                        profileViewModel.reset()
                    },
                    onAdminDashboard = { navController.navigate(AppDestination.AdminDashboard.route) }
                )
            }

            // ── Song detail bottom sheet route ─────────────────────────────────
            composable(
                route = AppDestination.SongDetail.route,
                arguments = listOf(navArgument(AppDestination.SongDetail.ARG_SONG_ID) { type = NavType.IntType }),
                enterTransition = { slideInVertically(initialOffsetY = { it }, animationSpec = tween(300)) },
                exitTransition = { slideOutVertically(targetOffsetY = { it }, animationSpec = tween(300)) },
                popEnterTransition = { slideInVertically(initialOffsetY = { it }, animationSpec = tween(300)) },
                popExitTransition = { slideOutVertically(targetOffsetY = { it }, animationSpec = tween(300)) }
            ) { navEntry ->
                val songId = navEntry.arguments?.getInt(AppDestination.SongDetail.ARG_SONG_ID) ?: 0
                // Uses collectAsStateWithLifecycle, so collection stops while this entry is below
                // the started lifecycle state.
                val homeState by homeViewModel.state.collectAsStateWithLifecycle()
                // song is null when the id is not in allRecordingSongs, including while home data
                // is still loading or when songId falls back to 0; MusicDetailSheet receives that
                // null.
                val song = homeState.allRecordingSongs.find { it.id == songId }
                // This sheet slides vertically over the full height, replacing the horizontal
                // slide set on NavHost for this route only.
                com.melvovan.app.ui.home.MusicDetailSheet(
                    song = song,
                    isOpen = true,
                    allSongs = homeState.allRecordingSongs,
                    playbackController = playbackController,
                    viewModel = songDetailViewModel,
                    onClose = { navController.popBackStack() },
                    onToggleOrPlay = onToggleOrPlay,
                    onPlaySong = { other, queue -> playbackController.play(other, queue) }
                )
            }

            composable(AppDestination.FanZone.route) { navEntry ->
                FanZoneScreen(
                    viewModel = fanZoneViewModel,
                    authViewModel = authViewModel,
                    songDetailViewModel = songDetailViewModel,
                    navController = navController,
                    onNavigateToLogin = { navigateTo(AppDestination.Login.route) }
                )
            }

            composable(AppDestination.ChannelRadio.route) {
                ChannelRadioScreen(
                    channelRadioViewModel = channelRadioViewModel,
                    homeViewModel = homeViewModel,
                    playbackController = playbackController,
                    discoveryViewModel = discoveryViewModel,
                    songDetailViewModel = songDetailViewModel,
                    onOpenDetailSheet = ::toggleOrPlaySong,
                    onBack = { navController.popBackStack() }
                )
            }

            composable(AppDestination.BlogList.route) { navEntry ->
                BlogListScreen(
                    state = blogState.blogList,
                    onPostClick = { post ->
                        blogViewModel.loadPost(post.slug)
                        navController.navigate(AppDestination.BlogDetail.createRoute(post.slug))
                    }
                )
            }
            composable(
                route = AppDestination.BlogDetail.route,
                arguments = listOf(navArgument(AppDestination.BlogDetail.ARG_SLUG) { type = NavType.StringType })
            ) { navEntry ->
                BlogDetailScreen(
                    state = blogState.blogDetail,
                    onLike = { slug ->
                        if (currentUserId == null) navigateTo(AppDestination.Login.route)
                        else blogViewModel.toggleLike(slug)
                    },
                    onComment = { slug, content ->
                        if (currentUserId == null) navigateTo(AppDestination.Login.route)
                        else {
                            // The comment is sent before the reward check, so the reward is tied
                            // to submitting, not to the server accepting the comment.
                            blogViewModel.addComment(slug, content)
                            // Reward for first comment (only once, not every comment)
                            val hasCommented = navEntry.savedStateHandle.get<Boolean>("hasCommented") ?: false
                            // The flag lives in this entry's saved state, so the reward is given
                            // once per BlogDetail entry and survives recreation, but a new visit
                            // to BlogDetail starts again with no flag and can reward again.
                            if (!hasCommented) {
                                earnAndShowReward(XpEarnConfig.COMMENT)
                                // Set only after the reward call, so if earnAndShowReward throws
                                // the flag stays unset and the next comment tries again.
                                navEntry.savedStateHandle["hasCommented"] = true
                            }
                        }
                    },
                    onDeleteComment = blogViewModel::deleteComment,
                    onSubmitReport = blogViewModel::submitReport,
                    onClearMediaError = blogViewModel::clearMediaError,
                    onSearchMention = blogViewModel::searchMentionUsers,
                    onUploadImage = blogViewModel::uploadBlogImage,
                    onUploadVideo = blogViewModel::uploadBlogVideo,
                    homeViewModel = homeViewModel,
                    currentUserRole = (authViewModel.uiState.collectAsState().value as? AuthUiState.LoggedIn)?.user?.role?.name,
                    songDetailViewModel = songDetailViewModel,
                    onToggleOrPlay = onToggleOrPlay,
                    onOpenDetailSheet = ::toggleOrPlaySong,
                    onArtistClick = { artistId ->
                        navController.navigate(AppDestination.Profile.route) {
                            // navigateTo runs inside the builder of the outer navigate call, so
                            // the Profile route is requested twice in one tap, and artistId is not
                            // passed to either.
                            navigateTo(AppDestination.Profile.route)
                        }
                    },
                    onNavigateToLogin = { navigateTo(AppDestination.Login.route) }
                )
            }

            composable(
                route = AppDestination.VisitorProfile.route,
                arguments = listOf(NavRoutes.arg(AppDestination.VisitorProfile.ARG_USERNAME))
            ) { navEntry ->
                val username = navEntry.arguments?.getString(AppDestination.VisitorProfile.ARG_USERNAME) ?: ""
                // username falls back to an empty string when the argument is missing.
                VisitorProfileScreen(
                    username = username,
                    state = communityState.visitorProfile,
                    onBack = { navController.popBackStack() },
                    onBlogClick = { slug ->
                        blogViewModel.loadPost(slug)
                        navController.navigate(AppDestination.BlogDetail.createRoute(slug))
                    }
                )
            }

            composable(AppDestination.LegalPolicy.route) { navEntry ->
                LegalPolicyScreen(communityState = communityState)
            }

            composable(AppDestination.Copyright.route) { navEntry ->
                CopyrightInfo(
                    community = communityState,
                    viewModel = discographyViewModel,
                    homeViewModel = homeViewModel,
                    songDetailViewModel = songDetailViewModel,
                    onOpenDetailSheet = ::toggleOrPlaySong,
                    onArtistClick = { artistId ->
                    }
                )
            }

            composable(AppDestination.Privacy.route) { navEntry ->
                PrivacyPolicyScreen()
            }

            composable(AppDestination.FeedbackInbox.route) { navEntry ->
                FeedbackInboxScreen(viewModel = profileViewModel, authViewModel = authViewModel, isOrLoading = (community.state.value as CommunityUiState).isOrLoading)
            }

            composable(AppDestination.ReportInbox.route) { navEntry ->
                ReportInboxScreen(viewModel = profileViewModel, authViewModel = authViewModel, isOrLoading = (community.state.value as CommunityUiState).isOrLoading)
            }

            // ── Admin Dashboard ────────────────────────────────────────────────
            composable(AppDestination.AdminDashboard.route) { navEntry ->
                AdminDashboardScreen(
                    authViewModel = authViewModel,
                    onNavigateToShow = { show ->
                        navController.navigate(AppDestination.AdminShow.createRoute(show.id))
                    },
                    onBack = {
                        navController.popBackStack()
                    },
                    onNavigateToLogin = { navigateTo(AppDestination.Login.route) }
                )
            }

            // ── Admin Show Workspace ───────────────────────────────────────────
            composable(
                route = AppDestination.AdminShow.route,
                arguments = listOf(NavRoutes.intArg(AppDestination.AdminShow.ARG_SHOW_ID))
            ) { navEntry ->
                val showId = navEntry.arguments?.getInt(AppDestination.AdminShow.ARG_SHOW_ID) ?: 0
                // showId is 0 when the argument is missing.
                AdminShowDetailScreen(
                    showId = showId,
                    onBack = { navController.popBackStack() }
                )
            }

            // ── Eisya, Peneduh, and Admin Control ─────────────────────────────
            composable(AppDestination.Eisya.route) { navEntry ->
                EisyaScreen(
                    authViewModel = authViewModel,
                    onBack = { navController.popBackStack() },
                    onNavigateToLogin = { navigateTo(AppDestination.Login.route) }
                )
            }

            composable(AppDestination.Peneduh.route) { navEntry ->
                PeneduhScreen(
                    authViewModel = authViewModel,
                    communityViewModel = communityViewModel,
                    onBack = { navController.popBackStack() },
                    onNavigateToLogin = { navigateTo(AppDestination.Login.route) }
                )
            }

            composable(AppDestination.KhemahSutera.route) { navEntry ->
                KhemahSuteraScreen(
                    communityViewModel = communityViewModel,
                    authViewModel = authViewModel,
                    onBack = { navController.popBackStack() }
                )
            }

            composable(AppDestination.AdminAppContent.route) { navEntry ->
                AdminAppContentScreen(
                    authViewModel = authViewModel,
                    communityViewModel = communityViewModel,
                    onBack = { navController.popBackStack() }
                )
            }

            composable(
                route = AppDestination.AdminUserProfile.route,
                arguments = listOf(androidx.navigation.navArgument(AppDestination.AdminUserProfile.ARG_USER_ID) { type = androidx.navigation.NavType.IntType })
            ) { entry ->
                val userId = entry.arguments?.getInt(AppDestination.AdminUserProfile.ARG_USER_ID) ?: 0
                // userId is 0 when the argument is missing, so AdminUserProfileScreen receives 0
                // in that case.
                AdminUserProfileScreen(
                    userId = userId,
                    authViewModel = authViewModel,
                    onBack = { navController.popBackStack() },
                    onNavigateToShow = { show ->
                        navController.navigate(AppDestination.AdminShow.createRoute(show.id))
                    }
                )
            }
        }
    }

}
