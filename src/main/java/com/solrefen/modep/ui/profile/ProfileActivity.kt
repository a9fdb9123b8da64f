/*
 * Shows the signed-in member's profile from SignInActivity.adherent, with intent extras taking
 * precedence for sex and membership status, plus the cached unseen-notification count. An edit
 * panel holds a two-page pager of AvatarFragment instances, and the save button acts on whichever
 * page is current: page 0 uploads an image, page 1 sets a predefined avatar. The ProfileView
 * callbacks then store the new bitmap in the shared HomeActivity.profileImage, refresh both image
 * views and hide the panel. The loader and toast methods give the view its feedback.
 */
package com.solrefen.modep.ui.profile

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.solrefen.modep.R
import com.solrefen.modep.service.ProfileService
import com.solrefen.modep.ui.home.HomeActivity
import com.solrefen.modep.ui.notification.NotificationActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.ToastWithCustomStyle

import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : AppCompatActivity(), ProfileView {
        lateinit var profileService: ProfileService
        lateinit var cache: ModepCache
        // Unseen-notification count shown in the badge; it stays "0" when the cache holds nothing.
        var unseens: String = "0"
        // Filled from the cache in onCreate, but the local naxNum declared later shadows it, so
        // the NAX label shows the adherent's value instead.
        var naxNum: String = ""
        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_profile);
                profileService= ProfileService(this)
                cache= ModepCache(this)
                val adherent = SignInActivity.adherent
                // Must run after cache is assigned above, because it reads the unseen count from
                // it.
                initNotifications()
                naxNum = cache.getString("nax")

                // Any value other than "Femme", including null when neither source has one, shows
                // MONSIEUR.
                val sexe:String?=intent.getStringExtra("sexe") ?: adherent?.SEXE
                when(sexe){
                        "Femme"->{
                        civilite.setText("MADAME")
                        }else ->
                        civilite.setText("MONSIEUR")
                }
                val statutAd:String?=intent.getStringExtra("STATUT_ADHESION") ?: adherent?.STATUT_ADHESION
                // Null or "0" keeps the layout's default status; any other value, for example "1",
                // switches to the retired icon, label and colour.
                if(statutAd != null && !statutAd.equals("0")){
                statutImg.setImageResource(R.drawable.retraite_icon_profile)
                statutLib.setText("RETRAITÉ")
                statutLib.setTextColor(ContextCompat.getColor(this, R.color.color_f98972))
                }

                // Tapping the panel itself closes it, and btnImage opens it.
                editProfileBloc.setOnClickListener {
                        editProfileBloc.visibility=View.GONE
                }

                btnImage.setOnClickListener {
                        editProfileBloc.visibility=View.VISIBLE
                }

                val naxNum = adherent?.NAX

                // With a null adherent the template renders each missing part as "null", giving
                // "null null".
                name.setText("${adherent?.NOM} ${adherent?.PRENOM}")
                nax.setText("NAX : $naxNum")
                birthday.setText(FuncUtil.convertDate(adherent?.DATE_NAISSANCE));
                etatCivil.setText(adherent?.ETAT_CIVILE)
                cin.setText(adherent?.CIN)
                rib.setText(adherent?.RIB)
                tel.setText(adherent?.GSM)
                // toString on a null value gives the text "null" rather than failing.
                nbrChild.setText(adherent?.childrens.toString())

                // An empty or missing email hides the whole row instead of showing a blank field.
                if(adherent?.MAIL?.length==0 || adherent?.MAIL==null)
                {
                emailBloc.visibility=View.GONE
                }
                else
                {
                email.setText(adherent?.MAIL)
                }

                adresse.setText(adherent?.ADRESSE)
                city.setText(adherent?.VILLE)


                // These two instances are kept so the save button acts on the same fragments the
                // pager shows at positions 0 and 1: the ones the system restored, if any.
                val restored = supportFragmentManager.fragments.filterIsInstance<AvatarFragment>()
                // A restored fragment is matched by its "index" argument, and requireArguments
                // throws if it has none; when nothing matches, as on a first launch, a new
                // instance is created with that index.
                val avatarFragment= restored.find { it.requireArguments().getInt("index") == 0 } ?: AvatarFragment.newInstance(0,this)
                val avatarFragment1= restored.find { it.requireArguments().getInt("index") == 1 } ?: AvatarFragment.newInstance(1,this)

                editImgContainer.setAdapter(AvatarPagerAdapter(supportFragmentManager,this
                        ,avatarFragment
                        ,avatarFragment1
                        ));
                // Together with the listener below, this links the pager and the tabs both ways,
                // so swiping moves the tab and tapping a tab moves the page.
                editImgContainer.addOnPageChangeListener(
                        TabLayout.TabLayoutOnPageChangeListener(tabLayout))

                tabLayout.addOnTabSelectedListener(
                        TabLayout.ViewPagerOnTabSelectedListener(editImgContainer))

                editImgSave.setOnClickListener {
                        // Only pages 0 and 1 exist because getCount returns 2, so these two
                        // branches cover every page.
                        val i : Int = editImgContainer.currentItem
                        when(i){
                        0->{avatarFragment.uploadProfileImageWS()}
                        1->{avatarFragment1.setAvatar()}
                        }
                }

                back.setOnClickListener {
                finish()
                }
                actTitle.setText(getString(R.string.my_profile))
                // The shared bitmap fills both the header image and the edit-panel preview when
                // one is already set.
                if (HomeActivity.profileImage !=null){ profileImg.setImageBitmap(HomeActivity.profileImage)
                        image.setImageBitmap(HomeActivity.profileImage)}

                notifGlobal.setOnClickListener {
                        val notificationActivity = Intent(this@ProfileActivity, NotificationActivity::class.java)
                        startActivity(notificationActivity)
                }
               }

        override fun showLoader() {
                profileLoader.visibility=View.VISIBLE
        }

        override fun hideLoader() {
                profileLoader.visibility= View.GONE
        }

        override fun showMessage(index: Int) {
                // The index is a string resource id, resolved to its text before it is shown.
                val msg=getString(index)
                ToastWithCustomStyle(this, msg).show()
        }

        override fun showMessage(msg: String) {
                ToastWithCustomStyle(this, msg).show()
        }
        override fun uploadSuccess(uri:Uri) {
                showMessage("Votre profil a été mis à jour avec succès")
                // The bitmap is decoded from AvatarFragment.uri through the content resolver and
                // kept in HomeActivity.profileImage so that other screens can reuse it.
                HomeActivity.profileImage=MediaStore.Images.Media.getBitmap(getContentResolver(), AvatarFragment.uri)
                profileImg.setImageBitmap(HomeActivity.profileImage)
                image.setImageBitmap(HomeActivity.profileImage)
                editProfileBloc.visibility=View.GONE
        }

        override fun uploadSuccess(avatar:String) {
                showMessage("Votre profil a été mis à jour avec succès")
                editProfileBloc.visibility=View.GONE
                val adherent= SignInActivity.adherent
                // The chosen avatar name is recorded on the adherent's mobile_user so it matches
                // the server-side choice.
                adherent?.mobile_user?.setAvatar(avatar)
                // Only "avatar_1" to "avatar_4" map to drawables; any other name leaves
                // HomeActivity.profileImage unchanged, so the views below redisplay the previous
                // bitmap.
                when (avatar) {
                         "avatar_1" ->
                         HomeActivity.profileImage= BitmapFactory.decodeResource(getResources(), R.drawable.avatar1)
                        "avatar_2" ->
                                HomeActivity.profileImage= BitmapFactory.decodeResource(getResources(), R.drawable.avatar2)
                        "avatar_3" ->
                                HomeActivity.profileImage= BitmapFactory.decodeResource(getResources(), R.drawable.avatar3)
                        "avatar_4" ->
                                HomeActivity.profileImage= BitmapFactory.decodeResource(getResources(), R.drawable.avatar4)
                }
                image.setImageBitmap(HomeActivity.profileImage)
                profileImg.setImageBitmap(HomeActivity.profileImage)

        }

        override fun uploadFailed(error: String) {
                // The generic ERROR_UNKNOWN text is shown whatever the error string contains.
                val msg=getString(R.string.ERROR_UNKNOWN)
                showMessage(msg)
        }



        override fun onResume() {
                super.onResume()
                var bundle : Bundle = Bundle()
                // Logged on every resume, so returning to this screen from notifications counts as
                // another PROFILE screen view.
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "PROFILE")
                FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }

        fun initNotifications(){
             unseens = cache.getString("unseens")
            // An empty cache value becomes "0" so the badge never shows blank.
            if(unseens=="") unseens="0"
            generalNotif.setText(unseens)
        }

    // Returns the two fragment instances it is given, so the save handler in onCreate calls
    // methods on the same objects the pager displays.
    class AvatarPagerAdapter(manager: FragmentManager, val context:ProfileActivity
    , val frg1:AvatarFragment , val frg2:AvatarFragment
                            )
            : FragmentPagerAdapter(manager) {

                /**
                 * Return the Fragment associated with a specified position.
                 */
                override fun getItem(position: Int): Fragment {
                        // FragmentPagerAdapter calls this only when the manager holds no fragment
                        // for the position yet, which is why onCreate reuses restored instances.
                        when(position)
                        {
                                0->return frg1
                                1->return frg2
                                else-> return  AvatarFragment.newInstance(0,context)
                        }

                }

                /**
                 * Return the number of views available.
                 */
                override fun getCount(): Int {
                        // Fixed at two pages, image upload and avatar choice.
                        return 2
                }

        }
}
