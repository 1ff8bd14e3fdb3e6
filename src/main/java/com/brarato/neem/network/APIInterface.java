/*
 * Retrofit declaration of the GET endpoints the app calls, each path relative to the base URL
 * given when the Retrofit instance is built. Every method returns a Call of raw ResponseBody, so
 * the caller must execute or enqueue it and then parse the body itself, for example into the Gson
 * models. Each argument fills the brace of the same name in the path template, and Retrofit throws
 * when building a request whose path value is null.
 */
package com.brarato.neem.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIInterface {

    /**
     * Sends the unit ID as a path segment. getTopicsByQuery reaches the same endpoint name but
     * appends it as ?unitID=… instead, so the two produce different URLs for the same ID.
     */
    @GET("GetSubUnits/{unitID}")
    Call<ResponseBody> getTopics(@Path("unitID") String unitID);


    @GET("GetSubUnits")
    Call<ResponseBody> getTopicsByQuery(@Query("unitID") String unitID);

    @GET("GetModules/{bookID}")
    Call<ResponseBody> getModule(@Path("bookID") String bookID);

    @GET("GetUnits/{moduleID}")
    Call<ResponseBody> getChapters(@Path("moduleID") String moduleID);

    /**
     * Takes six path segments in a fixed order. For example, IDs 2, 5 and 9, product 3, a date and
     * language 1 produce GetContent/2/5/9/3/<date>/1. Retrofit percent-encodes a slash inside the
     * date instead of splitting the path.
     */
    @GET("GetContent/{moduleID}/{unitID}/{topicid}/{ProductID}/{updateDate}/{languageId}")
    Call<ResponseBody> getContent(@Path("moduleID") String moduleID, @Path("unitID") String unitID,
                                  @Path("topicid") String topicid, @Path("ProductID") String ProductID,
                                  @Path("updateDate") String updateDate,
                                  @Path("languageId") String languageID);

    /**
     * The three values go out in device, product, sequence order. submitFeedback uses product,
     * sequence, device instead, so arguments can't simply be copied between the two calls.
     */
    @GET("CheckUserExistN/{DeviceID}/{ProductID}/{ProductSeqNo}")
    Call<ResponseBody> checkUserExist(@Path("DeviceID") String deviceID, @Path("ProductID") String ProductID,
                                      @Path("ProductSeqNo") String ProductSeqNo);

    /**
     * All eight user fields travel as path segments, so none may be null. Retrofit percent-encodes
     * spaces or slashes in a name or city.
     */
    @GET("CheckUserDataN/{Name}/{EmailID}/{MobileNumber}/{City}/{DeviceID}/{ProductID}/{AppType}/{ProductSeqNo}")
    Call<ResponseBody> getUserData(@Path("Name") String userName,
                                   @Path("EmailID") String email,
                                   @Path("MobileNumber") String mobileno,
                                   @Path("City") String city,
                                   @Path("DeviceID") String deviceID,
                                   @Path("ProductID") String ProductID,
                                   @Path("AppType") String AppType,
                                   @Path("ProductSeqNo") String ProductSeqNo);

    @GET("GetAllTitles/{ProductID}/{LanguageID}")
    Call<ResponseBody> getIndex(@Path("ProductID") String ProductID,
                                @Path("LanguageID") String LanguageID);


    @GET("CheckBlogURL/{DeviceID}/{ProductID}/{ProductSeqNo}")
    Call<ResponseBody> getBlogURL(@Path("DeviceID") String deviceID, @Path("ProductID") String ProductID,
                                  @Path("ProductSeqNo") String ProductSeqNo);

    @GET("CheckExamURL/{DeviceID}/{ProductID}/{ProductSeqNo}")
    Call<ResponseBody> getExamURL(@Path("DeviceID") String deviceID, @Path("ProductID") String ProductID,
                                  @Path("ProductSeqNo") String ProductSeqNo);

    /**
     * Feedback is marked encoded, so Retrofit inserts it verbatim. The caller must percent-encode
     * it first, or spaces, slashes and question marks in the text will change the URL. The other
     * segments are encoded automatically.
     */
    @GET("SubmitFeedback/{ProductID}/{ProductSeqNo}/{DeviceID}/{Feedback}/{AppType}")
    Call<ResponseBody> submitFeedback(@Path("ProductID") String ProductID,
                                      @Path("ProductSeqNo") String ProductSeqNo,
                                      @Path("DeviceID") String deviceID,
                                      @Path(value = "Feedback", encoded = true) String feedback,
                                      @Path("AppType") String AppType
    );

    @GET("UpdateContent/{updateDate}/{ProductID}/{LanguageID}")
    Call<ResponseBody> getNotification(@Path("updateDate") String updateDate,
                                       @Path("ProductID") String ProductID,
                                       @Path("LanguageID") String LanguageID);

    @GET("SaveRegistrationTokenToDatabase/{token}/{ProductID}/{LanguageID}/{DeviceID}/{Activity}")
    Call<ResponseBody> sendRegistrationToken(@Path("token") String token,
                                             @Path("ProductID") String ProductID,
                                             @Path("LanguageID") String LanguageID,
                                             @Path("DeviceID") String DeviceID,
                                             @Path("Activity") String Activity);

    /**
     * Takes product, mobile number and user ID, in that order. verifyOTP later sends the entered
     * code with the device ID rather than the mobile number.
     */
    @GET("SendOTP/{ProductID}/{MobileNumber}/{UserID}")
    Call<ResponseBody> sendOTP(@Path("ProductID") String ProductID,
                               @Path("MobileNumber") String MobileNumber,
                               @Path("UserID") String UserID);

    @GET("GetAllLanguages/{ProductID}")
    Call<ResponseBody> getLanguages(@Path("ProductID") String ProductID);

    @GET("ContentDownloadedLog/{DeviceID}/{ProductID}/{FileName}")
    Call<ResponseBody> sendContentDownloadedLog(@Path("DeviceID") String DeviceID,
                                                @Path("ProductID") String ProductID,
                                                @Path("FileName") String FileName);

    /**
     * The order here is code, device, product, app type, which differs from sendOTP's parameter
     * order.
     */
    @GET("VerifyOTP/{OTP}/{DeviceID}/{ProductID}/{AppType}")
    Call<ResponseBody> verifyOTP(@Path("OTP") String OTP,
                                        @Path("DeviceID") String DeviceID,
                                        @Path("ProductID") String ProductID,
                                        @Path("AppType") String AppType
                                        );



}
