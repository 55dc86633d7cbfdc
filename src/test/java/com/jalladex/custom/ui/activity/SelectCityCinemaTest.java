/*
 * Walks the city and cinema pickers against a CinemaServer that is restarted for each test. The
 * city screen is opened the way Navigator.startSelectCity opens it, and the tests wait for the
 * backend's lists. Location is faked by granting the permission, giving the geocoder a canned
 * address, and pushing a GPS fix through the shadow LocationManager. Taps on cells and list items
 * are then checked against what lands in preferences, which screen is started, or which result is
 * returned, according to the STATUS extra.
 */
package com.jalladex.custom.ui.activity;

import static com.jalladex.custom.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import backend.CinemaServer;
import payment.dialog.Navigator;

@RunWith(RobolectricTestRunner.class)
public class SelectCityCinemaTest {
    private CinemaServer server;

    @Before
    public void setUp() throws Exception {
        server = CinemaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens SelectCityActivity as Navigator.startSelectCity does, waits for the backend's cities. */
    private SelectCityActivity openCities(int status) throws InterruptedException {
        // Starting the home page fires its own first-start activity. Discarding that one means the
        // next started activity is the city screen.
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(home).getNextStartedActivity(); // the launcher's own first-start route
        Navigator.startSelectCity(home, status, null);
        final SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // allCities stays null until the backend's city list has arrived.
        idleUntil(() -> city.allCities != null);
        return city;
    }

    /** Taps the city cell named name in the given raw list row, as the user does. */
    private static void tapCity(SelectCityActivity activity, int row, String name) {
        ListView list = activity.findViewById(R.id.select_city_list_view);
        // Each row holds lines of TextView cells. The nested loops click the first cell whose text
        // matches exactly, and fail if there is none.
        ViewGroup cells = (ViewGroup) list.getAdapter().getView(row, null, list);
        for (int i = 0; i < cells.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) cells.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                TextView cell = (TextView) line.getChildAt(j);
                if (cell.getText().toString().equals(name)) {
                    cell.performClick();
                    return;
                }
            }
        }
        throw new AssertionError(name + " not in row " + row);
    }

    private static SelectCinemaActivity openCinemas(Intent intent) throws InterruptedException {
        final SelectCinemaActivity activity = Robolectric.buildActivity(SelectCinemaActivity.class, intent).setup().get();
        // Cinemas load asynchronously, so the wait ends once at least one has arrived.
        idleUntil(() -> activity.cinemas.size() > 0);
        return activity;
    }

    private static Intent cinemaIntent(int status, String cityId, String name) {
        // The City goes in as a Serializable "CITY" extra next to STATUS.
        City city = new City();
        city.id = cityId;
        city.name = name;
        return new Intent(RuntimeEnvironment.getApplication(), SelectCinemaActivity.class)
                .putExtra("STATUS", status).putExtra("CITY", city);
    }

    /** The device reports a fix at lat/lng which the geocoder places in city. */
    private static void locate(Activity activity, String city, double lat, double lng) {
        // the screen asked for the permission on opening; the user grants it
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Discards the permission-rationale screen if the activity started one.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 1 with a grant result resumes the screen's location path.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        fix(activity, city, lat, lng);
    }

    private static void fix(Activity activity, String city, double lat, double lng) {
        // The geocoder returns this address whatever the coordinates. Its first line, city +
        // "某路1号", is what the cinema screen shows.
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setAddressLine(0, city + "某路1号");
        // The geocoder and looper are private fields of the location client, read by reflection.
        Geocoder geocoder = ReflectionHelpers.getField(AppContext.getInstance().locationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // simulateLocation passes the fix to the listeners registered with the LocationManager.
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        // the fix is geocoded on the location client's own thread
        shadowOf((android.os.Looper) ReflectionHelpers.getField(AppContext.getInstance().locationClient, "looper")).idle();
        // Idling the main looper then delivers the geocoded city to the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedCityOpensItsCinemasFromTheBackend() throws Exception {
        SelectCityActivity cities = openCities(1);
        // The backend serves three cities.
        assertEquals(3, cities.allCities.size());
        // rows: hot 0-1, located 2-3, then B, H, S; the fix arrives after the cities
        locate(cities, "上海市", 31.2304, 121.4737);
        // The located city appears in row 3, and tapping it saves 310000 as the chosen city.
        tapCity(cities, 3, "上海市");
        assertEquals("310000", AppContext.getInstance().preferences.getCity().id);

        Intent next = shadowOf(cities).getNextStartedActivity();
        assertEquals(SelectCinemaActivity.class.getName(), next.getComponent().getClassName());
        // A city picked with STATUS 1 opens the cinema screen with STATUS 3.
        assertEquals(3, next.getIntExtra("STATUS", 0));
        SelectCinemaActivity cinemas = openCinemas(next);
        ListAdapter adapter = ((ListView) cinemas.findViewById(R.id.select_cinema_listview)).getAdapter();
        // Before any fix, the Shanghai cinemas come in the backend's order.
        assertEquals(2, adapter.getCount());
        assertEquals("1001", ((CinemaData) adapter.getItem(0)).id);
        assertEquals("1002", ((CinemaData) adapter.getItem(1)).id);
    }

    @Test
    public void pickedCinemaIsSavedAndHandedOnByStatus() throws Exception {
        SelectCinemaActivity first = openCinemas(cinemaIntent(1, "110000", "北京市"));
        ListView list = first.findViewById(R.id.select_cinema_listview);
        // Position 1 picks the second Beijing cinema. Both the cinema and its city are saved, and
        // STATUS 1 goes on to the home page.
        list.performItemClick(null, 1, 1);
        assertEquals("2002", AppContext.getInstance().preferences.getCinema().id);
        assertEquals("110000", AppContext.getInstance().preferences.getCity().id);
        assertEquals(HomePageActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        SelectCinemaActivity bindCard = openCinemas(cinemaIntent(4, "330100", "杭州市"));
        ((ListView) bindCard.findViewById(R.id.select_cinema_listview)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(bindCard).getResultCode());
        Intent result = shadowOf(bindCard).getResultIntent();
        // The "CINEMA_ID" extra holds the whole CinemaData, not just its id.
        assertEquals("3001", ((CinemaData) result.getSerializableExtra("CINEMA_ID")).id);
        assertEquals("330100", ((City) result.getSerializableExtra("CITY")).id);
        assertTrue(bindCard.isFinishing());
    }

    @Test
    public void locatedCityWithoutCinemasIsRefused() throws Exception {
        SelectCityActivity cities = openCities(3);
        // Suzhou has no cinemas on the backend, yet it is still saved as the location city.
        locate(cities, "苏州市", 31.2989, 120.5853);
        assertEquals("苏州市", AppContext.getInstance().preferences.getLocationCity());
        // The located cell's text carries the no-cinema suffix. Tapping it only shows the toast
        // and starts nothing.
        tapCity(cities, 3, "苏州市" + cities.getString(R.string.select_city_no_cinema));
        assertEquals(cities.getString(R.string.select_city_no_cinema), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cities).getNextStartedActivity());
    }

    @Test
    public void cinemasAreSortedByDistanceOnceLocated() throws Exception {
        SelectCinemaActivity activity = openCinemas(cinemaIntent(1, "310000", "上海市"));
        // near 徐家汇: 星河影城 (1002) comes before 人民广场 (1001)
        locate(activity, "上海市", 31.1960, 121.4380);
        // The longitude is stored as a string, so 121.4380 reads back as "121.438".
        assertEquals("121.438", AppContext.getInstance().preferences.getLongitude());
        assertEquals("上海市某路1号", ((TextView) activity.findViewById(R.id.addressabc)).getText().toString());
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.select_cinema_listview)).getAdapter();
        CinemaData nearest = (CinemaData) adapter.getItem(0);
        assertEquals("1002", nearest.id);
        // Once a fix arrives, each cinema gets a positive distance and the list is in ascending
        // distance order.
        assertTrue(nearest.distanceMe > 0 && nearest.distanceMe < ((CinemaData) adapter.getItem(1)).distanceMe);
    }

    @Test
    public void cinemaScreenOpensWithoutACityAndReloadsForAChangedOne() throws Exception {
        // Without a CITY extra the screen still opens, with an empty list.
        SelectCinemaActivity none = Robolectric.buildActivity(SelectCinemaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCinemaActivity.class)).setup().get();
        assertTrue(none.cinemas.isEmpty());

        final SelectCinemaActivity activity = openCinemas(cinemaIntent(1, "110000", "北京市"));
        // Changing to 310000 reloads the list, which then starts with Shanghai's 1001.
        activity.onCityChanged("310000");
        idleUntil(() -> "1001".equals(activity.cinemas.get(0).id));
        assertEquals("1001", activity.cinemas.get(0).id);
    }

    @Test
    public void cityScreenLocatesAtOnceWhenThePermissionIsAlreadyGranted() throws Exception {
        // With the permission already granted, the screen asks for nothing and locates at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SelectCityActivity cities = openCities(1);
        assertNull(shadowOf(cities).getLastRequestedPermission());
        fix(cities, "苏州市", 31.2989, 120.5853);
        assertEquals("苏州市", AppContext.getInstance().preferences.getLocationCity());
        // an interrupted request delivers no results
        cities.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(cities.getString(R.string.city_permission_deni), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cinemaScreenLocatesAtOnceWhenThePermissionIsAlreadyGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SelectCinemaActivity activity = openCinemas(cinemaIntent(1, "310000", "上海市"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        fix(activity, "上海市", 31.1960, 121.4380);
        // A fix near 1002 puts that cinema first without any permission prompt.
        assertEquals("1002", activity.cinemas.get(0).id);
    }
}
