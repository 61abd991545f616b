/*
 * Static Elo-style helpers plus a country-code lookup, with no fields and no shared state, so the
 * methods may be called in any order. expectedScore turns the gap between two ratings into a value
 * between 0 and 1 on a logistic curve, and kFactor picks an update weight from one rating
 * threshold. countryCodeToId runs the input through a chain of case-insensitive string tests and
 * returns the id of the first match, or 0 for null or unmatched input; every id it can return lies
 * between 0 and 236.
 */
package com.obvora.framework;

/**
 * Not meant to hold state: nothing here is per instance, so every call goes through the class
 * name.
 */
public class EloUtil {
    /**
     * Returns the expected score in range [0..1] of ratingB against ratingA.
     */
    public static float expectedScore(int ratingA, int ratingB){
        // The gap is divided by 3200, so each 3200 points multiplies the odds tenfold. Example:
        // ratingA 12000 and ratingB 11200 give 800/3200 = 0.25, 10^0.25 ≈ 1.778, and 1/(1+1.778) ≈
        // 0.36; equal ratings give exactly 0.5, and a higher ratingB pushes the result toward 1.
        // The subtraction is done in int before the float divide, and the double from pow is
        // narrowed to float.
        return 1f / (1f + (float) Math.pow(10.0, (ratingA - ratingB)/3200f));
    }

    /**
     * Returns the K-factor for the given rating.
     */
    public static float kFactor(int rating) {
        // Ratings below 12000 get 200 and those of 12000 or more get 150, so 11999 gives 200 and
        // 12000 gives 150; zero and negative ratings fall in the 200 band.
        return rating < 12000 ? 200f : 150f;
    }

