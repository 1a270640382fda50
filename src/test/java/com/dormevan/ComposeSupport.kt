package com.dormevan

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper, and with it Compose's frames, until [done] holds (10 s at most). */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}

/** The merged semantics nodes of the activity's Compose content. */
fun ComponentActivity.semanticsNodes(): List<SemanticsNode> {
    val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
    return (content.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
}

/** The texts shown in the activity's Compose content. */
fun ComponentActivity.texts(): List<String> =
    semanticsNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Clicks the clickable node that shows [label]. */
fun ComponentActivity.click(label: String) {
    semanticsNodes().first { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true &&
            SemanticsActions.OnClick in node.config
    }.config[SemanticsActions.OnClick].action!!.invoke()
}
