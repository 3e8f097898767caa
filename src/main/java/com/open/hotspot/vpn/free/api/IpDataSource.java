package com.open.hotspot.vpn.free.api;

import com.open.hotspot.vpn.free.api.model.IPLocation;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The IP service: its base address answers the caller's own IP, base + IP that IP's place.
 */
public class IpDataSource {

    interface IpService {
        @GET(".")
        Observable<IPLocation> ip();

        @GET("{ip}")
        Observable<IPLocation> location(@Path("ip") String ip);
    }

    private final IpService service;

    public IpDataSource(Retrofit retrofit) {
        service = retrofit.create(IpService.class);
    }

    /**
     * Only ip is set in the answer.
     */
    public Observable<IPLocation> getIp() {
        return service.ip();
    }

    public Observable<IPLocation> getIPLocation(String ip) {
        return service.location(ip);
    }
}
