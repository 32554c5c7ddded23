/*
 * Builds Retrofit clients. createService sets up OkHttp with connect, write and read timeouts and
 * a logging interceptor. It then points Retrofit at the lock_process web service on the given
 * host, with Gson conversion. createPostgresService takes that host from AppSettings, and every
 * call builds a new client, with nothing cached.
 */
package hu.alnovio.postgreslock.services;

import androidx.appcompat.app.AppCompatActivity;

import hu.alnovio.postgreslock.functions.AppSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    //CONNECT -> http kapcsolódás létrehozása / socket foglalás
    private static final int CONNECT_TIMEOUT_MSEC = 10 * 1000; // 10 sec
    //WRITE -> POST: küldendő adat elküldésének ideje / lekérés: lekérést kezdeményező header elküldése
    private static final int WRITE_TIMEOUT_MSEC   = 10 * 1000; // 10 sec
    //READ -> kapcsolat felépülése utáni idő amikor a válasz jön
    private static final int READ_TIMEOUT_MSEC    = 15 * 1000; // 15 sec

    /**
     * BODY logs headers and full bodies of every request and response.
     */
    private static final HttpLoggingInterceptor.Level LOGGING_LEVEL = HttpLoggingInterceptor.Level.BODY;

    public static <S> S createService(Class<S> serviceClass, String serverName) {

        //RETROFIT LOG
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(LOGGING_LEVEL);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MSEC, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MSEC, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT_MSEC, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor);

        // Retrofit requires the base URL to end with a slash, so paths such as GetLockList.php
        // resolve under lock_process/. An unrecognised regkey makes the host "xxxxxx", so the
        // calls then fail when they try to connect.
        String fullPath = "https://" + serverName + "/webservice/lock_process/";

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(fullPath)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build());

        Retrofit retrofit = builder.build();

        //kliens service
        return retrofit.create(serviceClass);
    }

    public static IPostgresService createPostgresService(AppCompatActivity activity) {
        // The server name is read from preferences at each call, so a changed regkey takes effect
        // on the next service created.
        return createService(IPostgresService.class, AppSettings.getServerName(activity));
    }

}
