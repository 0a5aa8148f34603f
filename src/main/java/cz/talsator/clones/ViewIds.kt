package cz.talsator.clones

import cz.gartelix.lois.R

/** View ids of the clones screens, as the generated R ids. */
object ViewIds {
    @JvmField val ConstraintLayoutViewId = R.id.ConstraintLayoutViewId
    @JvmField val CreateCodeViewId = R.id.CreateCodeViewId
    @JvmField val CreatePairingCode = R.id.CreatePairingCode
    @JvmField val EnterPairingCode = R.id.EnterPairingCode
    @JvmField val GuidelineViewId = R.id.GuidelineViewId
    @JvmField val InputLayoutViewId = R.id.InputLayoutViewId
    @JvmField val LinkDevice = R.id.LinkDevice
    @JvmField val PairingNumberViewId = R.id.PairingNumberViewId
    @JvmField val ProgressIndicatorId = R.id.ProgressIndicatorId
    @JvmField val Subject1 = R.id.Subject1
    @JvmField val Subject2 = R.id.Subject2
    @JvmField val Subject3 = R.id.Subject3
    @JvmField val Subject4 = R.id.Subject4
    @JvmField val TextViewId = R.id.TextViewId
    @JvmField val about = R.id.about
    @JvmField val account = R.id.account
    @JvmField val avatar_indicator = R.id.avatar_indicator
    @JvmField val avatar_pager = R.id.avatar_pager
    @JvmField val delete_button = R.id.delete_button
    @JvmField val devices = R.id.devices
    @JvmField val email = R.id.email
    @JvmField val email_title = R.id.email_title
    @JvmField val facebook_button = R.id.facebook_button
    @JvmField val feedback = R.id.feedback
    @JvmField val indicator = R.id.indicator
    @JvmField val next = R.id.next
    @JvmField val ok_camera_button = R.id.ok_camera_button
    @JvmField val ok_pick_button = R.id.ok_pick_button
    @JvmField val ok_save_button = R.id.ok_save_button
    @JvmField val pager = R.id.pager
    @JvmField val play_store_button = R.id.play_store_button
    @JvmField val radio_button_group = R.id.radio_button_group
    @JvmField val s_category = R.id.s_category
    @JvmField val send = R.id.send
    @JvmField val skins = R.id.skins
    @JvmField val skip = R.id.skip
    @JvmField val subject_editor = R.id.subject_editor
    @JvmField val subjects = R.id.subjects
    @JvmField val twitter_button = R.id.twitter_button
    @JvmField val version = R.id.version
    @JvmField val web_page_button = R.id.web_page_button
}
