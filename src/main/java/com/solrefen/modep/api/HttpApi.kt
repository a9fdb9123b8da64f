/*
 * Declares the REST endpoints as a Retrofit service. Each call returns an RxJava Observable that
 * sends its request when subscribed. Most account and document calls identify the user by a nax
 * query value. Sign-up and password reset are split into steps posted to separate paths, and file
 * downloads come back as raw ResponseBody streams.
 */
package com.solrefen.modep.api

import com.solrefen.modep.model.AssistanatData
import com.solrefen.modep.model.Beneficiaires
import com.solrefen.modep.model.CaadData
import com.solrefen.modep.model.ChangeProfileResponse
import com.solrefen.modep.model.InformationCenterData
import com.solrefen.modep.model.NewsItemData
import com.solrefen.modep.model.RefundData
import com.solrefen.modep.model.RestPasswordRequest
import com.solrefen.modep.model.RestPasswordResponse
import com.solrefen.modep.model.SettingResponse
import com.solrefen.modep.model.SignInRequest
import com.solrefen.modep.model.SignInResponse
import com.solrefen.modep.model.SignUpResponse
import com.solrefen.modep.model.SignUpStep1Request
import com.solrefen.modep.model.SignUpStep2Request
import com.solrefen.modep.model.URLItemData

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface HttpApi {

    /**
     * The SA, PC and EP document calls all map to RefundData, and encoded = false lets Retrofit
     * percent-encode the nax value.
     */
    @GET("/api/SADocuments")
    fun getRefundData(@Query(value = "nax", encoded = false) nax: String): Observable<RefundData>

    @GET("/api/PCDocuments")
    fun getASupportData(@Query(value = "nax", encoded = false) nax: String): Observable<RefundData>

    @GET("/api/EPDocuments")
    fun getPCommitmentData(@Query(value = "nax", encoded = false) nax: String): Observable<RefundData>

    @GET("/api/CAADDocuments")
    fun getCaadData(@Query(value = "nax", encoded = false) nax: String): Observable<CaadData>

    @GET("/api/news")
    fun getNews(): Observable<List<NewsItemData>>

    @GET("/api/profile")
    fun getProfile(@Query(value = "nax", encoded = false) nax: String): Observable<SignInResponse>

    @GET("/api/situation")
    fun getFSituation(@Query(value = "nax", encoded = false) nax: String): Observable<Beneficiaires>

    @GET("/api/links")
    fun getLinks(): Observable<List<URLItemData>>

    @GET("/api/registerDeviceToken")
    fun registerDeviceToken(@Query("deviceToken") deviceToken: String): Observable<ResponseBody>

    /**
     * Without a leading slash this path resolves against the base URL's path, while the
     * slash-prefixed paths resolve from the host root.
     */
    @POST("api/seenNotification")
    fun seenNotification(@Query("id") id:Int): Observable<Any>

    @POST("/api/login")
    fun signIn(@Body signInRequest: SignInRequest): Observable<SignInResponse>
    @POST("/api/signupStep1")
    fun signUpStep1(@Body signUpRequest: SignUpStep1Request): Observable<SignUpResponse>
    @POST("/api/signupStep2")
    fun signUpStep2(@Body signUpRequest: SignUpStep2Request): Observable<SignUpResponse>

    @GET("api/version")
    fun version(): Observable<SettingResponse>

    @GET("api/assistance")
    fun getAssistanatData(): Observable<AssistanatData>

    @GET("api/center-information")
    fun getInformationCenterData(): Observable<InformationCenterData>


    /**
     * Shares its path with changeProfile, but the avatar travels as a query string, and a null
     * avatar drops that parameter.
     */
    @POST("api/uploadProfilePicture")
    fun setAvatar(@Query("nax") nax: String,@Query("avatar") avatar:String?): Observable<ChangeProfileResponse>


    /**
     * Multipart variant that sends the avatar as a file part; a null part is left out of the body.
     */
    @Multipart
    @POST("api/uploadProfilePicture")
    fun changeProfile(@Query("nax") nax: String,@Part avatar:MultipartBody.Part?): Observable<ChangeProfileResponse>

    /**
     * Each of the three reset steps posts the same RestPasswordRequest type to its own path.
     */
    @POST("api/reset-password/step1")
    fun resetPasswordStep1(@Body resetPasswordRequest: RestPasswordRequest): Observable<RestPasswordResponse>
    @POST("api/reset-password/step2")
    fun resetPasswordStep2(@Body resetPasswordRequest: RestPasswordRequest): Observable<RestPasswordResponse>
    @POST("api/reset-password/step3")
    fun resetPasswordStep3(@Body resetPasswordRequest: RestPasswordRequest): Observable<RestPasswordResponse>

    /**
     * The wifeNAX argument goes out under the nax query name next to the document id, and the
     * export arrives as an unparsed body.
     */
    @GET("api/exportPDF")
    fun downloadDossierSA(
        @Query("id") id: String,
        @Query("nax") wifeNAX: String,
         ): Observable<ResponseBody>

    /**
     * fileName is percent-encoded into one path segment, so a slash inside it is escaped rather
     * than opening a subdirectory.
     */
    @GET("storage/downloads/{fileName}")
    fun download(@Path("fileName") fileName: String): Observable<ResponseBody>
}
