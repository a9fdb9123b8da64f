/*
 * Builds the signed-in home screen from the member held in SignInActivity.adherent: it shows the
 * name, NAX and unread-notification counts, and wires taps to the profile, payment, support,
 * sign-in and notification screens. HomeService is built with this activity and asked for news and
 * links, and the HomeView overrides here (initListNews, initListURL, the loader and message
 * methods) are what it can call back. Two horizontal lists, services and links, each drive a row
 * of three indicator bars, updated from the first fully visible item on each touch. The profile
 * bitmap lives in the companion so later instances reuse it, and onResume reapplies it.
 */
package com.solrefen.modep.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.solrefen.modep.R
import com.solrefen.modep.model.Adherent
import com.solrefen.modep.model.IndexService
import com.solrefen.modep.model.NewsItemData
import com.solrefen.modep.model.ServiceItemData
import com.solrefen.modep.model.URLItemData
import com.solrefen.modep.service.HomeService
import com.solrefen.modep.ui.ep.PaymentCommitmentActivity
import com.solrefen.modep.ui.pcc.AdditionalSupportActivity
import com.solrefen.modep.ui.profile.ProfileActivity
import com.solrefen.modep.ui.signin_signup.SignInActivity
import com.solrefen.modep.util.FuncUtil
import com.solrefen.modep.util.ModepCache
import com.solrefen.modep.widget.ToastWithCustomStyle

import java.net.URL

