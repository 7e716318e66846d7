/*
 * Declares the Retrofit service for the app's server, one method per endpoint, and it holds no
 * state. Retrofit builds the implementation. Each call sends an HTTP POST to a path relative to
 * the base URL and gives back an RxJava 1 Observable of the decoded response bean. Most methods
 * send a form-encoded map. Two take the endpoint path as an argument, and two send a multipart
 * body. Callers build the parameter map, subscribe, and read the bean; the request is made only on
 * subscription.
 */
package com.ixvovan.ecartoon;

import com.ixvovan.ecartoon.bean.ActionListBean;
import com.ixvovan.ecartoon.bean.ActiveList;
import com.ixvovan.ecartoon.bean.BannerBean;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.CardList;
import com.ixvovan.ecartoon.bean.CardOrderDetail;
import com.ixvovan.ecartoon.bean.CoachHomeBean;
import com.ixvovan.ecartoon.bean.CoachProfileBean;
import com.ixvovan.ecartoon.bean.CommonBean;
import com.ixvovan.ecartoon.bean.CourseBean;
import com.ixvovan.ecartoon.bean.DeleteOrder;
import com.ixvovan.ecartoon.bean.EvaluateBean;
import com.ixvovan.ecartoon.bean.EvaluateDetailBean;
import com.ixvovan.ecartoon.bean.ExpensesBean;
import com.ixvovan.ecartoon.bean.FindCoach;
import com.ixvovan.ecartoon.bean.FindFriend;
import com.ixvovan.ecartoon.bean.FindGroupByAction;
import com.ixvovan.ecartoon.bean.FindInstitution;
import com.ixvovan.ecartoon.bean.FindMemberDetail;
import com.ixvovan.ecartoon.bean.IncomeBean;
import com.ixvovan.ecartoon.bean.LiveList;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.MySignBean;
import com.ixvovan.ecartoon.bean.OrderListBean;
import com.ixvovan.ecartoon.bean.PayData;
import com.ixvovan.ecartoon.bean.PickAccountBean;
import com.ixvovan.ecartoon.bean.PickBean;
import com.ixvovan.ecartoon.bean.PlanBean;
import com.ixvovan.ecartoon.bean.PlanDetailInfo;
import com.ixvovan.ecartoon.bean.PlayUrlInfo;
import com.ixvovan.ecartoon.bean.SaveAnalyseSetting;
import com.ixvovan.ecartoon.bean.SaveRecord;
import com.ixvovan.ecartoon.bean.ServerBean;
import com.ixvovan.ecartoon.bean.SignBean;
import com.ixvovan.ecartoon.bean.SignInfo;
import com.ixvovan.ecartoon.bean.StoreBean;
import com.ixvovan.ecartoon.bean.TaokeBean;
import com.ixvovan.ecartoon.bean.TaokeDetailBean;
import com.ixvovan.ecartoon.bean.TicketList;
import com.telvidor.kaku_app.bean.ChangeCity;
import com.telvidor.kaku_app.bean.FindAction;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface ApiData {
    /**
     * 校验手机号
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mregisterv45!validMobile.asp")
    Observable<BaseBean> validMobile(@FieldMap Map<String, String> params);

    /**
     * 注册，忘记密码时，通过手机号获取验证码
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mregisterv45!getMobileCode.asp")
    Observable<BaseBean> getCode(@FieldMap Map<String, String> params);

    /**
     * 注册账号
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mregisterv45!save.asp")
    Observable<BaseBean> register(@FieldMap Map<String, String> params);

    /**
     * 用户登陆
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mloginv45.asp")
    Observable<LoginBean> login(@FieldMap Map<String, String> params);

    /**
     * 教练信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoachv45!findCoachHome.asp")
    Observable<CoachHomeBean> findCoachHome(@FieldMap Map<String, String> params);

    /**
     * 教练信息详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoachv45!detail.asp")
    Observable<CoachProfileBean> findCoachProfile(@FieldMap Map<String, String> params);

    /**
     * 查询动作
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoursev45!findAction.asp")
    Observable<FindAction> findAction(@FieldMap Map<String, String> params);

    /**
     * 删除服务或资质
     *
     * @param urlType 接口路径
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("{urlType}")
    Observable<CommonBean> deleteServerOrQualification(@Path("urlType") String urlType, @FieldMap Map<String, String> params);


    /**
     * 查询课程
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mproductv45!findProduct45MemberCourse.asp")
    Observable<CourseBean> findProduct45MemberCourse(@FieldMap Map<String, String> params);

    /**
     * 查询按组排列的动作
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoursev45!findGroupByAction.asp")
    Observable<FindGroupByAction> findGroupByAction(@FieldMap Map<String, String> params);

    /**
     * 查询卡片
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mproductv45!findOneCardList.asp")
    Observable<CardList> findOneCardList(@FieldMap Map<String, String> params);

    /**
     * 查询轮播图列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mactivev45!lists.asp")
    Observable<BannerBean> bannerlist(@FieldMap Map<String, String> params);
    /**
     * 查询活动列表或活动详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mactivev45!findActiveAndDetail.asp")
    Observable<ActiveList> findActive(@FieldMap Map<String, String> params);

    /**
     * 查询活动详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mactivev45!getActive.asp")
    Observable<ActiveList.ActiveListItem> getActiveDetail(@FieldMap Map<String, String> params);

    /**
     * 查询机构信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mactivev45!findInstitution.asp")
    Observable<FindInstitution> findInstitution(@FieldMap Map<String, String> params);

    /**
     * 查询教练
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mactivev45!findCoach.asp")
    Observable<FindCoach> findCoach(@FieldMap Map<String, String> params);

    /**
     * 提交体重
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mactivev45!submitWeight.asp")
    Observable<BaseBean> submitWeight(@FieldMap Map<String, String> params);

    /**
     * 我的课表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoursev45.asp")
    Observable<PlanBean> getMyPlan(@FieldMap Map<String, String> params);

    /**
     * 课表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoursev45!loadPlan.asp")
    Observable<PlanDetailInfo> loadPlan(@FieldMap Map<String, String> params);

    /**
     * 保存会员资料
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mmemberv45!saveMemberData.asp")
    Observable<SaveRecord> saveRecord(@FieldMap Map<String, String> params);

    /**
     * 按课程查询计划
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoursev45!findPlanByCourse.asp")
    Observable<ActionListBean> findPlanByCourse(@FieldMap Map<String, String> params);

    /**
     * 开始直播
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mlivev45!play.asp")
    Observable<PlayUrlInfo> play(@FieldMap Map<String, String> params);

    /**
     * 查询直播列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mlivev45!liveList.asp")
    Observable<LiveList> reqLiveList(@FieldMap Map<String, Object> params);

    /**
     * 直播地址
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mlivev45!liveUrl.asp")
    Observable<PlayUrlInfo> getLiveUrl(@FieldMap Map<String, String> params);

    /**
     * 结束直播
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mlivev45!closeLive.asp")
    Observable<BaseBean> closeLive(@FieldMap Map<String, String> params);

    /**
     * 更改教练信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mcoachv45!saveCoach.asp")
    Observable<CommonBean> saveCoachInfo(@FieldMap Map<String, String> params);

    /**
     * 修改密码
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mregisterv45!modifyPassword.asp")
    Observable<BaseBean> changePassword(@FieldMap Map<String, String> params);

    /**
     * 会员查询自己的订单
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mproductorderv45!findOrder.asp")
    Observable<OrderListBean> findOrderList(@FieldMap Map<String, String> params);

    /**
     * 查询淘课课程
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mproductv45!findCourse.asp")
    Observable<TaokeBean> findCourse(@FieldMap Map<String, String> params);

    /**
     * 查询淘课课程详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mproductv45!findCourseDetail.asp")
    Observable<TaokeDetailBean> findCourseDetail(@FieldMap Map<String, String> params);

    /**
     * 查询淘店课程
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mproductv45!findProduct45Member.asp")
    Observable<StoreBean> storesList(@FieldMap Map<String, String> params);

    /**
     * 生成付款码或订单信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mproductorderv45!payMent.asp")
    Observable<PayData> payMent(@FieldMap Map<String, String> params);

    /**
     * 点赞课程评价
     *
     * @param uuid
     * @param evaluateId
     * @return
     */
    @FormUrlEncoded
    @POST("mpraisev45!addPraise.asp")
    Observable<CommonBean> praise(@Field("uuid") String uuid, @Field("evaluateId") String evaluateId);

    /**
     * 取消点赞课程评价
     *
     * @param uuid
     * @param evaluateId
     * @return
     */
    @FormUrlEncoded
    @POST("mpraisev45!deletePraise.asp")
    Observable<CommonBean> cancelPraise(@Field("uuid") String uuid, @Field("evaluateId") String evaluateId);


    /**
     * 查询课程评价
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mproductv45!findMemberEvaluate.asp?")
    Observable<EvaluateBean> findMemberEvaluate(@FieldMap Map<String, String> params);

    /**
     * 回复课程评价
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mreplyv45!addReply.asp")
    Observable<CommonBean> reply(@FieldMap Map<String, String> params);

    /**
     * 删除课程评价
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mevaluatev45!deleteEvaluate.asp")
    Observable<CommonBean> deleteReply(@FieldMap Map<String, String> params);

    /**
     * 评价课程
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mevaluatev45!evaluate.asp")
    Observable<CommonBean> common(@FieldMap Map<String, String> params);

    /**
     * 删除单条回复
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mreplyv45!deleteReply.asp")
    Observable<CommonBean> deleteReplyItem(@FieldMap Map<String, String> params);

    /**
     * 查询我的评价详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("mmemberv45!memberEvaluateDetail.asp")
    Observable<EvaluateDetailBean> getEvaluateDetail(@FieldMap Map<String, String> params);

    /**
     * Posts the caller's map to msignv45!sign.asp and decodes only the generic BaseBean, so the
     * caller learns success or failure but gets no sign-specific data.
     */
    @FormUrlEncoded
    @POST("msignv45!sign.asp")
    Observable<BaseBean> sign(@FieldMap Map<String, String> params);

    /**
     * Unlike findOrderList, which posts to mproductorderv45!findOrder.asp and yields
     * OrderListBean, this one uses the msignv45 route and decodes a SignBean.
     */
    @FormUrlEncoded
    @POST("msignv45!findOrder.asp")
    Observable<SignBean> findOrder(@FieldMap Map<String, String> params);

    /**
     * 上传照片/视频
     *
     * @param parts
     * @return
     */
    @Multipart
    @POST("{url}")
    Observable<String> uploadSome(@Path("url") String url, @Part List<MultipartBody.Part> parts);


    /**
     * Posts the caller's map to mmemberv45!saveName.asp, and the reply is decoded only as a
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("mmemberv45!saveName.asp")
    Observable<BaseBean> saveName(@FieldMap Map<String, String> params);

    /**
     * Posts the caller's map to mmemberv45!saveArea.asp, with the reply decoded as a BaseBean.
     */
    @FormUrlEncoded
    @POST("mmemberv45!saveArea.asp")
    Observable<BaseBean> saveArea(@FieldMap Map<String, String> params);

    /**
     * Posts the caller's map unchanged to mmemberv45!request.asp, with the result decoded as a
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("mmemberv45!request.asp")
    Observable<BaseBean> request(@FieldMap Map<String, String> params);

    /**
     * The response type ChangeCity comes from the com.telvidor.kaku_app.bean package, not this
     * app's bean package, so changes to its fields must match that class.
     */
    @FormUrlEncoded
    @POST("mmemberv45!changeCity.asp")
    Observable<ChangeCity> changeCity(@FieldMap Map<String, String> params);

    /**
     * The method is named updateLnglat, but the request goes to the updateLocation route; search
     * by path when tracing server logs.
     */
    @FormUrlEncoded
    @POST("mmemberv45!updateLocation.asp")
    Observable<BaseBean> updateLnglat(@FieldMap Map<String, String> params);

    /**
     * Posts the caller's map to mmemberv45!findFriend.asp and decodes the reply into FindFriend.
     */
    @FormUrlEncoded
    @POST("mmemberv45!findFriend.asp")
    Observable<FindFriend> findFriend(@FieldMap Map<String, String> params);

    /**
     * Differs from infoDetail below: that one posts to findMemberDetail45 and decodes into
     * LoginBean, while this one decodes into FindMemberDetail.
     */
    @FormUrlEncoded
    @POST("mmemberv45!findMemberDetail.asp")
    Observable<FindMemberDetail> findMemberDetail(@FieldMap Map<String, String> params);

    /**
     * Decodes into LoginBean, the same type that login returns, so code that handles a login
     * result can reuse this reply.
     */
    @FormUrlEncoded
    @POST("mmemberv45!findMemberDetail45.asp")
    Observable<LoginBean> infoDetail(@FieldMap Map<String, String> params);

    /**
     * Posts the caller's map to mmemberv45!mySignIn.asp and decodes the reply into MySignBean.
     */
    @FormUrlEncoded
    @POST("mmemberv45!mySignIn.asp")
    Observable<MySignBean> mySignIn(@FieldMap Map<String, String> params);

    /**
     * Posts to maccountsv45!ticketAll.asp and decodes the reply into TicketList.
     */
    @FormUrlEncoded
    @POST("maccountsv45!ticketAll.asp")
    Observable<TicketList> ticketAll(@FieldMap Map<String, String> params);

    /**
     * Posts to maccountsv45!activeTicket.asp, and the reply is decoded only as a BaseBean.
     */
    @FormUrlEncoded
    @POST("maccountsv45!activeTicket.asp")
    Observable<BaseBean> activeTicket(@FieldMap Map<String, String> params);

    /**
     * Even though the name says find, the reply is decoded only as BaseBean, so any other fields
     * the server sends are dropped by the converter.
     */
    @FormUrlEncoded
    @POST("maccountsv45!findTicketByShare.asp")
    Observable<BaseBean> findTicketByShare(@FieldMap Map<String, String> params);

    /**
     * The method name is serverList, but it posts to mcourseinfov45!listCourseType.asp and decodes
     * the reply into ServerBean.
     */
    @FormUrlEncoded
    @POST("mcourseinfov45!listCourseType.asp")
    Observable<ServerBean> serverList(@FieldMap Map<String, String> params);

    /**
     * Posts to morderdetailv45!income.asp and decodes the reply into IncomeBean.
     */
    @FormUrlEncoded
    @POST("morderdetailv45!income.asp")
    Observable<IncomeBean> income(@FieldMap Map<String, String> params);

    /**
     * Posts to morderdetailv45!expenditure.asp and decodes the reply into ExpensesBean.
     */
    @FormUrlEncoded
    @POST("morderdetailv45!expenditure.asp")
    Observable<ExpensesBean> expenditure(@FieldMap Map<String, String> params);

    /**
     * Posts to mproductorderv45!oneCardOrderDetail.asp and decodes the reply into CardOrderDetail.
     */
    @FormUrlEncoded
    @POST("mproductorderv45!oneCardOrderDetail.asp")
    Observable<CardOrderDetail> oneCardOrderDetail(@FieldMap Map<String, String> params);

    /**
     * Returns its own DeleteOrder type rather than BaseBean. The method name and path both use the
     * spelling delectOrder and must match the server route exactly.
     */
    @FormUrlEncoded
    @POST("mproductorderv45!delectOrder.asp")
    Observable<DeleteOrder> delectOrder(@FieldMap Map<String, String> params);

    /**
     * Posts to mproductorderv45!queryPickAccount.asp and decodes the reply into PickAccountBean.
     */
    @FormUrlEncoded
    @POST("mproductorderv45!queryPickAccount.asp")
    Observable<PickAccountBean> queryPickAccount(@FieldMap Map<String, String> params);

    /**
     * Posts to mproductorderv45!savePickAccount.asp, with the reply decoded as a BaseBean.
     */
    @FormUrlEncoded
    @POST("mproductorderv45!savePickAccount.asp")
    Observable<BaseBean> savePickAccount(@FieldMap Map<String, String> params);

    /**
     * Posts to mproductorderv45!savePickDetail.asp, with the reply decoded as a BaseBean.
     */
    @FormUrlEncoded
    @POST("mproductorderv45!savePickDetail.asp")
    Observable<BaseBean> savePickDetail(@FieldMap Map<String, String> params);

    /**
     * Posts to mproductorderv45!findPickDetail.asp and decodes the reply into PickBean.
     */
    @FormUrlEncoded
    @POST("mproductorderv45!findPickDetail.asp")
    Observable<PickBean> findPickDetail(@FieldMap Map<String, String> params);

    /**
     * Shares path and response type with findPickDetail, so the two differ only in which
     * parameters the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("mproductorderv45!findPickDetail.asp")
    Observable<PickBean> findPickMoneyDetail(@FieldMap Map<String, String> params);

    /**
     * Lives under the morderv45 route rather than mproductorderv45, yet decodes into PayData like
     * payMent does.
     */
    @FormUrlEncoded
    @POST("morderv45!saveProductType.asp")
    Observable<PayData> saveProductType(@FieldMap Map<String, String> params);

    /**
     * Like reqLiveList, this takes Object values. Retrofit turns each value into a string through
     * its string converter, which falls back to toString(), so an Integer 5 is sent as "5".
     */
    @FormUrlEncoded
    @POST("mcoursev45!copy.asp")
    Observable<BaseBean> copyCourse(@FieldMap Map<String, Object> params);

    /**
     * Posts to msignv45!signInfo.asp and decodes the reply into SignInfo.
     */
    @FormUrlEncoded
    @POST("msignv45!signInfo.asp")
    Observable<SignInfo> signInfo(@FieldMap Map<String, String> params);

    @POST("mmemberv45!saveAnalyseSetting.asp")
    Observable<SaveAnalyseSetting> saveAnalyseSetting(@Body MultipartBody requestBody);

    /**
     * Posts to the same path as deleteReply, but decodes into BaseBean instead of CommonBean.
     */
    @FormUrlEncoded
    @POST("mevaluatev45!deleteEvaluate.asp")
    Observable<BaseBean> deleteEvaluate(@FieldMap Map<String, String> params);

    /**
     * Posts the caller's map to mmemberv45!saveMemberSetting.asp, with the reply decoded as a
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("mmemberv45!saveMemberSetting.asp")
    Observable<BaseBean> saveMemberSetting(@FieldMap Map<String, String> params);

}
