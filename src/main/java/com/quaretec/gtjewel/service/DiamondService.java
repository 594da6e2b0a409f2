/*
 * Declares the Retrofit endpoints for diamonds: a paged list that can be sorted and filtered, and
 * a single-item lookup by id. Both are GET requests whose paths resolve against the base URL of
 * the Retrofit instance that builds the service. They return an RxJava 2 Observable, which
 * requires an RxJava 2 call adapter on that instance, and the request runs only when the
 * Observable is subscribed.
 */
package com.quaretec.gtjewel.service;

import com.quaretec.gtjewel.bean.DiamondDataBean;
import com.quaretec.gtjewel.bean.DiamondDataListBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DiamondService {
    /*钻石列表接口（分页）
    pageNo: 分页序号
    pageSize: 分页大小
    colorOrderBy: 颜色排序
    clarityOrderBy: 净度排序
    priceOrderBy: 价格排序
    shapeType: 形状筛选
    certType: 证书筛选
    colorType: 颜色筛选
    clarityType: 净度筛选
    cutType: 切工筛选
    fluorType: 荧光筛选
    polishType: 抛光筛选
    carat1: 最小克拉筛选
    carat2: 最大克拉筛选*/
    @GET("v1/diamond/list/")
    Observable<DiamondDataListBean> listDiamonds(@Query("pageNo") int pageNo,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("caratOrderBy") String caratOrderBy,
                                                 @Query("colorOrderBy") String colorOrderBy,
                                                 @Query("clarityOrderBy") String clarityOrderBy,
                                                 @Query("fluorOrderBy") String fluorOrderBy,
                                                 @Query("priceOrderBy") String priceOrderBy,
                                                 @Query("shapeType") String shapeType,
                                                 @Query("certType") String certType,
                                                 @Query("colorType") String colorType,
                                                 @Query("symmeType") String symmeType,
                                                 @Query("clarityType") String clarityType,
                                                 @Query("cutType") String cutType,
                                                 @Query("fluorType") String fluorType,
                                                 @Query("polishType") String polishType,
                                                 @Query("carat1") String carat1,
                                                 @Query("carat2") String carat2,
                                                 @Query("certNo") String certNo);

    //加载钻石详情接口
    @GET("v1/diamond/get/")
    Observable<DiamondDataBean> getDiamond(@Query("id") String id);
}
