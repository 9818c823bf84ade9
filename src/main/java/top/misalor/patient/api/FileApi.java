/*
 * Declares two Retrofit calls that post to the root path: a multipart file upload, and a form
 * request tagged with the HeaderBaseUrlName value e.
 */
package top.misalor.patient.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.misalor.patient.result.ContactResult;
import top.misalor.patient.result.ContactResults;

import unnamed.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileApi {

    /**
     * Has no HeaderBaseUrlName header; token and key go as text parts beside the file part.
     */
    @POST("/")
    @Multipart
    ApiCall<ContactResults> uploadFiles(@Part("token") RequestBody token,
                                        @Part("key") RequestBody key,
                                        @Part MultipartBody.Part body);

    /**
     * Sends token and file as form fields.
     */
    @POST("/")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:e")
    ApiCall<ContactResult> getQiniuUrl(@Field("token") String token,
                                       @Field("file") String file);
}
