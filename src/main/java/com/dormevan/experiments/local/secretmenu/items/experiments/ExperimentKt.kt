/*
 * Draws one clickable list row for a local experiment from an ExperimentUIState. The row shows a
 * bold name and an italic subtitle. A third italic line from statusText appears only while the row
 * is selected and carries a status. The caller owns selection and taps, which arrive through
 * isSelected and onClick.
 */
package com.dormevan.experiments.local.secretmenu.items.experiments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dormevan.experiments.local.LocalExperiment.LocalExperimentStatus

@Composable
internal fun Experiment(
    modifier: Modifier = Modifier,
    state: ExperimentUIState,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes after fillMaxWidth, so a tap anywhere across the full row width, icon
    // included, reaches onClick.
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    ) {
        // weight(1f) gives this column all width left over by the icon, so long text wraps rather
        // than pushing the arrow off screen.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .weight(1f)
        ) {
            Text(
                text = state.name,
                modifier = Modifier.padding(2.dp),
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                text = state.subtitle,
                modifier = Modifier.padding(2.dp),
                style = MaterialTheme.typography.labelSmall.copy(
                    fontStyle = FontStyle.Italic
                )
            )

            // An unselected row, or a selected one whose status is null, shows only the two lines
            // above.
            if (isSelected) {
                state.status?.let {
                    Text(
                        text = statusText(status = it),
                        modifier = Modifier.padding(2.dp),
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontStyle = FontStyle.Italic
                        )
                    )
                }
            }
        }

        // The null contentDescription marks the arrow as decorative, and align overrides the Row's
        // Top alignment to centre it against the text column.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
                .padding(4.dp)
                .align(Alignment.CenterVertically)
        )
    }
}

/**
 * The when has no else branch, so a new status value will not compile until it gets a label here.
 */
internal fun statusText(status: LocalExperimentStatus): String {
    return when (status) {
        LocalExperimentStatus.RUNNING -> "Running ⚙️"
        LocalExperimentStatus.OBSERVING -> "Observing 👀"
    }
}
