package com.dalritec.core.base.api;

import com.dalritec.core.base.result.DetectRouterResult;
import com.dalritec.core.base.result.UploadFileResult;
import com.dalritec.core.base.result.UploadRouterResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import unnamed.ApiCall;
import unnamed.Get;
import unnamed.HeaderMap;
import unnamed.Multipart;
import unnamed.Part;
import unnamed.Post;
import unnamed.Streaming;
import unnamed.Url;

/**
 * The three upload calls send the same parts (c, b, sign and the file) and differ only in path.
 * GET and POST on /yl/upload are separate calls for router detection and router upload.
 */
public interface FileApi {

    /**
     * Interface fields are implicitly public static final, so this constant is shared. It uses
     * plain HTTP.
     */
    String sRouterBaseUrl = "http://local.ikuai8.com";

    // 文件上传
    @Post("/v1/uploadfile")
    @Multipart
    ApiCall<UploadFileResult> uploadFile(@Part("c") RequestBody company,
                                         @Part("b") RequestBody business,
                                         @Part("sign") RequestBody sign,
                                         @Part MultipartBody.Part part);

    // 文件上传
    @Post("/ynkp/uploadfile")
    @Multipart
    ApiCall<UploadFileResult> uploadFileYnkp(@Part("c") RequestBody company,
                                             @Part("b") RequestBody business,
                                             @Part("sign") RequestBody sign,
                                             @Part MultipartBody.Part part);

    // 文件上传(UGC)
    @Post("/v1/ugc/upload_bust")
    @Multipart
    ApiCall<UploadFileResult> uploadFileUgc(@Part("c") RequestBody company,
                                            @Part("b") RequestBody business,
                                            @Part("sign") RequestBody sign,
                                            @Part MultipartBody.Part part);

    // 探测路由器
    @Get("/yl/upload")
    ApiCall<DetectRouterResult> detectRouter();

    // 上传文件到路由器
    @Post("/yl/upload")
    @Multipart
    ApiCall<UploadRouterResult> uploadFileRouter(@HeaderMap Map<String, String> headers,
                                                 @Part MultipartBody.Part part);

    // 下载文件
    @Streaming
    @Get
    ApiCall<ResponseBody> downloadFile(@Url String url);

}
