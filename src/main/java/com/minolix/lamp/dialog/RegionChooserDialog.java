/*
 * Loads a list of server regions from a remote endpoint, shows them in a RecyclerView and passes
 * the tapped region to the host activity before dismissing. fetchRegions posts the saved access
 * token to the "zone" endpoint. A body code of 200 fills the adapter; a 401 goes through
 * registerDevice and sendRegister to the "me" endpoint, which saves a new token and calls
 * fetchRegions again. OkHttp callbacks run off the main thread, so list updates and most
 * dismissals are posted through handler, which onCreate builds on the main looper. Failures climb
 * through nested retry counters held in fields shared by all calls of one dialog, and the dialog
 * dismisses itself when they run out.
 */
package com.minolix.lamp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.minolix.lamp.R;
import com.minolix.lamp.adapter.RegionListAdapter;
import com.minolix.lamp.helpers.AppUtils;
import com.minolix.lamp.helpers.DeviceInfo;
import com.minolix.lamp.helpers.LampPreferences;

import app.core.data.model.location.CountryItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's listener so that row taps arrive in onRegionSelected.
 */
public class RegionChooserDialog extends androidx.fragment.app.DialogFragment implements RegionListAdapter.OnRegionSelectedListener {

    public static final String TAG = RegionChooserDialog.class.getSimpleName();

    /**
     * Body type for both JSON POST requests.
     */
    public static final MediaType JSON_MEDIA_TYPE
        = MediaType.parse("application/json; charset=utf-8");


    public interface RegionSelectListener{
        void onRegionSelected(CountryItem region);
    }

    RecyclerView regionsRecyclerView;

    ProgressBar regionsProgressBar;

    TextView noServerTv;

    private RegionListAdapter adapter;
    private RegionSelectListener listener;

    /**
     * Must exist before any response arrives, since the callbacks post their UI work to it.
     */
    Handler handler;


    /**
     * Counts IO failures of the zone call. The third resets it and starts an outer round through
     * retryRegions.
     */
    int zoneRetries = 0;

    /**
     * regionFailCount counts outer rounds through retryRegions, and zoneFailCount counts error
     * replies handled by retryZones. A region list resets both.
     */
    int regionFailCount = 0;
    int zoneFailCount = 0;
    /**
     * The same two retry levels, applied to IO failures of the register call.
     */
    int tokenRetries = 0;
    int registerRetries = 0;

    int pendingRetries;
    /**
     * Count HTTP 429 replies. The fifth on either call dismisses the dialog.
     */
    int tokenRateLimitCount = 0;
    int zoneRateLimitCount = 0;

