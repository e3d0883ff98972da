/*
 * Declares the app's HTTP endpoints as a Retrofit interface, with each method returning an RxJava
 * Observable of HttpResponse typed by the bean expected in its data. Most calls are url-encoded
 * form posts: the caller passes the endpoint through @Url and the parameters as a map that
 * Retrofit writes as form fields. One generic call sends the same kind of map as query parameters
 * on a GET. The upload and profile calls instead have fixed relative paths and send multipart
 * bodies built from RequestBody parts and part maps. Under RxJava's Retrofit adapter no request
 * goes out until the returned Observable is subscribed.
 */
package com.galralin.zsxichuan.retrofitclient;

import com.galralin.zsxichuan.bean.IndexBandInfo;
import com.galralin.zsxichuan.bean.IndexMessage;
import com.galralin.zsxichuan.bean.IndexPostInfo;
import com.galralin.zsxichuan.bean.IndexToutiao;
import com.galralin.zsxichuan.bean.IntegralInfo;
import com.galralin.zsxichuan.bean.KuaishipinDetailsInfo;
import com.galralin.zsxichuan.bean.KuaishipinVideoInfo;
import com.galralin.zsxichuan.bean.LuckPandrawInfo;
import com.galralin.zsxichuan.bean.LunkPanRecordInfo;
import com.galralin.zsxichuan.bean.MainPost;
import com.galralin.zsxichuan.bean.MainPostReplyInfo;
import com.galralin.zsxichuan.bean.MusicInfo;
import com.galralin.zsxichuan.bean.MyGuanzhuInfo;
import com.galralin.zsxichuan.bean.PostComment;
import com.galralin.zsxichuan.bean.PostDetailsInfo;
import com.galralin.zsxichuan.bean.PostMessage;
import com.galralin.zsxichuan.bean.PostSearchResultInfo;
import com.galralin.zsxichuan.bean.PostTypeInfo;
import com.galralin.zsxichuan.bean.SendSmsCodeInfo;
import com.galralin.zsxichuan.bean.ServiceAdverInfo;
import com.galralin.zsxichuan.bean.ServiceDetailsInfo;
import com.galralin.zsxichuan.bean.ServiceListInfo;
import com.galralin.zsxichuan.bean.ServiceTypeLocalInfo;
import com.galralin.zsxichuan.bean.SignInfo;
import com.galralin.zsxichuan.bean.ToutiaoCommentInfo;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.bean.ZimeitiDetailsInfo;
import com.galralin.zsxichuan.bean.ZimeitiVideoInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    /**
     * Scheme prefix; Base_URL places it first.
     */
    String HTTP = "https://";
    /**
     * Server host, placed between the scheme and the API path prefix.
     */
    String HOST = "www.app-server.example";
    /**
     * Path prefix with a slash at both ends, so Base_URL ends in a slash; Retrofit requires that
     * of a base URL, and relative paths are appended after it.
     */
    String URL = "/api/";
    /**
     * Joined once when the interface loads, as scheme, host, then path; if it is used as the
     * Retrofit base, a relative path such as user/modifyuserinfo/ resolves under the API path
     * prefix.
     */
    String Base_URL = HTTP + HOST + URL;

  /*
           * GET 示例
        */
    @GET
    Observable<HttpResponse> excuteGetHttpResponse(@Url String url, @QueryMap Map<String, Object> params);

    /*
      *  Post 示例
      */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse> excutePostHttpResponse(@Url String url, @FieldMap Map<String, Object> map);

    /*
        *登录
        */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<UserInfo>> executePostMapLogin(@Url String url, @FieldMap Map<String, Object> params);

    /*
        *sendCode
        */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<SendSmsCodeInfo>> excutePostSendSmsCode(@Url String url, @FieldMap Map<String, Object> params);
   /*
            *首页 轮播banner
            */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<IndexBandInfo>>> executeIndexBanner(@Url String url, @FieldMap Map<String, Object> params);

    /*
            *板块类型
            */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<PostTypeInfo>>> executePostType(@Url String url, @FieldMap Map<String, Object> params);

    /*
            * 各板块详细信息
            */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<MainPost>>> executePostInfoMap(@Url String url, @FieldMap Map<String, Object> params);
    /*
            * 获取系统消息
            */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<IndexMessage>>> executeIndexMessage(@Url String url, @FieldMap Map<String, Object> params);
    /*
            * 我的积分
            */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<IntegralInfo>>> executePostMap(@Url String url, @FieldMap Map<String, Object> params);

    /*
            * 首页帖子列表
            */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<IndexPostInfo>>> executeIndexPostMap(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * Form post whose data is read as a list of PostMessage items; the endpoint and form fields
     * both come from the caller, as with the other map-based calls, so one method serves any
     * endpoint that returns this shape.
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<PostMessage>>> executePostMessage(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * Search call with a caller-given endpoint and fields; the response data is converted into a
     * list of PostSearchResultInfo, whatever the search terms were.
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<PostSearchResultInfo>>> executePostSearch(@Url String url, @FieldMap Map<String, Object> params);
    /*
                * 帖子详情
                */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<PostDetailsInfo>> executePostDetails(@Url String url, @FieldMap Map<String, Object> params);
    /*
      * 我的关注
      */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<MyGuanzhuInfo>>> executeGuanzhu(@Url String url, @FieldMap Map<String, Object> params);

    /*
       * 头条资讯列表
       */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<IndexToutiao>>> executeToutiao(@Url String url, @FieldMap Map<String, Object> params);
    /*
      * 头条资讯列表评论
      */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<ToutiaoCommentInfo>>> executeToutaioCommentList(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 自媒体列表
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<ZimeitiVideoInfo>>> executeZimeiti(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 自媒体详情
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<ZimeitiDetailsInfo>> executeZimeitiDetails(@Url String url, @FieldMap Map<String, Object> params);
    /*
     * 点击按钮，获取 url
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<UserInfo>> executeGetAppUrl(@Url String url, @FieldMap Map<String, Object> params);
    /*
     * 自媒体帖子回复
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<MainPostReplyInfo>>> executeMainPostReplyMap(@Url String url, @FieldMap Map<String, Object> params);
    /*
     * 自媒体翻牌子
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<LuckPandrawInfo>> executeLuckPandrawInfo(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 获取抽奖记录
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<LunkPanRecordInfo>>> executeLunckPanRecord(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 获取签到情况
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<SignInfo>> executePostSignInfo(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 快视频列表
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<KuaishipinVideoInfo>>> executeKuaishipin(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 快视频详情
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<KuaishipinDetailsInfo>> executeKuaishipinDetails(@Url String url, @FieldMap Map<String, Object> params);


    /*
     * 主页服务类型
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<ServiceTypeLocalInfo>>> executeServiceTypeLocal(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 服务的广告等信息
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<ServiceAdverInfo>>> executeServiceIcons(@Url String url, @FieldMap Map<String, Object> params);


    /*
     * 服务列表
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<ServiceListInfo>>> executeServiceList(@Url String url, @FieldMap Map<String, Object> params);

    /*
     * 服务详情
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<ServiceDetailsInfo>> executeServiceDetails(@Url String url, @FieldMap Map<String, Object> params);

    /*
 * 查询相关歌曲
 */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<MusicInfo>>> executeMusic(@Url String url, @FieldMap Map<String, Object> params);
    /*
 * 搜索音乐列表
 */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<MusicInfo>>> executePostMusicSearch(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * Fetches a list of PostComment items by form post; because the URL is a parameter, the
     * response is converted into this shape for whichever endpoint is passed, and paging or
     * filtering fields go in the map.
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<PostComment>>> executePostComment(@Url String url, @FieldMap Map<String, Object> params);
    /*
           * 搜索服务列表
           */
    @FormUrlEncoded
    @POST
    Observable<HttpResponse<List<ServiceListInfo>>> executePostServicceSearch(@Url String url, @FieldMap Map<String, Object> params);


      /*
         * 上传图片
         */
    @Multipart
    @POST("topic/testuploads/")
    Observable<HttpResponse<UserInfo>> upLoadMultiImgs(@Part List<MultipartBody.Part> parts);

    /*
     * 上传多张图片
     */
    @Multipart
    @POST("topic/postImages/")
    Observable<HttpResponse> upLoadMultiImgsPartMap(@Part("user_id") RequestBody user_id,
                                                    @Part("title") RequestBody title,
                                                    @Part("content") RequestBody content,
                                                    @Part("channel_id") Integer channel_id,
                                                    @Part("category_id") Integer category_id,
                                                    @PartMap Map<String, RequestBody> image);
    /*
         * 上传视频及封面图
         */
    @Multipart
    @POST("topic/postVideos/")
    Observable<HttpResponse> upLoadsingleFile(@Part("user_id") RequestBody user_id,
                                              @Part("title") RequestBody title,
                                              @Part("img_url\";filename=\"test.jpg") RequestBody img_url,
                                              @Part("video_url\";filename=\"test.mp4") RequestBody video_url);

    /*
    * 修改个人信息
    */
    @Multipart
    @POST("user/modifyuserinfo/")
    Observable<HttpResponse<UserInfo>> executeEditMyInformation(@Part("user_id") RequestBody user_id,
                                                                @Part("user_nickname") RequestBody user_nickname,
                                                                @Part("user_sex") RequestBody user_sex,
                                                                @Part("user_sign") RequestBody user_sign,
                                                                @Part("user_image\";filename=\"user_image.jpg") RequestBody user_image);

    /*
        * 上传服务
        */
    @Multipart
    @POST("service/postService/")
    Observable<HttpResponse> upLoadMultiImgsPartMapService(@Part("user_id") RequestBody user_id,
                                                           @Part("title") RequestBody title,
                                                           @Part("content") RequestBody content,
                                                           @Part("mobile") RequestBody mobile,
                                                           @Part("user_realname") RequestBody user_realname,
                                                           @Part("category_id") Integer category_id,
                                                           @PartMap Map<String, RequestBody> image);
}
