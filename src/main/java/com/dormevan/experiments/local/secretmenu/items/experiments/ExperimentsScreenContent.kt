/*
 * Renders the experiments screen as a stateless composable: a search field in an elevated white
 * surface at the top, a scrolling list of experiments in the middle, and a reset button at the
 * bottom. Everything shown comes from the passed ExperimentsScreenState, and every user action
 * goes out through the three callbacks. The caller therefore owns filtering, selection and
 * resetting, and must supply a new state before anything on screen changes.
 */
package com.dormevan.experiments.local.secretmenu.items.experiments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

@Composable
internal fun ExperimentsScreenContent(
    modifier: Modifier = Modifier,
    state: ExperimentsScreenState,
    onTextChanged: (String) -> Unit,
    onExperimentClick: (ExperimentUIState) -> Unit,
    onButtonClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // A shadow with zero tonal elevation keeps the header pure white while still separating it
        // visually from the list scrolling beneath.
        Surface(
            color = Color.White,
            tonalElevation = 0.dp,
            shadowElevation = 8.dp
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The field only displays state.searchText and reports edits through
                // onTextChanged, so typed text appears only after the caller passes back an
                // updated state; the Search key just falls back to the default Done behaviour
                // instead of running anything.
                OutlinedTextField(
                    value = state.searchText,
                    onValueChange = onTextChanged,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 8.dp),
                    label = {
                        Text(text = "Search")
                    },
                    trailingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    },
                    shape = OutlinedTextFieldDefaults.shape,
                    keyboardOptions = KeyboardOptions.Default.copy(
                        imeAction = ImeAction.Search
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            defaultKeyboardAction(ImeAction.Done)
                        }
                    )
                )
            }
        }
        // Weight 1f gives the list all the height left between header and button, keeping the
        // button at the bottom whether the list is empty or long.
        LazyColumn(
            modifier = Modifier.weight(1f)
        ) {
            // An empty list gets a single placeholder row instead of a blank area.
            if (state.experiments.isEmpty()) {
                item {
                    Text(text = "No experiments found")
                }
            }
            for (experiment in state.experiments) {
                // Experiment names serve as item keys, so they must be unique within the list,
                // since LazyColumn rejects duplicate keys.
                item(key = experiment.name) {
                    Experiment(
                        state = experiment,
                        isSelected = true,
                        onClick = {
                            onExperimentClick(experiment)
                        }
                    )
                    // The divider sits inside the same item, so it is added and removed together
                    // with its row.
                    HorizontalDivider()
                }
            }
        }
        // The button is enabled only while at least one experiment is listed.
        Button(
            onClick = onButtonClick,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth(),
            enabled = state.experiments.isNotEmpty()
        ) {
            Text(text = "Reset all")
        }
    }
}
