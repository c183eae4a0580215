/*
 * Loads the Province, City and County XML assets through PullBookParser and nests them into one
 * tree. xmlParseProvince is the entry point: it parses provinces, then calls xmlParserCity, which
 * parses cities and calls xmlParseCounty. Districts are therefore attached to cities by CityID
 * before cities are attached to provinces by ProvinceID. Each step catches and prints its own
 * exceptions, then returns whatever list it had assigned, possibly null.
 */
package com.draderel.commonmodule.xmlParse;

import android.content.Context;

import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.setting.bean.IndustyBean;
import com.draderel.commonmodule.weidget.dateselect.CityModel;
import com.draderel.commonmodule.weidget.dateselect.DistrictModel;
import com.draderel.commonmodule.weidget.dateselect.ProvinceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class XmlParseBean {
    private Context context;
    /**
     * Flat lists kept from the last xmlParseProvince run; districtModels is filled inside
     * xmlParserCity.
     */
    private List<CityModel> cityModels;
    private List<DistrictModel> districtModels;

    public XmlParseBean(Context context) {
        this.context = context;
    }

    //解析省数据
    public List<ProvinceModel> xmlParseProvince() {
        List<ProvinceModel> provinceList = null;

        try {
            InputStream is = context.getAssets().open("Province.xml");
            provinceList = PullBookParser.parseProvince(is);
            // If this comes back null, the loop below throws, the catch prints the error, and the
            // provinces are returned without cities.
            cityModels = xmlParserCity();
            // The nested scan costs provinces times cities. A province with ID 3 collects, in
            // City.xml order, every city whose ProvinceID is 3, and a city whose ProvinceID
            // matches no province is left out of the tree.
            for (ProvinceModel model : provinceList) {
                int proviceId = model.getID();
                for (CityModel cityModel : cityModels) {
                    if (proviceId == cityModel.getProvinceID()) {
                        model.getCityList().add(cityModel);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinceList;
    }

    //解析industy数据
    public List<IndustyBean> xmlParseIndusty() {
        List<IndustyBean> industyBeans = null;
        try {
            InputStream is = context.getAssets().open("Industry.xml");
            industyBeans = PullBookParser.parseIndusty(is);
            // This loop only passes each industry's index and name to WelcomeAct.myLog; the parsed
            // list is returned as it is.
            for (int i = 0; i < industyBeans.size(); i++) {
                WelcomeAct.myLog("  i = "+ i+"  + "+industyBeans.get(i).getName());

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return industyBeans;
    }


    //解析市数据
    private List<CityModel> xmlParserCity() {
        // This local list shadows the field of the same name; the field is assigned by
        // xmlParseProvince from the return value.
        List<CityModel> cityModels = null;

        try {
            InputStream is = context.getAssets().open("City.xml");
            cityModels = PullBookParser.parseCity(is);
            districtModels = xmlParseCounty();

            // Each city gathers, in County.xml order, every district whose CityID equals its ID; a
            // null district list makes this loop throw, and the catch then returns the cities
            // unlinked.
            for (CityModel cityModel : cityModels) {
                int cityId = cityModel.getID();
                for (DistrictModel model : districtModels) {
                    if (model.getCityID() == cityId) {
                        cityModel.getDistrictList().add(model);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityModels;
    }


    //解析地区数据
    private List<DistrictModel> xmlParseCounty() {
        // Also shadows a field, which xmlParserCity sets from this return value; a missing asset
        // or parse failure returns null.
        List<DistrictModel> districtModels = null;
        try {
            InputStream is = context.getAssets().open("County.xml");
            districtModels = PullBookParser.parseCounty(is);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return districtModels;
    }
}
