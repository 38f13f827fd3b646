/*
 * Runs after a photo is picked: it shows the image in the header at once and then asks the
 * presenter to upload it.
 */
package com.telrilio.noah.modules.account.settings

import com.telrilio.common.extensions.loadImage
import com.telrilio.common.utils.image.select.PhotoSelectListener
import kotlinx.android.synthetic.main.activity_account_settings.*

internal class PhotoSelectCallback(private val activity: AccountSettingsActivity) : PhotoSelectListener {

    // Only the single path in file is used; the files list is ignored.
    override fun onImageSelected(files: List<String>, file: String) {
        val view = activity.header
        view.leftImageView.loadImage(file, 4)
        activity.mPresenter.uploadHeader(file)
    }

}
