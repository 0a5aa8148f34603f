package cz.talsator.clones

import cz.gartelix.lois.R

/** View ids of the clones screens, as the generated R ids. */
object ViewIds {
    val ConstraintLayoutViewId = R.id.ConstraintLayoutViewId
    val CreateCodeViewId = R.id.CreateCodeViewId
    val CreatePairingCode = R.id.CreatePairingCode
    val EnterPairingCode = R.id.EnterPairingCode
    val GuidelineViewId = R.id.GuidelineViewId
    val InputLayoutViewId = R.id.InputLayoutViewId
    val LinkDevice = R.id.LinkDevice
    val PairingNumberViewId = R.id.PairingNumberViewId
    val ProgressIndicatorId = R.id.ProgressIndicatorId
    val Subject1 = R.id.Subject1
    val Subject2 = R.id.Subject2
    val Subject3 = R.id.Subject3
    val Subject4 = R.id.Subject4
    val TextViewId = R.id.TextViewId
    val about = R.id.about
    val account = R.id.account
    val avatar_indicator = R.id.avatar_indicator
    val avatar_pager = R.id.avatar_pager
    val delete_button = R.id.delete_button
    val devices = R.id.devices
    val email = R.id.email
    val email_title = R.id.email_title
    val facebook_button = R.id.facebook_button
    val feedback = R.id.feedback
    val indicator = R.id.indicator
    val next = R.id.next
    val ok_camera_button = R.id.ok_camera_button
    val ok_pick_button = R.id.ok_pick_button
    val ok_save_button = R.id.ok_save_button
    val pager = R.id.pager
    val play_store_button = R.id.play_store_button
    val radio_button_group = R.id.radio_button_group
    val s_category = R.id.s_category
    val send = R.id.send
    val skins = R.id.skins
    val skip = R.id.skip
    val subject_editor = R.id.subject_editor
    val subjects = R.id.subjects
    val twitter_button = R.id.twitter_button
    val version = R.id.version
    val web_page_button = R.id.web_page_button
}
