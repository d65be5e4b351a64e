/*
 * Declares the app's REST endpoints as a Retrofit interface, where each method maps to one HTTP
 * verb and path and Retrofit builds the request from the parameter annotations. Each method
 * returns a Call that sends nothing until it is executed or enqueued, and the response body is
 * converted into the named response class. Every method except registerPhone and generateOtp sends
 * a token in the X-Authorization header. Form-encoded methods put their @Field values in a
 * URL-encoded body, and a null value is left out.
 */
package com.app.rappelme.api;

import com.app.rappelme.bo.AddReminderResponse;
import com.app.rappelme.bo.BaseResponse;
import com.app.rappelme.bo.ContactShareRequest;
import com.app.rappelme.bo.ContactShareResponse;
import com.app.rappelme.bo.DeleteReminderResponse;
import com.app.rappelme.bo.FriendRequestResponse;
import com.app.rappelme.bo.FriendResponse;
import com.app.rappelme.bo.PhoneRegistrationResponse;
import com.app.rappelme.bo.PhotoUploadResponse;
import com.app.rappelme.bo.ProfileResponse;
import com.app.rappelme.bo.ReminderResponse;
import com.app.rappelme.bo.RemindersViewResponse;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;

public interface APIManager {

    /**
     * userId is substituted into the {userId} segment, so 42 gives /api/user/42; the other values
     * travel as form fields.
     */
    @FormUrlEncoded
    @PUT("/api/user/{userId}")
    public Call<ProfileResponse> completeProfile(
            @Header("X-Authorization") String accessToken,
            @Path("userId") int userId,
            @Field("email") String email,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("deviceId") String deviceId,
            @Field("promoCode") String promoCode);

    /**
     * Sends no auth header; the code and phone fields match the pair that generateOtp takes, with
     * otp added.
     */
    @FormUrlEncoded
    @POST("/api/user")
    public Call<PhoneRegistrationResponse> registerPhone(
            @Field("code") String code,
            @Field("phone") String phone,
            @Field("otp") String otp);

    @GET("/api/user")
    public Call<ProfileResponse> getUser(
            @Header("X-Authorization") String auth);

    /**
     * The thirteen form fields after the token are matched by position, so callers must keep this
     * order; invite is an Integer, so passing null omits it from the body, while the int flags are
     * always sent.
     */
    @FormUrlEncoded
    @POST("/api/reminder")
    Call<AddReminderResponse> addReminder(
            @Header("X-Authorization") String access_token,
            @Field("for") String reminderFor,
            @Field("subject") String subject,
            @Field("scheduled_start") String scheduled_start,
            @Field("scheduled_end") String scheduled_end,
            @Field("code") String code,
            @Field("phone") String phone,
            @Field("name") String name,
            @Field("invite") Integer invite,
            @Field("uuid") String uuid,
            @Field("check_call") int check_call,
            @Field("check_sms") int check_sms,
            @Field("check_location") int check_location,
            @Field("completed") int completed
    );
    
    
    /**
     * Takes the same fields as addReminder plus the id in the path, but phone comes before code
     * here, so addReminder's argument order cannot be copied over.
     */
    @FormUrlEncoded
    @PUT("/api/reminder/{id}")
    Call<AddReminderResponse> updateReminder(
            @Header("X-Authorization") String access_token,
            @Path("id") int id,
            @Field("for") String reminderFor,
            @Field("subject") String subject,
            @Field("scheduled_start") String scheduled_start,
            @Field("scheduled_end") String scheduled_end,
            @Field("phone") String phone,
            @Field("code") String code,
            @Field("name") String name,
            @Field("invite") Integer invite,
            @Field("uuid") String uuid,
            @Field("check_call") int check_call,
            @Field("check_sms") int check_sms,
            @Field("check_location") int check_location,
            @Field("completed") int completed
    );

    /**
     * A separate endpoint from updateReminder that sends only the complete flag for the reminder
     * whose id fills the path.
     */
    @FormUrlEncoded
    @PUT("/api/mark-complete/{id}")
    Call<ReminderResponse> completeReminder(
            @Header("X-Authorization") String access_token,
            @Path("id") int id,
            @Field("complete") int complete);
    
    
    
    @DELETE("/api/reminder/{id}")
    Call<DeleteReminderResponse> deleteReminder(
            @Header("X-Authorization") String access_token,
            @Path("id") int id);

    @GET("/api/request")
    Call<FriendRequestResponse> getFriendsRequest(@Header("X-Authorization") String auth);

    /**
     * The request object is sent as the body, serialized by the Retrofit instance's converter
     * instead of being form-encoded.
     */
    @POST("/api/contact")
    Call<ContactShareResponse> postContacts(@Header("X-Authorization") String token,
                                            @Body ContactShareRequest contactShareRequest);


    @FormUrlEncoded
    @POST("/api/request")
    Call<BaseResponse> sendFriendRequest(@Header("X-Authorization") String token,
                                         @Field("code") String code,
                                         @Field("phone") String phone);


    /**
     * request_id is a String, unlike the int ids elsewhere, and is put into the path as given;
     * accept goes as an int form field.
     */
    @FormUrlEncoded
    @PUT("/api/request/{id}")
    Call<BaseResponse> updateFriendRequest(@Header("X-Authorization") String token,
                                           @Path("id") String request_id,
                                           @Field("accept") int accept);

    /**
     * Multipart upload with one part named photo; the RequestBody carries its own media type.
     */
    @Multipart
    @POST("/api/photo")
    Call<PhotoUploadResponse> modifyPic(@Header("X-Authorization") String access_token,
                                        @Part("photo") RequestBody photo);

    /**
     * Sends no body; it returns the same response type as the upload.
     */
    @DELETE("/api/photo")
    Call<PhotoUploadResponse> deletePic(@Header("X-Authorization") String access_token);

    @FormUrlEncoded
    @POST("/api/promotion")
    Call<BaseResponse> postPromoCode(@Header("X-Authorization") String token,
                                     @Field("code") String promotionCode);

    /**
     * billingToken goes in a form field named token, separate from the auth token in the header.
     */
    @FormUrlEncoded
    @POST("/api/iap")
    Call<BaseResponse> validateIAp(@Header("X-Authorization") String token,
                                   @Field("token") String billingToken);

    /**
     * Latitude and longitude are strings and are sent exactly as given, so the caller decides
     * their format.
     */
    @FormUrlEncoded
    @PUT("/api/location/{id}")
    Call<BaseResponse> updateLocation(@Header("X-Authorization") String token,
                                      @Path("id") int user_id,
                                      @Field("lat") String lat,
                                      @Field("lng") String lng);


    @GET("/api/friend")
    Call<FriendResponse> getFriends(@Header("X-Authorization") String auth);


    /**
     * Sends no auth header and uses the same code and phone field names as registerPhone.
     */
    @FormUrlEncoded
    @POST("/api/otp")
    Call<BaseResponse> generateOtp(@Field("code") String code,
                                   @Field("phone") String phone);


    /**
     * friend_id is substituted into the path, so 7 gives /api/friend/7.
     */
    @DELETE("/api/friend/{id}")
    Call<BaseResponse> deleteFriend(@Header("X-Authorization") String auth,
                                    @Path("id") int friend_id);

    @GET("/api/reminder")
    Call<RemindersViewResponse> getReminders(@Header("X-Authorization") String auth);

}
