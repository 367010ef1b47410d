/*
 * Declares the Retrofit HTTP interface the app uses to reach its backend services: group chat,
 * contacts, workflow, attendance, mail, meetings, business cards and receipt folders. Each method
 * maps to one endpoint through its annotations, and every method returns an RxJava Observable, so
 * a request goes out only when something subscribes to it. Replies are decoded into one of two
 * envelope types: BaseResponse for most services and BaseResponse2 for the mailbusiness calls. A
 * few external endpoints are decoded straight into a bean instead. Some methods add a Domain-Name
 * header with a key such as uWorkerUrl or coworker, and the rest carry no such header.
 */
package com.syvanix.oa.api;

import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.entity.response.BaseResponse2;
import com.syvanix.oa.bean.AccessTokenBean;
import com.syvanix.oa.bean.AddressInsideEntity;
import com.syvanix.oa.bean.AddressStateEntity;
import com.syvanix.oa.bean.AppMenu;
import com.syvanix.oa.bean.BaseAddressBean;
import com.syvanix.oa.bean.ClockInPositionBean;
import com.syvanix.oa.bean.CompanyStructureBean;
import com.syvanix.oa.bean.EnterpriseEntity;
import com.syvanix.oa.bean.FeedBackMenuBean;
import com.syvanix.oa.bean.HomeBannerEntity;
import com.syvanix.oa.bean.ListWorkStatusBean;
import com.syvanix.oa.bean.MailAccountServerBean;
import com.syvanix.oa.bean.MailConfigBean;
import com.syvanix.oa.bean.MailContactServerBean;
import com.syvanix.oa.bean.MailFromServerBean;
import com.syvanix.oa.bean.MeetStateBean;
import com.syvanix.oa.bean.OrganizationeEntity;
import com.syvanix.oa.bean.PageBean;
import com.syvanix.oa.bean.PageBean2;
import com.syvanix.oa.bean.ProcessApproveDetailBean;
import com.syvanix.oa.bean.ProcessCountBean;
import com.syvanix.oa.bean.ProcessDraftDetailBean;
import com.syvanix.oa.bean.ProcessLaunchDetailBean;
import com.syvanix.oa.bean.ProcessMailContentBean;
import com.syvanix.oa.bean.ProcessRelativeMemberBean;
import com.syvanix.oa.bean.ProcessTodoDetailBean;
import com.syvanix.oa.bean.ProcessTypeBean;
import com.syvanix.oa.bean.RecordCalendarBean;
import com.syvanix.oa.bean.SVMenuBean;
import com.syvanix.oa.bean.SaveDraftRequest;
import com.syvanix.oa.bean.SendMailRequest;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.UserDetailBean;
import com.syvanix.oa.bean.VCardBean;
import com.syvanix.oa.bean.VCardResultBean;
import com.syvanix.oa.bean.VCardSimpleBean;
import com.syvanix.oa.bean.VideoMeetingServerBean;
import com.syvanix.oa.bean.WorkStatusBean;
import com.syvanix.oa.bean.request.ProcessSearchRequest;
import com.syvanix.oa.bean.request.RevocationProcessRequest;
import com.syvanix.oa.bean.request.RongyunGroupMemberAddRequest;
import com.syvanix.oa.bean.request.RongyunIMCreateGroupRequest;
import com.syvanix.oa.bean.request.RongyunQuitGroupRequest;
import com.syvanix.oa.bean.request.TransferProcessRequest;
import com.syvanix.oa.bean.request.TransferReceiptRequest;
import com.syvanix.oa.bean.response.AppMenusResponse;
import com.syvanix.oa.bean.response.AvatarUploadResponse;
import com.syvanix.oa.bean.response.GetImAccountResponse;
import com.syvanix.oa.bean.response.JifenResponse;
import com.syvanix.oa.bean.response.LoginResponse;
import com.syvanix.oa.bean.response.MenuListResponse;
import com.syvanix.oa.bean.response.NewsResponse;
import com.syvanix.oa.bean.response.ReceiptBean;
import com.syvanix.oa.bean.response.ReceiptFolderListResponse;
import com.syvanix.oa.bean.response.ReceiptListResponse;
import com.syvanix.oa.bean.response.RongyunGroupCreateResponse;
import com.syvanix.oa.bean.response.RongyunGroupInfoResponse;
import com.syvanix.oa.bean.response.RongyunIMGroupResponse;
import com.syvanix.oa.bean.response.SaveDraftBean;
import com.syvanix.oa.bean.response.ScheduleCalResponse;
import com.syvanix.oa.bean.response.SignDayDetailBean;
import com.syvanix.oa.entity.AdvanceConfereeEntity;
import com.syvanix.oa.entity.MeetStatusEntity;
import com.syvanix.oa.entity.MeetingSelectEntity;
import com.syvanix.oa.entity.MeetingSelectUserEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * This call sends the uWorkerUrl Domain-Name header as a plain request header. The converter
     * serializes the body map whole, so the keys and value types are whatever the caller puts in.
     * The reply is decoded directly into MenuListResponse rather than wrapped in BaseResponse, so
     * callers read any status fields from that class itself.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("ziguang-personal/employee/getListComponent")
    Observable<MenuListResponse> getComponentList(@Body Map<String, Object> body);

    /**
     * 单聊、群聊
     * 新的
     * */
    @POST("api/message/group/create")
    Observable<BaseResponse<RongyunGroupCreateResponse>> createRongyunIMGroup(@Body RongyunIMCreateGroupRequest group);

    /**
     * 获取群信息
     * 新的
     * */
    @GET("/api/message/group/singleGroupInfo")
    Observable<BaseResponse<RongyunGroupInfoResponse>> getRongyunIMGroupInfo(@Query("groupId") String groupId);

    /**
     * 获取群列表
     * 新的
     * */
    @GET("api/message/group/obtainImGroup")
    Observable<BaseResponse<List<RongyunIMGroupResponse>>> obtainImGroup();

    /**
     * 修改群信息
     * 新的
     * */
    @POST("api/message/group/modify")
    Observable<BaseResponse> modifyGroupInfo(@Body Map<String, String> params);

    /**
     * 删除群信息
     * 新的
     * */
    @POST("api/message/group/dismissImGroup")
    Observable<BaseResponse> dimissGroup(@Query("groupId") String groupId);

    /**
     * 添加群信息
     * 新的
     * */
    @POST("api/message/group/addGroupMember")
    Observable<BaseResponse> addGroupMembers(@Body RongyunGroupMemberAddRequest group);

    /**
     * 退出群组
     * 新的
     * */
    @POST("api/message/group/quitImGroup")
    Observable<BaseResponse> quitGroupMembers(@Body RongyunQuitGroupRequest group);

    /**
     * 修改群头像
     */
    @Multipart
    @POST("/api/fileserver/fileupload/store/avatar")
    Observable<BaseResponse<String>> upDateRongYunGroupImg(@Part MultipartBody.Part file);

    @Multipart
    @POST("api/fileserver/fileupload/store/avatar")
    Observable<AvatarUploadResponse> updateHeadImg(@Part MultipartBody.Part file);

    /**
     * 获取他人信息
     */
    @GET("api/ulite/userExtInfo/obtainUserInfo")
    Observable<BaseResponse<StaffBean>> getOtherUserInfo(@Query("userId") String userId);

    /**
     * 获取通讯录组织架构
     */
    @GET("api/ulite/enterpriseOrg/appOrgUserList")
    Observable<BaseResponse<List<CompanyStructureBean>>> listCompanyStructure();

    /**
     * A GET with no parameters. The group company contact tree comes back as a list of
     * EnterpriseEntity nodes inside BaseResponse.
     */
    @GET("/api/personal/employee/groupCompanyContactTree")
    Observable<BaseResponse<List<EnterpriseEntity>>> getEnterpriseData();

    /**
     * The department-level counterpart of getEnterpriseData. It is the same parameterless GET
     * under /api/personal/employee, decoded into a list of OrganizationeEntity nodes.
     */
    @GET("/api/personal/employee/deptContactTree")
    Observable<BaseResponse<List<OrganizationeEntity>>> getInOrganizationData();


    @POST("/meeting/meeting/obtainAdvanceMeetingStatus")
    Observable<BaseResponse<MeetStatusEntity>> obtainAdvanceMeetingStatus(@Query("roomId") long roomId);

    /**
     * 获取首页轮播图
     */
    @POST("/api/permission/resource/page/element/obtainBanner")
    Observable<BaseResponse<List<HomeBannerEntity>>> getHomeBannerData(@Query("code") String code);

    /**
     * 查询工作流掌上办事程序代办
     */
    @POST("/bpmServer/task/app")
    Observable<BaseResponse<PageBean<ProcessTodoDetailBean>>> getProcessListWaitByMe(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body ProcessSearchRequest request);

    /**
     * 查询工作流掌上办事程序待办(统计数量)
     */
    @GET("/bpmServer/oa/count")
    Observable<BaseResponse<ProcessCountBean>> getProcessCount();

    /**
     * 查询工作流掌上办事程序草稿
     */
    @POST("/bpmServer/process/draft/filter")
    Observable<BaseResponse<PageBean<ProcessDraftDetailBean>>> getMyProcessDraftList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body ProcessSearchRequest request);

    /**
     * 查询工作流掌上办事程序已办
     */
    @POST("/bpmServer/history/approver/appfilter")
    Observable<BaseResponse<PageBean<ProcessApproveDetailBean>>> getProcessListApproveByMe(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body ProcessSearchRequest request);

    /**
     * 查询工作流掌上办事程序发起
     */
    @POST("/bpmServer/history/initiator/appfilter")
    Observable<BaseResponse<PageBean<ProcessLaunchDetailBean>>> getProcessListLaunchByMe(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body ProcessSearchRequest request);

    /**
     * 获取绑定了手机端流程项目的所有项目
     */
    @GET("/bpmServer/processDef/publish")
    Observable<BaseResponse<PageBean<ProcessTypeBean>>> getProcessTypeList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
    /**
     * 流程或草稿撤回
     */
    @PUT("/bpm-server/bpm-api/base/process/back")
    Observable<BaseResponse> revocationProcess(@Query("processDefId") String processDefId, @Query("processId") String processId, @Body RevocationProcessRequest request);

    /**
     * 流程转办
     */
    @PUT("/bpm-server/bpm-api/base/process/transfer")
    Observable<BaseResponse> transferProcess(@Body TransferProcessRequest request);

    /**
     * 获取相关人员
     */
    @GET("/bpmServer/process/personnel/{processDefId}/{processId}")
    Observable<BaseResponse<ProcessRelativeMemberBean>> getMemberListFromProcess(@Path("processDefId") String processDefId, @Path("processId") String processId);

    /**
     * 获取流程邮件内容
     */
    @GET("/bpmServer/mail/processMailInfo/{processDefId}/{processId}")
    Observable<BaseResponse<ProcessMailContentBean>> getProcessMailContent(@Path("processDefId") String processDefId, @Path("processId") String processId);


    /**
     * 发送流程邮件
     */
    @POST("/bpmServer/mail/send")
    Observable<BaseResponse> sendProcessMailContent(@Body ProcessMailContentBean processMailContentBean);

    /**
     *  流程恢复
     */
    @PUT("/bpm-server/bpm-api/base/process/revocation")
    Observable<BaseResponse> restoreProcess(@Query("processDefId") String processDefId, @Query("processId") String processId, @Query("taskId") String taskId);

    /**
     * 获取菜单
     */
    @POST("ziguang-personal/employee/getMenus")
    Observable<BaseResponse<List<AppMenu>>> getMenus(@Body Map<String,String> body);
    /**
     * 登录获取用户手机端软件版本权限
     */
    @POST("ziguang-personal/employee/loginAccessMenu")
    Observable<BaseResponse<LoginResponse>> login(@Body Map<String,String> body);

    /**
     * uWorker登录
     */
    @POST(" /api/oa-server/office/automation/login")
    Observable<BaseResponse<String>> uWorkerlogin();

    /**
     * 獲取用戶積分信息
     */
    @POST("/api/welfare/contribution/getByUserId")
    Observable<BaseResponse<List<JifenResponse>>> getIntegral(@Body Map<String,String> body);

    /**
     * 新闻公告
     */
    @POST("ziguang-personal/cms/information/pageShow")
    Observable<BaseResponse<NewsResponse>> getNewsList(@Body Map<String,Object> body);

    /**
     * 修改密码
     */
    @POST("ziguang-personal/employee/resetPwd")
    Observable<BaseResponse> modifyPwd(@Body Map<String,String> params);


    /**
     * 注册时的发短信校验确定
     */
    @POST("/api/personal/smsSend/verifyCode")
    @FormUrlEncoded
    Observable<BaseResponse> sendCodeByPhon(@Field("mobile") String mobile);

    /**
     * 短信校验确定
     */
    @POST("/personal/employee/validationCode")
    Observable<BaseResponse> validationCode(@Body Map<String,String> params);

    /**
     * 重置忘记密码
     */
    @POST("/personal/employee/validationResetPwd")
    Observable<BaseResponse> validationResetPwd(@Body Map<String,String> params);
    /**
     * 发送手机验证码
     */
    @POST("/personal/employee/phoneValidation")
    Observable<BaseResponse> sendCodeByPhone(@Body Map<String,String> params);

    /**
     * 发送邮件验证码
     */
    @POST("/personal/employee/emailValidation")
    Observable<BaseResponse> sendCodeByEmail(@Body Map<String,String> params);

    /**
     * 文件下载
     */
    @GET
    @Streaming
    Observable<ResponseBody> downLoadFile(@Url String fileUrl);


    /**
     *获取APP在我的工作台中的全部应用
     */
    @POST("ziguang-personal/employee/getAppMenusTree")
    Observable<BaseResponse<List<MenuListResponse.Data>>> getAppMenusTree(@Body Map<String,Object> params);

    /**
     * 获取APP在我的工作台中默认的所享受的应用
     */
    @POST("ziguang-personal/employee/getAppDefaultMenusTree")
    Observable<BaseResponse<List<AppMenusResponse>>> getAppDefaultMenusTree(@Body Map<String,Object> params);

    /**
     * APP在我的工作台中的默认应用修改保存
     */
    @POST("personal/appMenus/update")
    Observable<BaseResponse<String>> updateMyAppMenu(@Body Map<String,Object> params);

    /**
     * 签到签退
     */
    @POST("api/ulite/attendanceRecord/addAttendanceRecord")
    Observable<BaseResponse> sign(@Body Map<String,Object> params);
    /**
     * uWorkerUrl签到签退
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("ziguang-personal/attendance/punchClock")
    Observable<BaseResponse> uWorkerSign(@Body Map<String,Object> params);
    /**
     * 获取打卡范围经纬度
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("ziguang-personal/attendance/attendanceDistribution")
    Observable<BaseResponse<List<ClockInPositionBean>>> getUserLatAndLng(@Body Map<String,Object> params);

    /**
     * 意见/需求反馈
     */
    @POST("api/ulite/UliteFeedbackController/addFeedbackMapper")
    Observable<BaseResponse> submitFeedBack(@Body Map<String,Object> params);
    /**
     * 意见/需求反馈类型查询
     */
    @GET("api/ulite/UliteFeedbackController/selectFeedbackMapper")
    Observable<BaseResponse<List<FeedBackMenuBean>>> getFeedBackTypeList(@Query("status") int status);

    /**
     * 获取有效的日历记录
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("ziguang-personal/attendance/getAttendanceCal")
    Observable<BaseResponse<RecordCalendarBean>> getRecordCalendar(@Body Map<String,String> params);
    /**
     * 获取日考勤详情
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("ziguang-personal/attendance/getAttDayDetails")
    Observable<BaseResponse<SignDayDetailBean>> getDayRecordDetail(@Body Map<String,String> params);
    /**
     * 获取考勤点列表
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/ziguang-personal/attendanceworkplace/page")
    Observable<BaseResponse<BaseAddressBean>> getBaseAddress(@Body Map<String,String> params);
    /**
     * 获取通讯录内部列表
     */
    @POST("/api/personal/employee/internalContact")
    Observable<BaseResponse<AddressInsideEntity>> getInSideContactData(@Body Map<String, Integer> body);

    /**
     * 获取通讯录状态列表
     */
    @POST("/api/personal/employee/getAllMenuElement")
    Observable<BaseResponse<AddressStateEntity>> getAddressData(@Body Map<String, Integer> body);

    /**
     * 换取文件地址
     */
    @GET
    @Headers("Domain-Name:JFileHost")
    Observable<ResponseBody> downLoadJMessageFile(@Url String fileUrl);
    /**
     * 上传文件
     */
    @Multipart
    @POST("/fileServer/file/upload")
    Observable<BaseResponse<String>> uploadJMessageFile(@Part MultipartBody.Part avatar);

    /**
     * 获取IM云信息
     */
    @POST("api/personal/imCloud/info")
    Observable<BaseResponse<UserDetailBean>> getImCloudInfo();

    /**
     * 新建日程
     */
    @POST("/personal/schedule/addSchedule")
    Observable<BaseResponse> addSchedule(@Body Map<String,Object> params);
    /**
     * 获取日程
     */
    @POST("api/gen/schedule/getScheduleCal")
    Observable<BaseResponse<List<ScheduleCalResponse>>> getScheduleCal(@Body Map<String,String> params);

    /**
     * 查询小助手相关信息
     * */
    @POST("/personal/imService/menu/getMenu")
    Observable<BaseResponse<List<SVMenuBean>>> getSVMenuList (@Body Map<String,String> params);
    /**
     * 查询小助手自动回复
     * */
    @POST("/personal/imService/reply/autoRecovery")
    Observable<BaseResponse> autoReply (@Body Map<String,String> params);
    /**
     * 获取产品部群聊
     * */
    @POST("/api/gen/gen/AddConversationByTopicId")
    Observable<BaseResponse> addConversationByTopcId(@Body Map<String,String> params);

    /**
     * 获取其他第三方人员信息
     */
    @POST("api/personal/employee/obtainThirdAccount")
    Observable<BaseResponse<GetImAccountResponse>> getThirdAccount(@Body List<String> userIds);

    /**
     * 获取视频会议服务器信息
     */
    @Headers("Domain-Name:coworker")
    @POST("/coworker")
    Observable<VideoMeetingServerBean> getVideoMeetingServer(@Body Map<String,String> params);

    /**
     * 获取视频会议服务器信息
     */
    @Headers("Domain-Name:coworkerAppointment")
    @POST("/coworker")
    Observable<VideoMeetingServerBean> getAppoinmentVideoMeetingServer(@Body Map<String,String> params);

    /**
     * 获取工作状态
     */
    @GET("/personal/workstatus/getWorkstatus")
    Observable<BaseResponse<List<WorkStatusBean>>> getWorkerStatus();

    /**
     * 获取同事的工作状态
     */
    @POST("personal/workstatus/listEmpworkstatus")
    Observable<BaseResponse<List<ListWorkStatusBean>>> getUserWorkStatus(@Body Map<String,String []> params);

    /**
     * 修改工作状态
     */
    @POST("/personal/workstatus/updateEmpWorkstatus")
    Observable<BaseResponse> updateWorkStatus(@Body Map<String,Object> params);

    /**
     * 获取历史工作状态
     */
    @GET("/personal/workstatus/getHistoryWorkstatus")
    Observable<BaseResponse<List<WorkStatusBean>>> getHistoryWorkStatus();

    /**
     * 新的删除历史工作状态
     */
    @POST("/personal/workstatus/delHistoryWorkstatus")
    Observable<BaseResponse> deleteHistoryWorkStatus(@Body Map<String,String> params);

    /**
     * 添加V名片
     */
    @POST("/ziguang-personal/business/card/add")
    Observable<BaseResponse<String>> addVCard(@Body Map<String,String> params);

    /**
     * 编辑V名片
     */
    @POST("/ziguang-personal/business/card/update")
    Observable<BaseResponse<String>> editVCard(@Body Map<String,String> params);

    /**
     * 删除V名片
     */
    @GET("/ziguang-personal/business/card/delete")
    Observable<BaseResponse<String>> deleteVCard(@Query("id") String id);

    /**
     * 获取V名片列表
     */
    @POST("/ziguang-personal/business/card/list")
    Observable<BaseResponse<List<VCardSimpleBean>>> postVCardList(@Body Map<String,String> params);

    /**
     * 获取V名片详情
     */
    @GET("/ziguang-personal/business/card/info")
    Observable<BaseResponse<VCardBean>> getVCardDetail(@Query("id") String id);

    /**
     * 获取百度云平台标识accessToken
     */
    @POST("/oauth/2.0/token")
    @Headers("Domain-Name:baiduocr")
    Observable<AccessTokenBean> postAccessToken(@Query("grant_type") String grant_type, @Query("client_id") String client_id, @Query("client_secret") String client_secret);

    /**
     * 获取百度开放平台accessToken
     */
    @POST("/oauth/2.0/token")
    @Headers("Domain-Name:baiduopenapi")
    Observable<AccessTokenBean> postOpenApiAccessToken(@Query("grant_type") String grant_type, @Query("client_id") String client_id, @Query("client_secret") String client_secret);
    /**
     * 上传名片图片
     */
    @POST("/ziguang-personal/business/card/upload/picture")
    @Multipart
    Observable<BaseResponse<String>> uploadImage(@Part MultipartBody.Part file, @Part MultipartBody.Part imgeBody);
    /**
     * 识别名片内容
     */
    @Headers({"Domain-Name: baiduocr", "Content-Type: application/x-www-form-urlencoded"})
    @POST("/rest/2.0/ocr/v1/business_card")
    @FormUrlEncoded
    Observable<VCardResultBean> recVCardDetail(@Query("access_token") String accessToken, @Field("image") String image);

    /**
     * 上传反馈文件
     */
    @POST("api/fileserver/fileupload/store/appicon")
    Observable<BaseResponse<String>> uploadFeedBackFile(@Body RequestBody body);

    /**
     * 发起会议
     */
    @POST("/api/meeting/meeting/selectUser")
    Observable<BaseResponse<MeetingSelectUserEntity>> selectUser(@Body Map<String,Object> params);

    /**
     * 创建提前会议
     */
    @Deprecated
    @POST("/meeting/newMeeting/createAdvanceConferee")
    Observable<BaseResponse<AdvanceConfereeEntity>> createAdvanceConferee(@Body Map<String,Object> params);

    /**
     * 查询会议详情
     */
    @POST("/api/meeting/meeting/selectById")
    Observable<BaseResponse<MeetingSelectEntity>> selectById(@Body Map<String,Long> params);

    /**
     * 加入会议
     */
    @POST("/api/meeting/meeting/joinMeeting")
    Observable<BaseResponse> joinMeeting(@Body Map<String,Object> params);

    /**
     * 接受会议
     */
    @POST("/api/meeting/meeting/acceptMeeting")
    Observable<BaseResponse> acceptMeeting(@Body Map<String,Object> params);

    /**
     * 检查会议
     */
    @POST("/api/meeting/meeting/checkStateForPC")
    Observable<BaseResponse<MeetStateBean>> checkState(@Body Map<String,Object> params);


    /**
     * plainText is sent as a query parameter, which Retrofit URL-encodes. The reply uses the
     * BaseResponse2 envelope with a String payload, like most of the mail calls that follow.
     */
    @POST("api/mailbusiness/mailAccount/encrypt")
    Observable<BaseResponse2<String>> encryptText(@Query("plainText") String plainText);

    /**
     * Although it sits among the mail calls, this one is decoded with BaseResponse, not
     * BaseResponse2, matching other api/ulite endpoints such as getFeedBackTypeList. Decoding it
     * with the other envelope type would misread the reply.
     */
    @GET("api/ulite/mailConfigManage/obtainMailConfigInfo")
    Observable<BaseResponse<List<MailConfigBean>>> getMailConfig();

    /**
     * Returns a raw BaseResponse2 with no type argument, so the caller reads only the envelope's
     * status and gets no typed payload. Because the body is Map<String,String>, every field must
     * be passed as text.
     */
    @POST("api/mailbusiness/mailAccount/bindMailAccount")
    Observable<BaseResponse2> addMailAccount(@Body Map<String ,String> params);

    /**
     * Same shape as addMailAccount: a string-only map posted as the body, with a raw BaseResponse2
     * reply.
     */
    @POST("api/mailbusiness/mailAccount/resetMailPwd")
    Observable<BaseResponse2> modifyMailAccount(@Body Map<String ,String> params);

    /**
     * Takes Map<String,Object>, unlike the string maps used by add and modify. Numeric or list
     * values therefore keep their own type when the body is serialized.
     */
    @POST("api/mailbusiness/mailAccount/deleteMailAccount")
    Observable<BaseResponse2> delMailAccount(@Body Map<String ,Object> params);

    /**
     * A POST with no body or parameters, so Retrofit sends an empty request body. The contacts
     * return as a List<MailContactServerBean> inside BaseResponse2.
     */
    @POST("api/mailbusiness/mailAccount/getFrequentContact")
    Observable<BaseResponse2<List<MailContactServerBean>>> listMailContacts();

    /**
     * This call and listMailFolder below both decode into List<MailAccountServerBean>. Because the
     * folder call reuses the account bean, a field change to that class affects both replies.
     */
    @POST("api/mailbusiness/mail/getMailAccount")
    Observable<BaseResponse2<List<MailAccountServerBean>>> listMailAccount();

    /**
     * Posts to getAccountEmailFolder with an empty body. See listMailAccount for the bean type the
     * two calls share.
     */
    @POST("api/mailbusiness/mail/getAccountEmailFolder")
    Observable<BaseResponse2<List<MailAccountServerBean>>> listMailFolder();

    @POST("api/mailbusiness/mail/getFolderEmails")
    Observable<BaseResponse2<PageBean2<MailFromServerBean>>> getMailList(@Body Map<String ,Object> params);

    /**
     * The reply is a single MailFromServerBean, the same type used for each row of the page from
     * getMailList.
     */
    @POST("api/mailbusiness/mail/getEmailDetails")
    Observable<BaseResponse2<MailFromServerBean>> getMailDetail(@Body Map<String ,Object> params);

    /**
     * The server returns its result as an Integer inside BaseResponse2. Which mails are marked and
     * how is decided entirely by the entries of the body map.
     */
    @POST("api/mailbusiness/mail/markFolderEmails")
    Observable<BaseResponse2<Integer>> updateMailFlag(@Body Map<String ,Object> params);

    /**
     * Same envelope and Integer payload as updateMailFlag, with the mails to delete chosen by the
     * body map.
     */
    @POST("api/mailbusiness/mail/deleteEmail")
    Observable<BaseResponse2<Integer>> delMail(@Body Map<String ,Object> params);

    /**
     * Sits among the mail calls but goes to an api/ulite path and uses BaseResponse, not
     * BaseResponse2. Its body is a string-only map.
     */
    @POST("api/ulite/employeeCrops/deleteEmpCropsByGroup")
    Observable<BaseResponse> delContactTeamGroup(@Body Map<String, String> params);

    @POST("api/mailbusiness/mail/upload")
    @Multipart
    Observable<BaseResponse2<String>> uploadMailFile(@Part MultipartBody.Part file, @Part MultipartBody.Part imgeBody);

    /**
     * Posts a SaveDraftRequest object, which the converter serializes field by field, and returns
     * a SaveDraftBean inside BaseResponse2.
     */
    @POST("api/mailbusiness/mail/saveDraft")
    Observable<BaseResponse2<SaveDraftBean>> saveDraft(@Body SaveDraftRequest draftRequest);

    /**
     * Returns a raw BaseResponse2, so only the envelope status tells the caller whether the send
     * succeeded.
     */
    @POST("api/mailbusiness/mail/sendMail")
    Observable<BaseResponse2> sendMail(@Body SendMailRequest sendMail);



    /**
     * Every receipt call from here to the end carries the uWorkerUrl Domain-Name header and uses
     * the BaseResponse envelope, like getRecordCalendar. Folders come back as a list of
     * ReceiptFolderListResponse.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoiceFolder/getInvoiceFolder")
    Observable<BaseResponse<List<ReceiptFolderListResponse>>>  getReceiptFolderList(@Body Map<String,String> params);

    /**
     * The lookup key goes in the string body map, not in a query or path parameter. The reply is
     * one ReceiptBean.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoice/getInvoice")
    Observable<BaseResponse<ReceiptBean> > getReceiptDetailById(@Body Map<String,String> params);

    /**
     * Posts back whole the same ReceiptBean type that getReceiptDetailById returns. A bean that is
     * read, edited and sent here therefore carries every field the converter serializes.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoice/uptInvoice")
    Observable<BaseResponse>  updateReceipt(@Body ReceiptBean receipt);

    /**
     * The single-image upload returns one parsed ReceiptBean. The multi-image variant below takes
     * the same two parts but returns a list. Both parts need their form field names set when they
     * are built.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @Multipart
    @POST("/personal/invoice/imageUpload")
    Observable<BaseResponse<ReceiptBean> > uploadReceiptImage(@Part MultipartBody.Part file, @Part MultipartBody.Part imgeBody);

    /**
     * Takes the same two parts as uploadReceiptImage. The reply is a List<ReceiptBean> inside
     * BaseResponse, holding whatever receipts the server returns for the upload.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @Multipart
    @POST("/personal/invoice/imageUploadMultiple")
    Observable<BaseResponse<List<ReceiptBean>> > uploadReceiptMultiImage(@Part MultipartBody.Part file, @Part MultipartBody.Part imgeBody);

    /**
     * The body is Map<String,Long>, so values must be boxed as Long. For example, put("id", 5)
     * does not compile because 5 autoboxes to Integer; it must be written as 5L.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoice/selectInvoice")
    Observable<BaseResponse<List<ReceiptListResponse>>>  getReceiptListByFid(@Body Map<String,Long> params);

    /**
     * Takes an Object-valued map, unlike the string maps of the folder calls, so values of
     * different types can travel together in one body.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoice/delInvoice")
    Observable<BaseResponse>  deleteReceipt(@Body Map<String,Object> params);

    /**
     * Folder creation takes a string-only map and returns a raw BaseResponse. The rename and
     * delete calls below use the same shape.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoiceFolder/addInvoiceFolder")
    Observable<BaseResponse>  addReceiptFolder(@Body Map<String,String> params);

    /**
     * Rename posts to uptInvoiceFolder. Every field, including any identifier, must be given as a
     * String because of the map's value type.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoiceFolder/uptInvoiceFolder")
    Observable<BaseResponse>  renameReceiptFolder(@Body Map<String,String> params);

    /**
     * Folder deletion also passes its values as strings, whereas deleteReceipt passes an
     * Object-valued map.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoiceFolder/delInvoiceFolder")
    Observable<BaseResponse>  delReceiptFolder(@Body Map<String,String> params);

    /**
     * Posts a single ReceiptBean. addMultiReceipt below sends several at once as one serialized
     * list body.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoice/addInvoice")
    Observable<BaseResponse>  addReceipt(@Body ReceiptBean receipt);

    /**
     * The whole list goes out in one request, so the server receives every receipt together. An
     * empty list still produces a request, with an empty list as its body.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoice/addInvoiceList")
    Observable<BaseResponse>  addMultiReceipt(@Body List<ReceiptBean> receipts);

    /**
     * Moves receipts using a TransferReceiptRequest body. Like the other receipt writes, it
     * returns a raw BaseResponse, so the caller reads only the envelope status.
     */
    @Headers("Domain-Name:uWorkerUrl")
    @POST("/personal/invoice/transferInvoice")
    Observable<BaseResponse>  transferReceipt(@Body TransferReceiptRequest request);
}
