/*
 * Lists database locks fetched from a server and offers a button that kills the process holding
 * them. Each resume starts two independent asynchronous Retrofit calls. One fills the RecyclerView
 * with LockListAdat rows. The other stores the first BlockingPIDAdat's PID in needKillPID and
 * enables the kill button. Pressing the button posts that PID, and on success both queries run
 * again to refresh the screen; needKillPID is the only state shared between the lookup callback
 * and the kill action.
 */
package hu.alnovio.postgreslock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.alnovio.postgreslock.adapters.LockListAdapter;
import hu.alnovio.postgreslock.functions.AppSettings;
import hu.alnovio.postgreslock.models.BlockingPIDAdat;
import hu.alnovio.postgreslock.models.LockListAdat;
import hu.alnovio.postgreslock.services.IPostgresService;
import hu.alnovio.postgreslock.services.ServiceGenerator;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private TextView textViewfelhasznalo;
    private RecyclerView recyclerViewLockedList;
    private Button buttonMenuBlockedTaskKill;
    private Button buttonMenuSettings;
    /**
     * PID taken from the first blocking row; set back to "" whenever that lookup errors, fails or
     * returns nothing, and sent unchanged by killPIDNow.
     */
    private String needKillPID;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_main);
        initializeComponent();
        // Placeholder text shown until the blocking-PID lookup finds a process; killPIDNow
        // restores it after a successful kill.
        buttonMenuBlockedTaskKill.setText(" - ");
        getSupportActionBar().setTitle("LockProcess V1.11 2024.10.31.");

    }

    private void initializeComponent() {
        textViewfelhasznalo = findViewById(R.id.textViewfelhasznalo);
        buttonMenuBlockedTaskKill = findViewById(R.id.buttonMenuBlockedTaskKill);
        buttonMenuBlockedTaskKill.setOnClickListener(v -> killPIDNow());
        buttonMenuSettings = findViewById(R.id.buttonMenuSettings);
        buttonMenuSettings.setOnClickListener(v -> {
            Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(settingsIntent);
        });

        recyclerViewLockedList = findViewById(R.id.recyclerViewLockedList);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // Both loads are enqueued without waiting, so either may finish first. Running them here
        // repeats them on every resume, including the return from SettingsActivity, with whatever
        // AppSettings returns at that moment.
        lockListBeolvasasa();
        needKillPIDBeolvasasa();
        // Shows the server on one line and the database in parentheses below, e.g. "srv\n(db)".
        textViewfelhasznalo.setText(AppSettings.getServerName(this) + "\n(" + AppSettings.getDatabaseName(this) + ")");
    }

    private void lockListBeolvasasa() {
        // A fresh service is built from this context for every request rather than kept in a
        // field.
        IPostgresService postgresService = ServiceGenerator.createPostgresService(this);
        Call<List<LockListAdat>> lockListCall = postgresService.getLockList(AppSettings.getDatabaseName(this));
        lockListCall.enqueue(new Callback<List<LockListAdat>>() {
            @Override
            public void onResponse(@NonNull Call<List<LockListAdat>> call, @NonNull Response<List<LockListAdat>> response) {
                Log.d("DEBUG", "lockListBeolvasasa response ");
                if (response.isSuccessful()) {  // HTTP 2xx response
                    Log.d("DEBUG", "lockListBeolvasasa success ");
                    // A new adapter over the response body replaces the old one on each successful
                    // load.
                    LockListAdapter lockListAdapter = new LockListAdapter(MainActivity.this, response.body());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerViewLockedList.setLayoutManager(linearLayoutManager);
                    recyclerViewLockedList.setItemAnimator(new DefaultItemAnimator());
                    // This callback runs on every refresh, so the count check stops dividers from
                    // being added again and stacking.
                    if (recyclerViewLockedList.getItemDecorationCount() == 0)
                        recyclerViewLockedList.addItemDecoration(new DividerItemDecoration(MainActivity.this, DividerItemDecoration.VERTICAL));
                    recyclerViewLockedList.setAdapter(lockListAdapter);
                    recyclerViewLockedList.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // Quotes are stripped from the error body before logging; reading it can
                        // throw IOException, which is caught below.
                        Log.e("DEBUG", "lockListBeolvasasa errorCode: " + response.errorBody().string().replace("\"", ""));
                        Log.e("DEBUG", "lockListBeolvasasa response.message: " + response.message());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Removing the adapter empties the list, so rows from an earlier load are not
                    // left on screen after an error.
                    recyclerViewLockedList.setAdapter(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<LockListAdat>> call, Throwable t) { // onerror with retrofit2 error
                Log.e("DEBUG", "lockListBeolvasasa onFailure " + t.getMessage());
                // Same clearing as the HTTP error path, here for network or conversion failures.
                recyclerViewLockedList.setAdapter(null);
            }
        });
    }

    private void needKillPIDBeolvasasa() {
        IPostgresService postgresService = ServiceGenerator.createPostgresService(this);
        Call<List<BlockingPIDAdat>> blockingPIDCall = postgresService.getBlockingPID(AppSettings.getDatabaseName(this));
        blockingPIDCall.enqueue(new Callback<List<BlockingPIDAdat>>() {
            @Override
            public void onResponse(@NonNull Call<List<BlockingPIDAdat>> call, @NonNull Response<List<BlockingPIDAdat>> response) {
                Log.d("DEBUG", "needKillPIDBeolvasasa response ");
                if (response.isSuccessful()) {  // HTTP 2xx response
                    Log.d("DEBUG", "needKillPIDBeolvasasa response success ");
                    List<BlockingPIDAdat> blockingPIDList = response.body();
                    // no blocking process was reported
                    if (blockingPIDList == null || blockingPIDList.isEmpty()) {
                        needKillPID = "";
                        buttonMenuBlockedTaskKill.setEnabled(false);
                        return;
                    }
                    // Only the first row counts. For rows with PIDs 101 and 205, 101 is stored and
                    // shown, and 205 is ignored.
                    BlockingPIDAdat blockingPIDAdat = blockingPIDList.get(0);
                    needKillPID = blockingPIDAdat.getBlockingPid();
                    // The label embeds the PID, e.g. "(PID:101)", so the user sees which process
                    // will be stopped.
                    buttonMenuBlockedTaskKill.setText("halott folyamatot találtam\n(PID:" + blockingPIDAdat.getBlockingPid() + ")\n\nLeállítás most.");
                    buttonMenuBlockedTaskKill.setEnabled(true);
                } else {
                    try {
                        Log.e("DEBUG", "needKillPIDBeolvasasa errorCode: " + response.errorBody().string().replace("\"", ""));
                        Log.e("DEBUG", "needKillPIDBeolvasasa response.message: " + response.message());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An error response clears the PID and disables the button, so the kill action
                    // is never offered without a current PID.
                    needKillPID = "";
                    buttonMenuBlockedTaskKill.setEnabled(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<BlockingPIDAdat>> call, Throwable t) { // onerror with retrofit2 error
                Log.e("DEBUG", "needKillPIDBeolvasasa onFailure  " + t.getMessage());
                // A network failure resets the PID and button the same way as an error response.
                needKillPID = "";
                buttonMenuBlockedTaskKill.setEnabled(false);
            }
        });
    }

    private void killPIDNow() {
        IPostgresService postgresService = ServiceGenerator.createPostgresService(this);
        Log.e("DEBUG", "killPIDNow id:" + needKillPID);
        // Posts whatever needKillPID holds at click time; it is not checked again here.
        Call<ResponseBody> killPIDCall = postgresService.postKillProcess(needKillPID);

        killPIDCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    // The button is disabled before the refresh starts and stays off until the new
                    // lookup finds a blocking PID and enables it again.
                    buttonMenuBlockedTaskKill.setEnabled(false);
                    buttonMenuBlockedTaskKill.setText(" - ");
                    Log.e("DEBUG", "killPIDNow isSuccessful");
                    // Reloads both the blocking PID and the lock list, so the screen reflects the
                    // state after the kill.
                    needKillPIDBeolvasasa();
                    lockListBeolvasasa();
                } else {
                    // On a non-2xx reply the PID and button keep their values, so the same kill
                    // can be tried again.
                    try {
                        response.errorBody().string().replace("\"", "");
                        Log.e("DEBUG", "killPIDNow error:" + response.message());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("DEBUG", response.message());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                // Transport failures are only logged and leave needKillPID and the button
                // unchanged.
                Log.e("DEBUG", "killPIDNow onFailure " + t.getMessage());
            }
        });
    }
}
