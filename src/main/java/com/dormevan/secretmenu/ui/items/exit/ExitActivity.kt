package com.dormevan.secretmenu.ui.items.exit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process

/**
 * Closes the app: started on a cleared task, it removes that task and ends the process.
 */
internal class ExitActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
        Process.killProcess(Process.myPid())
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, ExitActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
        }
    }
}
