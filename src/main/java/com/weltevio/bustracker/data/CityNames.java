/*
 * Maps lowercase three-letter city codes to Chinese city names in both directions, backed by one
 * static LinkedHashMap filled once when the class loads. Insertion order is kept, so getCityNames
 * and getCityCodes line up by position: the name at index i belongs to the code at index i.
 */
package com.weltevio.bustracker.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CityNames
{

	private static LinkedHashMap cityByCode = new LinkedHashMap();

	static {
		cityByCode.put("thb", "客運");
		cityByCode.put("klc", "基隆");
		cityByCode.put("tpc", "台北");
		cityByCode.put("ntc", "新北");
		cityByCode.put("tyc", "桃園");
		cityByCode.put("hcc", "新竹");
		cityByCode.put("mlc", "苗栗");
		cityByCode.put("tcc", "台中");
		cityByCode.put("zhc", "彰化");
		cityByCode.put("ync", "雲林");
		cityByCode.put("cyc", "嘉義");
		cityByCode.put("tnc", "台南");
		cityByCode.put("khc", "高雄");
		cityByCode.put("ptc", "屏東");
		cityByCode.put("ttc", "台東");
		cityByCode.put("hlc", "花蓮");
		cityByCode.put("ylc", "宜蘭");
		cityByCode.put("phc", "澎湖");
		cityByCode.put("kmc", "金門");
		cityByCode.put("lcc", "連江");
	}

	public static String getCityName(String cityCode) {
		// An unknown code yields the fallback "－－". The code is lowercased before lookup, so "TPC"
		// finds the same entry as "tpc", and a null code throws.
		String name = "－－";
		if( cityByCode.containsKey(cityCode.toLowerCase()) )
			name = (String) cityByCode.get(cityCode.toLowerCase());
		return name;
	}

	public static String getCodeByName(String cityName) {
		// Scans the map in insertion order and returns the first code whose name equals cityName
		// exactly, or an empty string when none matches.
		String code = "";
		Iterator iter = cityByCode.keySet().iterator();
		while(iter.hasNext()) {
			String k = (String) iter.next();
			if(cityName.equals( (String)cityByCode.get(k) )) {
				code = k;
				break;
			}
		}
		return code;

	}

	public static String[] getCityNames() {
		String[] names = new String[cityByCode.size()];
		Iterator iter = cityByCode.values().iterator();
		int i = 0;
		while(iter.hasNext()) {
			names[i] = (String) iter.next();
			i++;
		}
		return names;
	}
	
	public static List getCityCodes() {
		List codes = new ArrayList();
		for(String k : (Set<String>) cityByCode.keySet())
			codes.add(k);
		return codes;
	}

}
