/*
 * Tests ProfileActivity, which opens from the profile image on the home or notification screen,
 * and its avatar editor. openProfile() keeps the home ActivityController so that a test can pause
 * and resume home and see the new picture there. page() opens the editor and moves its pager to a
 * page: page 0 holds the device picture picker and page 1 the preset avatars. save() taps save and
 * waits for the result toast. Native graphics mode lets real bitmaps be encoded, decoded and
 * compared.
 */
package com.solrefen.modep

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.profile.AvatarFragment
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    private lateinit var home: HomeActivity
    private lateinit var homeScreen: ActivityController<HomeActivity>

    @Before
    fun setUp() {
        Stub.reset()
        // AvatarFragment.uri is static, so without this reset a picture picked in one test would
        // still be set in the next.
        AvatarFragment.uri = null
    }

    private fun openProfile(): ProfileActivity {
        // Keeps the controller in homeScreen so that a test can later pause and resume home.
        homeScreen = Robolectric.buildActivity(HomeActivity::class.java, signIn()).setup()
        home = homeScreen.get()
        home.findViewById<View>(R.id.profileImg).performClick()
        return launch(ProfileActivity::class.java, shadowOf(home).nextStartedActivity)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun page(profile: ProfileActivity, index: Int): AvatarFragment {
        profile.findViewById<View>(R.id.btnImage).performClick()
        profile.findViewById<ViewPager>(R.id.editImgContainer).currentItem = index
        settle()
        // Matches the fragment by its index field rather than by its position in the fragment
        // manager.
        return profile.supportFragmentManager.fragments.filterIsInstance<AvatarFragment>().first { it.index == index }
    }

    private fun save(profile: ProfileActivity) {
        profile.findViewById<View>(R.id.editImgSave).performClick()
        // Saving finishes asynchronously; any toast, success or error, marks its end.
        idleUntil { lastToast() != null }
    }

    @Test
    fun profileShowsTheMemberData() {
        val profile = openProfile()
        // Reads the first member's fields in order; the NAX value carries its label prefix and the
        // child count is shown as text.
        assertEquals(listOf("MONSIEUR", "ALAOUI Karim", "NAX : 100200", "12/04/1975", "Marié", "AB123456", "011780000012345678901234",
            "0612345678", "4", "karim.alaoui@example.ma", "12 rue des Orangers", "Rabat", "ACTIF"),
            listOf(R.id.civilite, R.id.name, R.id.nax, R.id.birthday, R.id.etatCivil, R.id.cin, R.id.rib, R.id.tel, R.id.nbrChild,
                R.id.email, R.id.adresse, R.id.city, R.id.statutLib).map { text(profile, it) })
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.emailBloc).visibility)
    }

    @Test
    fun retireeWithoutEmail() {
        // Uses the second member, a retiree with no email, signed in through SignInActivity with
        // rememberme set.
        cache().putString("nax", "300400")
        cache().putBoolean("rememberme", true)
        home = home(launch(SignInActivity::class.java).awaitStarted())
        home.findViewById<View>(R.id.profileImg).performClick()
        val profile = launch(ProfileActivity::class.java, shadowOf(home).nextStartedActivity)
        assertEquals("MADAME", text(profile, R.id.civilite))
        assertEquals("RETRAITÉ", text(profile, R.id.statutLib))
        // With no email the whole email block is hidden rather than shown empty.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.emailBloc).visibility)

        // The notification screen's profile image opens the same profile for the signed-in member.
        val notifications = launch(NotificationActivity::class.java)
        notifications.findViewById<View>(R.id.profileImg).performClick()
        val fromNotifications = launch(ProfileActivity::class.java, shadowOf(notifications).nextStartedActivity)
        assertEquals(listOf("MADAME", "RETRAITÉ"), listOf(R.id.civilite, R.id.statutLib).map { text(fromNotifications, it) })
    }

    @Test
    fun chosenAvatarIsSavedAndShown() {
        val profile = openProfile()
        // Choosing avatar_2 shows the save block. Saving hides it and stores the avatar name both
        // on the server and in the held member.
        page(profile, 1).v.findViewById<ImageView>(R.id.avatar_2).performClick()
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.editProfileBloc).visibility)
        save(profile)
        assertEquals("Votre profil a été mis à jour avec succès", lastToast())
        assertEquals(View.GONE, profile.findViewById<View>(R.id.editProfileBloc).visibility)
        assertEquals("avatar_2", Stub.server.data.getAsJsonArray("members")[0].asJsonObject
            .getAsJsonObject("mobile_user")["avatar"].asString)
        assertEquals("avatar_2", SignInActivity.adherent!!.mobile_user.avatar)
        // assertSame checks for the exact Bitmap object, so the profile screen shows the one
        // HomeActivity.profileImage rather than a copy.
        assertSame(HomeActivity.profileImage, (profile.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap)
        // After a pause and resume, home must show the new HomeActivity.profileImage object.
        homeScreen.pause().resume()
        assertSame(HomeActivity.profileImage, (home.findViewById<ImageView>(R.id.profileImg).drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun recreatedEditorSavesTheAvatarChosenOnIt() {
        // Recreates the profile with the editor open on page 1, then checks that a choice made on
        // the new instance is the one saved.
        val profile = recreated(ProfileActivity::class.java, openProfile().intent) { page(it, 1); true }
        page(profile, 1).v.findViewById<ImageView>(R.id.avatar_4).performClick()
        save(profile)
        assertEquals("avatar_4", Stub.server.data.getAsJsonArray("members")[0].asJsonObject
            .getAsJsonObject("mobile_user")["avatar"].asString)
    }

    @Test
    fun pickedPictureIsUploaded() {
        val profile = openProfile()
        val fragment = page(profile, 0)
        val picture = File.createTempFile("picture", ".png")
        // Writes a real 8 by 8 PNG so the upload has an image that decodes.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        fragment.v.findViewById<View>(R.id.pickPicture).performClick()
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Feeds the file back as the GET_CONTENT result; the fragment must keep its Uri in the
        // static AvatarFragment.uri.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertEquals(Uri.fromFile(picture), AvatarFragment.uri)
        save(profile)
        assertEquals("Votre profil a été mis à jour avec succès", lastToast())
        val user = Stub.server.data.getAsJsonArray("members")[0].asJsonObject.getAsJsonObject("mobile_user")
        // The stored picture path uses a {base} placeholder. Once the base URL is substituted, it
        // points at the member's NAX under storage/pictures, and is_avatar is false.
        assertEquals(Stub.server.baseUrl + "/storage/pictures/100200", user["picture"].asString.replace("{base}", Stub.server.baseUrl))
        assertEquals(false, user["is_avatar"].asBoolean)
    }

    @Test
    fun savingWithoutAChoiceShowsTheUnknownError() {
        val profile = openProfile()
        // Opens the avatar page but chooses nothing, so saving must give the unknown-error toast
        // and keep the save block visible.
        page(profile, 1)
        save(profile)
        assertEquals(profile.getString(R.string.ERROR_UNKNOWN), lastToast())
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.editProfileBloc).visibility)
    }
}