    public static RegionChooserDialog newInstance() {
        final RegionChooserDialog fragment = new RegionChooserDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_list, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RegionSelectListener) {
            listener = (RegionSelectListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        regionsRecyclerView.setHasFixedSize(true);
        regionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RegionListAdapter(getContext(), this);
        regionsRecyclerView.setAdapter(adapter);
        // The first request starts only once the adapter exists, since a reply fills it.
        fetchRegions();
    }

    private void fetchRegions() {
        // A dialog closed while a call was running has no activity; its late callbacks stop here.
        if (getActivity() == null) {
            return;
        }

        showLoading();

        OkHttpClient client = AppUtils.createDefaultClient(getActivity()
            .getApplicationContext());

        // Cancels anything still queued or running on this client's dispatcher before the new call
        // is enqueued.
        client.dispatcher().cancelAll();


        // Skipped when getContext() is null, which leaves the spinner visible and no request sent.
        if (getContext()!=null) {

            String accessToken = LampPreferences.getAccessToken(getContext().getApplicationContext());

            JSONObject json = null;

            try {

                json = new JSONObject();
                json.put("access_token", accessToken);
                json.put("desired_protocol", LampPreferences.getGhostPort(getContext().getApplicationContext()));


            } catch (Exception ignored) {

            }

            // If a put fails, the body still carries whatever was added before the failure.
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json.toString());

            String point = LampPreferences.getCurrentPoint(getContext().getApplicationContext());
            Request.Builder requestBuilder = new Request.Builder();
            // point is used as a base URL prefix, so it must end with a separator for "zone" to
            // form a path.
            requestBuilder.url(point + "zone");
            requestBuilder.post(body);
            Request request = requestBuilder.build();

            client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //complete with failure
                        zoneRetries++;
                        // Example: three failed calls in a row give counts 1, 2 and 3. The first
                        // two retry directly; the third resets the count to 0 and hands over to
                        // retryRegions.
                        if (zoneRetries < 3) {
                            fetchRegions();
                        } else {
                            zoneRetries = 0;
                            retryRegions();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        int code = response.code();

                        // Any HTTP response, even an error, resets the IO counter; the outer
                        // counter is reset only by a region list, so error replies dismiss too.
                        zoneRetries = 0;

                        int result;
                        try {
                            JSONObject obj = new JSONObject(res);
                            // This is the body's "code" field, not the HTTP status. The status is
                            // kept separately in code for the 429 check.
                            result = obj.getInt("code");

                            if (result == 200) {
                                zoneFailCount = 0;
                                regionFailCount = 0;
                                pendingRetries = 0;

                                JSONObject jsonObject = new JSONObject(res);

                                JSONArray zones = jsonObject.getJSONArray("result");

                                zoneRateLimitCount = 0;

                                List<CountryItem> regions = new ArrayList<>();

                                for (int i = 0; i < zones.length(); i++) {
                                    String entry = zones.getString(i);

                                    CountryItem countryFlag = AppUtils.getCountryFlag(entry);

                                    // An entry is kept only if AppUtils maps it to a CountryItem
                                    // and it passes isInList; other entries are dropped silently.
                                    // A reply with only unknown entries therefore shows an empty
                                    // list.
                                    if (countryFlag!=null&&AppUtils.isInList(entry, getContext().getApplicationContext())) {
                                        regions.add(countryFlag);
                                    }
                                }

                                // The adapter and views are touched only on the main looper,
                                // through handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.addRegions(regions);
                                        showList();
                                    }
                                });

                            } else if (result == 401) {
                                //on 401 reregister
                               registerDevice();
                            } else {
                                // Any other body code lands in the catch below, along with a
                                // missing field or unparsable JSON.
                                throw new Exception("result was not successfull");
                            }

                        } catch (Exception ignored) {
                            // Example: HTTP 429 replies push zoneRateLimitCount from 1 to 4, with
                            // a retry 1250 ms later each time, and the fifth dismisses. Any other
                            // error goes to retryZones instead.
                            if(code==429){
                                //rate limited on zone call, retry

                                zoneRateLimitCount++;
                                if(zoneRateLimitCount>=5){

                                    //max tried, so dismiss
                                    handler.post(() -> dismiss());

                                }
                                else {
                                    //retry
                                    handler.postDelayed(() -> fetchRegions(),1250L);
                                }

                            }
                            else retryZones();

                        }
                    }
                });


        }
    }

    /**
     * Gathers device and network details, stores each non-null optional value in LampPreferences
     * and hands the payload to sendRegister. Any exception while collecting, such as from
     * getActivity() returning null, is swallowed and no request goes out.
     */
    private void registerDevice() {


        String ghostId;
        String fbToken;
        String deviceName;
        String deviceId;
        String sdkVersion;
        String appVersion;
        String timeZoneId;
        String simCountryIso;
        String mnc;

        String mcc;
        String connectionCarrier;
        String connectionType;



        try {

            ghostId = LampPreferences.getGhostId(getActivity()
                .getApplicationContext());

            fbToken = LampPreferences.getFbToken(getActivity()
                .getApplicationContext());

            deviceName = DeviceInfo.getDeviceName();

            deviceId = LampPreferences.getAndroidDeviceId(getActivity()
                .getApplicationContext());

            sdkVersion = DeviceInfo.getSdkVersion();

            appVersion = String.valueOf(16);

            timeZoneId = DeviceInfo.getTimeZoneId();

            simCountryIso = DeviceInfo.getSimCountryCode(getActivity()
                .getApplicationContext());

            mnc = DeviceInfo.getMobileNetworkCode(getActivity()
                .getApplicationContext());

            mcc = DeviceInfo.getMobileCountryCode(getActivity()
                .getApplicationContext());

            connectionCarrier = DeviceInfo.getOperatorName(getActivity()
                .getApplicationContext());

            connectionType = DeviceInfo.getNetworkType(getActivity()
                .getApplicationContext());

            //put to json object
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key rather than storing JSON null. A
            // null ghostId or deviceName is therefore simply left out of the payload.
            json.put("ghost_id", ghostId);
            json.put("device_name", deviceName);
            json.put("device_type", "android");
            json.put("android_sdk_ver", sdkVersion);
            json.put("app_ver", appVersion);
            json.put("carrier","lamp");

        // Each optional field is written back to LampPreferences and added to the payload only
        // when it is present.
        if (fbToken!=null){
                LampPreferences.setFbToken(getActivity()
                    .getApplicationContext(), fbToken);
                json.put("fb_token",fbToken);
            }

        if (deviceId!=null) {
                LampPreferences.setAndroidDeviceId(getActivity()
                    .getApplicationContext(), deviceId);
                json.put("device_id", deviceId);
            }

        if (timeZoneId!=null) {
                LampPreferences.setTimeZone(getActivity()
                    .getApplicationContext(), timeZoneId);
                json.put("tz", timeZoneId);
            }

        if (simCountryIso!=null) {
                LampPreferences.setSimCountryIso(getActivity()
                    .getApplicationContext(), simCountryIso);
                json.put("sim_iso",simCountryIso);
            }

        if (mcc!=null) {
                LampPreferences.setSimMcc(getActivity()
                    .getApplicationContext(), mcc);
                json.put("mcc", mcc);
            }

        if (mnc!=null) {
                LampPreferences.setSimMnc(getActivity()
                    .getApplicationContext(), mnc);
                json.put("mnc", mnc);
            }

        if (connectionType!=null) {
                LampPreferences.setConnectionType(getActivity()
                    .getApplicationContext(), connectionType);
                json.put("connection_type", connectionType);
            }

        if (connectionCarrier!=null) {
                LampPreferences.setConnectionCarrier(getActivity()
                    .getApplicationContext(), connectionCarrier);
                json.put("connection_carrier", connectionCarrier);
            }


            sendRegister(json.toString());

        } catch (Exception ignored) {

        }


    }

    private void sendRegister(final String json) {
        // Same late-callback guard as in fetchRegions. Retries re-enter here from OkHttp threads
        // and from delayed handler posts.
        if (getActivity() == null) {
            return;
        }

        OkHttpClient client = AppUtils.createDefaultClient(getActivity()
            .getApplicationContext());

        client.dispatcher().cancelAll();


        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);


        String point = LampPreferences.getCurrentPoint(getActivity()
            .getApplicationContext());
        Request.Builder requestBuilder = new Request.Builder();
        // Registration goes to point + "me", on the same base URL as the zone call.
        requestBuilder.url(point + "me");
        requestBuilder.post(body);
        Request request = requestBuilder.build();

        client.newCall(request)
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // Same three-step IO retry as the zone call. After the third failure, the
                    // outer count in retryRegister decides whether to try again.
                    tokenRetries++;
                    if (tokenRetries < 3) {
                        sendRegister(json);
                    } else {
                        tokenRetries = 0;
                        retryRegister(json);
                    }


                }

                @Override
                public void onResponse(Call call, Response response) {
                    String res = null;
                    // Any HTTP reply resets both IO counters, so only consecutive network failures
                    // count toward dismissal.
                    tokenRetries
                        = 0;
                    registerRetries = 0;

                    int statusCode = response.code();

                    String token = null;
                    try {
                        res = response.body().string();
                        JSONObject obj = new JSONObject(res);
                        int result = obj.getInt("code");
                        // Success needs body code 200 and a non-empty "token". The token replaces
                        // the stored access token, and fetchRegions retries the zone call with it.
                        if(result==200){
                            token = obj.getString("token");
                        }
                        else throw new Exception("result was not successfull");


                        if (token != null && !token.equals("")) {

                            tokenRateLimitCount = 0;
                            //save token
                            LampPreferences.setAccessToken(getActivity()
                                .getApplicationContext(), token);

                            //retry
                            fetchRegions();

                        } else {
                            throw new Exception("token doesn't exist");
                        }

                    } catch (Exception e) {
                        // Unlike the zone call, a non-429 error here dismisses at once, with no
                        // retry round.
                        if(statusCode==429){
                            //rate limited retry

                            tokenRateLimitCount++;

                            // Replies one to four retry after 1250 ms, and the fifth 429 in a row
                            // dismisses.
                            if(tokenRateLimitCount<5) {

                                //request registration again after a delay
                                handler.postDelayed(() -> {

                                    sendRegister(json);
                                }, 1250L);
                            }
                            else handler.post(() -> dismiss());
                        }
                        else handler.post(() -> {

                            dismiss();

                        });
                    }

                }
            });

    }

    /**
     * Handles error replies from the zone call. The first two retry fetchRegions; the third resets
     * the count and moves up to retryRegions.
     */
    private void retryZones() {

        zoneFailCount++;
        if(zoneFailCount<3){
            //retry
            fetchRegions();
        }
        else {
            zoneFailCount = 0;
            retryRegions();
        }

    }

    /**
     * Third outer failure dismisses; regionFailCount is only reset by a later region list.
     */
    private void retryRegions(){
        // Example with only IO failures: each round spends three calls, so the ninth failed call
        // in a row reaches the dismiss branch.
        regionFailCount++;

        if(regionFailCount<3){
            // Cleared so that the new round gets a fresh three IO attempts.
            zoneRetries = 0;
            fetchRegions();
        }
        else {
            dismiss();
        }
    }

    /**
     * After three rounds the count is reset and the dialog dismisses, as retryRegions does.
     */
    private void retryRegister(String json){
        registerRetries++;
        if(registerRetries<3){
            //retry
            sendRegister(json);
        }
        else {
            registerRetries = 0;
            dismiss();
        }
    }

    private void showList() {
        regionsProgressBar.setVisibility(View.GONE);
        regionsRecyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * RegionListAdapter calls this on a row tap. It relies on the host implementing
     * RegionSelectListener, since listener is null otherwise and after onDetach.
     */
    @Override
    public void onRegionSelected(CountryItem region) {
        listener.onRegionSelected(region);
        dismiss();
    }

    private void showLoading() {
        regionsProgressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's size in the layout while the spinner shows.
        regionsRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = 2;

        int theme = R.style.DialogTheme;
        setStyle(style, theme);

        AppUtils.createDefaultClient(getActivity()
            .getApplicationContext());

        // Bound to the main looper, so work posted from OkHttp callbacks runs on the UI thread.
        handler = new Handler(getActivity().getApplicationContext().getMainLooper());
    }
}
