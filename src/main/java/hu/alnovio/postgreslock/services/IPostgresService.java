/*
 * Retrofit endpoints, resolved relative to the base URL that ServiceGenerator builds. Both GET
 * calls send the database name as the "adatbazis" query parameter and have Gson decode a JSON
 * array into a list. The POST call sends the pid as a query parameter with no body and returns the
 * raw response body.
 */
package hu.alnovio.postgreslock.services;

import hu.alnovio.postgreslock.models.BlockingPIDAdat;
import hu.alnovio.postgreslock.models.LockListAdat;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IPostgresService {
    
    @GET("GetLockList.php")
    Call<List<LockListAdat>> getLockList(@Query("adatbazis") String adatbazis);

    @GET("GetNeedKillPID.php")
    Call<List<BlockingPIDAdat>> getBlockingPID(@Query("adatbazis") String adatbazis);

    @POST("PostKillProcess.php")
    Call<ResponseBody> postKillProcess(@Query("pid") String pid);

}
