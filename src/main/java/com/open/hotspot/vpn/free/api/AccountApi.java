/*
 * Declares the HTTP calls of the account and VPN service for Retrofit, which builds the
 * implementation from these annotations. Each call takes a request-body object from the model
 * package, and the reply arrives either as a raw ResponseBody or as a typed Result or Response.
 * Paths such as "status" resolve against the base URL of the Retrofit instance that creates this
 * interface.
 */
package com.open.hotspot.vpn.free.api;

import com.open.hotspot.vpn.free.api.model.CustomInfo;
import com.open.hotspot.vpn.free.api.model.EmptyBody;
import com.open.hotspot.vpn.free.api.model.ForgetPasswdBody;
import com.open.hotspot.vpn.free.api.model.LocationInfo;
import com.open.hotspot.vpn.free.api.model.LocationRequestBody;
import com.open.hotspot.vpn.free.api.model.LoginBody;
import com.open.hotspot.vpn.free.api.model.RegisterBody;
import com.open.hotspot.vpn.free.api.model.Response;
import com.open.hotspot.vpn.free.api.model.Result;
import com.open.hotspot.vpn.free.api.model.ServerInfo;
import com.open.hotspot.vpn.free.api.model.ServerRequestBody;

import retrofit2.Call;
import rx.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface. A Call does nothing until it is executed or enqueued, and runs only once;
 * the account calls return Observables that send their request on each subscription.
 */
public interface AccountApi {

    /**
     * The url argument replaces the base URL, so server and location lookups can go to any
     * address, and the reply is decoded into a Result holding a list.
     */
    @POST
    Call<Result<List<ServerInfo>>> requestServerInfo(@Url String url, @Body ServerRequestBody body);

    @POST
    Call<Result<List<LocationInfo>>> requestLocationInfo(@Url String url, @Body LocationRequestBody body);

    @POST("status")
    Observable<ResponseBody> getAccountInfo(@Body EmptyBody body);

    /**
     * The two dates go as URL-encoded query parameters on a GET, not in a body.
     */
    @GET("buyVpnService")
    Call<ResponseBody> reportVPNInfo(@Query("vpnServiceStartDate") String start, @Query("vpnServiceEndDate") String end);

    /**
     * This call also takes its full address from the url argument.
     */
    @POST
    Call<Response> requestVPNInfo(@Url String url, @Body CustomInfo body);

    @POST("registerUser")
    Observable<ResponseBody> register(@Body RegisterBody body);

    @POST("loginUser")
    Observable<ResponseBody> login(@Body LoginBody body);

    @POST("getSystemTime")
    Call<ResponseBody> loadStartTime(@Body EmptyBody body);

    @POST("findPassword")
    Observable<ResponseBody> forgetPasswd(@Body ForgetPasswdBody body);


}
