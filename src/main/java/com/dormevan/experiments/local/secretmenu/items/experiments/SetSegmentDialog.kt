/*
 * Presents a modal dialog for choosing one segment of a local experiment. The chosen position is
 * kept as local Compose state, seeded from the experiment's initial index. An anchor row both
 * shows that choice and toggles a menu that lists every segment. Picking a menu entry only updates
 * the local index and closes the menu; the caller hears nothing until Select is pressed, which
 * passes the segment at that index to onSelect. Dismiss and an outside dismissal both go to
 * onDismiss, and the dialog stays up as long as it is composed, so hiding it after either callback
 * is the caller's job.
 */
package com.dormevan.experiments.local.secretmenu.items.experiments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import com.dormevan.experiments.local.LocalExperiment
import com.dormevan.experiments.local.secretmenu.items.experiments.ExperimentsState.SegmentDialogState

@Composable
internal fun SetSegmentDialog(
    dialogState: SegmentDialogState,
    onDismiss: () -> Unit,
    onSelect: (LocalExperiment.LocalSegment) -> Unit,
) {
    // Because remember has no key, initialIndex is read only on first composition and later picks
    // survive recomposition; initialIndex must be a valid index into segments, or the lookups
    // below throw.
    var selectedIndex by remember { mutableIntStateOf(dialogState.experiment.initialIndex) }
    // Whether the segment menu is open; it starts closed.
    var expanded by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    onSelect(dialogState.experiment.segments[selectedIndex])
                },
            ) {
                Text(text = "Select")
            }
        },
        dismissButton = {
            Button(
                onClick = onDismiss,
            ) {
                Text(text = "Dismiss")
            }
        },
        title = {
            Text(text = dialogState.experiment.title)
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(text = "Select the new segment below")

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // This acts as the dropdown anchor: it is styled as a bordered white row, and
                    // each click flips expanded, so a second tap closes the menu again.
                    DropdownMenuItem(
                        modifier = Modifier
                            .fillMaxWidth(),
                        text = {
                            Row(
                                modifier = Modifier
                                    .background(Color.White)
                                    .fillMaxWidth()
                                    .border(width = 0.5.dp, color = Color.Black)
                                    .padding(4.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The index is zero-based, so with segments A and B and
                                // selectedIndex 1 this reads "1 - B".
                                Text(
                                    text = "$selectedIndex - ${dialogState.experiment.segments[selectedIndex].name}",
                                )
                                Image(
                                    imageVector = Icons.Filled.ArrowDropDown,
                                    contentDescription = null,
                                )
                            }
                        },
                        onClick = {
                            expanded = !expanded
                        },
                    )

                    // The popup is focusable, so a tap outside it or a back press reaches
                    // onDismissRequest, which closes only the menu and leaves the dialog open.
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier.background(Color.White),
                        properties = PopupProperties(focusable = true),
                    ) {
                        // Entries use the same "index - name" form as the anchor. Clicking one
                        // stores its position and closes the menu without calling onSelect.
                        dialogState.experiment.segments.onEachIndexed { index, segment ->
                            DropdownMenuItem(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                text = {
                                    Text("$index - ${segment.name}")
                                },
                                onClick = {
                                    selectedIndex = index
                                    expanded = false
                                },
                            )
                        }
                    }
                }
            }
        },
    )
}
