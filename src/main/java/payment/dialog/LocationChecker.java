package payment.dialog;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.application.AppContext;

import java.util.List;

/*
 * 城市是否在有影院的城市列表中(SelectCityActivity 保存的 city_names)
 */
public class LocationChecker {

    public boolean hasCinema(String city) {
        String json = AppContext.getInstance().preferences.getString("city_names");
        if (StringUtils.isEmpty(json)) {
            return false;
        }
        List<String> names = JsonUtil.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return names != null && names.contains(city);
    }
}
