/*
 * Renders a legal-update screen as one column: an image in the upper half, the legal text when the
 * state carries content, and a full-width continue button at the bottom. The caller owns the state
 * and all three click callbacks; the pane itself only keeps the text's scroll position.
 */
package com.dormevan.uicomponent.legal

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dormevan.uicomponent.legal.components.ScrollableLegalText

/**
 * Composable pane for a legal update.
 */
@Composable
internal fun LegalUpdatePane(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int,
    state: LegalUpdateState,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onContinue: () -> Unit,
) {
    Surface {
        // The caller's modifier comes first, so anything it adds applies outside the 24dp side
        // padding.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The box takes half the column's height, and the image fills 80% of it, centred, with
            // no content description, so it is treated as decorative.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f),
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    painter = painterResource(id = imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize(0.8f)
                        .align(Alignment.Center),
                )
            }
            // Only Content shows text; any other state leaves nothing here, so the spacer takes
            // all remaining height.
            when (state) {
                is LegalUpdateState.Content -> {
                    // Against the spacer's weight of 1, the text gets 20/21 of the leftover
                    // height, so 630dp left gives 600dp of text and 30dp of spacer. Longer text
                    // scrolls within that slot.
                    ScrollableLegalText(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .weight(weight = 20f)
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState()),
                        legalUpdate = state.legalUpdate,
                        onTermsClick = onTermsClick,
                        onPrivacyClick = onPrivacyClick,
                    )
                }

                else -> Unit
            }
            Spacer(Modifier.weight(weight = 1f))
            // The button is always shown, whatever the state.
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 32.dp)
                    .height(56.dp)
                    .fillMaxWidth(),
                content = LegalActions.ContinueAction.content(),
            )
        }
    }
}
