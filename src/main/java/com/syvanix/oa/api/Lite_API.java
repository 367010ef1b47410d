/*
 * Declares the HTTP endpoints of the app's server as Retrofit methods, each returning an RxJava
 * Observable that sends its request only once subscribed. Most methods wrap their payload in
 * BaseResponse, the type whose code AuthObserver.onResult checks. Arguments reach the server three
 * ways: @Query values are appended to the URL even on POST, @Path values fill the braces in the
 * path, and @Body objects are serialized by the configured converter. Paths starting with a slash
 * resolve from the host root, the others relative to the base URL.
 */
package com.syvanix.oa.api;

import com.ljy.devring.http.support.BaseResponse;
import com.syvanix.oa.bean.AdvertisementBean;
import com.syvanix.oa.bean.AttendanceMeetListBean;
import com.syvanix.oa.bean.AttendanceMeetingDetailResponse;
import com.syvanix.oa.bean.CardBackgroundBean;
import com.syvanix.oa.bean.CardConfigBean;
import com.syvanix.oa.bean.CompanyGroupBean;
import com.syvanix.oa.bean.CompanyUnitBean;
import com.syvanix.oa.bean.ContactFriendBean;
import com.syvanix.oa.bean.ContactTeamBean;
import com.syvanix.oa.bean.CreateTeamBean;
import com.syvanix.oa.bean.EnterpriseManageBean;
import com.syvanix.oa.bean.LiteAttendancePlaceBean;
import com.syvanix.oa.bean.LiteAttendanceRecordBean;
import com.syvanix.oa.bean.LiteObtainEnterpriseBean;
import com.syvanix.oa.bean.NewFriendBean;
import com.syvanix.oa.bean.NewFriendCountBean;
import com.syvanix.oa.bean.QuickEntryBean;
import com.syvanix.oa.bean.ShortAppBean;
import com.syvanix.oa.bean.StaffBean;
import com.syvanix.oa.bean.request.AddFriendRequestRequest;
import com.syvanix.oa.bean.request.AttendanceMeetingRequest;
import com.syvanix.oa.bean.request.ListCompanyFriendRequest;
import com.syvanix.oa.bean.request.ModifyPhoneRequest;
import com.syvanix.oa.bean.request.PageRequest;
import com.syvanix.oa.bean.request.RongyunGroupMemberAddRequest;
import com.syvanix.oa.bean.request.RongyunQuitGroupRequest;
import com.syvanix.oa.bean.request.UpdateUserInfoRequest;
import com.syvanix.oa.bean.response.HomeNewsResponse;
import com.syvanix.oa.bean.response.LiteBannerResponse;
import com.syvanix.oa.bean.response.LiteFastAddMeetingResponse;
import com.syvanix.oa.bean.response.LiteLoginResponse;
import com.syvanix.oa.bean.response.LiteSignBean;
import com.syvanix.oa.bean.response.LoginAuthResponse;
import com.syvanix.oa.bean.response.MyTodoTaskResponse;
import com.syvanix.oa.bean.response.SignUserStatisticsBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Lite_API {

    /**
     * 标记好友请求已被查看
     *
     * @return
     */
    @GET("api/ulite/friendInvite/markFriendInviteRead")
    Observable<BaseResponse> clearNewFriendCount();

    /**
     * 用于H5获取授权码
     *
     * @return
     */
    @GET("oauth2/getAuthCode")
    Observable<BaseResponse<String>> getH5AuthCode();

    /*查询所有广告banner*/
    @POST("api/ulite/bannerConfig/bannerConfigAll")
    Observable<BaseResponse<List<LiteBannerResponse>>> bannerConfigAll();

    /*签到统计*/
    @POST("api/ulite/employee/attendance/statistics")
    Observable<BaseResponse<SignUserStatisticsBean>> userStatistics(@Query("date") String time);

    /**
     * 根据token登录
     *
     * @return
     */
    @GET("api/ulite/app/appValidateToken")
    Observable<BaseResponse<LiteLoginResponse>> tokenLogin();

    /**
     * 短信登录
     *
     * @return
     */
    @POST("/api/auth/tenant/mobile/sms")
    Observable<LoginAuthResponse> smsAuth(@Query("mobile") String mobile, @Query("code") String code, @Query("grant_type") String grant_type);

    /**
     * 密码登录
     *
     * @return
     */
    @POST("/api/auth/tenant/mobile/password")
    Observable<LoginAuthResponse> passwordAuth(@Query("mobile") String mobile, @Query("password") String password, @Query("grant_type") String grant_type);

    /**
     * Overload of passwordAuth that also sends a tenant; Java picks it by its four String
     * arguments. Retrofit appends the query parameters in declared order on the same login path.
     * Example: passwordAuth(m, p, t, g) posts to
     * /api/auth/tenant/mobile/password?mobile=m&password=p&tenant=t&grant_type=g, while the
     * three-argument form sends no tenant.
     */
    @POST("/api/auth/tenant/mobile/password")
    Observable<LoginAuthResponse> passwordAuth(@Query("mobile") String mobile, @Query("password") String password,@Query("tenant") String tenant, @Query("grant_type") String grant_type);


    /*校验验证码*/
    @POST("api/auth/auth/validateverifcode")
    Observable<BaseResponse> validateverifcode(@Body Map<String, String> map);

    /*校验验证码*/
    @POST("api/ulite/account/validateverifcode")
    Observable<BaseResponse> yan_valicode(@Body Map<String, String> map);

    /*手机验证码登录*/
    @Deprecated
    @POST("api/ulite/app/mobileLogin")
    Observable<BaseResponse<LiteLoginResponse>> yanlogin(@Body Map<String, String> map);

    /*通过手机号码登录*/
    @POST("api/ulite/app/accountLogin")
    Observable<BaseResponse<LiteLoginResponse>> phone_login(@Body Map<String, String> map);

    //判断手机号是否被注册过
    @GET("api/ulite/userExtInfo/validateMobile")
    Observable<BaseResponse> validateMobile(@Query("mobile") String mobile);

    /*注册账号*/
    @POST("api/ulite/account/register")
    Observable<BaseResponse> user_register(@Body Map<String, String> map);

    /*应用注销接口*/
    @POST("api/ulite/app/logout")
    Observable<BaseResponse> loginOut();

    /*发送手机号验证码*/
    @POST("/api/coordination-work/sms/sendMsg/LOGIN")
    Observable<BaseResponse> sendCodeByPhon(@Body Map<String, String> map);

    /*发送手机号验证码*/
    @POST("/api/coordination-work/sms/sendMsg/{key}")
    Observable<BaseResponse> sendCodeByKey(@Path("key") String key, @Body Map<String, String> map);

    //进入应用初始化
    @GET("/api/ulite/app/appLoginInit")
    Observable<BaseResponse<LiteLoginResponse>> appLoginInit();

    /*创建企业*/
    @POST("api/ulite/account/registerByNoTenantUser")
    Observable<BaseResponse<LiteLoginResponse>> addCompany(@Query("enterpriseName") String enterpriseName);

    /*默认企业切换*/
    @POST("api/ulite/enterpriseExt/appSwitchEnterprise")
    Observable<BaseResponse<LiteLoginResponse>> appSwitchEnterprise(@Query("tenantId") String id);

    /*获取已加入企业*/
    @GET("api/ulite/enterpriseExt/obtainJoinEnterprise")
    Observable<BaseResponse<List<LiteObtainEnterpriseBean>>> obtainJoinEnterprise();

    /**
     * 切换企业
     *
     * @return
     */
    @POST("api/ulite/enterpriseExt/switchEnterprise")
    Observable<BaseResponse<LiteLoginResponse>> switchEnterprise(@Query("enterPriseId") long enterPriseId);

    //获取快捷入口
    @POST("api/ulite/enterpriseQuickEntry/selectQuickEntry")
    Observable<BaseResponse<List<QuickEntryBean>>> getQuickEntry();

    //应用转让群主
    @POST("api/message/group/transferManager")
    Observable<BaseResponse> transferManager(@Body Map<String, String> map);

    //查询群成员
    @POST("api/ulite/cropsMember/getUserListByCorps")
    Observable<EnterpriseManageBean> getteammumber(@Query("corpsId") int id);

    /*查询通讯录*/
    @GET("api/ulite/userExtInfo/selectEmpRealUser")
    Observable<BaseResponse<List<StaffBean>>> getcommun();

    //设置默认租户
    @POST("api/ulite/userExtInfo/updateUserExtMainTenantId")
    Observable<BaseResponse> updateUserExtMainTenantId(@Query("tenant") String tenant, @Query("userId") String userId);

    //删除群成员
    @POST("api/ulite/cropsMember/deleteCropsMember")
    Observable<BaseResponse> getdeletemumber(@Body Map<String, String> map);

    //批量添加好友
    @POST("api/ulite/userFriend/addUserFriendList")
    Observable<BaseResponse> getpilfriend(@Header("token")String token, @Body List<ContactFriendBean> list);

    //人工添加好友验证
    @POST("api/ulite/userFriend/addUserFriend")
    Observable<BaseResponse> getmanually(@Body Map<String, String> map);

    //修改手机号
    @POST("api/ulite/userExtInfo/modifyMobile")
    Observable<BaseResponse> modifyPhone(@Body ModifyPhoneRequest request);

    //修改密码
    @POST("api/ulite/userExtInfo/modifyAccountPassword")
    Observable<BaseResponse> modifyAccountPassword(@Body Map<String, String> map);

    //删除好友
    @POST("api/ulite/userFriend/delUserFriend")
    Observable<BaseResponse> delContactFriend(@Query("id") String userId);

    //修改个人信息
    @POST("api/ulite/userExtInfo/editCurUserExtInfo")
    Observable<BaseResponse> updateUserInfo(@Body UpdateUserInfoRequest request);

    //更换名片模板
    @POST("api/ulite/cardConfig/addCard")
    Observable<BaseResponse> modifyCardConfig(@Body CardConfigBean bean);

    //添加群成员
    @POST("api/ulite/cropsMember/addAppCropsMemberList")
    Observable<BaseResponse> addCropsMemberList(@Body List<RongyunGroupMemberAddRequest.ImGroupMemberDtoListBean>  imGroupMemberDtoList);

    //解散群
    @POST("api/ulite/employeeCrops/deleteEmployeeCrops")
    Observable<BaseResponse> delContactTeam(@Body ContactTeamBean bean);

    //删除群成员
    @POST("api/ulite/cropsMember/deleteAppCropsMemberList")
    Observable<BaseResponse> deleteAppCropsMemberList(@Body List<RongyunQuitGroupRequest.ImGroupMemberDtoListBean>  imGroupMemberDtoList);

    //查询名片背景
    @GET("api/ulite/cardBackgroud/selectCardBackgroud")
    Observable<BaseResponse<List<CardBackgroundBean>>> listCardBackground();

    //查询好友请求记录
    @GET("api/ulite/friendInvite/obtainAllFriendInviteRecords")
    Observable<BaseResponse<List<NewFriendBean>>> listFriendRequests();

    //查询可能认识的人
    @POST("api/ulite/friendInvite/obtainAllPossibleKnowFriends")
    Observable<BaseResponse<List<NewFriendBean>>> listFriendMaybes(@Body List<String> params);

    //查询自己加入的群
    @POST("api/ulite/employeeCrops/selectMyJoinCrops")
    Observable<BaseResponse<List<ContactTeamBean>>> listContactTeamOfJoin();

    //查询自己管理的群
    @POST("api/ulite/employeeCrops/selectMyManageCrops")
    Observable<BaseResponse<List<ContactTeamBean>>> listContactTeamOfManager();

    //查询通讯录好友
    @GET("api/ulite/userFriend/obtainMyUserFriend")
    Observable<BaseResponse<List<ContactFriendBean>>> listContactFriend();

    //查询广告位
    @POST("api/ulite/EnterpriseIndivid/selectIndividSetting")
    Observable<BaseResponse<List<AdvertisementBean>>> listAdvertisement();

    //我的名片
    @GET("api/ulite/cardConfig/selectMyCard")
    Observable<BaseResponse<CardConfigBean>> getCardConfig();

    //待我审批列表
    @GET("api/ulite/myTodoManage/obtainMyTodoList")
    Observable<BaseResponse<MyTodoTaskResponse>> listTodo();

    //查询产业圈
    @POST("api/ulite/businessCircle/selectBusinessEnterprise")
    Observable<BaseResponse<List<CompanyGroupBean>>> listCompanyGroup(@Body PageRequest request);

    //查询某个产业圈下的企业单位
    @POST("api/ulite/businessCircle/selectEnterprise")
    Observable<BaseResponse<List<CompanyUnitBean>>> listCompanyByGroupId(@Query("id") String tenantId);

    //查询企业单位下的好友
    @POST("api/ulite/businessCircle/selectEnterpriseUser")
    Observable<BaseResponse<List<StaffBean>>> listCompanyFriend(@Body ListCompanyFriendRequest request);

    //添加好友
    @POST("api/ulite/friendInvite/addFriendInvite")
    Observable<BaseResponse> addFriendRequest(@Body AddFriendRequestRequest request);

    //接收好友
    @POST("api/ulite/friendInvite/updateFriendInviteRecord")
    Observable<BaseResponse> updateFriendRequest(@Query("id") long id, @Query("status") String status);

    //获取待操作好友数量
    @POST("api/ulite/friendInvite/selectFriendCount")
    Observable<BaseResponse<NewFriendCountBean>> getNewFriendCount();

    //    会议室编号查询会议室信息
    @GET("/api/ulink/meetings/searchByRoomId")
    Observable<BaseResponse> getRoomByRoomId(@Query("roomId") long id);

    //加入会议室
    @POST("/api/ulink/meetings/join")
    Observable<BaseResponse> joinMeeting(@Body Map<String, String> map);

    //获取当前登录用户所属租户的最新新闻
    @GET("api/ulite/cmsNewsManage/obtainUpToDateNew")
    Observable<BaseResponse<HomeNewsResponse>> obtainUpToDateNew();

    //获取我的会议详情
    @GET("api/ulink/meetings/reservation/{roomId}")
    Observable<BaseResponse<AttendanceMeetingDetailResponse>> getAttendanceMeetingInfo(@Path("roomId") String roomId);

    //我的会议列表
    @GET("api/ulink/meetings/reservationGroupList/{day}")
    Observable<BaseResponse<List<AttendanceMeetListBean>>> getReservationList(@Path("day") String day);

    //立即会议
    @POST("/api/ulink/meetings/create")
    Observable<BaseResponse<LiteFastAddMeetingResponse>> createAdvanceConferee();

    //开启会议
    @POST("api/ulink/meetings/open/{roomId}")
    Observable<BaseResponse> openMeeting(@Path("roomId") String roomId);

    //取消会议
    @POST("api/ulink/meetings/cancelReservation/{roomId}")
    Observable<BaseResponse> cancelReservation(@Path("roomId") String roomId);

    //创建预约会议
    @POST("api/ulink/meetings/createReservation")
    Observable<BaseResponse> createReservation(@Body AttendanceMeetingRequest request);

    /**
     * 外勤
     */
    @POST("api/ulite/attendanceRecord/selectAttendanceRecord")
    Observable<BaseResponse<LiteAttendancePlaceBean>> selectAttendanceRecord();

    //打卡记录
    @POST("api/ulite/attendanceRecord/selectAttendanceRecordDate")
    Observable<BaseResponse<List<LiteAttendanceRecordBean>>> getAttendanceRecord(@Query("dto") String dto);

    /**
     * 获取企业工作台常用应用接口（快捷入口）
     * @return
     */
    @GET("api/ulite/enterpriseApplicationSort/obtainAppSortApplication")
    Observable<BaseResponse<List<ShortAppBean>>> obtainAppSortApplication();

    /**
     * 创建群
     * @return
     */
   @POST("api/ulite/employeeCrops/addEmployeeCrops")
   Observable<BaseResponse> createTeam(@Body CreateTeamBean bean);
    //打卡
   @POST("api/ulite/employee/attendance/selectAttendanceRecordDate")
   Observable<BaseResponse<List<LiteSignBean>>> selectAttendanceRecordDate(@Query("date") String date);
    //月统计
    @POST("api/ulite/employee/attendance/summaryMonthType")
    Observable<BaseResponse> summaryMonthType(@Body SignUserStatisticsBean bean);

    //查询待审批数量
    @GET("webgui-server/bpm-api/api/app/taskSum?applicationId=YOUR_APPLICATION_ID")
    @Headers("Domain-Name:bpm_web")
    Observable<BaseResponse<Integer>> selectMyTodoCount(@Query("userId") String userId);
}
