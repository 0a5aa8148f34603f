/*
 * Runs the master screen with no notification channels and no finish receiver, asks for
 * confirmation on back, and broadcasts when it finishes.
 */
package cz.talsator.monitoring.ui.monitoring.master

import android.content.Intent
import app.extensions.showDialogOnce
import cz.talsator.monitoring.ui.dialogs.EndMonitoringMasterDialog

class BubbleMasterActivity : MasterActivity() {

    override fun createNotificationChannels(){
    }

    override fun registerFinishReceiver() {}

    override fun unregisterFinishReceiver() {}

    override fun handleBack() {
        showDialogOnce(EndMonitoringMasterDialog())
    }

    override fun finish() {
        // The broadcast stays inside this app's package. It carries the current subject's id,
        // which is null when there is no current subject.
        Intent("finish_activity").apply {
            putExtra("notificationSubjectId", masterViewModel.getCurrentSubject()?.id)
            setPackage(packageName)
            sendBroadcast(this)
        }

        super.finish()
    }
}
