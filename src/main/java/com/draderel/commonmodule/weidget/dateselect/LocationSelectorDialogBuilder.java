/*
 * Shows a province, city and district picker as a bottom dialog. The constructor parses the
 * province tree once and fills the province wheel. Every change on a wheel refills the wheels
 * below it, so the three positions always form a valid path through the tree. The district wheel
 * has no listener because no other wheel depends on it. A tap on the confirm control reads the
 * three positions, builds the location text and hands both to the listener, and any click closes
 * the dialog.
 */
package com.draderel.commonmodule.weidget.dateselect;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.draderel.commonmodule.xmlParse.XmlParseBean;
import com.example.dianjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with province, city and district wheels filled from XmlParseBean. The save
 * callback gets the names run together (as Utils.getLocation shows them) and the three wheel
 * positions as strings; callers turn the positions back into IDs through the same lists.
 */
public class LocationSelectorDialogBuilder extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Called at most once per confirm tap; each id argument is whatever that wheel's adapter
     * returns from getCurrentId for the selected position.
     */
    public interface OnSaveLocationLister {
        void onSaveLocation(String location, String provinceId, String cityId, String countryId);
    }

    private List<ProvinceModel> provinces;
    private WheelView provinceWheel, cityWheel, districtWheel;
    private DistrictWheelAdapter provinceAdapter, cityAdapter, districtAdapter;
    private OnSaveLocationLister onSaveLocationLister;

    /**
     * The view lookups must follow setContentView, and the adapters must exist before updateCities
     * runs, because it reads the province wheel at position 0.
     */
    private LocationSelectorDialogBuilder(Context context) {
        super(context, R.style.dialog_untran);
        setContentView(R.layout.location_selector_dialog_layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        provinceWheel = (WheelView) findViewById(R.id.wv_province);
        cityWheel = (WheelView) findViewById(R.id.wv_city);
        districtWheel = (WheelView) findViewById(R.id.wv_district);
        findViewById(R.id.fl_dialog_title_previous).setOnClickListener(this);
        findViewById(R.id.fl_dialog_title_next).setOnClickListener(this);

        provinces = new XmlParseBean(context).xmlParseProvince();
        ArrayList<String> names = new ArrayList<>();
        for (ProvinceModel province : provinces) {
            names.add(province.getName());
        }
        provinceAdapter = new DistrictWheelAdapter(context, names);
        // The city and district adapters start empty; updateCities fills them before the dialog
        // can be shown.
        cityAdapter = new DistrictWheelAdapter(context, null);
        districtAdapter = new DistrictWheelAdapter(context, null);
        provinceWheel.setAdapter(provinceAdapter);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        // No change event fires during construction, so this call fills the cities and districts
        // of the first province.
        updateCities();
    }

    public static LocationSelectorDialogBuilder getInstance_2(Context context) {
        return new LocationSelectorDialogBuilder(context);
    }

    public void setOnSaveLocationLister(OnSaveLocationLister onSaveLocationLister) {
        this.onSaveLocationLister = onSaveLocationLister;
    }

    @Override
    public void show() {
        super.show();
        new Fall().start(findViewById(R.id.main));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Setting an adapter resets a wheel to item 0 without reporting a change, so refilling the
        // lower wheels never calls back here. Every drag step on the province wheel refills both
        // lower wheels.
        if (wheel == provinceWheel) {
            updateCities();
        } else {
            updateDistricts();
        }
    }

    /** Refills the city wheel for the current province and starts it at its first city. */
    private void updateCities() {
        ArrayList<String> names = new ArrayList<>();
        for (CityModel city : currentProvince().getCityList()) {
            names.add(city.getName());
        }
        // setAdapter puts the city wheel back on its first item, so updateDistricts reads city 0
        // of the new province. In the other order it would read a city index left over from the
        // old province.
        cityAdapter.setCityList(names);
        cityWheel.setAdapter(cityAdapter);
        updateDistricts();
    }

    private void updateDistricts() {
        ArrayList<String> names = new ArrayList<>();
        for (DistrictModel district : currentCity().getDistrictList()) {
            names.add(district.getName());
        }
        districtAdapter.setCityList(names);
        districtWheel.setAdapter(districtAdapter);
    }

    private ProvinceModel currentProvince() {
        return provinces.get(provinceWheel.getCurrentItem());
    }

    private CityModel currentCity() {
        return currentProvince().getCityList().get(cityWheel.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_dialog_title_next && onSaveLocationLister != null) {
            int p = provinceWheel.getCurrentItem(), c = cityWheel.getCurrentItem(), d = districtWheel.getCurrentItem();
            // The names are joined with no separator, so province A, city B and district C give
            // "ABC".
            String location = currentProvince().getName() + currentCity().getName()
                    + currentCity().getDistrictList().get(d).getName();
            onSaveLocationLister.onSaveLocation(location, provinceAdapter.getCurrentId(p),
                    cityAdapter.getCurrentId(c), districtAdapter.getCurrentId(d));
        }
        dismiss();
    }
}
