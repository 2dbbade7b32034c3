/*
 * Retrofit interface for the styles server: fetch the style list for a version, create a filter
 * job from a style part and an image part, run a job again with another style, read a job's
 * progress, and download a file by URL.
 */
package com.priterix.styles;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The styles server's calls. Paths are relative to BASE_URL.
 */
public interface ApiService {

    /**
     * The styles server, ending in "/". The system property styles.api.url points it elsewhere,
     * for example at a server on this machine.
     */
    String BASE_URL = System.getProperty("styles.api.url", "https://api.styles.example/");

    @GET("styles")
    Call<StylesResponse> getStyles(@Query("version") String version);

    @Multipart
    @POST("filterjobs")
    Call<JobResponse> createJob(@Part MultipartBody.Part style, @Part MultipartBody.Part image);

    @Multipart
    @POST("filterjobs/{id}/refilter")
    Call<JobResponse> refilterJob(@Path("id") int jobId, @Part MultipartBody.Part style);

    @GET("filterjobs/{id}")
    Call<JobStatus> getJobStatus(@Path("id") int jobId);

    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
