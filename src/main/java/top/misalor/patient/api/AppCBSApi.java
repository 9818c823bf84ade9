/*
 * Declares the patient client's remote calls as a Retrofit service interface. Retrofit builds an
 * implementation at runtime, and each method becomes one HTTP request that returns an ApiCall
 * wrapping the named result class. Most methods carry a static HeaderBaseUrlName header set to m
 * or c, which splits the endpoints into two groups. The rest carry no such header, and two of
 * those use absolute URLs on the WeChat API host. Credentials are passed as arguments on each
 * call, in shapes such as a bearer_token field or query, app-sign-key and client headers, a client
 * header alone, or a c, b and sign field triple.
 */
package top.misalor.patient.api;

import com.dalritec.core.base.result.IMInfoResult;

import top.misalor.patient.result.ApplylistResult;
import top.misalor.patient.result.ArticleDetailResult;
import top.misalor.patient.result.ArticleResult;
import top.misalor.patient.result.BreastBannerResult;
import top.misalor.patient.result.ChannelBannerResult;
import top.misalor.patient.result.CheckVersionResult;
import top.misalor.patient.result.CommentResult;
import top.misalor.patient.result.ConsPushTargetResult;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.result.DiseaseAllResult;
import top.misalor.patient.result.DiseaseResult;
import top.misalor.patient.result.DocMembersListResult;
import top.misalor.patient.result.DocPlanListResult;
import top.misalor.patient.result.DocTeamListResult;
import top.misalor.patient.result.DoctorCitysResult;
import top.misalor.patient.result.DoctorCommentResult;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DropBeanResult;
import top.misalor.patient.result.FeedFlagResult;
import top.misalor.patient.result.FeedHomeResult;
import top.misalor.patient.result.FeedListResult;
import top.misalor.patient.result.FwdoctorResult;
import top.misalor.patient.result.HosipitalResult;
import top.misalor.patient.result.HospitalListResult;
import top.misalor.patient.result.LogoffResult;
import top.misalor.patient.result.MessResult;
import top.misalor.patient.result.MessageResult;
import top.misalor.patient.result.MsgTipResult;
import top.misalor.patient.result.OrderDeliasResult;
import top.misalor.patient.result.OrderListResult;
import top.misalor.patient.result.OrderResult;
import top.misalor.patient.result.QiniuTokenResult;
import top.misalor.patient.result.SearchDoctorResult;
import top.misalor.patient.result.SendCodeResult;
import top.misalor.patient.result.ServicelistResult;
import top.misalor.patient.result.UserHomeResult;
import top.misalor.patient.result.UserResult;
import top.misalor.patient.result.WXAccessTokenResult;
import top.misalor.patient.result.WXLoginResult;
import top.misalor.patient.result.WXUserInfoResult;
import top.misalor.patient.result.loginResult;

