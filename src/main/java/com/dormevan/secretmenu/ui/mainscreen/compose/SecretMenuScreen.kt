/*
 * Composable building blocks of the secret menu: SecretMenuScreen stacks a top bar above whatever
 * content it is given, and MenuSections is the usual such content, a scrolling list of sections.
 * Neither holds state of its own. They read plain state objects, and clicks on Back, Close or an
 * item leave only through the lambdas the caller passes.
 */
package com.dormevan.secretmenu.ui.mainscreen.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dormevan.secretmenu.ui.mainscreen.states.ContentState
import com.dormevan.secretmenu.ui.mainscreen.states.SecretMenuHeaderUIState
import com.dormevan.secretmenu.ui.mainscreen.states.SecretMenuSectionUIState

/**
 * A secret menu screen: a bar with the title, a back button when asked for and a close button,
 * above [content].
 */
@Composable
internal fun SecretMenuScreen(
    headerUIState: SecretMenuHeaderUIState,
    onCloseClicked: () -> Unit,
    onBackClicked: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The bar comes first and the content sits below it, in one column that fills the screen.
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(headerUIState.title) },
            navigationIcon = if (headerUIState.shouldShowBackButton) {
                { TextButton(onClick = onBackClicked) { Text("Back", color = MaterialTheme.colors.onPrimary) } }
            } else {
                // A null slot gives the bar no navigation area, so when there is no back button
                // the title starts at the leading edge.
                null
            },
            actions = { TextButton(onClick = onCloseClicked) { Text("Close", color = MaterialTheme.colors.onPrimary) } },
        )
        content()
    }
}

/**
 * The [sections] of a menu screen, each with its title when it has one; a click on an item gives
 * its id to [onItemClick].
 */
@Composable
internal fun MenuSections(sections: List<SecretMenuSectionUIState>, onItemClick: (String) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        // Every section adds its rows to the same lazy list, so all sections scroll together as
        // one list rather than each in its own.
        sections.forEach { section ->
            section.title?.let { title ->
                item { Text(title, style = MaterialTheme.typography.subtitle2, modifier = Modifier.padding(16.dp, 12.dp)) }
            }
            // Item ids are the row keys, so they must be unique across every section of the list,
            // not only within one; the title rows above have no key.
            items(section.items, key = { it.id }) { item ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onItemClick(item.id) }
                        .padding(16.dp, 12.dp),
                ) {
                    // Null parts are dropped before joining, so an item with no emoji and the
                    // title "Logs" reads just "Logs", with no leading space.
                    Text(listOfNotNull(item.headerEmoji, item.title).joinToString(" "), style = MaterialTheme.typography.body1)
                    item.description?.let { Text(it, style = MaterialTheme.typography.body2) }
                    (item.content as? ContentState.ComposableContent)?.content?.invoke()
                }
                // The divider belongs to each item's row, so one follows every item, the last item
                // of a section included.
                Divider()
            }
        }
    }
}
