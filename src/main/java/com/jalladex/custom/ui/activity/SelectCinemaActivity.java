/*
 * Shows a list of cinemas and lets the user pick one, with the behaviour chosen by the integer
 * "STATUS" extra held in type. initData reads the intent, binds CinemaAdapter to the list and
 * sends either a cinema-list or a playing-cinema request, whose result arrives in cinemaListener.
 * Coordinates arrive separately through onEvent from a location broadcast. Both paths call
 * updateDistances, which fills each cinema's distance and sorts the shared cinemas list before it
 * goes to the adapter. initViews starts location after a permission check and wires the refresh
 * button, which arms a five-second timeout check. Picking an item saves the city and cinema to the
 * app cache and preferences, then navigates, returns a result or finishes, depending on type.
 */
package com.jalladex.custom.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import adapter.CinemaAdapter;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;

import app.cache.CacheDataStore;

import payment.dialog.JsonUtil;
import payment.dialog.ToastUtil;
import payment.dialog.Navigator;
import payment.dialog.LocationChecker;
import payment.dialog.StringUtils;

import app.graphics.DistanceUtils;
import app.graphics.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives list taps through onItemClick and taps on the two nav bar layouts through onClick.
 * initData uses views found in initViews (cinemaListView, addressText, the tag views), so
 * initViews must have run before it.
 */
