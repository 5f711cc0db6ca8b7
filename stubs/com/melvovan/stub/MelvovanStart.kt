// Stands in for starting the app on a device: starts the API and keystore stand-ins, launches
// MainActivity under Robolectric, applies the steps given in -Dsteps, then prints the screen's
// texts and saves a PNG of the window. Run: mvn -q test -Dtest=MelvovanStart -Dsteps="tap:Music;wait:Lampu Kota"
package com.melvovan.stub

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
class MelvovanStart {
    @get:Rule val rule = createEmptyComposeRule()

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
                    rule.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextInput(text)
                }
                "back" -> activity.get().onBackPressedDispatcher.onBackPressed()
                "wait" -> until(arg) { rule.onAllNodesWithText(arg, substring = true).fetchSemanticsNodes().isNotEmpty() }
                else -> error("Unknown step '$step' (tap:, type:Label=text, back, wait:)")
            }
            runFor(500)
        }
        println("SCREEN")
        // The activity's window, then any dialog over it (the fullscreen player).
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root -> texts(root).forEach { println("  $it") } }
        val window = activity.get().window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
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
            if (index >= 0) return all[index].performClick().let { }
        }
        error("Nothing on screen shows '$label'")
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
