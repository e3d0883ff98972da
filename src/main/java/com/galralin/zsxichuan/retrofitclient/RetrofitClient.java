/*
 * Builds one shared Retrofit service and turns each app action into a POST to a relative endpoint
 * path. Most methods start from map(), which holds the session's user_id and token when a token is
 * stored. They add their own form values, with pageMap adding paging first, and hand the call to
 * execute. execute runs the request on the io scheduler and delivers results to the subscriber on
 * the Android main thread. Upload methods instead assemble multipart bodies from text, file,
 * userIdPart and imageParts. Calls whose reply data is not read go through post and get an untyped
 * HttpResponse; the others pick an ApiService method that matches the expected data type.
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
import com.galralin.zsxichuan.bean.PostSearchResultInfo;
import com.galralin.zsxichuan.bean.PostTypeInfo;
import com.galralin.zsxichuan.bean.QQWeixinAutoInfo;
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
import com.galralin.zsxichuan.utils.PropertyUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求：ApiService 之上的单例（Gson + RxJava 1），请求在 io 线程，结果回到主线程。
 * 服务器地址取系统属性 "zsxichuan.base_url"，没有时用 ApiService.Base_URL（须在第一次 getInstance() 之前设置）。
 * 登录后每个请求都带上 user_id 和 token。
 */
public class RetrofitClient {

    /**
     * Read only inside the constructor, so with the singleton it is looked up once for the life of
     * the process.
     */
    public static final String BASE_URL_PROPERTY = "zsxichuan.base_url";

    /**
     * Created lazily by getInstance and never replaced, so every caller shares the ApiService and
     * OkHttp client inside it.
     */
    private static RetrofitClient instance;
    /**
     * Retrofit-generated implementation of ApiService; every endpoint method below ends up calling
     * one of its methods.
     */
    private final ApiService apiService;

    /**
     * Synchronized so two threads making the first call at the same time cannot build two clients;
     * later calls just return the stored one.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    private RetrofitClient() {
        // These timeouts cover every request made through this client, file uploads included: 15 s
        // to connect, 30 s between reads and 60 s to write the request body.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // Endpoint paths below are relative, such as "user/login/", so they resolve against this
        // base; Retrofit rejects a base URL with a path that does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, ApiService.Base_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 请求参数：登录时带上 user_id 和 token
     */
    private Map<String, Object> map() {
        // A new map is made on every call, so callers can add to it freely. The user info is read
        // from PropertyUtil each time, so a login or logout takes effect on the very next request.
        Map<String, Object> map = new HashMap<>();
        UserInfo userInfo = PropertyUtil.getPropertyUtil().getUserInfo();
        // user_id and token go in together and only when the stored token is non-empty; without
        // one, the form carries no identity at all. Later puts by the caller overwrite these keys,
        // as postMapBindAuth and postMapUnBindAuth do with their own user_id.
        if (userInfo.getToken() != null && !userInfo.getToken().isEmpty()) {
            map.put("user_id", userInfo.getUser_id());
            map.put("token", userInfo.getToken());
        }
        return map;
    }

    /**
     * page and pageCount are added on top of the auth keys, and list methods then add their
     * filters. For example, postIndexToutaioList(3, 1, 20, s) sends category_id 3, page 1 and
     * pageCount 20, plus user_id and token when logged in.
     */
    private Map<String, Object> pageMap(int page, int pageCount) {
        Map<String, Object> map = map();
        map.put("page", page);
        map.put("pageCount", pageCount);
        return map;
    }

    private <T> void execute(Observable<T> observable, Subscriber<T> subscriber) {
        // Subscribing here is what starts the request, since nothing is sent before subscribe.
        // Network work runs on Schedulers.io(), and onNext, onError and onCompleted reach the
        // subscriber on the main thread, so subscribers may touch views. No Subscription is
        // returned; to stop delivery, a caller must unsubscribe the subscriber it passed in.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void post(String url, Map<String, Object> map, BaseSubscriber<HttpResponse> subscriber) {
        // Shared route for endpoints whose reply is read only for code and msg; the reply is a raw
        // HttpResponse, so its data has no fixed type.
        execute(apiService.excutePostHttpResponse(url, map), subscriber);
    }