public class SelectCinemaActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set in onEvent when a location broadcast arrives while no address is saved yet. The check
     * posted by scheduleLocationTimeout reads it after five seconds: if it is still set, the check
     * stops the spinner and shows the failure text, and it clears the flag either way.
     */
    public boolean locationPending = false;


    private View  tagLayout;
    private TextView tagText;
    private ImageView mCityIcon;
    private ImageView tagIcon;
    private ListView cinemaListView;
    private RelativeLayout mLocationLayout;
    private TextView      mCityText;
    private CinemaAdapter mAdapter;
    private View mNavLayout;

    public  TextView                 addressText;
    private ImageButton              mLocationRefreshButton;
    private Animation                mAnim;
    private TextView                 mTitleText;

    private int     type;
    private City    mCity;
    private String  movieId;
    private String  cinemaId;
    private View mLeftNavLayout;
    private View mRightNavLayout;


    /**
     * The list the adapter currently shows. Each successful response replaces it, and
     * updateDistances sorts it in place.
     */
    public List<CinemaData> cinemas;
    public String            mCurrentCity;
    /**
     * Coordinates from the latest location broadcast, kept as strings. They stay null until a
     * broadcast arrives, and in that case updateDistances(false) is not called.
     */
    public String mLongitudes;
    public String mLatitudes;

    /**
     * Orders cinemas by ascending distanceMe and breaks ties by name. Example: comparing a cinema
     * at 300 with one at 120 returns 180, which is positive, so the cinema at 120 sorts first.
     */
    Comparator<CinemaData> distanceComparator = new Comparator<CinemaData>() {
        @Override
        public int compare(CinemaData o1, CinemaData o2) {
            return compareCinemas(o1, o2);
        }

        public int compareCinemas(CinemaData data1, CinemaData data2) {
            if (data1.distanceMe != data2.distanceMe) {
                return data1.distanceMe - data2.distanceMe;
            } else if (!data1.name.equals(data2.name)) {
                return data1.name.compareTo(data2.name);
            } else {
                return 0;
            }
        }
    };

    /**
     * Handles both list endpoints the same way. On success it parses the cinema array and shows
     * it. Distances are computed from the saved preference coordinates only when a location city
     * is saved, addressText is not showing the failure text and LocationChecker reports cinemas
     * for that city. Every other success path shows the list in server order, and failures go to
     * handleRequestError.
     */
    private ApiRequest.ResponseListener cinemaListener = new ApiRequest.ResponseListener() {
        @Override
        public void onResult(String url, HttpResult result) {

            // Loading is hidden before branching, so it also ends for failed results and for URLs
            // that match neither branch.
            hideLoading();

            if (url.equals("http://group.cinema-app.example/cinema/list")) {
                if (result.isSuccess()) {
                    hideErrorPage(null);

                    // This response nests the array under "cinema_data", while the playing-cinema
                    // response below is the array itself.
                    String data = JsonUtil.getString(result.data, "cinema_data");
                    cinemas = JsonUtil.fromJson(data, new TypeToken<List<CinemaData>>() {
                    }.getType());
                    mCurrentCity = AppContext.getInstance().preferences.getLocationCity();
                    if (StringUtils.isNotEmpty(mCurrentCity)) {
                        // When the address line shows the failure text, the saved coordinates are
                        // not used for sorting.
                        if (!addressText.getText().toString().equals("定位失败")) {
                            if (new LocationChecker().hasCinema(mCurrentCity)) {
                                updateDistances(true);
                                mAdapter.setData(cinemas);
                            } else {
                                mAdapter.setData(cinemas);
                            }
                        } else {
                            mAdapter.setData(cinemas);
                        }
                    } else {
                        mAdapter.setData(cinemas);
                    }
                    // Every branch above sets the data, so one notify here refreshes the list in
                    // all cases.
                    mAdapter.notifyDataSetChanged();
                } else {
                    handleRequestError(2, url, result);
                }

            } else if (url.equals("http://group.cinema-app.example/movie/playing-cinema")) {
                if (result.isSuccess()) {
                    hideErrorPage(null);
                    cinemas = JsonUtil.fromJson(result.data, new TypeToken<List<CinemaData>>() {
                    }.getType());
                    LogUtils.logError("onHttpResult", " size = " + cinemas.size() + " json = " + result.data);
                    mCurrentCity = AppContext.getInstance().preferences.getLocationCity();
                    if (StringUtils.isNotEmpty(mCurrentCity)) {
                        if (!addressText.getText().toString().equals("定位失败")) {
                            if (new LocationChecker().hasCinema(mCurrentCity)) {
                                updateDistances(true);
                                mAdapter.setData(cinemas);
                            } else {
                                mAdapter.setData(cinemas);
                            }
                        } else {
                            mAdapter.setData(cinemas);
                        }
                    } else {
                        mAdapter.setData(cinemas);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    handleRequestError(2, url, result);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_cinema;
    }


    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish() so this close animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_close_from_top, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in initViews. On a grant, location starts and
        // lastLocationTime is stamped, so the five-minute throttle in initViews counts from now.
        if (requestCode == 1) {
            // an interrupted request delivers empty results
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getString(R.string.city_permission_deni));
            } else {
                AppContext.getInstance().locationClient.start();
                AppContext.getInstance().lastLocationTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void initViews() {

        // On API 23 and up, coarse location is requested when it is not granted or when a
        // rationale should be shown. Otherwise location starts only if it never ran or last ran
        // more than 5*60*1000 = 300000 ms ago; a start 200 s ago is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest
                    .permission.ACCESS_COARSE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED ||
                    shouldShowRequestPermissionRationale(Manifest
                            .permission.ACCESS_COARSE_LOCATION))) {
            requestPermissions(new String[]{Manifest.permission
                    .ACCESS_COARSE_LOCATION}, 1);
        } else if (AppContext.getInstance().lastLocationTime == 0 || System
                .currentTimeMillis() - AppContext
                .getInstance().lastLocationTime > 5 * 60 * 1000) {
            AppContext.getInstance().locationClient.start();
            AppContext.getInstance().lastLocationTime = System.currentTimeMillis();
        }
        // The linear interpolator keeps the refresh icon rotating at a constant speed.
        mAnim = AnimationUtils.loadAnimation(this, R.anim.location_loading_rotate);
        mAnim.setInterpolator(new LinearInterpolator());
        mLocationLayout = (RelativeLayout) findViewById(R.id.location);
        addressText = (TextView) findViewById(R.id.addressabc);
        mLocationRefreshButton = (ImageButton) findViewById(R.id.imgBtn_location_refresh);
        tagLayout = findViewById(R.id.select_cinema_tag_layout);
        tagText = (TextView) findViewById(R.id.select_cinema_tag_text);
        tagIcon = (ImageView) findViewById(R.id.select_cinema_tag_icon);
        cinemaListView = (ListView) findViewById(R.id.select_cinema_listview);
        mNavLayout = findViewById(R.id.cinema_nav_layout);
        mRightNavLayout = findViewById(R.id.cinema_nav_right_layout);
        mLeftNavLayout = findViewById(R.id.cinema_nav_left_layout);
        mCityIcon = (ImageView) findViewById(R.id.cinema_nav_city_icon);
        mCityText = (TextView) findViewById(R.id.cinema_nav_city);
        mTitleText = (TextView) findViewById(R.id.main_nav_title);
        // Outside type 4, the location bar hides while the list is dragged or flung and comes back
        // once scrolling stops. applyTheme hides that bar for type 4.
        if (type != 4) {

            cinemaListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            mLocationLayout.setVisibility(View.VISIBLE);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            mLocationLayout.setVisibility(View.GONE);
                            break;
                        case SCROLL_STATE_FLING:
                            mLocationLayout.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

        }

        mRightNavLayout.setOnClickListener(this);
        mLeftNavLayout.setOnClickListener(this);

        // A code of 0 means the request was accepted, and 6 only shows a toast. Any other code
        // restarts the client and requests again, catching whatever that throws. All three paths
        // then arm the five-second timeout.
        mLocationRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationRefreshButton.startAnimation(mAnim);
                int code = AppContext.getInstance().locationClient.requestLocation();
                Log.e(TAG, "id = " + code);
                if (code == 0) {
                    addressText.setText("正在定位中,请稍后...");

                } else if (code == 6) {
                    ToastUtil.show("两次请求时间太短");
                } else {
                    try {
                        addressText.setText("正在定位中,请稍后...");
                        AppContext.getInstance().locationClient.start();
                        AppContext.getInstance().locationClient.requestLocation();
                    } catch (Exception e) {


                        e.printStackTrace();

                    }
                }
                scheduleLocationTimeout();
            }
        });
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        // An alpha of 230 out of 255 leaves the location bar background slightly translucent.
        mLocationLayout.setBackgroundColor(ThemeColors.getColor(2));
        mLocationLayout.getBackground().setAlpha(230);
        mCityText.setTextColor(ThemeColors.getColor(13));
        mTitleText.setTextColor(ThemeColors.getColor(13));
        mCityIcon.setImageResource(R.drawable.home_icon_city);
        // Type 4 shows the tag layout with the city name and hides both the right nav button and
        // the location bar.
        if (type == 4) {
            tagLayout.setVisibility(View.VISIBLE);
            mRightNavLayout.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            tagText.setTextColor(ThemeColors.getColor(16));
        } else {
            tagText.setTextColor(ThemeColors.getColor(16));
        }
        mNavLayout.setBackgroundColor(ThemeColors.getColor(0));
    }

    /**
     * isFromAppConfig picks the saved preference coordinates when true and the last broadcast
     * coordinates when false. The method returns without changes if either value is empty.
     * Otherwise it stores an int distance on each cinema and sorts the list in place. A null or
     * empty list is left untouched. Callers must pass the list to the adapter and notify
     * afterwards.
     */
    private void updateDistances(boolean isFromAppConfig) {
        String longitude = null;
        String latitude = null;
        if (isFromAppConfig) {
            latitude = AppContext.getInstance().preferences.getLatitude();
            longitude = AppContext.getInstance().preferences.getLongitude();
        } else {
            latitude = mLatitudes;
            longitude = mLongitudes;
        }

        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            LogUtils.logDebug(TAG, "getCinemaListForDistance  coordinate = 0");
            return;
        }
        if (cinemas != null && cinemas.size() > 0) {
            for (CinemaData cinemaData : cinemas) {
                // The cast drops the fraction, so a distance of 1234.9 is stored as 1234.
                cinemaData.distanceMe = (int) DistanceUtils.getDistance(StringUtils.toDouble(cinemaData.lat),
                        StringUtils.toDouble(cinemaData.lng), Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
            Collections.sort(cinemas, distanceComparator);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without a STATUS extra the type is 1.
        type = intent.getIntExtra("STATUS", 1);
        mCity = (City) intent.getSerializableExtra("CITY");
        String cityId = mCity == null ? null : mCity.id;
        LogUtils.logError("mCity", cityId);
        LogUtils.logError("tag ", " mtype = " + type + " BIND_CARD = 4 FIRST_START = 1");

        if (mCity != null) {
            mCityText.setText(StringUtils.formatName(mCity.name));
        }

        cinemaId = intent.getStringExtra("CINEMA_ID");
        // The adapter starts on an empty list, so nothing is shown until a response arrives. The
        // selected id marks the cinema passed in as CINEMA_ID.
        mAdapter = new CinemaAdapter(this, type);
        cinemas = new ArrayList<CinemaData>();
        mAdapter.setData(cinemas);
        mAdapter.setSelectedId(cinemaId);
        cinemaListView.setAdapter(mAdapter);
        cinemaListView.setOnItemClickListener(this);
        showLoading();
        // Types 8 and 9 ask for cinemas playing MOVIE_ID and fall back to the full city list when
        // no movie id was passed. Other types send a request only when a city id is known.
        if (type == 8 || type == 9) {
            movieId = intent.getStringExtra("MOVIE_ID");
            if (StringUtils.isNotEmpty(movieId)) {

                ApiClient.getPlayingCinemas(movieId, cityId, cinemaListener);
            } else {
                ApiClient.getCinemaList( null, cityId, cinemaListener);
            }
        } else {
            if (cityId != null)
                ApiClient.getCinemaList(null, cityId, cinemaListener);
        }
        if (mCity != null) {
            tagText.setText(StringUtils.formatName(mCity.name));
        }
        addressText.setText(AppContext.getInstance().preferences.getAddress());
        if (type == 1) {
            mRightNavLayout.setVisibility(View.GONE);
        }
        if (type == 4) {
            tagIcon.setVisibility(View.VISIBLE);
            tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startSelectCity(SelectCinemaActivity.this, type, mCity);
                }
            });

        }

        // The saved address is shown when present, otherwise the failure text. The listener checks
        // this same text before it sorts by distance.
        String addressInfo = AppContext.getInstance().preferences.getAddress();
        if (StringUtils.isNotEmpty(addressInfo)) {
            addressText.setText(addressInfo);
        } else {
            addressText.setText("定位失败");
        }

        LogUtils.logError(TAG, "init data mLongitudes = " + mLongitudes + " mLatitudes = " + mLatitudes);
        // Sorts right away if a location broadcast set the coordinates before this point;
        // otherwise it just refreshes the empty list.
        if (!StringUtils.isEmpty(mLongitudes) && !StringUtils.isEmpty(mLatitudes)) {
            updateDistances(false);
            mAdapter.setData(cinemas);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void initToolbar() {
        titleBar.hide();
        // Type 4 uses the card-specific title and every other type uses the general one.
        if (type != 4) {
            mTitleText.setText(R.string.select_cinema_title);
        } else {
            mTitleText.setText(R.string.select_cinema_title_card);
        }
    }

    /**
     * Posts a check 5000 ms ahead on a Handler tied to the calling thread's looper. Each refresh
     * tap posts another check, and each check clears locationPending whether or not it fired.
     */
    public void scheduleLocationTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locationPending) {
                    mLocationRefreshButton.clearAnimation();
                    addressText.setText("定位失败");
                    mLocationRefreshButton.clearAnimation();
                }
                locationPending = false;
            }
        }, 5000);
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Registers the location action so that onEvent receives location broadcasts.
        filter.addAction("BAIDU_LOCATION");
    }

    @Override
    public void onEvent(String action, int code, Bundle extras) {

        LogUtils.logError(TAG, " selectcinemaactivity action=" + action);
        // Longitude and latitude arrive as doubles and are kept as strings, so 31.5 becomes
        // "31.5". With no saved address yet the fix is treated as still pending. Otherwise the
        // spinner stops, the address line shows the broadcast address when present, and the list
        // is re-sorted by these coordinates.
        if (action.equals("BAIDU_LOCATION")) { // 百度定位
            String cityInfo = extras.getString("address");
            String addressInfo = AppContext.getInstance().preferences.getAddress();
            String longitude = extras.getDouble("Longitude") + "";
            String latitude = extras.getDouble("Latitude") + "";
            mLongitudes = longitude;
            mLatitudes = latitude;
            LogUtils.logError(TAG, "mLongitudes = " + mLongitudes + " mLatitudes = " + mLatitudes);
            if (StringUtils.isEmpty(addressInfo)) {
                locationPending = true;
            } else {
                mLocationRefreshButton.clearAnimation();

                if (StringUtils.isNotEmpty(cityInfo) && StringUtils.isNotEmpty(addressInfo)) {
                    addressText.setText(cityInfo);
                }
                if (!StringUtils.isEmpty(mLongitudes) && !StringUtils.isEmpty(mLatitudes)) {
                    LogUtils.logError(TAG, "getCinemaListForDistance ======= ");
                    updateDistances(false);
                    mAdapter.setData(cinemas);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                    LogUtils.logError(TAG, " mAdapter.notifyDataSetChanged() ======= ");
                }
            }
        } else {
            super.onEvent(action, code, extras);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CinemaData cinema = (CinemaData) mAdapter.getItem(position);
        // Types 8 and 9 save the pick, broadcast the change and open cinema detail for movieId.
        // Type 6 saves, broadcasts and opens CacheDataStore.nextPage. Type 4 only returns the
        // cinema and city as a result. Type 12 saves, broadcasts and returns a result. Other types
        // save first and then act by type.
        if (type != 8 && type != 9) {
            if (type == 6) {
                AppContext.getInstance().cache.city = mCity;
                AppContext.getInstance().cache.cinema = cinema;
                AppContext.getInstance().preferences.saveCity(mCity);
                AppContext.getInstance().preferences.saveCinema(cinema);
                sendAction("CHANGE_CINEMA", 0, null);
                Navigator.openPage(this, false, CacheDataStore.nextPage);
                finish();
            } else if (type == 4) {
                Intent mIntent = new Intent();
                // The "CINEMA_ID" extra carries the whole CinemaData object, not just its id.
                mIntent.putExtra("CINEMA_ID", (CinemaData) mAdapter.getItem(position));
                mIntent.putExtra("CITY", mCity);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            } else if (type == 12) {
                AppContext.getInstance().cache.city = mCity;
                AppContext.getInstance().cache.cinema = cinema;
                AppContext.getInstance().preferences.saveCity(mCity);
                AppContext.getInstance().preferences.saveCinema(cinema);
                sendAction("CHANGE_CINEMA", 0, null);
                Intent mIntent = new Intent();
                mIntent.putExtra("CINEMA_ID", (CinemaData) mAdapter.getItem(position));
                mIntent.putExtra("CITY", mCity);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            } else {
                AppContext.getInstance().cache.city = mCity;
                AppContext.getInstance().cache.cinema = cinema;
                AppContext.getInstance().preferences.saveCity(mCity);
                AppContext.getInstance().preferences.saveCinema(cinema);
                // Type 1 goes straight home. Types 2 and 3 also broadcast and set a result first.
                // Type 11 broadcasts and closes. Any other type only saves.
                if (type == 1) {
                    Navigator.openHome(this);
                } else if (type == 2 || type == 3) {
                    sendAction("CHANGE_CINEMA", 0, null);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("CINEMA_ID", (CinemaData) mAdapter.getItem(position));
                    setResult(Activity.RESULT_OK, mIntent);
                    Navigator.openHome(this);
                } else if (type == 11) {
                    sendAction("CHANGE_CINEMA", 0, null);
                    finish();
                }

            }
        } else {
            AppContext.getInstance().cache.city = mCity;
            AppContext.getInstance().cache.cinema = cinema;
            AppContext.getInstance().preferences.saveCity(mCity);
            AppContext.getInstance().preferences.saveCinema(cinema);
            sendAction("CHANGE_CINEMA", 0, null);
            Navigator.startCinemaDetail(this, 8, cinema, movieId, "1");
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.logError("mType", "============" + type);
        // Types 3, 4, 6, 8, 9, 11 and 12 simply close. Every other type, including 1 and 2, opens
        // city selection instead of closing.
        if (type == 6) {
            finish();
        } else if (type == 3) {
            finish();
        } else if (type == 8) {
            finish();
        } else if (type == 9) {
            finish();
        } else if (type == 11) {
            finish();
        } else if (type == 12) {
            finish();
        } else {
            if (type != 4 && type != 3) {
                Navigator.startSelectCity(this, type, mCity);
            } else if (type == 4) {
                finish();
            }
        }

    }

    @Override
    public void onCityChanged(String cityId) {
        super.onCityChanged(cityId);
        showLoading();
        ApiClient.getCinemaList( null, cityId, cinemaListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is taken as the city picker's answer. The tag text is updated either way,
        // but the list is cleared and reloaded only when the returned city id differs from the
        // previous one, or when there was no previous city.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            String lastCityId = mCity == null ? null : mCity.id;
            mCity = (City) data.getSerializableExtra("CITY");
            tagText.setText(StringUtils.formatName(mCity.name));
            if (lastCityId == null || !lastCityId.equals(mCity.id)) {
                mCityText.setText(StringUtils.formatName(mCity.name));
                LogUtils.logError(TAG, " name = " + mCity.name);
                showLoading();
                mAdapter.clear();
                mAdapter.cityName = mCity.name;
                mAdapter.notifyDataSetChanged();
                ApiClient.getCinemaList( null, mCity.id, cinemaListener);

            }
        }
    }

    @Override
    public void onClick(View v) {

        // The right nav button opens city selection as type 2 with the saved city. The left nav
        // button closes this screen; for type 1 it also opens city selection, and for types not
        // listed it opens the home page with a slide animation.
        switch (v.getId()) {
            case R.id.cinema_nav_right_layout:
                Navigator.startSelectCity(this, 2,
                        AppContext.getInstance().preferences.getCity());
                break;
            case R.id.cinema_nav_left_layout:
                finish();
                if (type == 1) {
                    Navigator.startSelectCity(this, 1, AppContext.getInstance().preferences.getCity());
                } else if (type == 4 || type == 6) {
                    // nothing more than closing the screen
                } else if (type == 3) {
                    finish();
                } else if (type == 8) {
                    finish();
                } else if (type == 9) {
                    finish();
                } else if (type == 11) {
                    finish();
                } else if (type == 12) {
                    finish();
                } else {
                    startActivity(new Intent(this, HomePageActivity.class));
                    overridePendingTransition(R.anim.slide_left_in, R.anim.menu_fade_out);
                }

                break;
        }
    }
}
