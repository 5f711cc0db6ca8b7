// Stands in for starting the app on a device: starts the API and keystore stand-ins, launches
// MainActivity under Robolectric, applies the steps given in -Dsteps, then prints the screen's
// texts and saves a PNG of the screen. Run: mvn -q test -Dtest=MelvovanStart -Dsteps="tap:Music;wait:Lampu Kota"
package com.melvovan.stub

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.PixelCopy
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.melvovan.app.MainActivity
import com.melvovan.app.R
import java.io.File
import java.net.URI
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
class MelvovanStart {
    @get:Rule val rule = createEmptyComposeRule()
    private var answered: ShadowActivity.PermissionsRequest? = null

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        StubKeyStore.install()
        StubServer.start(URI(app.getString(R.string.api_base_url)).port)
        StubServer.reset()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        runFor(1_000)
        System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            println("STEP $step")
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "tap" -> tap(arg)
                "type" -> arg.split('=', limit = 2).let { (label, text) ->
                    // {code} stands for the last code that the stand-in server mailed.
                    field(label).inView().performTextReplacement(text.replace("{code}", StubAccountRoutes.codes.values.lastOrNull().orEmpty()))
                }
                "scroll" -> scroll(arg)
                "back" -> activity.get().onBackPressedDispatcher.onBackPressed()
                "wait" -> until(arg) { rule.onAllNodesWithText(arg, substring = true).fetchSemanticsNodes().isNotEmpty() }
                else -> error("Unknown step '$step' (tap:, type:Label=text, scroll:, back, wait:)")
            }
            runFor(500)
            allow(activity.get())
        }
        println("SCREEN")
        // The activity's window, then any dialog over it (the fullscreen player).
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root -> texts(root).forEach { println("  $it") } }
        val bitmap = screenshot()
        val png = File(System.getProperty("png") ?: "target/melvovan-start.png").absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG ${bitmap.width}x${bitmap.height} $png")
        activity.pause().stop().destroy()
        runFor(100)
    }

    /** Taps the on-screen node showing [label] as text or content description, clickable ones first. */
    private fun tap(label: String) {
        val shown = (hasText(label) or hasContentDescription(label))
        val nodes = listOf(rule.onAllNodes(shown and hasClickAction()), rule.onAllNodes(shown, useUnmergedTree = true))
        val width = rule.onAllNodes(isRoot()).fetchSemanticsNodes().maxOf { it.size.width }
        for (all in nodes) {
            val index = all.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.left >= 0 && it.boundsInRoot.right <= width }
            if (index >= 0) return all[index].inView().performClick().let { }
        }
        error("Nothing on screen shows '$label'")
    }

    /** The display: each window (the activity's, then the dialogs over it) where it shows, dimming what is behind as it asks. */
    private fun screenshot(): Bitmap {
        val windows = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown && it.width > 0 && it.height > 0 }
        val screen = Bitmap.createBitmap(windows[0].width, windows[0].height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        windows.forEach { view ->
            val window = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            var result = -1
            PixelCopy.request(view.viewRootImpl.mSurface, window, { result = it }, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
            check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
            val params = view.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            // Placed by its gravity, as the window manager would (Robolectric leaves every window at 0,0).
            val at = Rect().also { Gravity.apply(params.gravity, view.width, view.height, Rect(0, 0, screen.width, screen.height), params.x, params.y, it) }
            canvas.drawBitmap(window, at.left.toFloat(), at.top.toFloat(), null)
        }
        return screen
    }

    /** The text field labelled [label]: the one whose label is exactly that, else the one whose label holds it. */
    private fun field(label: String): SemanticsNodeInteraction {
        val exact = rule.onAllNodes(hasSetTextAction() and hasText(label))
        return if (exact.fetchSemanticsNodes().size == 1) exact[0] else rule.onNode(hasSetTextAction() and hasText(label, substring = true))
    }

    /** Scrolls the node into view, as a user's finger would, where a scrolling list or page holds it. */
    private fun SemanticsNodeInteraction.inView() = apply { runCatching { performScrollTo() } }

    /** Scrolls the screen's lists, outermost first, until one shows [text] (waiting, as [until], for a list that holds it). */
    private fun scroll(text: String) {
        val shown = hasText(text, substring = true) or hasContentDescription(text, substring = true)
        until(text) {
            val lists = rule.onAllNodes(hasScrollAction())
            lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(shown) }.isSuccess }
        }
    }

    /** Answers a new runtime permission request as the user tapping Allow. */
    private fun allow(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered } ?: return
        answered = request
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val granted = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted)
        runFor(500)
    }

    /** The texts of the nodes on screen, in reading order. */
    private fun texts(root: SemanticsNode): List<String> {
        val out = mutableListOf<Pair<SemanticsNode, String>>()
        fun visit(node: SemanticsNode) {
            val text = listOfNotNull(
                node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
                node.config.getOrNull(SemanticsProperties.EditableText)?.text,
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" },
            ).filter { it.isNotBlank() }.joinToString(" ")
            val bounds = node.boundsInRoot
            if (text.isNotEmpty() && bounds.left >= 0 && bounds.right <= root.size.width && bounds.bottom > 0 && bounds.top < root.size.height) out += node to text
            node.children.forEach(::visit)
        }
        visit(root)
        return out.sortedWith(compareBy({ it.first.boundsInRoot.top.toInt() }, { it.first.boundsInRoot.left })).map { it.second }
    }

    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Never shown: $what" }
            runFor(50)
        }
    }

    /**
     * Moves the clock in 10 ms steps on every looper, so playback runs and window changes (the
     * keep-screen-on flag, the fullscreen player's system bars) are laid out as on a device.
     */
    private fun runFor(ms: Int) = repeat(ms / 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        Thread.sleep(1)
    }
}
