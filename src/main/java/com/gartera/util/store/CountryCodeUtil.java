/*
 * Turns a dialling code into a two-letter country code by scanning a comma-separated table of
 * "code:country" entries.
 */
package com.gartera.util.store;

/**
 * Maps a telephone area (dialling) code such as "86" or "+86" to its ISO country code ("CN").
 * An unknown code is given back as it is, so it never matches a country list.
 */
public class CountryCodeUtil {
    private static final String TABLE = "1:US,7:RU,20:EG,27:ZA,30:GR,31:NL,32:BE,33:FR,34:ES,36:HU,39:IT,"
            + "40:RO,41:CH,43:AT,44:GB,45:DK,46:SE,47:NO,48:PL,49:DE,51:PE,52:MX,53:CU,54:AR,55:BR,"
            + "56:CL,57:CO,58:VE,60:MY,61:AU,62:ID,63:PH,64:NZ,65:SG,66:TH,81:JP,82:KR,84:VN,86:CN,"
            + "90:TR,91:IN,92:PK,93:AF,94:LK,95:MM,98:IR,212:MA,213:DZ,216:TN,234:NG,254:KE,351:PT,"
            + "352:LU,353:IE,358:FI,380:UA,420:CZ,852:HK,853:MO,855:KH,856:LA,880:BD,886:TW,966:SA,"
            + "971:AE,972:IL,974:QA,977:NP";

    public static String fromAreaCode(String areaCode) {
        // Null gives empty text rather than a code.
        if (areaCode == null) {
            return "";
        }
        // Strips every "+" and the outer spaces first, so " +86" and "86" both find "86:CN".
        String code = areaCode.replace("+", "").trim();
        // Splits and scans the whole table on each call. Matching is exact, so "8" does not hit
        // "86".
        for (String entry : TABLE.split(",")) {
            int colon = entry.indexOf(':');
            if (entry.substring(0, colon).equals(code)) {
                return entry.substring(colon + 1);
            }
        }
        // Returns the cleaned code (without "+"), not the original input.
        return code;
    }
}
