/*
 * Turns region and industry XML streams into model lists using the Android pull parser, with one
 * static method per record type. Each method runs the same loop. The list is created on
 * START_DOCUMENT, and a new model starts at the record's start tag (City, Area, Province or
 * Industry). The text of each known child element is copied into that current model, and the model
 * is appended and cleared at the record's end tag. The methods share no state, so they can be
 * called in any order, but each reads its stream to END_DOCUMENT and does not close it, leaving
 * that to the caller.
 */
package com.draderel.commonmodule.xmlParse;

import android.util.Xml;

import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.setting.bean.IndustyBean;
import com.draderel.commonmodule.weidget.dateselect.CityModel;
import com.draderel.commonmodule.weidget.dateselect.DistrictModel;
import com.draderel.commonmodule.weidget.dateselect.ProvinceModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullBookParser {

    /**
     * The loop handles every event until END_DOCUMENT, and a freshly set-up parser reports
     * START_DOCUMENT first, so the list always exists before any tag is seen. A document with no
     * City elements therefore yields an empty list rather than null.
     */
    public static List<CityModel> parseCity(InputStream is) throws Exception {
        List<CityModel> cities = null;
        CityModel city = null;

        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8");               // 设置输入流 并指明编码方式

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    cities = new ArrayList<>();
                    break;

                case XmlPullParser.START_TAG:
                    // Child names are matched case-sensitively wherever they occur, so ID, Name,
                    // ProvinceID and Words are expected only inside a City element, where city has
                    // been created.
                    String name = parser.getName();
                    if (name.equals("City")) {
                        city = new CityModel();
                    } else if (name.equals("ID")) {
                        // Steps from the start tag to its TEXT event to read the value, and the
                        // loop's own next() then lands on the field's end tag, which is ignored.
                        // For <ID>12</ID> this sets ID 12. An empty <ID/> yields null text, and
                        // Integer.parseInt throws NumberFormatException out of the method.
                        eventType = parser.next();
                        city.setID(Integer.parseInt(parser.getText()));
                    } else if (name.equals("Name")) {
                        eventType = parser.next();
                        city.setName(parser.getText());
                    } else if (name.equals("ProvinceID")) {
                        eventType = parser.next();
                        city.setProvinceID(Integer.parseInt(parser.getText()));
                    } else if (name.equals("Words")) {
                        eventType = parser.next();
                        city.setWords(parser.getText());
                    }
                    break;

                // Only the record's own end tag completes it; the end tags of field elements pass
                // through this case with no effect.
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("City")) {
                        cities.add(city);
                        city = null;
                    }
                    break;
            }
            // There is one advance per iteration, and the field branches have already stepped
            // once, so each field element costs two next() calls in total.
            eventType = parser.next();
        }
        return cities;
    }

    //解析区县数据
    public static List<DistrictModel> parseCounty(InputStream is) throws Exception {
        // Same loop as parseCity, with Area as the record element; CityID ties each district to a
        // city, and XmlParseBean later matches it against the City IDs.
        List<DistrictModel> dModels = null;
        DistrictModel districtModel = null;

        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    dModels = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("Area")) {
                        districtModel = new DistrictModel();
                    } else if (name.equals("ID")) {
                        eventType = parser.next();
                        districtModel.setID(Integer.parseInt(parser.getText()));
                    } else if (name.equals("Name")) {
                        eventType = parser.next();
                        districtModel.setName(parser.getText());
                    } else if (name.equals("CityID")) {
                        eventType = parser.next();
                        districtModel.setCityID(Integer.parseInt(parser.getText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("Area")) {
                        dModels.add(districtModel);
                        districtModel = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return dModels;
    }


    //解析Province
    public static List<ProvinceModel> parseProvince(InputStream is) throws Exception {
        // Province records carry only ID and Name here; their city lists stay as ProvinceModel
        // creates them until XmlParseBean appends the matching cities.
        List<ProvinceModel> Provincies = null;
        ProvinceModel province = null;

        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8");               //设置输入流 并指明编码方式

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Provincies = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("Province")) {
                        province = new ProvinceModel();
                    } else if (name.equals("ID")) {
                        eventType = parser.next();
                        province.setID(Integer.parseInt(parser.getText()));
                    } else if (name.equals("Name")) {
                        eventType = parser.next();
                        province.setName(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("Province")) {
                        Provincies.add(province);
                        province = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return Provincies;
    }


    /**
     * Same loop for Industry records; VisibleInMobileCard is kept as raw text, while ID is parsed
     * to an int.
     */
    public static List<IndustyBean> parseIndusty(InputStream is) throws Exception {
        List<IndustyBean> industyBeans = null;
        IndustyBean bean = null;

        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8");               // 设置输入流 并指明编码方式

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    industyBeans = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    // Every start tag's name and getText result are passed to WelcomeAct.myLog
                    // before matching. On a start tag, getText does not give the element's
                    // content, which is read only after next().
                    WelcomeAct.myLog("=---->> parser.getname " + parser.getName() + "  text --- " + parser.getText());
                    String name = parser.getName();
                    if (name.equals("Industry")) {
                        bean = new IndustyBean();
                    } else if (name.equals("ID")) {
                        eventType = parser.next();
                        bean.setID(Integer.parseInt(parser.getText()));
                    } else if (name.equals("Name")) {
                        eventType = parser.next();
                        bean.setName(parser.getText());
                    } else if (name.equals("VisibleInMobileCard")) {
                        eventType = parser.next();
                        bean.setVisibleInMobileCard(parser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("Industry")) {
                        industyBeans.add(bean);
                        bean = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return industyBeans;
    }
}