    /**
     * Matching uses equalsIgnoreCase on the whole string with no trimming, so "us" and "Us" give
     * 222 but " US" or "US " match nothing and return 0. Tests run top to bottom and the first hit
     * returns, so moving or repeating a line could change which id a code gets. A code that
     * matches nothing runs every test in the chain before the final return.
     */
    public static int countryCodeToId(String countryCode) {
        // Must come first: calling equalsIgnoreCase on a null reference would throw
        // NullPointerException, so null is mapped here to 0, the same id unmatched input gets.
        if (countryCode == null) {
            return 0;
        }
        if (countryCode == "") {
            return 0;
        }
        // First block of two-letter codes; unlike the block that starts at AL further down, its
        // ids are not in ascending order.
        if (countryCode.equalsIgnoreCase("IN")) { return 95;}
        if (countryCode.equalsIgnoreCase("KR")) { return 192;}
        if (countryCode.equalsIgnoreCase("TW")) { return 204;}
        if (countryCode.equalsIgnoreCase("JP")) { return 104;}
        // 45 is also returned for ZH in the alias section.
        if (countryCode.equalsIgnoreCase("CN")) { return 45;}
        if (countryCode.equalsIgnoreCase("TR")) { return 213;}
        if (countryCode.equalsIgnoreCase("BR")) { return 31;}
        if (countryCode.equalsIgnoreCase("SA")) { return 179;}
        if (countryCode.equalsIgnoreCase("ID")) { return 96;}
        // 222 is shared with the aliases EN and XX further down.
        if (countryCode.equalsIgnoreCase("US")) { return 222;}
        if (countryCode.equalsIgnoreCase("EG")) { return 65;}
        if (countryCode.equalsIgnoreCase("JO")) { return 106;}
        // 97 is also returned for FA and IRAN below.
        if (countryCode.equalsIgnoreCase("IR")) { return 97;}
        if (countryCode.equalsIgnoreCase("RU")) { return 173;}
        if (countryCode.equalsIgnoreCase("PK")) { return 159;}
        if (countryCode.equalsIgnoreCase("PH")) { return 166;}
        if (countryCode.equalsIgnoreCase("MA")) { return 139;}
        if (countryCode.equalsIgnoreCase("DE")) { return 80;}
        if (countryCode.equalsIgnoreCase("SD")) { return 197;}
        if (countryCode.equalsIgnoreCase("TH")) { return 207;}
        // 220 is also what the alias tests return for UK and DX, so all three codes yield the same
        // id.
        if (countryCode.equalsIgnoreCase("GB")) { return 220;}
        if (countryCode.equalsIgnoreCase("AE")) { return 219;}
        if (countryCode.equalsIgnoreCase("IL")) { return 101;}
        if (countryCode.equalsIgnoreCase("CA")) { return 38;}
        if (countryCode.equalsIgnoreCase("AU")) { return 15;}
        if (countryCode.equalsIgnoreCase("AT")) { return 16;}
        if (countryCode.equalsIgnoreCase("IT")) { return 102;}
        // 76 is shared with RE and NC in the alias section.
        if (countryCode.equalsIgnoreCase("FR")) { return 76;}
        if (countryCode.equalsIgnoreCase("AR")) { return 11;}
        if (countryCode.equalsIgnoreCase("BE")) { return 23;}
        if (countryCode.equalsIgnoreCase("HK")) { return 92;}
        if (countryCode.equalsIgnoreCase("PL")) { return 167;}
        if (countryCode.equalsIgnoreCase("ES")) { return 193;}
        if (countryCode.equalsIgnoreCase("SE")) { return 200;}
        if (countryCode.equalsIgnoreCase("CH")) { return 201;}
        if (countryCode.equalsIgnoreCase("MY")) { return 125;}
        if (countryCode.equalsIgnoreCase("AZ")) { return 17;}
        if (countryCode.equalsIgnoreCase("CL")) { return 44;}
        if (countryCode.equalsIgnoreCase("DK")) { return 59;}
        if (countryCode.equalsIgnoreCase("FI")) { return 75;}
        if (countryCode.equalsIgnoreCase("GR")) { return 83;}
        if (countryCode.equalsIgnoreCase("HU")) { return 93;}
        if (countryCode.equalsIgnoreCase("MX")) { return 132;}
        if (countryCode.equalsIgnoreCase("NL")) { return 147;}
        if (countryCode.equalsIgnoreCase("NZ")) { return 148;}
        if (countryCode.equalsIgnoreCase("NO")) { return 155;}
        if (countryCode.equalsIgnoreCase("PT")) { return 168;}
        if (countryCode.equalsIgnoreCase("RO")) { return 172;}
        if (countryCode.equalsIgnoreCase("SG")) { return 185;}
        if (countryCode.equalsIgnoreCase("BH")) { return 19;}
        // DZ gives 3, one of the lowest ids, though it sits late in this block; a test's position
        // in the chain does not set its id.
        if (countryCode.equalsIgnoreCase("DZ")) { return 3;}
        if (countryCode.equalsIgnoreCase("IQ")) { return 98;}
        if (countryCode.equalsIgnoreCase("KW")) { return 110;}
        if (countryCode.equalsIgnoreCase("LB")) { return 114;}
        if (countryCode.equalsIgnoreCase("LY")) { return 117;}
        if (countryCode.equalsIgnoreCase("OM")) { return 157;}
        if (countryCode.equalsIgnoreCase("QA")) { return 170;}
        // Last entry of the unordered first block.
        if (countryCode.equalsIgnoreCase("UA")) { return 218;}
        // From AL onward the returned ids rise strictly line by line, from 2 up to 236 at AF; some
        // of the gaps are ids the first block already returns, such as 3 for DZ and 11 for AR.
        if (countryCode.equalsIgnoreCase("AL")) { return 2;}
        if (countryCode.equalsIgnoreCase("AS")) { return 4;}
        if (countryCode.equalsIgnoreCase("AD")) { return 5;}
        if (countryCode.equalsIgnoreCase("AO")) { return 6;}
        if (countryCode.equalsIgnoreCase("AI")) { return 7;}
        if (countryCode.equalsIgnoreCase("AQ")) { return 8;}
        if (countryCode.equalsIgnoreCase("AG")) { return 9;}
        if (countryCode.equalsIgnoreCase("AM")) { return 12;}
        if (countryCode.equalsIgnoreCase("AW")) { return 13;}
        if (countryCode.equalsIgnoreCase("BS")) { return 18;}
        if (countryCode.equalsIgnoreCase("BD")) { return 20;}
        if (countryCode.equalsIgnoreCase("BB")) { return 21;}
        if (countryCode.equalsIgnoreCase("BY")) { return 22;}
        if (countryCode.equalsIgnoreCase("BZ")) { return 24;}
        if (countryCode.equalsIgnoreCase("BJ")) { return 25;}
        if (countryCode.equalsIgnoreCase("BM")) { return 26;}
        if (countryCode.equalsIgnoreCase("BT")) { return 27;}
        if (countryCode.equalsIgnoreCase("BO")) { return 28;}
        if (countryCode.equalsIgnoreCase("BA")) { return 29;}
        if (countryCode.equalsIgnoreCase("BW")) { return 30;}
        if (countryCode.equalsIgnoreCase("BN")) { return 32;}
        if (countryCode.equalsIgnoreCase("BG")) { return 33;}
        if (countryCode.equalsIgnoreCase("BF")) { return 34;}
        if (countryCode.equalsIgnoreCase("BI")) { return 35;}
        if (countryCode.equalsIgnoreCase("KH")) { return 36;}
        if (countryCode.equalsIgnoreCase("CM")) { return 37;}
        if (countryCode.equalsIgnoreCase("CV")) { return 39;}
        if (countryCode.equalsIgnoreCase("KY")) { return 41;}
        if (countryCode.equalsIgnoreCase("CF")) { return 42;}
        if (countryCode.equalsIgnoreCase("TD")) { return 43;}
        if (countryCode.equalsIgnoreCase("CO")) { return 47;}
        if (countryCode.equalsIgnoreCase("KM")) { return 49;}
        if (countryCode.equalsIgnoreCase("CG")) { return 50;}
        if (countryCode.equalsIgnoreCase("CD")) { return 51;}
        if (countryCode.equalsIgnoreCase("CK")) { return 52;}
        if (countryCode.equalsIgnoreCase("CR")) { return 53;}
        if (countryCode.equalsIgnoreCase("HR")) { return 55;}
        if (countryCode.equalsIgnoreCase("CU")) { return 56;}
        if (countryCode.equalsIgnoreCase("CY")) { return 57;}
        if (countryCode.equalsIgnoreCase("CZ")) { return 58;}
        if (countryCode.equalsIgnoreCase("DJ")) { return 60;}
        if (countryCode.equalsIgnoreCase("DM")) { return 61;}
        if (countryCode.equalsIgnoreCase("DO")) { return 62;}
        if (countryCode.equalsIgnoreCase("EC")) { return 64;}
        if (countryCode.equalsIgnoreCase("SV")) { return 66;}
        if (countryCode.equalsIgnoreCase("GQ")) { return 68;}
        if (countryCode.equalsIgnoreCase("ER")) { return 69;}
        if (countryCode.equalsIgnoreCase("EE")) { return 70;}
        if (countryCode.equalsIgnoreCase("ET")) { return 71;}
        if (countryCode.equalsIgnoreCase("FO")) { return 73;}
        if (countryCode.equalsIgnoreCase("FJ")) { return 74;}
        if (countryCode.equalsIgnoreCase("GA")) { return 77;}
        if (countryCode.equalsIgnoreCase("GM")) { return 78;}
        if (countryCode.equalsIgnoreCase("GE")) { return 79;}
        if (countryCode.equalsIgnoreCase("GH")) { return 81;}
        if (countryCode.equalsIgnoreCase("GI")) { return 82;}
        if (countryCode.equalsIgnoreCase("GD")) { return 84;}
        if (countryCode.equalsIgnoreCase("GU")) { return 85;}
        if (countryCode.equalsIgnoreCase("GT")) { return 86;}
        if (countryCode.equalsIgnoreCase("GN")) { return 87;}
        if (countryCode.equalsIgnoreCase("GW")) { return 88;}
        if (countryCode.equalsIgnoreCase("GY")) { return 89;}
        if (countryCode.equalsIgnoreCase("HT")) { return 90;}
        if (countryCode.equalsIgnoreCase("HN")) { return 91;}
        if (countryCode.equalsIgnoreCase("IS")) { return 94;}
        if (countryCode.equalsIgnoreCase("IE")) { return 99;}
        if (countryCode.equalsIgnoreCase("JM")) { return 103;}
        if (countryCode.equalsIgnoreCase("JE")) { return 105;}
        if (countryCode.equalsIgnoreCase("KZ")) { return 107;}
        if (countryCode.equalsIgnoreCase("KE")) { return 108;}
        if (countryCode.equalsIgnoreCase("KI")) { return 109;}
        if (countryCode.equalsIgnoreCase("KG")) { return 111;}
        if (countryCode.equalsIgnoreCase("LA")) { return 112;}
        if (countryCode.equalsIgnoreCase("LV")) { return 113;}
        if (countryCode.equalsIgnoreCase("LS")) { return 115;}
        if (countryCode.equalsIgnoreCase("LR")) { return 116;}
        if (countryCode.equalsIgnoreCase("LI")) { return 118;}
        if (countryCode.equalsIgnoreCase("LT")) { return 119;}
        if (countryCode.equalsIgnoreCase("LU")) { return 120;}
        if (countryCode.equalsIgnoreCase("MO")) { return 121;}
        if (countryCode.equalsIgnoreCase("MK")) { return 122;}
        if (countryCode.equalsIgnoreCase("MG")) { return 123;}
        if (countryCode.equalsIgnoreCase("MW")) { return 124;}
        if (countryCode.equalsIgnoreCase("MV")) { return 126;}
        if (countryCode.equalsIgnoreCase("ML")) { return 127;}
        if (countryCode.equalsIgnoreCase("MT")) { return 128;}
        if (countryCode.equalsIgnoreCase("MH")) { return 129;}
        if (countryCode.equalsIgnoreCase("MR")) { return 130;}
        if (countryCode.equalsIgnoreCase("MU")) { return 131;}
        if (countryCode.equalsIgnoreCase("FM")) { return 133;}
        if (countryCode.equalsIgnoreCase("MD")) { return 134;}
        if (countryCode.equalsIgnoreCase("MC")) { return 135;}
        if (countryCode.equalsIgnoreCase("MN")) { return 136;}
        if (countryCode.equalsIgnoreCase("ME")) { return 137;}
        if (countryCode.equalsIgnoreCase("MS")) { return 138;}
        if (countryCode.equalsIgnoreCase("MZ")) { return 140;}
        if (countryCode.equalsIgnoreCase("MM")) { return 141;}
        // The string NA is matched as literal text like any other code and returns 142.
        if (countryCode.equalsIgnoreCase("NA")) { return 142;}
        if (countryCode.equalsIgnoreCase("NR")) { return 144;}
        if (countryCode.equalsIgnoreCase("NP")) { return 145;}
        if (countryCode.equalsIgnoreCase("NI")) { return 149;}
        if (countryCode.equalsIgnoreCase("NE")) { return 150;}
        if (countryCode.equalsIgnoreCase("NG")) { return 151;}
        if (countryCode.equalsIgnoreCase("PW")) { return 160;}
        if (countryCode.equalsIgnoreCase("PS")) { return 161;}
        if (countryCode.equalsIgnoreCase("PA")) { return 162;}
        if (countryCode.equalsIgnoreCase("PG")) { return 163;}
        if (countryCode.equalsIgnoreCase("PY")) { return 164;}
        if (countryCode.equalsIgnoreCase("PE")) { return 165;}
        if (countryCode.equalsIgnoreCase("PR")) { return 169;}
        if (countryCode.equalsIgnoreCase("RW")) { return 174;}
        if (countryCode.equalsIgnoreCase("LC")) { return 175;}
        if (countryCode.equalsIgnoreCase("WS")) { return 176;}
        if (countryCode.equalsIgnoreCase("SM")) { return 177;}
        if (countryCode.equalsIgnoreCase("ST")) { return 178;}
        if (countryCode.equalsIgnoreCase("SN")) { return 181;}
        if (countryCode.equalsIgnoreCase("RS")) { return 182;}
        if (countryCode.equalsIgnoreCase("SC")) { return 183;}
        if (countryCode.equalsIgnoreCase("SL")) { return 184;}
        if (countryCode.equalsIgnoreCase("SK")) { return 186;}
        if (countryCode.equalsIgnoreCase("SI")) { return 187;}
        if (countryCode.equalsIgnoreCase("SB")) { return 188;}
        if (countryCode.equalsIgnoreCase("SO")) { return 190;}
        if (countryCode.equalsIgnoreCase("ZA")) { return 191;}
        if (countryCode.equalsIgnoreCase("LK")) { return 194;}
        if (countryCode.equalsIgnoreCase("KN")) { return 195;}
        if (countryCode.equalsIgnoreCase("VC")) { return 196;}
        if (countryCode.equalsIgnoreCase("SR")) { return 198;}
        if (countryCode.equalsIgnoreCase("SZ")) { return 199;}
        if (countryCode.equalsIgnoreCase("SY")) { return 202;}
        if (countryCode.equalsIgnoreCase("TJ")) { return 205;}
        if (countryCode.equalsIgnoreCase("TZ")) { return 206;}
        if (countryCode.equalsIgnoreCase("TL")) { return 208;}
        if (countryCode.equalsIgnoreCase("TG")) { return 209;}
        if (countryCode.equalsIgnoreCase("TO")) { return 210;}
        if (countryCode.equalsIgnoreCase("TT")) { return 211;}
        if (countryCode.equalsIgnoreCase("TN")) { return 212;}
        if (countryCode.equalsIgnoreCase("TM")) { return 214;}
        if (countryCode.equalsIgnoreCase("TC")) { return 215;}
        if (countryCode.equalsIgnoreCase("TV")) { return 216;}
        if (countryCode.equalsIgnoreCase("UG")) { return 217;}
        if (countryCode.equalsIgnoreCase("UY")) { return 223;}
        if (countryCode.equalsIgnoreCase("UZ")) { return 224;}
        if (countryCode.equalsIgnoreCase("VU")) { return 225;}
        if (countryCode.equalsIgnoreCase("VA")) { return 226;}
        if (countryCode.equalsIgnoreCase("VE")) { return 227;}
        if (countryCode.equalsIgnoreCase("VN")) { return 228;}
        if (countryCode.equalsIgnoreCase("VG")) { return 229;}
        if (countryCode.equalsIgnoreCase("VI")) { return 230;}
        // 231 is skipped between VI and EH; it is returned only by the GL test at the end.
        if (countryCode.equalsIgnoreCase("EH")) { return 232;}
        if (countryCode.equalsIgnoreCase("YE")) { return 233;}
        if (countryCode.equalsIgnoreCase("ZM")) { return 234;}
        if (countryCode.equalsIgnoreCase("ZW")) { return 235;}
        // Last two-letter test and the highest id, 236; input that gets past here only has the
        // alias tests left before falling to 0.
        if (countryCode.equalsIgnoreCase("AF")) { return 236;}

        // Special cases
        if (countryCode.equalsIgnoreCase("UK")) { return 220; }
        // From here on, matches reuse ids from the blocks above, with EN returning 222 like US,
        // except for EU and GL, whose 72 and 231 appear nowhere else.
        if (countryCode.equalsIgnoreCase("EN")) { return 222; }
        if (countryCode.equalsIgnoreCase("ZH")) { return 45; }
        // DX reuses 220, the id of GB and UK.
        if (countryCode.equalsIgnoreCase("DX")) { return 220; }
        if (countryCode.equalsIgnoreCase("FA")) { return 97; }
        if (countryCode.equalsIgnoreCase("RE")) { return 76; }
        if (countryCode.equalsIgnoreCase("CS")) { return 58; }
        if (countryCode.equalsIgnoreCase("LO")) { return 112; }
        // XX also resolves to 222, so it and EN both land on the id of US.
        if (countryCode.equalsIgnoreCase("XX")) { return 222; }
        if (countryCode.equalsIgnoreCase("HI")) { return 95; }
        // JA shares 104 with JP.
        if (countryCode.equalsIgnoreCase("JA")) {
            return 104;
        }
        // The only entries longer than two letters; they are compared case-insensitively like the
        // rest, so "Iran" or "iran" gives 97, the same as IR and FA.
        if (countryCode.equalsIgnoreCase("JORDAN")) { return 106; }
        if (countryCode.equalsIgnoreCase("IRAN")) { return 97; }
        if (countryCode.equalsIgnoreCase("EGYPT")) { return 65; }
        if (countryCode.equalsIgnoreCase("IRAQ")) { return 98; }
        // 72 is returned only by this test; no two-letter test above yields it.
        if (countryCode.equalsIgnoreCase("EU")) {
            return 72;
        }
        // NC joins FR and RE on 76.
        if (countryCode.equalsIgnoreCase("NC")) {
            return 76; // France
        }
        // 231, the gap left between VI and EH, is returned only here.
        if (countryCode.equalsIgnoreCase("GL")) {
            return 231;
        }

        // Fallback: any string not matched above, of any length, gets 0, the same value as null
        // input.
        return 0;
    }
}