import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : AppCompatActivity(), HomeView{
    // Last services-bar position applied, kept in 1..3 after clamping; it starts at 0, so the
    // first touch on the services list always updates the bars.
    var indexService = 0
    // Last links-bar position applied; it starts at 0, so a touch while item 0 is first fully
    // visible changes nothing.
    var indexUrl = 0
    // Filled by initServicesData, which only appends, so calling it twice would list every service
    // twice.
    var listServices = ArrayList<ServiceItemData>()
    // Sum of the three folder unread counts computed in initInfo, also written to the cache as
    // text.
    var globalNotifications = 0
    lateinit var homeService : HomeService
    // Assigned in initListService; scrollToPCService reads it, so calling that earlier throws
    // UninitializedPropertyAccessException.
    lateinit var layoutManagerServices: LinearLayoutManager
    // Nullable, and every read uses safe calls; when it is null the name and NAX templates render
    // the word null.
    var adherent : Adherent ?= null
    lateinit var cache : ModepCache

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // The listener registered here reads homeService only when the instance-ID task completes,
        // so homeService must be assigned by then, which the next statement does.
        registerDeviceToken()
        homeService = HomeService(this)
        // Taken from the static on SignInActivity, so that value must be set before this screen
        // starts.
        adherent = SignInActivity.adherent
        cache = ModepCache(this)
        // Each field goes to ProfileActivity as a string extra and may be null; childrens goes
        // through toString(), which yields the text null when adherent or the list is null.
        profileImg.setOnClickListener {
            var i = Intent(this, ProfileActivity::class.java)
            i.putExtra("name", "${adherent?.PRENOM} ${adherent?.NOM}")
            i.putExtra("nax", adherent?.NAX)
            i.putExtra("sexe", adherent?.SEXE)
            i.putExtra("birthday", adherent?.DATE_NAISSANCE)
            i.putExtra("etat_civil", adherent?.ETAT_CIVILE)
            i.putExtra("cin", adherent?.CIN)
            i.putExtra("rib", adherent?.RIB)
            i.putExtra("tel", adherent?.GSM)
            i.putExtra("statut", adherent?.STATUT)
            i.putExtra("email", adherent?.MAIL)
            i.putExtra("adresse", adherent?.ADRESSE)
            i.putExtra("childrens", adherent?.childrens.toString())
            i.putExtra("STATUT_ADHESION", adherent?.STATUT_ADHESION)
            startActivity(i)
        }

        // Must follow the adherent and cache assignments above, since initInfo reads both.
        initInfo()
        initNotificationListners()
        initListService()

        // Neither call returns data here; the news pager and link list are only built when
        // initListNews and initListURL run.
        homeService.getNews()
        homeService.getLinks()



        // Picks one of three picture sources: a bundled avatar when the mobile user has chosen
        // one, else the bitmap already held in the companion, else a download of the picture URL.
        // With no avatar, no held bitmap and a null URL, the view keeps its layout image.
        var mobileUser = adherent?.mobile_user
        if(mobileUser != null && mobileUser.is_avatar()){
             val avatar = mobileUser.avatar
             if(avatar != null) {
                 setAvatar(avatar)
             }
        }else{
            if(profileImage != null) {
                profileImg.setImageBitmap(profileImage)
            }else{
                val imgUrl = adherent?.mobile_user?.picture
                if (imgUrl != null) {
                    // Runs off the main thread and stores the result in the companion, so the next
                    // instance skips the download.
                    DownloadImageTask(profileImg).execute(imgUrl)
                }
            }
        }


        // Plain navigation; this screen stays in the back stack, unlike the sign-out path below.
        epBtn.setOnClickListener {
            var i = Intent(this, PaymentCommitmentActivity::class.java)
            startActivity(i)
        }
        pcBtn.setOnClickListener {
            var i = Intent(this, AdditionalSupportActivity::class.java)
            startActivity(i)
        }

        menu.setOnClickListener {

            // Clears remember-me and the held picture before opening sign-in. finish() keeps this
            // screen out of the back stack.
            cache.putBoolean("rememberme", false)
            profileImage = null
            val i = Intent(this, SignInActivity::class.java)
            startActivity(i)
            finish()
        }

    }


    // Downloads one image URL off the main thread and puts it into the given view. The loader is
    // shown from the background method through runOnUiThread and hidden in onPostExecute, which
    // runs on the main thread.
    private inner class DownloadImageTask(var bmImage: ImageView) :
        AsyncTask<String, Void, Bitmap>() {
        override fun doInBackground(vararg param: String): Bitmap? {
            runOnUiThread { loaderImgProfile.visibility = View.VISIBLE }
            val urldisplay = param[0]
            var bitmap: Bitmap? = null
            try {
                Log.e("URL", urldisplay)
                // Opens the stream through Firebase Performance so the request is traced; use
                // closes it even if decoding throws.
                val `in` = FirebasePerfUrlConnection.openStream(URL(urldisplay))
                bitmap = `in`.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }


        /**
         * A decoded bitmap is also kept in the companion; a null result shows the profileimg
         * drawable and leaves the companion value unchanged.
         */
        override fun onPostExecute(result: Bitmap?) {
            loaderImgProfile.visibility = View.GONE
            if (result != null) {
                HomeActivity.profileImage = result
                bmImage.setImageBitmap(result)
            } else {
                bmImage.setImageResource(R.drawable.profileimg)
            }

        }
    }


    // Reads three notification folders from the mobile user map, counting a missing map, folder or
    // unseen value as 0. For example TP_FOLDER 2, GENERAL 0 and SA_FOLDER 3 give a total of 5;
    // TP_FOLDER feeds PCUnseen and SA_FOLDER feeds refundUnseen.
    fun initInfo(){
        homeName.text = "${adherent?.PRENOM} ${adherent?.NOM}"
        homeNax.text = "NAX ${adherent?.NAX}"

        //notifications
        var notificationTpFolder = adherent?.mobile_user?.notifications?.get("TP_FOLDER")
        var notificationGeneral = adherent?.mobile_user?.notifications?.get("GENERAL")
        var notificationCsFolder = adherent?.mobile_user?.notifications?.get("SA_FOLDER")

        var notificationTpUnseen: Int = notificationTpFolder?.unseen ?: 0
        var notificationGeneralUnseen: Int = notificationGeneral?.unseen ?: 0
        var notificationCsUnseen: Int = notificationCsFolder?.unseen ?: 0

        globalNotifications = notificationTpUnseen + notificationGeneralUnseen + notificationCsUnseen

        generalUnseen.text = "${notificationGeneralUnseen}"
        PCUnseen.text = "${notificationTpUnseen}"
        refundUnseen.text = "${notificationCsUnseen}"
        globalNotif.text = "${globalNotifications}"

        // On a zero total no badge call is made.
        if(globalNotifications > 0) {
            FuncUtil.setNotificationCount(applicationContext, globalNotifications)
        }

        // Stores the raw notifications map as JSON under notifications and the total as a string
        // under unseens; a null map serialises as the text null.
        val gson = Gson()
        val json = gson.toJson(adherent?.mobile_user?.notifications)
        cache.putString("notifications", json)
        cache.putString("unseens","$globalNotifications")

    }
    // Appends six services in a fixed order, refund first at position 0 and assistant last at 5;
    // each item carries an icon, a label, its _ar label, a colour and an IndexService id.
    fun initServicesData(){
        var refund = getString(R.string.refund)
        var refund_ar = getString(R.string.refund_ar)
        var refund_id = IndexService.REFUND
        listServices.add(ServiceItemData(R.drawable.refund_icon,refund,refund_ar,R.color.refund_color, refund_id))

        var pc = getString(R.string.pc)
        var pc_ar = getString(R.string.pc_ar)
        var pc_id = IndexService.P_CHARGE
        listServices.add(ServiceItemData(R.drawable.pc_icon,pc, pc_ar,R.color.pc_color, pc_id))

        var sf = getString(R.string.sf)
        var sf_ar = getString(R.string.sf_ar)
        var sf_id = IndexService.F_SITUATION
        listServices.add(ServiceItemData(R.drawable.sf_icon,sf, sf_ar,R.color.sf_color, sf_id))

        var caad = getString(R.string.caad)
        var caad_ar = getString(R.string.caad_ar)
        var caad_id = IndexService.CAAD
        listServices.add(ServiceItemData(R.drawable.caadicon,caad, caad_ar,R.color.caad_color, caad_id))

        var help = getString(R.string.help)
        var help_ar = getString(R.string.help_ar)
        var help_id = IndexService.HELP
        listServices.add(ServiceItemData(R.drawable.help_icon,help, help_ar,R.color.help_color, help_id))

        var assistant = getString(R.string.ASSISTANT)
        var assistant_ar = getString(R.string.assistant_ar)
        var assistant_id = IndexService.ASSISTANAT
        listServices.add(ServiceItemData(R.drawable.assistanticon,assistant, assistant_ar,R.color.assistant_color, assistant_id))



    }

    // Builds the horizontal services list and the touch hook that keeps its three indicator bars
    // in step with scrolling.
    fun initListService(){
        initServicesData()
        serviceRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        serviceRecycler.adapter = ServiceAdapter(listServices,this)
        // Kept as a field so scrollToPCService can move this list later.
        layoutManagerServices= serviceRecycler.layoutManager as LinearLayoutManager

        serviceRecycler.visibility = View.VISIBLE

        serviceRecycler.addOnItemTouchListener(object: RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(rv: RecyclerView,e: MotionEvent): Boolean {
                // Clamped into 1..3 for the three bars: first fully visible 0 gives 1, 5 gives 3,
                // and -1, returned when no item is fully visible, gives 1.
                var position =  layoutManagerServices.findFirstCompletelyVisibleItemPosition()

                if(position > 3)
                    position = 3
                if(position < 1)
                    position = 1

                // Only a change of position hides pcBloc and repaints the bars, so repeated
                // touches at one position do no work.
                if(position != indexService){
                    if(pcBloc.visibility == View.VISIBLE)
                        pcBloc.visibility = View.GONE

                    syncServicesIndicator(position)
                    indexService = position;
                }

                Log.d("Pos : ", "" + position);

                // False lets the touch reach the list, so scrolling and item taps still work.
                return false;

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}


            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        })

        serviceRecycler.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

            }
        })

    }

    // Highlights bar 1, 2 or 3: the active bar turns orange at 2.5dp and the others gray at 2dp.
    // Any other value changes nothing.
    fun syncServicesIndicator(position: Int){
        when(position){
            1 -> {
                serviceInd1.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_orange_1))
                serviceInd2.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                serviceInd3.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))

                serviceInd1.layoutParams.height = FuncUtil.convertDpToPixels(2.5f, this)
                serviceInd2.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                serviceInd3.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)

                // The heights were changed on the existing layout params, which does not trigger a
                // new layout on its own; requestLayout applies them.
                serviceInd1.requestLayout()
                serviceInd2.requestLayout()
                serviceInd3.requestLayout()
            }
            2 -> {
                serviceInd1.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                serviceInd2.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_orange_1))
                serviceInd3.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))

                serviceInd1.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                serviceInd2.layoutParams.height = FuncUtil.convertDpToPixels(2.5f, this)
                serviceInd3.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)

                serviceInd1.requestLayout()
                serviceInd2.requestLayout()
                serviceInd3.requestLayout()
            }
            3 -> {
                serviceInd1.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                serviceInd2.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                serviceInd3.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_orange_1))

                serviceInd1.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                serviceInd2.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                serviceInd3.layoutParams.height = FuncUtil.convertDpToPixels(2.5f, this)

                serviceInd1.requestLayout()
                serviceInd2.requestLayout()
                serviceInd3.requestLayout()
            }
        }
    }

    // Builds the news pager. The negative page margin of -55dp pulls the neighbouring pages into
    // view, and the offscreen limit equal to the list size keeps every page's view alive, so the
    // alpha tweaks below still find the views.
    override fun initListNews(newsList: List<NewsItemData>?) {
        newsVpContainer.adapter =  NewsPagerAdapter(newsList, supportFragmentManager)
        newsIndicator.setViewPager(newsVpContainer)
        newsVpContainer.setPageMargin(FuncUtil.convertDpToPixels(-55f, this))
        var pagesCount = newsList?.size ?: 0
        newsVpContainer.setOffscreenPageLimit(pagesCount)

        // Dims the second child on first display so the peeking neighbour looks inactive before
        // any swipe.
        if(newsVpContainer.childCount > 1){
            newsVpContainer.getChildAt(1).alpha = 0.5f;
        }

        newsVpContainer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

            // On each selection the following child is dimmed unless the selected page is the
            // last; then the current item's child is set fully opaque. With three pages, selecting
            // 1 dims child 2 and brightens child 1, while selecting 2 dims nothing.
            override fun onPageSelected(position: Int) {
                if(position == 0){
                    newsVpContainer.getChildAt(position + 1)?.alpha = 0.5f;
                }else if(position != newsVpContainer.adapter!!.count-1){
                    newsVpContainer.getChildAt(position + 1)?.alpha = 0.5f;
                }

                newsVpContainer.getChildAt(newsVpContainer.currentItem).alpha = 1f

            }

        })
    }

    // Same scheme as syncServicesIndicator but zero-based: 0, 1 or 2 highlights bar 1, 2 or 3, and
    // other values change nothing.
    fun syncUrlsIndicator(position: Int){
        when(position){
            0 -> {
                urlInd1.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_orange_1))
                urlInd2.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                urlInd3.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))

                urlInd1.layoutParams.height = FuncUtil.convertDpToPixels(2.5f, this)
                urlInd2.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                urlInd3.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)

                urlInd1.requestLayout()
                urlInd2.requestLayout()
                urlInd3.requestLayout()
            }
            1 -> {
                urlInd1.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                urlInd2.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_orange_1))
                urlInd3.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))

                urlInd1.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                urlInd2.layoutParams.height = FuncUtil.convertDpToPixels(2.5f, this)
                urlInd3.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)

                urlInd1.requestLayout()
                urlInd2.requestLayout()
                urlInd3.requestLayout()
            }
            2 -> {
                urlInd1.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                urlInd2.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_3))
                urlInd3.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_orange_1))

                urlInd1.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                urlInd2.layoutParams.height = FuncUtil.convertDpToPixels(2f, this)
                urlInd3.layoutParams.height = FuncUtil.convertDpToPixels(2.5f, this)

                urlInd1.requestLayout()
                urlInd2.requestLayout()
                urlInd3.requestLayout()
            }
        }
    }
    // Builds the horizontal links list, its three-bar indicator hook, and hides bars by list size.
    override fun initListURL(listURLs: List<URLItemData>?){
        urlRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        urlRecycler.adapter = URLAdapter(listURLs,this)
        urlRecycler.visibility = View.VISIBLE

        var layoutManager = urlRecycler.layoutManager as LinearLayoutManager

        urlRecycler.addOnItemTouchListener(object: RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(rv: RecyclerView,e: MotionEvent): Boolean {
                // Only the upper end is clamped, to 2. A -1 position passes the size check, sets
                // indexUrl to -1 and repaints nothing, so the next real position always repaints.
                var position =  layoutManager.findFirstCompletelyVisibleItemPosition()
                Log.e("posidtion", position.toString())

                if(position > 2)
                    position = 2


                if(position != indexUrl){
                    // Only positions below half the list size move the bars: with 5 links that is
                    // 0 and 1, with 6 it is 0 to 2.
                    if(position < listURLs!!.size / 2) {
                        syncUrlsIndicator(position)
                        indexUrl = position

                    }

                }


                return false;

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}


            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        })

        urlRecycler.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

            }
        })

        // Bars shown by list size: none or 0 links hides all three, 1 to 2 leaves only the first,
        // 3 to 4 leaves two, and 5 or more leaves all three.
        if(listURLs == null || listURLs.size == 0){
            urlInd1.visibility = View.GONE
            urlInd2.visibility = View.GONE
            urlInd3.visibility = View.GONE
        }
        else if(listURLs.size <= 2){
            urlInd2.visibility = View.GONE
            urlInd3.visibility = View.GONE

        }else if(listURLs.size <= 4){
            urlInd3.visibility = View.GONE

        }
    }

    // Puts services item 0 flush at the list's left edge; it leaves indexService and the bars
    // unchanged.
    fun scrollToPCService(){
        layoutManagerServices.scrollToPositionWithOffset(0, 0)
    }

    override fun showLoader() {
        newsLoader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        newsLoader.visibility = View.GONE

    }

    // The argument is a string resource id, resolved here before showing the styled toast.
    override fun showMessage(index: Int) {
        val msg = resources.getString(index)
        ToastWithCustomStyle(this, msg).show()
    }

    override fun showMessage(msg: String) {
        ToastWithCustomStyle(this, msg).show()

    }

    // Reapplies the companion bitmap, so one set by DownloadImageTask or setAvatar after this view
    // was last drawn shows on return; a null bitmap leaves the view as it is.
    override fun onResume() {
        super.onResume()
        if(profileImage != null) {
            profileImg.setImageBitmap(profileImage)
        }


        val bundle = Bundle()
        // Logs a screen-view analytics event on every resume, not only on first creation.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ACCUEIL")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    companion object {
        /**
         * Shared by every instance of this activity; the sign-out tap clears it so the next member
         * doesn't see the last picture.
         */
        var profileImage: Bitmap ?= null
    }

    // Only the four names avatar_1 to avatar_4 load a drawable. Any other name keeps the current
    // companion bitmap, which is still applied and clears the view when null.
    fun setAvatar(avatar: String){
        when(avatar){
            "avatar_1" -> profileImage = BitmapFactory.decodeResource(resources, R.drawable.avatar1)
            "avatar_2" -> profileImage = BitmapFactory.decodeResource(resources, R.drawable.avatar2)
            "avatar_3" -> profileImage = BitmapFactory.decodeResource(resources, R.drawable.avatar3)
            "avatar_4" -> profileImage = BitmapFactory.decodeResource(resources, R.drawable.avatar4)
        }
        profileImg.setImageBitmap(profileImage)
    }

    // Fetches the Firebase instance-ID token and passes it to HomeService; a failed task is logged
    // and the token is skipped. The topic subscription runs right away whatever the token result
    // is.
    fun registerDeviceToken(){
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(" MainActivity ", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result!!.token

                homeService.registerDeviceToken(token)

            })

        FirebaseMessaging.getInstance().subscribeToTopic("modep");

    }

    // Each tap target opens notifications with a category string; generalNotif and
    // allNotifications both pass GENERAL.
    fun initNotificationListners(){
        refundNotif.setOnClickListener {
            FuncUtil.openNotifications(this,"REFUND")
        }

        pcNotif.setOnClickListener {
            FuncUtil.openNotifications(this,"PC")
        }

        generalNotif.setOnClickListener {
            FuncUtil.openNotifications(this,"GENERAL")
        }

        allNotifications.setOnClickListener {
             FuncUtil.openNotifications(this,"GENERAL")
        }
    }

    // Serves one NewsFragment per item; the second argument is true only for the last page, so
    // with 3 items position 2 gets true.
    class NewsPagerAdapter(private val listData: List<NewsItemData>?, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            if(listData != null && listData.size != 0)
                // Reached only for a non-empty list, so position indexes a real item whenever it
                // is below getCount.
                return NewsFragment.newInstance(listData!!.get(position), position == listData!!.size -1)
            else
                return NewsFragment.newInstance(null, true)
        }

        /**
         * A null list counts as 0 pages, so the pager shows nothing.
         */
        override fun getCount(): Int {
            return listData?.size ?: 0
        }
    }

}
