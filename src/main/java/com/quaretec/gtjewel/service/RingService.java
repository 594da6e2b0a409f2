/*
 * Declares the Retrofit GET endpoints for rings: a paged, filterable list, a paged list tied to
 * one userId, the specs of one ring, and the details of one ring. Each returns an RxJava 2
 * Observable that sends its request only when subscribed. Paths resolve against the base URL of
 * the Retrofit instance that builds the service.
 */
package com.quaretec.gtjewel.service;

import com.quaretec.gtjewel.bean.RingDataBean;
import com.quaretec.gtjewel.bean.RingDataListBean;
import com.quaretec.gtjewel.bean.RingSpecDataListBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * listRings takes 12 positional parameters, 10 of them Strings, so argument order must follow the
 * annotations exactly. A null String query is left out by Retrofit, which skips that filter or
 * sort, while pageNo and pageSize are always sent. listMarkedRings returns the same
 * RingDataListBean type as listRings, so one list handler can serve both. getRing sends userId
 * along with the ring id.
 */
public interface RingService {
    /*戒托列表接口（分页）
    pageNo: 分页序号
    pageSize: 分页大小
    sexType: 男女款式筛选
    craftType: 工艺筛选
    rabbetType: 镶口筛选
    name: 名称筛选
    no: 款号筛选
    styleOrderBy: 戒托款式排序
    soldOrderBy: 销量排序
    priceOrderBy: 价格排序
    markOrderBy: 留言排序
    userId: 用户id*/
    @GET("v1/ring/list/")
    Observable<RingDataListBean> listRings(@Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize,
                                           @Query("sexType") String sexType,
                                           @Query("craftType") String craftType,
                                           @Query("rabbetType") String rabbetType,
                                           @Query("name") String name,
                                           @Query("no") String no,
                                           @Query("styleOrderBy") String styleOrderBy,
                                           @Query("soldOrderBy") String soldOrderBy,
                                           @Query("priceOrderBy") String priceOrderBy,
                                           @Query("markOrderBy") String markOrderBy,
                                           @Query("userId") String userId);

    /*戒托留言列表接口（分页）userId: 用户id
    pageNo: 分页序号
    pageSize: 分页大小*/
    @GET("v1/ring/marklist/")
    Observable<RingDataListBean> listMarkedRings(@Query("pageNo") int pageNo,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("userId") String userId);

    //加载戒托规格接口 ringId: 戒托id
    @GET("v1/ring/spec/")
    Observable<RingSpecDataListBean> listRingSpecs(@Query("ringId") String ringId);

    //加载戒托详情接口
    @GET("v1/ring/get/")
    Observable<RingDataBean> getRing(@Query("id") String id,
                                     @Query("userId") String userId);
}
