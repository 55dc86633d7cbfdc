/*
 * Reads the saved city-name list from the app preferences. A city matches only by exact string
 * equality, and a missing list gives false.
 */
package payment.dialog;

import com.jalladex.custom.application.AppContext;

import java.util.List;

/*
 * 城市是否在有影院的城市列表中(SelectCityActivity 保存的 city_names)
 */
public class LocationChecker {

    public boolean hasCinema(String city) {
        List<String> names = AppContext.getInstance().preferences.getCityNames();
        return names != null && names.contains(city);
    }
}