    /* ---------------- 多段上传的各部分 ---------------- */

    private static RequestBody text(String value) {
        // Null stays null rather than becoming an empty text body, so an unset field is not turned
        // into an empty string.
        return value == null ? null : RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value);
    }

    private static RequestBody file(String path) {
        // A null or empty path, a missing file and a directory all give null instead of throwing.
        // The upload methods pass that null straight on, so a bad path yields no body for that one
        // part.
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        return RequestBody.create(MediaType.parse("application/octet-stream"), new File(path));
    }

    private static RequestBody userIdPart() {
        // Reads user_id from the stored user info without the token check that map() does;
        // multipart requests built from it carry no token.
        return text(PropertyUtil.getPropertyUtil().getUserInfo().getUser_id());
    }

    /**
     * 多张图片：表单名 image0、image1…，各带文件名
     */
    private static Map<String, RequestBody> imageParts(List<String> paths) {
        // LinkedHashMap keeps list order, so the parts go out as image0, image1 and so on, in the
        // order chosen.
        Map<String, RequestBody> parts = new LinkedHashMap<>();
        // The index follows the list position, not the count of kept files: for the paths
        // [missing, b.jpg], the only part produced is image1.
        for (int i = 0; i < paths.size(); i++) {
            RequestBody body = file(paths.get(i));
            if (body != null) {
                // 头里只能放 ASCII：文件名用表单名加原扩展名
                String name = new File(paths.get(i)).getName();
                // The key carries the filename inside it. When written into a quoted form-data
                // name, it closes the name and adds a filename attribute. For index 1 and a file
                // "IMG 01.png", the key is image1"; filename="image1.png. A file name with no dot
                // gets no extension.
                parts.put("image" + i + "\"; filename=\"image" + i + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""), body);
            }
        }
        return parts;
    }

    /* ---------------- 帐号 ---------------- */

    /**
     * 发送验证码；type：register、forgetpassword、changemobile
     */
    public void postMapSendSms(String mobile, String type, BaseSubscriber<HttpResponse<SendSmsCodeInfo>> subscriber) {
        // The reply is typed as SendSmsCodeInfo; register, forgetpassword and modifymobile each
        // send a code together with a msg_id.
        Map<String, Object> map = map();
        map.put("mobile", mobile);
        map.put("type", type);
        execute(apiService.excutePostSendSmsCode("user/sendsms/", map), subscriber);
    }

    public void postMapRegister(String mobile, String code, String msg_id, String password, String repassword, BaseSubscriber<HttpResponse> subscriber) {
        // password and repassword are both sent as given; nothing here compares them.
        Map<String, Object> map = map();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("msg_id", msg_id);
        map.put("password", password);
        map.put("repassword", repassword);
        post("user/register/", map, subscriber);
    }

    public void postMapLogin(String mobile, String password, BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // Shares executePostMapLogin with other calls whose data is UserInfo: loginout, loginauto,
        // oauthlogin, information and otherinformation.
        Map<String, Object> map = map();
        map.put("mobile", mobile);
        map.put("password", password);
        execute(apiService.executePostMapLogin("user/login/", map), subscriber);
    }

    public void postMapForgetPassword(String mobile, String code, String msg_id, String password, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("msg_id", msg_id);
        map.put("password", password);
        post("user/forgetpassword/", map, subscriber);
    }

    /* ---------------- 帐号与设置 ---------------- */

    public void postMapLoginout(BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // Sends only the auth keys from map(); with no stored token, the form is empty.
        execute(apiService.executePostMapLogin("user/loginout/", map()), subscriber);
    }

    public void postMapmodifyPassword(String old_password, String new_password, String renew_password, BaseSubscriber<HttpResponse> subscriber) {
        // All three password fields are sent exactly as given, with no check here that the two new
        // ones match.
        Map<String, Object> map = map();
        map.put("old_password", old_password);
        map.put("new_password", new_password);
        map.put("renew_password", renew_password);
        post("user/modifypassword/", map, subscriber);
    }

    public void postMapModifyMobile(String mobile, String code, String msg_id, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("msg_id", msg_id);
        post("user/modifymobile/", map, subscriber);
    }

    /**
     * 第三方帐号（type：qq、weixin）是否已绑定；已绑定时即登录
     */
    public void postMapLoginAuto(String type, String open_id, BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // When a session exists, its user_id and token travel alongside type and open_id.
        Map<String, Object> map = map();
        map.put("type", type);
        map.put("open_id", open_id);
        execute(apiService.executePostMapLogin("user/loginauto/", map), subscriber);
    }

    public void postMapBindAuth(String type, String open_id, String user_id, BaseSubscriber<HttpResponse> subscriber) {
        // The explicit user_id overwrites the one map() put in, so the binding names the account
        // passed in while the session token stays the same.
        Map<String, Object> map = map();
        map.put("type", type);
        map.put("open_id", open_id);
        map.put("user_id", user_id);
        post("user/bindauth/", map, subscriber);
    }

    public void postMapUnBindAuth(String type, String user_id, BaseSubscriber<HttpResponse> subscriber) {
        // As with binding, the passed user_id replaces the session's user_id in the form.
        Map<String, Object> map = map();
        map.put("type", type);
        map.put("user_id", user_id);
        post("user/unbindauth/", map, subscriber);
    }

    /**
     * 第三方登录绑定手机号后登录
     */
    public void postMapOauthLogin(QQWeixinAutoInfo info, BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // All six fields are copied from the QQWeixinAutoInfo exactly as they are, nulls included.
        Map<String, Object> map = map();
        map.put("type", info.getType());
        map.put("open_id", info.getOpen_id());
        map.put("mobile", info.getMobile());
        map.put("password", info.getPassword());
        map.put("code", info.getCode());
        map.put("msg_id", info.getMsg_id());
        execute(apiService.executePostMapLogin("user/oauthlogin/", map), subscriber);
    }

    /**
     * 保存个人资料（user/modifyuserinfo/），选了新头像时带上头像文件
     */
    public void postMapSavaInformation(UserInfo userInfo, BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // Sent as multipart, not as a form. The avatar is attached only when getUser_image() names
        // an existing local file, so a remote image URL or an empty value yields no file part. The
        // other three fields may each be null, which gives no body for that part.
        execute(apiService.executeEditMyInformation(userIdPart(),
                text(userInfo.getUser_nickname()),
                text(userInfo.getUser_sex()),
                text(userInfo.getUser_sign()),
                file(userInfo.getUser_image())), subscriber);
    }

    public void postMapFeedback(String content, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("content", content);
        post("user/feedback/", map, subscriber);
    }

    public void postMapInformation(BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // Fetches the logged-in user's profile; without a stored token, the form is empty.
        execute(apiService.executePostMapLogin("user/information/", map()), subscriber);
    }

    /* ---------------- 系统消息、积分、抽奖 ---------------- */

    public void postMapIndexMessageList(int page, int pageCount, BaseSubscriber<HttpResponse<List<IndexMessage>>> subscriber) {
        execute(apiService.executeIndexMessage("message/messagelist/", pageMap(page, pageCount)), subscriber);
    }

    public void deleteMsgRequest(int id, BaseSubscriber<HttpResponse> subscriber) {
        // Deletes one message by id; deleteMsgAllRequest below sends only the auth keys.
        Map<String, Object> map = map();
        map.put("id", id);
        post("message/deletemessage/", map, subscriber);
    }

    public void deleteMsgAllRequest(BaseSubscriber<HttpResponse> subscriber) {
        post("message/deleteallmessage/", map(), subscriber);
    }

    public void postMapJigenList(int page, int pageCount, BaseSubscriber<HttpResponse<List<IntegralInfo>>> subscriber) {
        execute(apiService.executePostMap("user/pointlist/", pageMap(page, pageCount)), subscriber);
    }

    public void postLuckPanState(BaseSubscriber<HttpResponse<LuckPandrawInfo>> subscriber) {
        // Both lottery calls share executeLuckPandrawInfo, so one LuckPandrawInfo handler can take
        // either reply.
        execute(apiService.executeLuckPandrawInfo("lottery/state/", map()), subscriber);
    }

    public void postLuckPanLottery(int type, BaseSubscriber<HttpResponse<LuckPandrawInfo>> subscriber) {
        Map<String, Object> map = map();
        map.put("type", type);
        execute(apiService.executeLuckPandrawInfo("lottery/draw/", map), subscriber);
    }

    public void postLuckPanRecordList(int page, int pageCount, BaseSubscriber<HttpResponse<List<LunkPanRecordInfo>>> subscriber) {
        execute(apiService.executeLunckPanRecord("lottery/recordlist/", pageMap(page, pageCount)), subscriber);
    }

    /* ---------------- 头条 ---------------- */

    public void postIndexToutaioList(int category_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<IndexToutiao>>> subscriber) {
        // category_id is added after paging, so all three values sit in the same form.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("category_id", category_id);
        execute(apiService.executeToutiao("article/articlelist/", map), subscriber);
    }

    public void postToutaioCommentList(int article_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<ToutiaoCommentInfo>>> subscriber) {
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("article_id", article_id);
        execute(apiService.executeToutaioCommentList("article/commentlist/", map), subscriber);
    }

    public void postMapToutaioComment(int article_id, String title, String content, String type, BaseSubscriber<HttpResponse> subscriber) {
        // article/reply/ below sends these same keys plus the target user and the quoted
        // reply_content.
        Map<String, Object> map = map();
        map.put("article_id", article_id);
        map.put("title", title);
        map.put("content", content);
        map.put("type", type);
        post("article/comment/", map, subscriber);
    }

    public void postMapToutaioReply(int article_id, String title, String to_user_id, String to_user_nickname, String content,
                                    String type, String reply_content, BaseSubscriber<HttpResponse> subscriber) {
        // Same shape as topic/reply/, with article_id and title in place of topic_id and
        // topic_title.
        Map<String, Object> map = map();
        map.put("article_id", article_id);
        map.put("title", title);
        map.put("to_user_id", to_user_id);
        map.put("to_user_nickname", to_user_nickname);
        map.put("content", content);
        map.put("type", type);
        map.put("reply_content", reply_content);
        post("article/reply/", map, subscriber);
    }

    /* ---------------- 帖子、个人主页、关注、快视频详情 ---------------- */

    public void postMapPostDetails(String topic_id, BaseSubscriber<HttpResponse<PostDetailsInfo>> subscriber) {
        Map<String, Object> map = map();
        // topic_id is a String here but an int in deletePostRequest and postKuaishipinPostDetails;
        // each is put into the map as it is.
        map.put("topic_id", topic_id);
        execute(apiService.executePostDetails("topic/topicdetails/", map), subscriber);
    }

    /**
     * is_praise：0 点赞，1 取消赞
     */
    public void postPraise(String topic_id, int is_praise, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("topic_id", topic_id);
        map.put("is_praise", is_praise);
        post("topic/praise/", map, subscriber);
    }

    /**
     * is_yes：0 收藏，1 取消收藏
     */
    public void postAddCollect(String topic_id, int is_yes, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("topic_id", topic_id);
        map.put("is_yes", is_yes);
        post("topic/collect/", map, subscriber);
    }

    /**
     * is_yes：0 关注，1 取消关注
     */
    public void postAddfollow(String follow_user_id, int is_yes, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("follow_user_id", follow_user_id);
        map.put("is_yes", is_yes);
        post("user/follow/", map, subscriber);
    }

    public void postMapComment(String topic_id, String topic_title, String content, String type, BaseSubscriber<HttpResponse> subscriber) {
        // The reply variant below adds to_user_id, to_user_nickname and reply_content to these
        // keys.
        Map<String, Object> map = map();
        map.put("topic_id", topic_id);
        map.put("topic_title", topic_title);
        map.put("content", content);
        map.put("type", type);
        post("topic/comment/", map, subscriber);
    }

    public void postMapReply(String topic_id, String topic_title, String to_user_id, String to_user_nickname, String content,
                             String type, String reply_content, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("topic_id", topic_id);
        map.put("topic_title", topic_title);
        map.put("to_user_id", to_user_id);
        map.put("to_user_nickname", to_user_nickname);
        map.put("content", content);
        map.put("type", type);
        map.put("reply_content", reply_content);
        post("topic/reply/", map, subscriber);
    }

    public void postMapPostCommentList(String topic_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<PostComment>>> subscriber) {
        // The author-only list below sends the same keys and gets the same PostComment type; only
        // the path differs.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("topic_id", topic_id);
        execute(apiService.executePostComment("topic/commentlist/", map), subscriber);
    }

    /**
     * 只看楼主的评论
     */
    public void postMapPostUserCommentList(String topic_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<PostComment>>> subscriber) {
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("topic_id", topic_id);
        execute(apiService.executePostComment("topic/authorcommentlist/", map), subscriber);
    }

    public void postMapOtherInformation(String other_user_id, BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // other_user_id picks the profile to show, while user_id, if present, is still the
        // viewer's own.
        Map<String, Object> map = map();
        map.put("other_user_id", other_user_id);
        execute(apiService.executePostMapLogin("user/otherinformation/", map), subscriber);
    }

    public void postMapOtherMainPostList(String other_user_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<MainPost>>> subscriber) {
        // Paging plus other_user_id; topic/mypostlist/ below sends only paging and the auth keys.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("other_user_id", other_user_id);
        execute(apiService.executePostInfoMap("topic/userpostlist/", map), subscriber);
    }

    /**
     * 我的帖子
     */
    public void postMapMainPostList(int page, int pageCount, BaseSubscriber<HttpResponse<List<MainPost>>> subscriber) {
        execute(apiService.executePostInfoMap("topic/mypostlist/", pageMap(page, pageCount)), subscriber);
    }

    public void deletePostRequest(int topic_id, BaseSubscriber<HttpResponse> subscriber) {
        // topic_id is an int here and goes into the form next to the auth keys.
        Map<String, Object> map = map();
        map.put("topic_id", topic_id);
        post("topic/deletepost/", map, subscriber);
    }

    public void postMapFansList(int page, int pageCount, BaseSubscriber<HttpResponse<List<MyGuanzhuInfo>>> subscriber) {
        // The fans, follow and collect lists all share executeGuanzhu and MyGuanzhuInfo; only the
        // path differs.
        execute(apiService.executeGuanzhu("user/fanslist/", pageMap(page, pageCount)), subscriber);
    }

    public void postMapGuanzhuList(int page, int pageCount, BaseSubscriber<HttpResponse<List<MyGuanzhuInfo>>> subscriber) {
        execute(apiService.executeGuanzhu("user/followlist/", pageMap(page, pageCount)), subscriber);
    }

    public void postKuaishipinPostDetails(int topic_id, BaseSubscriber<HttpResponse<KuaishipinDetailsInfo>> subscriber) {
        // The topic_id is sent to the video details path and read back as KuaishipinDetailsInfo.
        Map<String, Object> map = map();
        map.put("topic_id", topic_id);
        execute(apiService.executeKuaishipinDetails("video/videodetails/", map), subscriber);
    }

    /* ---------------- 帖子列表、板块、发帖、搜索 ---------------- */

    /**
     * type：1 最新，2 推荐，3 最火
     */
    public void postMapIndexPostList(int type, int page, int pageCount, BaseSubscriber<HttpResponse<List<IndexPostInfo>>> subscriber) {
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("type", type);
        execute(apiService.executeIndexPostMap("topic/topiclist/", map), subscriber);
    }

    /**
     * 某板块某分类的帖子（闲置二手、交友、兼职）
     */
    public void postMapSecondHandList(int channel_id, int category_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<IndexPostInfo>>> subscriber) {
        // channel_id and category_id are both sent on every call, on top of paging.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("channel_id", channel_id);
        map.put("category_id", category_id);
        execute(apiService.executeIndexPostMap("topic/channeltopiclist/", map), subscriber);
    }

    public void shareQuestRequest(String topic_id, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("topic_id", topic_id);
        post("topic/share/", map, subscriber);
    }

    /**
     * 板块及其分类
     */
    public void postPostTypeLocalList(BaseSubscriber<HttpResponse<List<PostTypeInfo>>> subscriber) {
        execute(apiService.executePostType("topic/channellist/", map()), subscriber);
    }

    /**
     * 发文字帖
     */
    public void postMapMainPostPublish(String title, String content, int channel_id, int category_id, BaseSubscriber<HttpResponse> subscriber) {
        // A text-only post goes as a form through post(); posts with images use
        // postMapImagesPartMap instead.
        Map<String, Object> map = map();
        map.put("title", title);
        map.put("content", content);
        map.put("channel_id", channel_id);
        map.put("category_id", category_id);
        post("topic/posttopic/", map, subscriber);
    }

    /**
     * 发图片帖（topic/postImages/）
     */
    public void postMapImagesPartMap(String title, String content, int channel_id, int category_id, List<String> paths, BaseSubscriber<HttpResponse> subscriber) {
        // channel_id and category_id go to ApiService as ints, while title and content become text
        // parts. Any path that is not a regular file is left out, and an empty list gives no image
        // parts.
        execute(apiService.upLoadMultiImgsPartMap(userIdPart(), text(title), text(content), channel_id, category_id,
                imageParts(paths)), subscriber);
    }

    /**
     * 发视频帖（topic/postVideos/）：封面图与视频文件
     */
    public void postMapVideo(String title, String imagePath, String videoPath, BaseSubscriber<HttpResponse> subscriber) {
        // A missing cover or video path gives a null body for that part; nothing here checks that
        // both files exist before sending.
        execute(apiService.upLoadsingleFile(userIdPart(), text(title), file(imagePath), file(videoPath)), subscriber);
    }

    public void postPostSearchResultList(int page, int pageCount, String keyword, BaseSubscriber<HttpResponse<List<PostSearchResultInfo>>> subscriber) {
        // The keyword is sent exactly as given; an empty or null keyword is not filtered out here.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("keyword", keyword);
        execute(apiService.executePostSearch("topic/search/", map), subscriber);
    }

    /* ---------------- 自媒体、快视频、听会吧 ---------------- */

    public void postZimeitiList(int type, int page, int pageCount, BaseSubscriber<HttpResponse<List<ZimeitiVideoInfo>>> subscriber) {
        // type is added after paging; the reply list is read as ZimeitiVideoInfo.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("type", type);
        execute(apiService.executeZimeiti("media/medialist/", map), subscriber);
    }

    public void postZimeitiPostDetails(int media_id, BaseSubscriber<HttpResponse<ZimeitiDetailsInfo>> subscriber) {
        Map<String, Object> map = map();
        map.put("media_id", media_id);
        execute(apiService.executeZimeitiDetails("media/mediadetails/", map), subscriber);
    }

    public void postZimeitiPraise(String media_id, int is_praise, BaseSubscriber<HttpResponse> subscriber) {
        // media_id is a String here but an int in the detail and comment calls next to it.
        Map<String, Object> map = map();
        map.put("media_id", media_id);
        map.put("is_praise", is_praise);
        post("media/praise/", map, subscriber);
    }

    public void postZimeitiComment(int media_id, String content, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("media_id", media_id);
        map.put("content", content);
        post("media/comment/", map, subscriber);
    }

    public void postKuaishipinList(int type, int page, int pageCount, BaseSubscriber<HttpResponse<List<KuaishipinVideoInfo>>> subscriber) {
        // Same pattern as the media list, but on the video path and typed as KuaishipinVideoInfo.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("type", type);
        execute(apiService.executeKuaishipin("video/videolist/", map), subscriber);
    }

    public void postMusicList(int category_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<MusicInfo>>> subscriber) {
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("category_id", category_id);
        execute(apiService.executeMusic("music/musiclist/", map), subscriber);
    }

    public void postMusicSearchResultList(int page, int pageCount, String keyword, BaseSubscriber<HttpResponse<List<MusicInfo>>> subscriber) {
        // Music search reuses the paging map with keyword added, like the topic and service
        // searches.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("keyword", keyword);
        execute(apiService.executePostMusicSearch("music/search/", map), subscriber);
    }

    /* ---------------- 本地服务 ---------------- */

    /**
     * 服务分类，每个小类带上它的服务
     */
    public void postServiceTypeLocalList(BaseSubscriber<HttpResponse<List<ServiceTypeLocalInfo>>> subscriber) {
        // This call and the one below share executeServiceTypeLocal and ServiceTypeLocalInfo; only
        // the path differs.
        execute(apiService.executeServiceTypeLocal("service/typelist/", map()), subscriber);
    }

    /**
     * 全部服务分类（大类与小类）
     */
    public void postServiceTypeAllLocalList(BaseSubscriber<HttpResponse<List<ServiceTypeLocalInfo>>> subscriber) {
        execute(apiService.executeServiceTypeLocal("service/alltypelist/", map()), subscriber);
    }

    public void postServiceList(int parent_id, int category_id, int page, int pageCount, BaseSubscriber<HttpResponse<List<ServiceListInfo>>> subscriber) {
        // parent_id and category_id are both sent together with paging.
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("parent_id", parent_id);
        map.put("category_id", category_id);
        execute(apiService.executeServiceList("service/servicelist/", map), subscriber);
    }

    public void postServiceDetails(int service_id, BaseSubscriber<HttpResponse<ServiceDetailsInfo>> subscriber) {
        Map<String, Object> map = map();
        map.put("service_id", service_id);
        execute(apiService.executeServiceDetails("service/servicedetails/", map), subscriber);
    }

    /**
     * is_yes：0 收藏，1 取消收藏
     */
    public void postServiceAddCollect(int service_id, int is_yes, BaseSubscriber<HttpResponse> subscriber) {
        Map<String, Object> map = map();
        map.put("service_id", service_id);
        map.put("is_yes", is_yes);
        post("service/collect/", map, subscriber);
    }

    /**
     * 发布服务（service/postService/）
     */
    public void postMapServiceImagesPartMap(String title, String content, String mobile, String user_realname, int category_id,
                                            List<String> paths, BaseSubscriber<HttpResponse> subscriber) {
        // Multipart like postMapImagesPartMap, with mobile and user_realname as extra text parts
        // and no channel_id; the same rules apply to dropped image paths.
        execute(apiService.upLoadMultiImgsPartMapService(userIdPart(), text(title), text(content), text(mobile),
                text(user_realname), category_id, imageParts(paths)), subscriber);
    }

    public void postServiceSearchResultList(int page, int pageCount, String keyword, BaseSubscriber<HttpResponse<List<ServiceListInfo>>> subscriber) {
        Map<String, Object> map = pageMap(page, pageCount);
        map.put("keyword", keyword);
        execute(apiService.executePostServicceSearch("service/search/", map), subscriber);
    }

    /* ---------------- 我的帖子回复、我的服务、我的收藏 ---------------- */

    /**
     * 我的帖子收到的回复
     */
    public void postMapMainPostReplyList(int page, int pageCount, BaseSubscriber<HttpResponse<List<MainPostReplyInfo>>> subscriber) {
        // Paging and the auth keys are the only values sent.
        execute(apiService.executeMainPostReplyMap("topic/myreplylist/", pageMap(page, pageCount)), subscriber);
    }

    public void postMapMyServicePublishList(int page, int pageCount, BaseSubscriber<HttpResponse<List<ServiceListInfo>>> subscriber) {
        // The published and collected service lists both reuse executeServiceList; only the path
        // chooses which.
        execute(apiService.executeServiceList("service/mypublishlist/", pageMap(page, pageCount)), subscriber);
    }

    public void postMapMyServiceCollectionList(int page, int pageCount, BaseSubscriber<HttpResponse<List<ServiceListInfo>>> subscriber) {
        execute(apiService.executeServiceList("service/mycollectlist/", pageMap(page, pageCount)), subscriber);
    }

    public void deleteServiceRequest(int id, BaseSubscriber<HttpResponse> subscriber) {
        // Removes one published service by id.
        Map<String, Object> map = map();
        map.put("id", id);
        post("service/deleteservice/", map, subscriber);
    }

    /**
     * 我收藏的帖子与快视频
     */
    public void postMapCollectList(int page, int pageCount, BaseSubscriber<HttpResponse<List<MyGuanzhuInfo>>> subscriber) {
        execute(apiService.executeGuanzhu("user/collectlist/", pageMap(page, pageCount)), subscriber);
    }

    public void deleteCollectionRequest(int id, BaseSubscriber<HttpResponse> subscriber) {
        // Removes one collected item by id.
        Map<String, Object> map = map();
        map.put("id", id);
        post("user/deletecollect/", map, subscriber);
    }

    /* ---------------- 首页、服务页、我的 ---------------- */

    public void postIndexBannerList(BaseSubscriber<HttpResponse<List<IndexBandInfo>>> subscriber) {
        // The index and service banners share executeIndexBanner and IndexBandInfo; only the path
        // differs.
        execute(apiService.executeIndexBanner("banner/indexbanner/", map()), subscriber);
    }

    public void postServiceBannerList(BaseSubscriber<HttpResponse<List<IndexBandInfo>>> subscriber) {
        execute(apiService.executeIndexBanner("banner/servicebanner/", map()), subscriber);
    }

    /**
     * 服务页广告：type "top" / "bottom"
     */
    public void postServiceIconsList(String type, BaseSubscriber<HttpResponse<List<ServiceAdverInfo>>> subscriber) {
        // type is sent as the given string.
        Map<String, Object> map = map();
        map.put("type", type);
        execute(apiService.executeServiceIcons("service/adverlist/", map), subscriber);
    }

    public void getAppUrl(BaseSubscriber<HttpResponse<UserInfo>> subscriber) {
        // The reply data is parsed as UserInfo.
        execute(apiService.executeGetAppUrl("app/appurl/", map()), subscriber);
    }

    /**
     * 今天是否已签到："0" 未签到
     */
    public void postMapUserSignIs(BaseSubscriber<HttpResponse> subscriber) {
        // Uses post(), so the state arrives in the untyped HttpResponse; postMapUserSign below
        // does the actual signing and returns SignInfo.
        post("user/signstate/", map(), subscriber);
    }

    public void postMapUserSign(BaseSubscriber<HttpResponse<SignInfo>> subscriber) {
        execute(apiService.executePostSignInfo("user/sign/", map()), subscriber);
    }
}
