// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: province and city
// wheels over a small built-in list (no counties: the listener gets an empty county, whatever the address mode).
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import java.util.Arrays;

public class AddressPicker extends PickerDialog {
    private static final String[][] PLACES = {
            {"北京市", "北京市"}, {"上海市", "上海市"}, {"广东省", "广州市", "深圳市", "珠海市"},
            {"浙江省", "杭州市", "宁波市"}, {"四川省", "成都市"}};
    private final NumberPicker province, city;
    private OnAddressPickedListener listener;

    public AddressPicker(Activity activity) {
        this(activity, new LinearLayout(activity));
    }

    private AddressPicker(Activity activity, LinearLayout body) {
        super(activity, body);
        String[] provinces = new String[PLACES.length];
        for (int i = 0; i < PLACES.length; i++) provinces[i] = PLACES[i][0];
        province = wheel(body, provinces);
        city = wheel(body, cities(0));
        province.setOnValueChangedListener((p, o, n) -> labels(city, cities(n)));
    }

    public void setAddressMode(int mode) {}

    public void setDefaultValue(String province, String city, String county) {
        select(province, city);
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) { this.listener = listener; }

    /** Turns the wheels to the province and city (names from the built-in list) and confirms, as a user would. */
    public void pick(String province, String city) {
        select(province, city);
        confirm();
    }

    private void select(String provinceName, String cityName) {
        for (int i = 0; i < PLACES.length; i++) {
            if (!PLACES[i][0].equals(provinceName)) continue;
            province.setValue(i);
            labels(city, cities(i));
            city.setValue(Math.max(0, Arrays.asList(cities(i)).indexOf(cityName)));
        }
    }

    private static String[] cities(int province) {
        return Arrays.copyOfRange(PLACES[province], 1, PLACES[province].length);
    }

    @Override
    protected void onOk() {
        if (listener != null) {
            int p = province.getValue();
            listener.onAddressPicked(new ProvinceEntity(PLACES[p][0]), new CityEntity(cities(p)[city.getValue()]),
                    new CountyEntity(""));
        }
    }
}
