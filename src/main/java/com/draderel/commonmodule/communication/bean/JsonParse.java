/*
 * Converts between Java values and JSON, using Gson for strings and org.json for arrays; every
 * method is static and keeps no state.
 */
package com.draderel.commonmodule.communication.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class JsonParse {
    public static String toJsonString(Object object) {
		return new Gson().toJson(object);
    }
    public static JSONArray ObjectToJson(Object[] result){
    	JSONArray jsonArray = new JSONArray();
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				jsonArray.put(result[i]);
			}
		}
    	
    	return  jsonArray;
    }
    
	public static Object[] jsonToObjects(String myJsonParas) {
		Type type = new TypeToken<Object[]>() {
		}.getType();
		Gson gson = new Gson();
		Object[] gsonObj = gson.fromJson(myJsonParas.toString(),
				type);
		// Gson yields null for an empty or "null" string, so callers get an empty array instead.
		if (gsonObj == null) {
			gsonObj = new Object[0];
		}
		return gsonObj;
	}
	
    public static <T> ArrayList<T> jsonToObject(String json, Class<T> objClass) {
        // The parameterized ArrayList<T> type makes Gson build T instances rather than generic
        // maps.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, objClass).getType());
    }
}
