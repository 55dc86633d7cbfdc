/*
 * Shows a city picker: a pinned-header list of cities grouped by sort letter, a side letter bar
 * that jumps to a group, and an entry for the device's located city. initViews asks for coarse
 * location permission, or starts the shared location client unless it ran in the last five
 * minutes. initData builds the adapter around the incoming or session city and a located-city
 * entry, then requests the city list. cityLoadCallback groups the cities, saves them to
 * preferences and fills the letter bar. "BAIDU_LOCATION" events refresh the located entry, and
 * onSectionItemClick acts on the "STATUS" extra held in type.
 */
package com.jalladex.custom.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.http.ApiClient;
import app.http.ApiRequest;
import app.http.HttpResult;

import adapter.CityAdapter;

import com.google.gson.reflect.TypeToken;
import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.QuickLetterView;

import payment.dialog.JsonUtil;
import payment.dialog.LocationChecker;
import payment.dialog.Navigator;
import payment.dialog.StringUtils;
import payment.dialog.ToastUtil;

import app.graphics.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SelectCityActivity extends BaseActivity {

	private PinnedHeaderListView listView;// 所有的城市列表
	private QuickLetterView letterBar;// 城市列表右侧字母选择条
	private CityAdapter adapter;// 城市列表的适配器
	/**
	 * Read from the "STATUS" extra, default 0; it decides whether the title bar gets a back arrow
	 * and what a city click does.
	 */
	private int type;
	public List<City> allCities;
	/**
	 * Entry for the device location; its name ends up as a city name, that name plus a no-cinema
	 * suffix, or failure text, and it may be replaced by the matching City from allCities.
	 */
	private City locCity;

	// 字母选择条选中的字母位置
	private HashMap<String, Integer> letterPositions;

	// 区内城市列表，全部城市列表
	private ArrayList<City> sectionCities;
	public SortedMap<String, ArrayList<City>> citiesByLetter;


	protected int getLayoutId() {
		return R.layout.activity_select_city;
	}

	protected void initViews() {

		letterBar = (QuickLetterView) this
				.findViewById(R.id.select_city_quick_letter);
		listView = (PinnedHeaderListView) this
				.findViewById(R.id.select_city_list_view);

		// On Android 6.0 and later the permission is requested when it is not granted or when a
		// rationale should be shown; the answer arrives in onRequestPermissionsResult under
		// request code 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION))) {
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		}else {
            //适配android 6.0以下, 或已有定位权限。直接进行百度定位监听。
            if (AppContext.getInstance().lastLocationTime == 0L
                    || System.currentTimeMillis() - AppContext.getInstance().lastLocationTime > 5 * 60 * 1000L) {
                AppContext.getInstance().locationClient.start();
                // Stamping the time makes a reopen within 5 * 60 * 1000 = 300000 ms skip starting
                // the client again.
                AppContext.getInstance().lastLocationTime = System.currentTimeMillis();
            }
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1, the one sent from initViews, is handled.
		switch (requestCode){
			case 1:
				// 请求被中断时结果为空
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastUtil.show(getString(R.string.city_permission_deni));
				}else{
                    // Unlike initViews, this path starts the client without the five-minute check.
                    AppContext.getInstance().locationClient.start();
                    AppContext.getInstance().lastLocationTime = System.currentTimeMillis();
				}
				break;
		}
	}

	protected void afterInit() {
		super.afterInit();
	}

	private String locatingText = "定位中";

	protected void initData() {
		letterPositions = new HashMap<String, Integer>();

		Intent intent = getIntent();
		// A missing extra gives 0, which makes a click fall through to the last branch of
		// onSectionItemClick.
		type = intent.getIntExtra("STATUS", 0);
		LogUtils.logError(TAG, " mType = "+ type);
		City city = (City) intent.getSerializableExtra("CITY");
		// With no "CITY" extra, the adapter marks the session's current city instead.
		if(city == null){
			city = AppContext.getInstance().session.city;
		}
		locCity = new City();
		locCity.name = "正在定位中，请稍候";
		String location = AppContext.getInstance().preferences.getLocationCity();

		// The located name comes from preferences; a non-empty name is kept as it is if
		// LocationChecker finds cinemas there, otherwise the no-cinema string is appended.
		if (StringUtils.isNotEmpty(location)) {
			LocationChecker checker = new LocationChecker();
			boolean hasCinema = checker.hasCinema(location);
			if (hasCinema) {
				locCity.name = location;
			} else {
				locCity.name = location
						+ getString(R.string.select_city_no_cinema);
			}
		} else {
			locCity.name = getString(R.string.select_city_location_failed);
		}

		adapter = new CityAdapter(this, city,locCity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		ArrayList<String> header = new ArrayList<String>();
		// The letter bar starts empty and gets its letters only after the city list arrives.
		letterBar.setLetters(this, header);
		letterBar.setOnTouchingLetterChangedListener(letterTouchListener);
		letterBar.setVisibility(View.VISIBLE);

		// 加载数据
		showLoading();
		// Loading stays visible until cityLoadCallback runs, whatever the result.
		ApiClient.loadCities(cityLoadCallback);
	}

	private PinnedHeaderListView.ItemClickListener itemClickListener = new PinnedHeaderListView.ItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section,
				int position, long id) {
		}

		@Override
		public void onSectionClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	private QuickLetterView.LetterChangeListener letterTouchListener = new QuickLetterView.LetterChangeListener() {
		@Override
		public void onTouchingLetterChanged(String letter) {
			// 有选中时的动作
			int position = letterPositions.get(letter);
			listView.setSelection(position);
		}

	};

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initToolbar() {
		titleBar.setTitle(R.string.select_city_title);
		// Type 1 opens without the home-as-up arrow.
		if (type != 1) {
			titleBar.setHomeAsUp(this);
		}
	}

	/**
	 * Both lists are appended to on each successful load and are never cleared.
	 */
	private ArrayList<City> cityList = new ArrayList<City>();
	private ArrayList<String> cityNames = new ArrayList<String>();
	/**
	 * Parses "all_city" from the response into City objects and groups them by getSortLetters. It
	 * then saves the names and raw JSON, rebuilds the located entry's text and hands the groups to
	 * the adapter and the letter bar.
	 */
	private ApiRequest.ResponseListener cityLoadCallback = new ApiRequest.ResponseListener() {

		@Override
		public void onResult(String url, HttpResult result) {
			hideLoading();
			Log.e("result===============", "" + result);
			if (result.isSuccess()) {
				hideErrorPage(null);

				String json = JsonUtil.getString(result.data, "all_city");
				LogUtils.logError(TAG, "json = "+json);
				allCities = JsonUtil.fromJson(json, new TypeToken<List<City>>() {}.getType());
				// A TreeMap keeps its keys in string order, so sections and letters come out
				// sorted, e.g. "A" before "B" whatever order the server used.
				citiesByLetter = new TreeMap<String, ArrayList<City>>();

				for (City city : allCities) {
					String mapKey = city.getSortLetters();

					sectionCities = citiesByLetter.get(mapKey);
					LogUtils.logError(TAG, "city : id = " + city.id + " name = " + city.name);
					// First entry for a section
					if (sectionCities == null) {
						sectionCities = new ArrayList<City>();
						citiesByLetter.put(mapKey, sectionCities);
					}
					sectionCities.add(city);
					cityList.add(city);
					cityNames.add(city.name);
				}
				// Both the names and the unparsed JSON are saved to preferences.
				AppContext.getInstance().preferences.saveCityNames(cityNames);
				AppContext.getInstance().preferences.saveCityJson(json);
				// The location may have arrived while the list was loading, so the located entry's
				// name is worked out again here.
				String locCityStr = AppContext.getInstance().preferences.getLocationCity();
				if(StringUtils.isEmpty(locCityStr)){
					locCity.name="定位失败";
				}else{
					LocationChecker checker = new LocationChecker();
					boolean hasCinema = checker.hasCinema(locCityStr);
					if(!hasCinema&&(StringUtils.isNotEmpty(locCityStr))){
						locCity.name = locCityStr
								+ "(该城市下无影院信息)";
					}else{
						locCity.name = locCityStr;
					}
				}

				adapter.setData(citiesByLetter);

				adapter.notifyDataSetChanged();


				List<String> sections = new ArrayList<String>();
				// 字母在列表中的位置：从4开始，每个分组递增2
				int index = 4;
				for (Map.Entry<String, ArrayList<City>> entry : citiesByLetter
						.entrySet()) {
					sections.add(entry.getKey());
					letterPositions.put(entry.getKey(), index);
					index = index + 1 + 1;
				}
				letterBar.setLetters(SelectCityActivity.this, sections);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterBar
						.getLayoutParams();
				// Height is 100 px per letter plus 50, e.g. 20 letters give 2050 px.
				layoutParams.height = 100 * sections.size() + 50;
				letterBar.setLayoutParams(layoutParams);
				letterBar.invalidate();
			} else {
				// Failure goes to the base class with code 2; onRetry loads again.
				handleRequestError(2, url, result);
			}
		}
	};

	protected void addFilterActions(IntentFilter intentFilter) {
		super.addFilterActions(intentFilter);
		// Registering this action is what lets onEvent receive location updates.
		intentFilter.addAction("BAIDU_LOCATION");
	}
	
	@Override
	public void onEvent(String action, int code, Bundle bundle) {
		LogUtils.logError(TAG, " action = "+ action);
		if(action.equals("BAIDU_LOCATION")){
			String locCityStr = AppContext.getInstance().preferences.getLocationCity();

			if (StringUtils.isNotEmpty(locCityStr)) {
				LocationChecker checker = new LocationChecker();
				boolean hasCinema = checker.hasCinema(locCityStr);
				if (hasCinema) {
					// Once cities are loaded, locCity becomes the City whose name appears inside
					// the location string, e.g. a location of "北京市" matches a city named "北京". The
					// loop has no break, so the last match wins.
					if(allCities!=null&&allCities.size()>0){
						for (City city : allCities) {
							if (locCityStr.contains(city.name)) {
								locCity = city;
								locCity.name = city.name;
								Log.e("onReceive", " mLoccity.name = "+locCity.name);
							}
						}
					}else{
						// Before the list has loaded there is no City to match, so only the text
						// is set.
						locCity.name = locCityStr;
					}
				} else {
					locCity.name = locCityStr
							+ getString(R.string.select_city_no_cinema);
				}

			} else {
				locCity.name = getString(R.string.select_city_location_failed);
			}
			// The adapter is handed locCity again because it may now be a different object.
			adapter.setLocCity(locCity);
			adapter.notifyDataSetChanged();
		}else{
			super.onEvent(action, code, bundle);
		}
		
	}

	/**
	 * Sections 0 and 1 hold located or marked cities, so their failure and no-cinema texts stop
	 * the click with a toast. A null item returns early only in section 0.
	 */
	public void onSectionItemClick(int section, int position) {

		Log.e("click", " section = "+section+ " p = "+position+"---"+locCity.name);
		City city = (City) adapter.getItem(section, position);
		Log.e("click", " section = "+section+ " city = "+city);
		if (section == 0) {
			if (city == null) {
				return;
			}
			if (city.name.contains("定位失败")) {

				ToastUtil.show(
						getString(R.string.select_city_location_failed));
				return;
			}
			Log.e("city66666", "city6666");
		}
		
		if (section == 1) {
			if (city.name.contains(getString(R.string.select_city_no_cinema))) {
				ToastUtil.show(getString(R.string.select_city_no_cinema));
				return;
			}
			if (city.name.contains("定位失败")) {

				ToastUtil.show(
						getString(R.string.select_city_location_failed));
				return;
			}
			Log.e("city55555", "city55555");
		}
		
		// locCity is swapped for the loaded City whose name it contains. A clicked city whose name
		// contains that name is then replaced by locCity, so the real City object is passed on.
		if(allCities!=null&&allCities.size()!=0){
			for (City city1 : allCities) {
			if (locCity.name.contains(city1.name)) {
				locCity = city1;
				Log.e("click", " city1 = "+city1);
			}
		}
			Log.e("click", " mLoccity = "+locCity);
		if (city.name.contains(locCity.name)) {
			city = locCity;
			}
		}

		Log.e("click", " city = "+city);
		// Type 7 saves the city to preferences and session, clears the saved cinema, and returns
		// the city as the result.
		if (type == 7) {

			AppContext.getInstance().preferences.saveCity(city);
			AppContext.getInstance().session.city = city;
			AppContext.getInstance().preferences.saveCinema(null);
			Intent intent = new Intent();
			intent.putExtra("CITY", city);
			setResult(RESULT_OK, intent);
			Log.e("city3333", "city3333");
			finish();
			
		} else if (type == 4) {
			
			// Type 4 only returns the city as the result, without saving it.
			Intent intent = new Intent();
			intent.putExtra("CITY", city);
			setResult(RESULT_OK, intent);
			Log.e("city4", "city44444");
			finish();
			
		}else if (type == 3) {
			
			Log.e("city2222", "city2222");
			// Type 3 opens cinema selection only for a named city with cinemas that is not the
			// failure or locating text; otherwise one of the toasts below is shown.
			if(city!=null&&city.name!=null&&new LocationChecker().hasCinema(city.name)&&!city.name.equals("定位失败")
					&&!city.name.equals("定位中")){
			Navigator.startSelectCinema(this, city, type, null);
			AppContext.getInstance().preferences.saveCity(city);
			AppContext.getInstance().session.city = city;
			finish();
			}else{
				
				if (!city.name.equals("定位失败")&&city!=null&&city.name!=null&&!new LocationChecker().hasCinema(city.name)){
					ToastUtil.show("该城市下无影院信息");
				}else{
					ToastUtil.show("请选择城市");
				}
			}
			
		} else if (type == 2) {
			// Type 2 saves to preferences but not to the session, returns the result, opens cinema
			// selection as type 3, and finishes. It then sends "BAIDU_LOCATION" with locCity's
			// name under "city".
			AppContext.getInstance().preferences.saveCity(city);
			Intent intent = new Intent();
			intent.putExtra("CITY", city);
			setResult(RESULT_OK, intent);
			Navigator.startSelectCinema(this, city, 3,
							null);
			finish();
			Bundle bundle =new Bundle();
			bundle.putString("city", locCity.name);
			sendAction("BAIDU_LOCATION",0,bundle);
			
		}else{
		// Any other type saves the city, opens cinema selection and leaves this screen open.
		AppContext.getInstance().preferences.saveCity(city);
		AppContext.getInstance().session.city = city;
		Navigator.startSelectCinema(this, city, 3, null);
		Log.e("city111", "city111");
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (type == 7
				|| type == 1) {
		}
	}

	@Override
	public void onRetry(String msg) {
		// Repeats initData's request with the same callback.
		super.onRetry(msg);
		// 加载数据
		showLoading();
		ApiClient.loadCities(cityLoadCallback);
	}

	/**
	 * Shows a dialog that cannot be cancelled, with the message and a cancel label; its click
	 * callbacks do nothing.
	 */
	public void showTipDialog(String msg) {
		DialogHelper.DialogClickListener callback = new DialogHelper.DialogClickListener() {
			@Override
			public void onPositive(int which) {

			}

			@Override
			public void onNeutral(int which) {

			}

			@Override
			public void onNegative(int which) {

			}
		};

		Dialog dialog = DialogHelper.showDialog(this, 0, getString(R.string.warm_tip),
				msg, getString(R.string.common_cancel), 0,
				callback);
		dialog.setCancelable(false);

	}
}
