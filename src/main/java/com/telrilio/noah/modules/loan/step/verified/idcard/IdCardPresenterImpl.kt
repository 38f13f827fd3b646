/*
 * Drives the ID card verification screen. It starts a background license check and shows both card
 * sides as empty. For each captured photo, it writes the image to a fixed file in the app's
 * external "image" folder, uploads that file, and later posts the finished form. Type 0 means the
 * front and any other type the back, throughout. Results return through PicUploadCallback,
 * SubmitCallback and UserInfoCallback, which reach the screen through the internal view field. A
 * successful submit triggers fetchUserInfo, and that callback lets the view move on.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.telrilio.common.ui.image.ImageUtils
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.IdCard
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager

import java.io.File

class IdCardPresenterImpl(internal val view: IdCardVerifyContract.View) : IdCardPresenter {

    /**
     * Read once when the presenter is built; the !! makes construction throw if no user is stored.
     */
    private val user: User = UserManager.getInstance().getUser(view.context)!!

    /**
     * Both sides are shown with status 0, so the view starts with its add controls visible; the
     * license check runs on a new thread and this method does not wait for it.
     */
    override fun start2() {
        Thread(LicenseCheckTask(this)).start()
        val front = IdCard()
        front.type = 0
        front.status = 0
        view.showIdCard(front)
        val idCard = IdCard()
        idCard.type = 1
        idCard.status = 0
        view.showIdCard(idCard)
    }

    /**
     * The target file is cleared through getPhotoPath(..., true) before saveBitmap is asked to
     * write it, and uploadPicture then reads the same path.
     */
    override fun savePhoto(type: Int, photo: Bitmap) {
        view.showLoading(null, true)
        if (type == 0) {
            ImageUtils.saveBitmap(photo, getPhotoPath("id_card_front.jpg", true))
        } else {
            ImageUtils.saveBitmap(photo, getPhotoPath("id_card_back.jpg", true))
        }
        uploadPicture(type)
    }

    /**
     * A null or empty path returns before any loading indicator is shown, so there is nothing to
     * dismiss. Otherwise the picked image is decoded, passed to compressToFile, and the compressed
     * file is decoded again and saved to the side's fixed file before upload.
     */
    override fun savePhotoFromPath(type: Int, path: String?) {
        if (path == null || path.isEmpty()) {
            Log.i("jdoe", "photo == null");
            return;
        }
        view.showLoading(null, true)
        val zImagePath = ImageUtils.compressToFile(view.context, BitmapFactory.decodeFile(path))
        if (type == 0) {
            ImageUtils.saveBitmap(BitmapFactory.decodeFile(zImagePath), getPhotoPath("id_card_front.jpg", true))
        } else {
            ImageUtils.saveBitmap(BitmapFactory.decodeFile(zImagePath), getPhotoPath("id_card_back.jpg", true))
        }
        uploadPicture(type)
    }

    /**
     * Sends the collected form fields plus the view's apply id and the user's ids. Loading stays
     * on through SubmitCallback and is only dismissed by it on error or by UserInfoCallback.
     */
    override fun submitVerify(params: HashMap<String, String>) {
        view.showLoading(null, true)
        // Read again here rather than taken from the user field.
        val user = UserManager.getInstance().getUser(view.context)!!
        RestClient.post()
                .url(ApiUrls.realNameAuthenticateSave())
                .addParams(params)
                .addParam("applyId", view.getIdNumber())
                .addParam("userId", user.userId)
                .addParam("uuid", user.uuid)
                .execute(SubmitCallback(this, view.context))
    }

    /**
     * Internal so SubmitCallback can chain the user info refresh after a successful submit.
     */
    internal fun fetchUserInfo() {
        val context = view.context
        UserManager.requestUserInfo(context, UserInfoCallback(this))
    }

    /**
     * Opens the file without deleting it (isDelete false), so it must follow a save. Type 0 sends
     * picType "face" and any other type "back". Connect, read and write timeouts are each 30000
     * ms. PicUploadCallback gets the type so the returned card lands on the right side.
     */
    private fun uploadPicture(type: Int) {
        view.showLoading(null, true)
        val picType: String
        val file: File
        if (type == 0) {
            file = File(getPhotoPath("id_card_front.jpg", false))
            picType = "face"
        } else {
            file = File(getPhotoPath("id_card_back.jpg", false))
            picType = "back"
        }

        RestClient.post()
                .url(ApiUrls.uploadIdentityPhoto())
                .addFile("picFile", file)
                .addParam("picType", picType)
                .addParam("userId", user.userId)
                .addParam("uuid", user.uuid)
                .connectTimeout(30000L).readTimeout(30000L)
                .writeTimeout(30000L)
                .execute(PicUploadCallback(this, type, view.context))
    }

    /**
     * Resolves fileName under the app's external "image" files directory. With isDelete true, an
     * existing file is removed first and the path is still returned.
     */
    private fun getPhotoPath(fileName: String, isDelete: Boolean): String {
        val file = File(view.context.getExternalFilesDir("image"), fileName)
        if (file.exists() && isDelete) {
            file.delete()
        }
        return file.absolutePath
    }

}