import unnamed.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppCBSApi {

    // 验证码
    @POST("/customer/sendmobile")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<SendCodeResult> sendMobile(@Field("mobile") String mobile,
                                       @Field("code") String code,
                                       @Field("act") String act);

    //登录
    @POST("/appcustomer/login")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<loginResult> login(@Field("mobile") String mobile,
                               @Field("code") String code,
                               @Field("act") String act,
                               @Field("password") String password);

    //更新极光ID
    @POST("/appcustomer/update")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ContactResult> UpdateJpush(@Field("act") String act,
                                       @Field("jiguangid") String jiguangid,
                                       @Field("bearer_token") String bearer_token);

    //更新昵称
    @POST("/appcustomer/update")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ContactResult> UpdateUsername(@Field("act") String act,
                                          @Field("nickname") String nickname,
                                          @Field("bearer_token") String bearer_token);

    //更新性别
    @POST("/appcustomer/update")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ContactResult> UpdateNickname(@Field("act") String act,
                                          @Field("gender") String gender,
                                          @Field("bearer_token") String bearer_token);

    //更新头像
    @POST("/appcustomer/update")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ContactResult> UpdateHeadImage(@Field("act") String act,
                                           @Field("head_image") String head_image,
                                           @Field("bearer_token") String bearer_token);


    //获取用户信息
    @GET("/appcustomer/update")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<UserResult> getUserMessage(@Query("bearer_token") String bearer_token);

    //添加clientid
    @POST("/index.php/mini/push/addClient")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> addClient(
            @Header("app-sign-key") String sign,
            @Header("client") String client,
            @Field("push_type") String push_type,
            @Field("push_id") String push_id,
            @Field("version") String version,
            @Field("package_name") String package_name
    );

    //删除clientid
    @POST("/index.php/mini/push/delClient")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> delClient(
            @Header("app-sign-key") String sign,
            @Header("client") String client,
            @Field("push_id") String push_id
    );

    //查询科室
    @GET("/hospital/department")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<DropBeanResult> getDeparment(
            @Header("User-Agent") String UserAgent
    );

    //找医生首页
    @POST("/fwdoctorlistindex")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<FwdoctorResult> getFindDoctor(
            @Field("cuid") String cuid
    );

    //查询医生
    @POST("/fwdoctorlist")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<SearchDoctorResult> getSearchDoctor(
            @Header("User-Agent") String UserAgent,
            @Field("keyword") String keyword,
            @Field("page") String page
    );

    //查询医生 搜索
    @POST("/fwdoctorlist")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<SearchDoctorResult> getSearchDoctors(
            @Header("User-Agent") String UserAgent,
            @Field("keyword") String keyword,
            @Field("page") String page,
            @Field("dept_id") String dept_id,
            @Field("dept2_id") String dept2_id,
            @Field("medicalTitle") String medicalTitle,
            @Field("price") String price,
            @Field("cuid") String cuid,
            @Field("city_id") String city_id
    );

    //查询医生 按医院
    @POST("/fwdoctorlist")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<SearchDoctorResult> getSearchDoctorsHospital(
            @Header("User-Agent") String UserAgent,
            @Field("keyword") String keyword,
            @Field("page") String page,
            @Field("dept_id") String dept_id,
            @Field("dept2_id") String dept2_id,
            @Field("medicalTitle") String medicalTitle,
            @Field("price") String price,
            @Field("cuid") String cuid,
            @Field("hospital_name") String hospital_name
    );


    //医生首页
    @GET("/doctor/home")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<DoctorDetailsResult> getDoctorDetails(
            @Header("User-Agent") String UserAgent,
            @Query("doctor_id") String doctor_id
    );

    //更新关注
    @GET("/index.php/mini/follow/addDoc")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> getFollow(@Header("app-sign-key") String sign, @Header("client") String client, @Query("art") String art, @Query("uid") String uid);

    //更新收藏
    @GET("/index.php/mini//follow/addArt")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> getCollection(@Header("app-sign-key") String sign, @Header("client") String client, @Query("art") String art, @Query("aid") String aid);

    //取消收藏
    @GET("/index.php/mini//follow/delArt")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> getUnCollection(@Header("app-sign-key") String sign, @Header("client") String client, @Query("art") String art, @Query("aid") String aid);

    //医生文章列表
    @GET("/index.php/mini/doctor/homepage")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> doctorHomepage(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page, @Query("uid") String uid, @Query("type") String type);

    //健康资讯
    @GET("/index.php/mini/article/list")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> articleList(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page, @Query("type") String type, @Query("doctor_id") String doctor_id);

    //健康资讯2
    @GET("/index.php/mini/article/list2")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> articleList2(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page, @Query("type") String type, @Query("doctor_id") String doctor_id);

    //团队文章列表
    @GET("/index.php/mini/article/ListByDocTeam")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> articleListDocTeam(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page, @Query("type") String type, @Query("team_id") String team_id);

    //首页推荐文章
    @GET("/index.php/mini/article/getRecArticle")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> articleListHome(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page);

    //健康资讯
    @GET("/index.php/mini/article/list")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> articleListHomeDoctor(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page, @Query("type") String type, @Query("doctor_id") String doctor_id);

    //关注的文章
    @GET("/index.php/mini/article/Follow")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> followArticle(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page);

    //视频列表
    @GET("/index.php/mini//article/getCateArticle")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> videoList(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page, @Query("id") String id);


    //文章详情
    @GET("/index.php/mini/article/detail")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleDetailResult> getArticleDetail(@Header("app-sign-key") String sign, @Header("client") String client, @Query("id") String id);

    //文章评论
    @GET("/index.php/mini/message/artCommentList")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<CommentResult> getArticleComment(@Header("client") String client, @Query("id") String id, @Query("page") String page);

    //商城订单
    @GET("/index.php/mini/goodsOrder/getList")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<OrderListResult> getOrderList(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page);

    //商城订单详情
    @GET("/index.php/mini/goodsOrder/get")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<OrderDeliasResult> getOrderDelias(@Header("app-sign-key") String sign, @Header("client") String client, @Query("id") String id);


    //获取七牛上传token
    @GET("/index.php/mini/user/getqiniutoken")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<QiniuTokenResult> getQiniuToken(@Header("app-sign-key") String sign, @Header("client") String client);

    //用户更新头像
    @POST("/index.php/mini/user/updateuserinfo")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> UpdateUser(
            @Header("app-sign-key") String sign,
            @Header("client") String client,
            @Field("avatar") String avatar,
            @Field("uname") String uname,
            @Field("gender") String gender
    );

    //用户中心获取消息
    @GET("/index.php/mini/message/List")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<MessResult> getMessContent(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page, @Query("type") String type);

    //用户中心获取消息
    @GET("/index.php/mini/message/messagePage?messagePage=true")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<MessageResult> getMessPage(@Header("app-sign-key") String sign, @Header("client") String client);

    //用户中心文章评论
    @GET("/index.php/mini/message/sendArtComment")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> getSendArtComment(@Header("app-sign-key") String sign, @Header("client") String client, @Query("aid") String aid, @Query("content") String content, @Query("cid") String cid);

    //用户中心查看关注
    @GET("/index.php/mini/follow/doclist")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> getUserFollow(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page);

    //用户中心查看收藏
    @GET("/index.php/mini/article/collect")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> getUserCollect(@Header("app-sign-key") String sign, @Header("client") String client, @Query("page") String page);


    //用户中心反馈
    @POST("/index.php/mini/feedback/feedback")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> getLogo(@Header("client") String client, @Field("catid") String catid, @Field("msg") String msg, @Field("data") String data);


    //版本更新
    @POST("/index.php/mini/appUpdate/appupdate")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<CheckVersionResult> checkVersion(@Field("packagename") String packagename, @Field("version") String version);

    /**
     * Sends the c, b and sign triple as form fields with no HeaderBaseUrlName header, unlike the
     * methods above it. logoff, the /huanzhe calls and getIMInfos use the same triple and also
     * omit the header, while wxLogin sends the triple with the m header.
     * getFeedHomeBasicDataStatic sends the same three values as query parameters on a GET instead.
     * Nothing here computes sign: it is an opaque String, so the caller must build it for the same
     * c and b it passes in. The interface neither checks nor links the three values.
     */
    @POST("/v1/contact")
    @FormUrlEncoded
    ApiCall<ContactResult> contact(@Field("c") String c,
                                   @Field("b") String b,
                                   @Field("sign") String sign);

    //选择城市
    @GET("/fwdoctorlistindex")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ContactResult> postCity(@Header("app-sign-key") String sign,
                                    @Header("client") String client,
                                    @Query("city") String city,
                                    @Query("cuid") String cuid);

    //申请加号
    @GET("/srys/apply")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ContactResult> apply(@Header("client") String client,
                                 @Query("cuid") String cuid,
                                 @Query("order_no") String order_no,
                                 @Query("service_type") String service_type,
                                 @Query("doctor_name") String doctor_name,
                                 @Query("user_name") String user_name,
                                 @Query("hospital_name") String hospital_name,
                                 @Query("expectedtime") String expectedtime);


    //获取医院信息
    @GET("/index.php/mini/hospital/getHospitalDetail")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<HosipitalResult> getHospitalMessage(@Header("client") String client,
                                                @Query("name") String name);


    //获取医院列表
    @GET("/index.php/mini/hospital/getHospitalList")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<HospitalListResult> getHospitalList(@Header("client") String client,
                                                @Query("city") String city,
                                                @Query("ispartner") String ispartner,
                                                @Query("level") String level,
                                                @Query("page") String page);
    //申请加号列表
    @GET("/srys/applylist")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ApplylistResult> getApplylist(@Header("client") String client,
                                          @Query("cuid") String cuid,
                                          @Query("page") String page);


    //开通服务团队选择套餐
    @GET("/srys/servicelist")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<ServicelistResult> getServicelist(@Header("client") String client,
                                              @Query("cuid") String cuid,
                                              @Query("doctorId") String doctorId);

    //生成订单
    @GET("/srys/order")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<OrderResult> getOrder(@Header("client") String client,
                                  @Query("cuid") String cuid,
                                  @Query("planId") String planId,
                                  @Query("doctorId") String doctorId);

    //注销
    @POST("/huanzhe/cancel")
    @FormUrlEncoded
    ApiCall<LogoffResult> logoff(@Field("c") String c,
                                 @Field("b") String b,
                                 @Field("sign") String sign);

    //用户名片
    @POST("/huanzhe/getmyinfo")
    @FormUrlEncoded
    ApiCall<UserHomeResult> getUserHomeData(@Field("c") String c,
                                            @Field("b") String b,
                                            @Field("sign") String sign);

    //获取关注新消息url
    @POST("/huanzhe/infoUrl")
    @FormUrlEncoded
    ApiCall<ConsPushTargetResult> getPushTargetInfo(@Field("c") String c,
                                                    @Field("b") String b,
                                                    @Field("sign") String sign);

    //获取关注新消息标识
    @POST("/huanzhe/v2/getpatientattentionlist")
    @FormUrlEncoded
    ApiCall<FeedFlagResult> getFeedHomeFlagData(@Field("c") String c,
                                                @Field("b") String b,
                                                @Field("sign") String sign);

    //获取消息提示消息数量
    @POST("/huanzhe/getmydoctornewsnum")
    @FormUrlEncoded
    ApiCall<MsgTipResult> getMsgTipInfo(@Field("c") String c,
                                        @Field("b") String b,
                                        @Field("sign") String sign);

    //用户我的名片
    @POST("/huanzhe/getmyinfourl")
    @FormUrlEncoded
    ApiCall<UserHomeResult> getUserHomeUrl(@Field("c") String c,
                                           @Field("b") String b,
                                           @Field("sign") String sign);

    //关注动态
    @POST("/huanzhe/v2/getattentiondetaillist")
    @FormUrlEncoded
    ApiCall<FeedListResult> getFeedHomeListData(@Field("c") String c,
                                                @Field("b") String b,
                                                @Field("sign") String sign);


    //我的关注首页数据内容
    @POST("/huanzhe/index")
    @FormUrlEncoded
    ApiCall<FeedHomeResult> getFeedHomeBasicData(@Field("c") String c,
                                                 @Field("b") String b,
                                                 @Field("sign") String sign);

    //我的关注首页数据内容
    @GET("/interface/patient_app_index.json")
    ApiCall<FeedHomeResult> getFeedHomeBasicDataStatic(@Query("c") String c,
                                                       @Query("b") String b,
                                                       @Query("sign") String sign);

    //获取IM信息
    @POST("/huanzhe/getToken")
    @FormUrlEncoded
    ApiCall<IMInfoResult> getIMInfos(@Field("c") String c,
                                     @Field("b") String b,
                                     @Field("sign") String sign);

    //城市列表
    @GET("/doctor/citys2")
    @Headers("HeaderBaseUrlName:m")
    ApiCall<DoctorCitysResult> getDoctorcitys(@Header("client") String client);


    //团队服务列表
    @POST("/mini/DocTeam/getDocTeamList")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<DocTeamListResult> getDocTeamList(@Header("app-sign-key") String sign,
                                              @Header("client") String client,
                                              @Field("page") String page,
                                              @Field("num") String num,
                                              @Field("title") String title);

    //团队服务列表
    @POST("/mini/DocTeam/getDocTeamList")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<DocTeamListResult> getDocTeamListId(@Header("app-sign-key") String sign,
                                                @Header("client") String client,
                                                @Field("page") String page,
                                                @Field("num") String num,
                                                @Field("title") String title,
                                                @Field("id") String id);

    //关注或取消关注团队
    @POST("/mini/DocTeamPatient/attention")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> Attention(@Header("app-sign-key") String sign,
                                     @Header("client") String client,
                                     @Field("team_id") String team_id,
                                     @Field("operation") String operation);

    //疾病列表
    @GET("/index.php/mini/disease/listall")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<DiseaseAllResult> getDiseaseList(
            @Header("client") String client
    );

    //疾病详情
    @GET("/index.php/mini/disease/list")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<DiseaseResult> getAllDisease(
            @Header("client") String client,
            @Query("fid") String fid
    );

    //疾病详情
    @GET("/index.php/mini/article/list")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> getDiseaseDeatils(
            @Header("User-Agent") String UserAgent,
            @Header("client") String client,
            @Query("page") String page,
            @Query("type") String type,
            @Query("keyword") String keyword,
            @Query("disease_id") String disease_id
    );

    //查找全部健康计划列表
    @POST("/mini/DocPrivate/getDocPlanList")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<DocPlanListResult> getDocPlanList(@Header("client") String client,
                                              @Field("doctor_id") String doctor_id,
                                              @Field("num") String num);

    //咨询中心人员查询
    @POST("/mini/DocTeam/getListDocMembers")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<DocMembersListResult> getListDocMembers(@Header("app-sign-key") String sign,
                                                    @Header("client") String client,
                                                    @Field("page") String page,
                                                    @Field("num") String num,
                                                    @Field("team_id") String team_id,
                                                    @Field("status") String status);

    //用户所在团队列表
    @POST("/mini/DocTeamPatient/getUserbyTeamList")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:c")
    ApiCall<DocTeamListResult> getUserbyTeamList(@Header("app-sign-key") String sign,
                                                 @Header("client") String client,
                                                 @Field("page") String page,
                                                 @Field("num") String num);

    //微信登录
    @POST("/customer/weixin")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<WXLoginResult> wxLogin(@Field("c") String c,
                                   @Field("b") String b,
                                   @Field("sign") String sign);

    //==============================wx================================================
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    ApiCall<WXAccessTokenResult> getWXAccessToken(
            @Query("appid") String appid,
            @Query("secret") String secret,
            @Query("grant_type") String grant_type,
            @Query("code") String code
    );

    /**
     * Like getWXAccessToken, this uses an absolute URL, which Retrofit sends as given instead of
     * resolving it against the base URL. It carries no HeaderBaseUrlName header. It needs the
     * access_token and openid that the oauth2/access_token step returns, so getWXAccessToken must
     * finish first. The two calls are not chained here, so the caller has to pass values from that
     * response into this one. Both values go out in the query string of a GET, so they appear in
     * the request URL itself rather than in a body.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    ApiCall<WXUserInfoResult> getWXUserInfo(
            @Query("openid") String openid,
            @Query("access_token") String access_token
    );

    //===========================获取type=====================================================
    @GET("/index.php/mini/setting/get2")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ChannelBannerResult> getChannelBanner(
            @Header("client") String client,
            @Query("setting") String setting
    );

    /**
     * Issues exactly the same request as getChannelBanner: the same GET path, the client header
     * and a setting query, parsed into the same ChannelBannerResult. The two differ only in name,
     * so a change to the endpoint, the parameters or the result type has to be made in both to
     * keep them in step. If setting is null, Retrofit drops it, and the request becomes a bare GET
     * of /index.php/mini/setting/get2 with only the client header.
     */
    @GET("/index.php/mini/setting/get2")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ChannelBannerResult> getChannelBanners(
            @Header("client") String client,
            @Query("setting") String setting
    );

    /**
     * Shares the /doctor/home path with getDoctorDetails but uses POST with a form body instead of
     * a GET query. It parses the reply as DoctorCommentResult rather than DoctorDetailsResult. On
     * the client side, the HTTP method, the parameters and the result class are the only
     * differences between the two. Paging is driven by the caller: doctor_id 7, page 2 and
     * page_size 10 go out as the body doctor_id=7&page=2&page_size=10 under the m header. The
     * UserAgent argument is sent as the User-Agent header, and OkHttp adds its own default only
     * when none is present.
     */
    @POST("/doctor/home")
    @FormUrlEncoded
    @Headers("HeaderBaseUrlName:m")
    ApiCall<DoctorCommentResult> getComments(@Header("User-Agent") String UserAgent,
                                             @Field("doctor_id") String doctor_id,
                                             @Field("page") String page,
                                             @Field("page_size") String page_size);

    /**
     * Sends cataid as a query parameter and identifies the caller only by the client header, with
     * no app-sign-key. Unlike the ChannelBanner calls, which read from setting/get2, this one
     * reads from sliders/get and parses the reply into BreastBannerResult. A null cataid is
     * dropped from the URL, so the request then goes out with the client header and no query
     * string.
     */
    @GET("/index.php/mini/sliders/get")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<BreastBannerResult> getBreastBanner(@Header("client") String client,
                                                @Query("cataid") String cataid
    );

    //==========================获取视频列表数据====================================

    @GET("/index.php/mini/article/getCateArticleVIP")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> getCateArticleVip(@Header("User-Agent") String UserAgent,
                                             @Header("client") String client,
                                             @Query("page") String page,
                                             @Query("id") String id
    );

    /**
     * Uses the same path string as videoList but sends User-Agent and client headers instead of
     * app-sign-key and client. getCateArticleVip above takes the same four arguments and differs
     * only in its getCateArticleVIP path. Which listing a screen shows therefore depends only on
     * which of the two methods it calls. Both return ArticleResult, with page and id sent as query
     * parameters, so page 3 of id 12 requests page=3&id=12.
     */
    @GET("/index.php/mini//article/getCateArticle")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ArticleResult> getCateArticle(@Header("User-Agent") String UserAgent,
                                          @Header("client") String client,
                                          @Query("page") String page,
                                          @Query("id") String id
    );


    /**
     * Calls the addstar endpoint with a plain GET, so aid travels in the URL query and the request
     * has no body. It needs both the app-sign-key and client headers. getUnStar below is its
     * counterpart on delstar and takes the same arguments. Both return ContactResult, so the
     * caller learns whether the change was accepted only from that result.
     */
    @GET("/index.php/mini/article/addstar")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> getStar(@Header("app-sign-key") String sign,
                                   @Header("client") String client,
                                   @Query("aid") String aid
    );

    /**
     * Mirrors getStar against the delstar path with identical headers and the aid query. Nothing
     * in the interface ties the two calls together, so any local starred state should follow each
     * returned ContactResult rather than the fact that a request was sent.
     */
    @GET("/index.php/mini/article/delstar")
    @Headers("HeaderBaseUrlName:c")
    ApiCall<ContactResult> getUnStar(@Header("app-sign-key") String sign,
                                     @Header("client") String client,
                                     @Query("aid") String aid
    );


}
