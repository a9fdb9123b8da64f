/*
 * Drives one page of the avatar editor, with the index argument choosing the page. The picture
 * page launches a content picker and previews the image it returns, and the avatar page marks one
 * of the four avatar views as chosen. The hosting ProfileActivity later calls uploadProfileImageWS
 * or setAvatar, and both go through its profileService.changeProfile with naxNum. The picked Uri
 * lives in the companion, so it outlives the fragment instance and is shared by every page.
 */
package com.solrefen.modep.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.solrefen.modep.R

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * A page of the profile picture editor: page 0 picks a picture from the device and uploads it, page
 * 1 chooses one of the four avatars.
 */
class AvatarFragment : Fragment() {

    var index: Int = 0
    lateinit var profileActivity: ProfileActivity
    lateinit var v: View
    var avatar: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        v = inflater.inflate(R.layout.fragment_avatar, container, false)
        // The index is read back from the arguments rather than from the field newInstance set,
        // and the activity is taken from activity, so both also hold when the system recreates the
        // fragment from its Bundle alone.
        index = requireArguments().getInt("index")
        profileActivity = activity as ProfileActivity
        if (index == 0) {
            v.findViewById<View>(R.id.avatarsBloc).visibility = View.GONE
            v.findViewById<View>(R.id.pickPicture).setOnClickListener {
                val pick = Intent(Intent.ACTION_GET_CONTENT)
                pick.type = "image/*"
                startActivityForResult(pick, PICK_PICTURE)
            }
        } else {
            v.findViewById<View>(R.id.pictureBloc).visibility = View.GONE
            AVATARS.forEachIndexed { i, id ->
                v.findViewById<ImageView>(id).setOnClickListener { chooseAvatar(i) }
            }
        }
        return v
    }

    /**
     * Example: i = 2 gives "avatar_3", gives the third view the radio_bloc background and gives
     * the other three the grey-bordered one.
     */
    fun chooseAvatar(i: Int) {
        avatar = "avatar_${i + 1}"
        AVATARS.forEachIndexed { j, id ->
            v.findViewById<ImageView>(id).setBackgroundResource(if (i == j) R.drawable.radio_bloc else R.drawable.raduis_transparent_greyborder)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without data, leaves the previous uri and preview as they
        // were.
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK && data?.data != null) {
            uri = data.data
            v.findViewById<ImageView>(R.id.picture).setImageURI(uri)
        }
    }

    /**
     * Sends the picked picture as the multipart part "avatar"; without a picture, nothing is sent.
     */
    fun uploadProfileImageWS() {
        val picked = uri
        if (picked == null) {
            profileActivity.showMessage(R.string.choose_picture)
            return
        }
        // Reads the whole picture into memory before building the part. The file name sent is
        // always profile.jpg, while the media type comes from the resolver, falling back to
        // image/jpeg when it gives none.
        val bytes = profileActivity.contentResolver.openInputStream(picked)!!.use { it.readBytes() }
        val type = profileActivity.contentResolver.getType(picked) ?: "image/jpeg"
        val part = MultipartBody.Part.createFormData("avatar", "profile.jpg", RequestBody.create(MediaType.parse(type), bytes))
        profileActivity.profileService.changeProfile(profileActivity.naxNum, part, picked)
    }

    fun setAvatar() {
        // avatar stays null until chooseAvatar runs, so a call before any tap passes null.
        profileActivity.profileService.changeProfile(profileActivity.naxNum, avatar)
    }

    companion object {
        const val PICK_PICTURE = 41
        val AVATARS = intArrayOf(R.id.avatar_1, R.id.avatar_2, R.id.avatar_3, R.id.avatar_4)

        /**
         * The picture picked on page 0, which ProfileActivity shows once it is uploaded.
         */
        var uri: Uri? = null

        fun newInstance(index: Int, profileActivity: ProfileActivity): AvatarFragment {
            val fragment = AvatarFragment()
            fragment.index = index
            fragment.profileActivity = profileActivity
            fragment.arguments = Bundle().apply { putInt("index", index) }
            return fragment
        }
    }
}
