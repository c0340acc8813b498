/* Stand-in for the host bank-gateway framework: only the members this plug-in calls. */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

/** Looks countries up by English or Chinese name, or by two- or three-letter code. */
public class ISOCountryUtils {
    private static final ISOCountryUtils instance = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return instance;
    }

    public CountryISOCode getCountryInfoByName(String name) {
        for (String code : Locale.getISOCountries()) {
            Locale country = new Locale("", code);
            if (country.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)
                    || country.getDisplayCountry(Locale.CHINESE).equals(name)) {
                return new CountryISOCode(code);
            }
        }
        return null;
    }

    public CountryISOCode getCountryInfo(String code) {
        for (String iso : Locale.getISOCountries()) {
            if (iso.equalsIgnoreCase(code) || new Locale("", iso).getISO3Country().equalsIgnoreCase(code)) {
                return new CountryISOCode(iso);
            }
        }
        return null;
    }
}
