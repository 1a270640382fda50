/*
 * A Compose activity that shows the legal update screen with a Koin-injected Legal manager. It
 * finishes itself when the screen's callback fires. Back presses are ignored, so the user cannot
 * leave the screen with the back button.
 */
package com.brivirel.myclockfree.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import com.brivirel.myclockfref.R
import com.brivirel.myclockfree.ui.AlarmClockTheme
import com.brivirel.myclockfree.utils.SessionManager
import com.dormevan.legal.Legal
import com.dormevan.uicomponent.legal.LegalUpdateScreen
import org.koin.android.ext.android.inject

class LegalActivity : AppCompatActivity() {

	private val legalManager: Legal by inject()

	/**
	 * Skips super, so back presses have no effect here.
	 */
	@SuppressLint("MissingSuperCall")
	override  fun onBackPressed() = Unit

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val composeView = ComposeView(this)
		composeView.setContent {
			AlarmClockTheme {
				// Both updates read as an initial acceptance while the session is active; the
				// trailing lambda finishes this activity.
				LegalUpdateScreen(
						iconRes = R.drawable.legal_visual,
						isInitialAcceptance = SessionManager.getInstance().isActive,
						legal = legalManager,
				) { finish() }
			}
		}

		setContentView(composeView)
	}
}
