/*
 * Declares the Retrofit endpoints for accounts, addresses, cart, orders, marks, feedback and
 * settings. Reads are GET calls with @Query parameters; each of the 18 POST calls is form-encoded
 * with @Field values and includes a deviceId field, which no GET call does. Responses are parsed
 * into the imported bean types: getUser yields UserDataBean, getUserAddress yields
 * UserAddressDataBean, and listUserAddresses yields UserAddressDataListBean. Each method returns
 * an RxJava 2 Observable, so no request is sent until it is subscribed. Most calls after login or
 * register take a userId.
 */
package com.quaretec.gtjewel.service;

import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.bean.CartDataListBean;
import com.quaretec.gtjewel.bean.FileBean;
import com.quaretec.gtjewel.bean.LoginDataBean;
import com.quaretec.gtjewel.bean.MarkDataBean;
import com.quaretec.gtjewel.bean.OrderDataListBean;
import com.quaretec.gtjewel.bean.SettingDataBean;
import com.quaretec.gtjewel.bean.TempCartDataBean;
import com.quaretec.gtjewel.bean.UserAddressDataBean;
import com.quaretec.gtjewel.bean.UserAddressDataListBean;
import com.quaretec.gtjewel.bean.UserDataBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MainService {
    //地址删除接口
    @POST("v1/user/addr/delete")
    @FormUrlEncoded
    Observable<BaseBean> deleteAddress(@Field("userId") String userId,
                                       @Field("addrId") String addrId,
                                       @Field("deviceId") String deviceId);

    //添加留言接口 userId: 用户id ringId: 戒托id deviceId: 设备标识
    @POST("v1/user/mark/add")
    @FormUrlEncoded
    Observable<MarkDataBean> addMark(@Field("userId") String userId,
                                     @Field("ringId") String ringId,
                                     @Field("deviceId") String deviceId);

    //查询下单购物车列表接口 userId: 用户id cartIds: 购物车id
    @GET("v1/user/cart/orderlist")
    Observable<CartDataListBean> listCartItemsForOrder(@Query("userId") String userId,
                                                       @Query("cartIds") String cartIds);

    //更新用户token接口 userId: 用户id userToken: 用户token deviceId: 设备标识
    @POST("v1/user/token")
    @FormUrlEncoded
    Observable<BaseBean> updateToken(@Field("userId") String userId,
                                     @Field("userToken") String userToken,
                                     @Field("deviceId") String deviceId);

    //下单接口 userId: 用户id orderMobile: 下单用户手机号 orderBrand: 下单用户品牌 orderRemark: 下单备注信息 orderAddrId: 用户收货地址 cartIds: 购物车id deviceId: 设备标识
    @POST("v1/user/order/add")
    @FormUrlEncoded
    Observable<BaseBean> addOrder(@Field("userId") String userId,
                                  @Field("orderMobile") String orderMobile,
                                  @Field("orderBrand") String orderBrand,
                                  @Field("orderRemark") String orderRemark,
                                  @Field("orderAddrId") String orderAddrId,
                                  @Field("cartIds") String cartIds,
                                  @Field("deviceId") String deviceId);

    //更新用户联系人和汇率接口 userId: 用户id companyPhone: 联系人电话 companyContacts: 联系人姓名 companyMobile: 联系人手机号 rateDiamond: 裸钻汇率 rateRing: 成品汇率 rateExchange: 汇率 deviceId: 设备标识
    @POST("v1/user/save")
    @FormUrlEncoded
    Observable<BaseBean> saveUserContactAndRates(@Field("userId") String userId,
                                                 @Field("companyPhone") String companyPhone,
                                                 @Field("companyContacts") String companyContacts,
                                                 @Field("companyMobile") String companyMobile,
                                                 @Field("rateDiamond") String rateDiamond,
                                                 @Field("rateRing") String rateRing,
                                                 @Field("rateExchange") String rateExchange,
                                                 @Field("deviceId") String deviceId);

    //地址保存接口 addrId: 地址id userId: 用户id addrName: 收货人姓名 addrPhone: 收货人手机号 addrProv: 收货省份 addrCity: 收货城市 addrDist: 收货区划 addrDetail: 地址详情 addrFlag: 地址标识 deviceId: 设备标识
    @POST("v1/user/addr/add")
    @FormUrlEncoded
    Observable<BaseBean> saveUserAddress(@Field("addrId") String addrId,
                                         @Field("userId") String userId,
                                         @Field("addrName") String addrName,
                                         @Field("addrPhone") String addrPhone,
                                         @Field("addrProv") String addrProv,
                                         @Field("addrCity") String addrCity,
                                         @Field("addrDist") String addrDist,
                                         @Field("addrDetail") String addrDetail,
                                         @Field("addrFlag") String addrFlag,
                                         @Field("deviceId") String deviceId);

    //用户保存
    @POST("v1/user/save")
    @FormUrlEncoded
    Observable<BaseBean> saveUserCompany(@Field("userId") String userId,
                                         @Field("brandName") String brandName,
                                         @Field("companyName") String companyName,
                                         @Field("companyProv") String companyProv,
                                         @Field("companyCity") String companyCity,
                                         @Field("companyDist") String companyDist,
                                         @Field("companyAddress") String companyAddress,
                                         @Field("companyPhone") String companyPhone,
                                         @Field("companyEmail") String companyEmail,
                                         @Field("companyContacts") String companyContacts,
                                         @Field("companyMobile") String companyMobile,
                                         @Field("companyCert") String companyCert,
                                         @Field("loginFlag") String loginFlag,
                                         @Field("deviceId") String deviceId);

    //获取用户信息接口 userId: 用户ID
    @GET("v1/user/get")
    Observable<UserDataBean> getUser(@Query("userId") String userId);

    //反馈保存接口 userId: 用户id feedType: 反馈类型 feedContent: 反馈内容 deviceInfo: 手机信息 deviceId: 设备标识
    @POST("v1/set/feedback/save")
    @FormUrlEncoded
    Observable<BaseBean> saveFeedback(@Field("userId") String userId,
                                      @Field("feedType") String feedType,
                                      @Field("feedContent") String feedContent,
                                      @Field("deviceInfo") String deviceInfo,
                                      @Field("deviceId") String deviceId);

    //删除留言接口 id: 留言id userId: 用户id ringId: 戒托id deviceId: 设备标识
    @POST("v1/user/mark/delete")
    @FormUrlEncoded
    Observable<MarkDataBean> deleteMark(@Field("id") String id,
                                        @Field("userId") String userId,
                                        @Field("ringId") String ringId,
                                        @Field("deviceId") String deviceId);

    //获取设置信息接口
    @GET("v1/set/get")
    Observable<SettingDataBean> getSetting(@Query("userId") String userId);

    //用户登出接口 deviceId: 设备标识
    @POST("v1/user/logout")
    @FormUrlEncoded
    Observable<BaseBean> logout(@Field("deviceId") String deviceId);

    //查询购物车列表接口 userId: 用户id
    @GET("v1/user/cart/list")
    Observable<CartDataListBean> listCart(@Query("userId") String userId);

    //用户登录接口 loginName: 用户名 loginPassword: 登录密码 deviceId: 设备标识
    @POST("v1/user/login")
    @FormUrlEncoded
    Observable<LoginDataBean> login(@Field("loginName") String loginName,
                                    @Field("loginPassword") String loginPassword,
                                    @Field("deviceId") String deviceId);

    //获取用户地址
    @GET("v1/user/addr/get")
    Observable<UserAddressDataBean> getUserAddress(@Query("addrId") String addrId,
                                                   @Query("userId") String userId);

    //获取用户地址列表
    @GET("v1/user/addr/list")
    Observable<UserAddressDataListBean> listUserAddresses(@Query("userId") String userId);

    //获取用户订单
    @GET("v1/user/order/list")
    Observable<OrderDataListBean> listOrders(@Query("pageNo") int pageNo,
                                             @Query("pageSize") int pageSize,
                                             @Query("userId") String userId,
                                             @Query("orderStatus") String orderStatus);

    //上传证书接口 userId: 用户id imgStr: 图片字节流 deviceId: 设备标识
    @POST("v1/user/cert/upload")
    @FormUrlEncoded
    Observable<FileBean> uploadCertificate(@Field("userId") String userId,
                                           @Field("imgStr") String imgStr,
                                           @Field("deviceId") String deviceId);

    //注册接口
    @POST("v1/user/register")
    @FormUrlEncoded
    Observable<LoginDataBean> register(@Field("userMobile") String userMobile,
                                       @Field("loginName") String loginName,
                                       @Field("loginPassword") String loginPassword,
                                       @Field("deviceInfo") String deviceInfo,
                                       @Field("deviceId") String deviceId);

    //验证手机号接口  userMobile: 用户手机号
    @GET("v1/user/checkmobile")
    Observable<BaseBean> checkMobile(@Query("userMobile") String userMobile);

    //重置密码接口  userMobile: 用户手机号 newPwd: 用户新密码 deviceId: 设备标识
    @POST("v1/user/pwd/reset")
    @FormUrlEncoded
    Observable<BaseBean> resetPassword(@Field("userMobile") String userMobile,
                                       @Field("newPwd") String newPwd,
                                       @Field("deviceId") String deviceId);

    //更新用户密码接口 userId: 用户id oldPwd: 登录原始密码 newPwd: 登录密码 deviceId: 设备标识
    @POST("v1/user/pwd/update")
    @FormUrlEncoded
    Observable<BaseBean> updatePassword(@Field("userId") String userId,
                                        @Field("oldPwd") String passwordOriginal,
                                        @Field("newPwd") String passwordNew,
                                        @Field("deviceId") String deviceId);

    //上传logo接口 userId: 用户id imgStr: 图片字节流 deviceId: 设备标识
    @POST("v1/user/avatar/upload")
    @FormUrlEncoded
    Observable<FileBean> uploadAvatar(@Field("userId") String userId,
                                      @Field("imgStr") String imgStr,
                                      @Field("deviceId") String deviceId);

    //删除购物车接口 userId: 用户id cartIds: 购物车id，多个以逗号隔开 deviceId: 设备标识
    @POST("v1/user/cart/delete")
    @FormUrlEncoded
    Observable<BaseBean> deleteCartItems(@Field("userId") String userId,
                                         @Field("cartIds") String cartIds,
                                         @Field("deviceId") String deviceId);

    //保存购物车接口userId: 用户ID diamondId: 裸钻id ringId: 戒托id ringSpecId: 戒指规格id ringLetter: 刻字信息 ringRemark: 订单备注 deviceId: 设备标识
    @POST("v1/user/cart/save")
    @FormUrlEncoded
    Observable<TempCartDataBean> saveCartItem(@Field("userId") String userId,
                                              @Field("diamondId") String diamondId,
                                              @Field("ringId") String ringId,
                                              @Field("ringSpecId") String ringSpecId,
                                              @Field("ringLetter") String ringLetter,
                                              @Field("ringRemark") String ringRemark,
                                              @Field("deviceId") String deviceId);
}
