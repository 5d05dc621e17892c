/*
 * Declares the HTTP endpoints of the messaging and login services as a Retrofit interface.
 * Retrofit builds the implementation at runtime and resolves each relative path against the
 * client's base URL. Each call returns an RxJava Observable that sends the request when
 * subscribed. Methods typed Response<ResponseBody> or Response<Void> give callers the status code
 * and the raw or discarded body. Methods typed with a plain bean or list receive the converted
 * body, and a non-2xx status arrives as an error instead.
 */
package com.zennomex.messages.net;

import com.zennomex.baselibrary.bean.GroupMsgMenus;
import com.zennomex.baselibrary.bean.GroupSearch;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.MsgSearch;
import com.zennomex.baselibrary.bean.ScanLoginResult;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.bean.UserMessage;
import com.zennomex.baselibrary.dto.AdMessage;
import com.zennomex.baselibrary.dto.CollectionMessage;
import com.zennomex.baselibrary.dto.CollectionMessageRequest;
import com.zennomex.baselibrary.dto.MenuClickMsg;
import com.zennomex.baselibrary.dto.MsgOp;
import com.zennomex.baselibrary.dto.PageCollection;
import com.zennomex.baselibrary.dto.PageSearch;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @GET("hipsmsg/v1/appMessages/user/lazyload")
    Observable<ArrayList<Message>> getMessageList(@Query("direction")String direction, @Query("count")int count, @Query("groupId")String groupId, @Query("baseOnMsgId") String baseOnMsgId, @Query("ignoreBase")boolean ignoreBase);

    @GET("hipsmsg/v1/message/group/self/viewUrl")
    Observable<Response<ResponseBody>> clickUrlMsg(@Query("urlMsgId") String urlMsgId);

    /**
     * One of three collectMessage overloads, told apart by their parameter types; this one puts
     * the message id into the path and sends the type and timestamp as query parameters.
     */
    @Deprecated
    @POST("hipsmsg/v1/im/message_collect/{message_id}")
    Observable<Response<ResponseBody>> collectMessage(@Path("message_id") String messageId, @Query("type") String type, @Query("sendTimeStamp") long sendTimeStamp);

    /**
     * The list is serialized as the request body by the converter configured on the Retrofit
     * instance.
     */
    @POST("hipsmsg/v1/im/message_collect")
    Observable<Response<ResponseBody>> collectMessage(@Body ArrayList<CollectionMessageRequest> collectionMessageRequests);

    @DELETE("hipsmsg/v1/im/message_collect")
    Observable<Response<ResponseBody>> deleteCollectMsg(@Query("collectMessageId") String collectMsgId);

    /**
     * page and size are passed through unchanged, so the paging base (0 or 1) is whatever the
     * server uses.
     */
    @GET("hipsmsg/v1/im/message_collect")
    Observable<ArrayList<CollectionMessage>> getCollections(@Query("type") String type, @Query("page") int page, @Query("size") int size, @Query("platform") String platform);

    @GET("hipsmsg/v1/appGroupMenu/getGroupMenu")
    Observable<GroupMsgMenus> getGroupMsgMenus(@Query("groupId") String groupId);

    /**
     * A LinkedHashMap keeps the keys in the order they were parsed from the response, unlike a
     * HashMap.
     */
    @GET("hipsmsg/v1/message/group/self/all")
    Observable<LinkedHashMap<String, ArrayList<MsgGroupInfo>>> getAllChannel();

    @GET("hipsmsg/v1/message/group/self/me")
    Observable<LinkedHashMap<String, ArrayList<MsgGroupInfo>>> getSubscribedChannel(@Query("param") String queryKey);

    /**
     * Get group list and info has joined
     */
    @GET("hipsmsg/v1/appMessages/user/group?onlyUnread=false")
    Observable<ArrayList<TenantMsgGroup>> getMessageGroups();

    /**
     * The fully qualified Response is the app's own dto, wrapped here in Retrofit's Response, so
     * the caller sees both the HTTP status and the parsed dto.
     */
    @PUT("hipsmsg/v1/appMessages/user/read-flag/all")
    Observable<Response<com.zennomex.baselibrary.dto.Response>> cleanUnreadMessage();

    @GET("hipsmsg/v1/appMessages/user/revertMessages")
    Observable<ArrayList<String>> getRevertList();

    @POST("hipsmsg/v1/appGroupMenu/sendGroupMenuMsg")
    Observable<com.zennomex.baselibrary.dto.Response> getMenuMsg(@Body MenuClickMsg menuClickMsg);

    /**
     * Retrofit URL-encodes the groupId before inserting it into the path, so ids containing '/' or
     * spaces do not change the route.
     */
    @GET("hipsmsg/v1/appMessages/user/group/{groupId}")
    Observable<MsgGroupInfo> queryMessageGroupDetail(@Path("groupId") String groupId);

    @Deprecated
    @POST("hipsmsg/v1/appMessages/user/myCollect")
    Observable<ArrayList<AdMessage>> myCollection(@Body PageCollection pageCollection);

    /**
     * Sends the group ids as the request body and returns a list of strings in reply.
     */
    @POST("hipsmsg/v1/message/group/self/queryDisableGroup")
    Observable<ArrayList<String>> queryDisableGroup(@Body ArrayList<String> groups);

    @POST("hipsmsg/v1/message/group/self/queryHistoryMessage")
    Observable<ArrayList<Message>> queryHistoryMessage(@Body PageSearch pageSearch);

    @POST("hipsmsg/v1/push/setting/dnd")
    Observable<MsgGroupDnd> setGroupDnd(@Body MsgGroupDnd msgGroupDnd);

    @POST("hipsmsg/v1/appMessages/user/send")
    Observable<Message> sendTextMsg(@Body UserMessage userMessage);

    /**
     * This is a GET that sends only groupId as a query parameter; the app's Response dto is parsed
     * from the body.
     */
    @GET("hipsmsg/v1/message/group/self/subscribe")
    Observable<com.zennomex.baselibrary.dto.Response> setChannelSubscribe(@Query("groupId") String groupId);

    /**
     * Third collectMessage overload; the Void type means the response body is discarded, so only
     * the status and headers are available.
     */
    @Deprecated
    @POST("hipsmsg/v1/appMessages/user/{messageId}/collect")
    Observable<Response<Void>> collectMessage(@Path("messageId") String messageId, @Query("collected") boolean collected, @Body MsgOp msgOp);

    /**
     * delete group message
     */
    @DELETE("hipsmsg/v1/appMessages/user/{messageId}")
    Observable<Response<Void>> deleteGroupMessage(@Path("messageId") String messageId);

    /**
     * mark a message as read
     */
    @PATCH("hipsmsg/v1/appMessages/user/read-flag/{messageId}")
    Observable<Response<Void>> setMessagesRead(@Path("messageId") String messageId);


    /**
     * 消息搜索
     */
    @POST("hipsmsg/v1/im/histories/main?platform=Jpush")
    Observable<ArrayList<MsgSearch>> searchMsg(@Query("param") String params, @Query("page") int page, @Query("size") int size);

    /**
     * 群组搜索
     */
    @GET("hipsmsg/v1/im/groups/search?platform=Jpush")
    Observable<ArrayList<GroupSearch>> searchGroup(@Query("param") String params, @Query("page") int page, @Query("size") int size);

    /**
     * 扫码登录
     */
    @POST("oauth/api/user/scanCode")
    Observable<ScanLoginResult> scanLogin(@Query("qrCodeId") String id, @Query("type") String type);
}
