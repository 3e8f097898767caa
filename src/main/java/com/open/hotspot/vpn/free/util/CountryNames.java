/*
 * Builds a map from every two-letter ISO country code to the country's name in the default
 * locale's language. Codes whose three-letter code, two-letter code or display name comes back
 * empty are left out, and a new map is built on each call.
 */
package com.open.hotspot.vpn.free.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {

    public static Map<String,String> getCountryNames() {

        Map<String,String> countryNameMap = new HashMap<>();

        for (String iso : Locale.getISOCountries())
        {
            // A locale with only a country set, used just to look up that country's codes and
            // name.
            Locale locale = new Locale("", iso);
            String iso3 = locale.getISO3Country();
            String iso2 = locale.getCountry();
            String name = locale.getDisplayCountry();
            if (!"".equals(iso3) && !"".equals(iso2) && !"".equals(name))
            {
                countryNameMap.put(iso2,name);
            }
        }
        return countryNameMap;
    }
}
