/*
 * Retrofit service declaring calls to upload files to a server, probe and upload to a router, and
 * download a file by address. Every method returns an ApiCall wrapping its parsed result type, and
 * Retrofit builds the implementation from these annotations.
 */
package com.dalritec.core.base.api;

import com.dalritec.core.base.result.DetectRouterResult;
import com.dalritec.core.base.result.UploadFileResult;
import com.dalritec.core.base.result.UploadRouterResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import unnamed.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {

    /**
     * Interface fields are implicitly public static final; this constant holds the router host
     * address for callers to build a client against.
     */
    String sRouterBaseUrl = "http://local.ikuai8.com";

    // 文件上传
    @POST("/v1/uploadfile")
    @Multipart
    ApiCall<UploadFileResult> uploadFile(@Part("c") RequestBody company,
                                         @Part("b") RequestBody business,
                                         @Part("sign") RequestBody sign,
                                         @Part MultipartBody.Part part);

    // 文件上传
    @POST("/ynkp/uploadfile")
    @Multipart
    ApiCall<UploadFileResult> uploadFileYnkp(@Part("c") RequestBody company,
                                             @Part("b") RequestBody business,
                                             @Part("sign") RequestBody sign,
                                             @Part MultipartBody.Part part);

    // 文件上传(UGC)
    @POST("/v1/ugc/upload_bust")
    @Multipart
    ApiCall<UploadFileResult> uploadFileUgc(@Part("c") RequestBody company,
                                            @Part("b") RequestBody business,
                                            @Part("sign") RequestBody sign,
                                            @Part MultipartBody.Part part);

    // 探测路由器
    @GET("/yl/upload")
    ApiCall<DetectRouterResult> detectRouter();

    // 上传文件到路由器
    @POST("/yl/upload")
    @Multipart
    ApiCall<UploadRouterResult> uploadFileRouter(@HeaderMap Map<String, String> headers,
                                                 @Part MultipartBody.Part part);

    // 下载文件
    @Streaming
    @GET
    ApiCall<ResponseBody> downloadFile(@Url String url);

}
