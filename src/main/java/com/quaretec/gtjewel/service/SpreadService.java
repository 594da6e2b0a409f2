/*
 * Declares one paged GET endpoint that lists spread entries of a given type.
 */
package com.quaretec.gtjewel.service;

import com.quaretec.gtjewel.bean.SpreadDataListBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A null type is omitted from the query, while pageNo and pageSize are always sent.
 */
public interface SpreadService {
    //获取推广信息接口
    @GET("v1/spread/list/")
    Observable<SpreadDataListBean> listSpreads(@Query("pageNo") int pageNo,
                                               @Query("pageSize") int pageSize,
                                               @Query("type") String type);
}
