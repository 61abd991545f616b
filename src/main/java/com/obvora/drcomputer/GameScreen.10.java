/*
 * Builds and keeps a table of localized country names for the game screen. The names come from the
 * app's string resources, reached through the game object the screen holds. The table is a plain
 * array indexed by integer position, so code that stores a country as a number turns it into
 * display text with one array read. setCountryName must run after glGame is set and before the
 * first such read; until then the field is null. Because the strings come from Resources, they
 * follow the locale in force when the method runs, not when they are later shown.
 */
package com.obvora.drcomputer;

import android.content.res.Resources;
import android.view.View;

/**
 * A screen in the game's GL framework that also receives touch events from an Android View, since
 * View.OnTouchListener obliges it to provide onTouch(View, MotionEvent). The country-name table
 * below is the piece of its state set up here.
 */
public class GameScreen extends com.obvora.framework.impl.GLScreen
        implements View.OnTouchListener {
    /**
     * Package-private, so other classes in com.obvora.drcomputer can read it directly. Valid
     * indices run from 0 to 236. It is null until setCountryName has run, and each later call
     * replaces the whole array rather than editing it.
     */
    String[] g_strCountryName;    // localized country names

    /**
     * Fills every one of the 237 slots in one pass, so after a normal return no entry is null. It
     * uses no loop or lookup table: position i is fixed by the hand-written line that assigns it.
     * Moving or inserting a country therefore shifts nothing else, but any stored index that
     * pointed at the old slot will then show a different name. Calling it again rebuilds the array
     * from whatever strings Resources returns at that moment.
     */
    void setCountryName() {
        // glGame is inherited from the GLScreen base class. If it were null here, the call would
        // throw before the new array is created, and the field would keep its previous value.
        Resources gameres = glGame.getResources();    // for "strings.xml"
        // The length 237 must be the highest index written below plus one. A read of index 237 or
        // of any negative index throws ArrayIndexOutOfBoundsException; it does not fall back to a
        // default name. The new array is stored in the field before it is filled, so a getString
        // failure partway through leaves the later slots null.
        g_strCountryName = new String[237];

        // Unused slots fall back to the United Nations name
        g_strCountryName[0]= gameres.getString(R.string.UnitedNations);
        // Slots 0 and 1 both hold the same United Nations text. Because several indices map to one
        // name, the table cannot be reversed to get a unique index back from a name.
        g_strCountryName[1]= gameres.getString(R.string.UnitedNations);
        // From here the real entries run mostly in English alphabetical order. Nothing in the code
        // relies on that order: a name's slot is only the number written on its line.
        g_strCountryName[2]= gameres.getString(R.string.Albania);
        g_strCountryName[3]= gameres.getString(R.string.Algeria);
        g_strCountryName[4]= gameres.getString(R.string.AmericanSamoa);
        g_strCountryName[5]= gameres.getString(R.string.Andorra);
        g_strCountryName[6]= gameres.getString(R.string.Angola);
        g_strCountryName[7]= gameres.getString(R.string.Anguilla);
        g_strCountryName[8]= gameres.getString(R.string.Antarctica);
        g_strCountryName[9]= gameres.getString(R.string.AntiguaAndBarbuda);
        // Slot 10 falls between Antigua and Barbuda and Argentina, yet it takes the United Nations
        // string. The same holds for slots 14, 40, 46, 48, 63, 67, 100, 143, 146, 153, 154, 156,
        // 158, 171, 180, 189 and 221.
        g_strCountryName[10]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[11]= gameres.getString(R.string.Argentina);
        g_strCountryName[12]= gameres.getString(R.string.Armenia);
        g_strCountryName[13]= gameres.getString(R.string.Aruba);
        g_strCountryName[14]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[15]= gameres.getString(R.string.Australia);
        g_strCountryName[16]= gameres.getString(R.string.Austria);
        g_strCountryName[17]= gameres.getString(R.string.Azerbaijan);
        g_strCountryName[18]= gameres.getString(R.string.Bahamas);
        g_strCountryName[19]= gameres.getString(R.string.Bahrain);
        g_strCountryName[20]= gameres.getString(R.string.Bangladesh);
        g_strCountryName[21]= gameres.getString(R.string.Barbados);
        g_strCountryName[22]= gameres.getString(R.string.Belarus);
        g_strCountryName[23]= gameres.getString(R.string.Belgium);
        g_strCountryName[24]= gameres.getString(R.string.Belize);
        g_strCountryName[25]= gameres.getString(R.string.Benin);
        g_strCountryName[26]= gameres.getString(R.string.Bermuda);
        g_strCountryName[27]= gameres.getString(R.string.Bhutan);
        g_strCountryName[28]= gameres.getString(R.string.Bolivia);
        g_strCountryName[29]= gameres.getString(R.string.BosniaAndHerzegovina);
        g_strCountryName[30]= gameres.getString(R.string.Botswana);
        g_strCountryName[31]= gameres.getString(R.string.Brazil);
        g_strCountryName[32]= gameres.getString(R.string.Brunei);
        g_strCountryName[33]= gameres.getString(R.string.Bulgaria);
        g_strCountryName[34]= gameres.getString(R.string.BurkinaFaso);
        // Congo and DRCongo are separate resources at 50 and 51, so these neighbouring indices
        // give different names.
        g_strCountryName[35]= gameres.getString(R.string.Burundi);
        g_strCountryName[36]= gameres.getString(R.string.Cambodia);
        g_strCountryName[37]= gameres.getString(R.string.Cameroon);
        g_strCountryName[38]= gameres.getString(R.string.Canada);
        g_strCountryName[39]= gameres.getString(R.string.CapeVerde);
        g_strCountryName[40]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[41]= gameres.getString(R.string.CaymanIslands);
        g_strCountryName[42]= gameres.getString(R.string.CentralAfricanRepublic);
        g_strCountryName[43]= gameres.getString(R.string.Chad);
        g_strCountryName[44]= gameres.getString(R.string.Chile);
        g_strCountryName[45]= gameres.getString(R.string.China);
        g_strCountryName[46]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[47]= gameres.getString(R.string.Colombia);
        g_strCountryName[48]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[49]= gameres.getString(R.string.Comoros);
        g_strCountryName[50]= gameres.getString(R.string.Congo);
        g_strCountryName[51]= gameres.getString(R.string.DRCongo);
        g_strCountryName[52]= gameres.getString(R.string.CookIslands);
        g_strCountryName[53]= gameres.getString(R.string.CostaRica);
        g_strCountryName[54]= gameres.getString(R.string.CoteDlvoire);
        g_strCountryName[55]= gameres.getString(R.string.Croatia);
        // Slot 72 names a union rather than a country, and the table treats it like any other
        // entry.
        g_strCountryName[56]= gameres.getString(R.string.Cuba);
        g_strCountryName[57]= gameres.getString(R.string.Cyprus);
        g_strCountryName[58]= gameres.getString(R.string.CzechRepublic);
        g_strCountryName[59]= gameres.getString(R.string.Denmark);
        g_strCountryName[60]= gameres.getString(R.string.Djibouti);
        g_strCountryName[61]= gameres.getString(R.string.Dominica);
        g_strCountryName[62]= gameres.getString(R.string.DominicanRepublic);
        g_strCountryName[63]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[64]= gameres.getString(R.string.Ecuador);
        g_strCountryName[65]= gameres.getString(R.string.Egypt);
        g_strCountryName[66]= gameres.getString(R.string.ElSalvador);
        g_strCountryName[67]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[68]= gameres.getString(R.string.EquatorialGuinea);
        g_strCountryName[69]= gameres.getString(R.string.Eritrea);
        g_strCountryName[70]= gameres.getString(R.string.Estonia);
        g_strCountryName[71]= gameres.getString(R.string.Ethiopia);
        g_strCountryName[72]= gameres.getString(R.string.EuropeanUnion);
        g_strCountryName[73]= gameres.getString(R.string.FaroeIslands);
        g_strCountryName[74]= gameres.getString(R.string.Fiji);
        g_strCountryName[75]= gameres.getString(R.string.Finland);
        g_strCountryName[76]= gameres.getString(R.string.France);
        g_strCountryName[77]= gameres.getString(R.string.Gabon);
        g_strCountryName[78]= gameres.getString(R.string.Gambia);
        g_strCountryName[79]= gameres.getString(R.string.Georgia);
        g_strCountryName[80]= gameres.getString(R.string.Germany);
        g_strCountryName[81]= gameres.getString(R.string.Ghana);
        g_strCountryName[82]= gameres.getString(R.string.Gibraltar);
        g_strCountryName[83]= gameres.getString(R.string.Greece);
        g_strCountryName[84]= gameres.getString(R.string.Grenada);
        g_strCountryName[85]= gameres.getString(R.string.Guam);
        g_strCountryName[86]= gameres.getString(R.string.Guatemala);
        g_strCountryName[87]= gameres.getString(R.string.Guinea);
        g_strCountryName[88]= gameres.getString(R.string.GuineaBissau);
        g_strCountryName[89]= gameres.getString(R.string.Guyana);
        g_strCountryName[90]= gameres.getString(R.string.Haiti);
        g_strCountryName[91]= gameres.getString(R.string.Honduras);
        g_strCountryName[92]= gameres.getString(R.string.HongKong);
        g_strCountryName[93]= gameres.getString(R.string.Hungary);
        g_strCountryName[94]= gameres.getString(R.string.Iceland);
        g_strCountryName[95]= gameres.getString(R.string.India);
        g_strCountryName[96]= gameres.getString(R.string.Indonesia);
        g_strCountryName[97]= gameres.getString(R.string.Iran);
        g_strCountryName[98]= gameres.getString(R.string.Iraq);
        g_strCountryName[99]= gameres.getString(R.string.Ireland);
        g_strCountryName[100]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[101]= gameres.getString(R.string.Israel);
        g_strCountryName[102]= gameres.getString(R.string.Italy);
        g_strCountryName[103]= gameres.getString(R.string.Jamaica);
        g_strCountryName[104]= gameres.getString(R.string.Japan);
        g_strCountryName[105]= gameres.getString(R.string.Jersey);
        g_strCountryName[106]= gameres.getString(R.string.Jordan);
        g_strCountryName[107]= gameres.getString(R.string.Kazakhstan);
        g_strCountryName[108]= gameres.getString(R.string.Kenya);
        g_strCountryName[109]= gameres.getString(R.string.Kiribati);
        g_strCountryName[110]= gameres.getString(R.string.Kuwait);
        g_strCountryName[111]= gameres.getString(R.string.Kyrgyzstan);
        g_strCountryName[112]= gameres.getString(R.string.Laos);
        g_strCountryName[113]= gameres.getString(R.string.Latvia);
        g_strCountryName[114]= gameres.getString(R.string.Lebanon);
        g_strCountryName[115]= gameres.getString(R.string.Lesotho);
        g_strCountryName[116]= gameres.getString(R.string.Liberia);
        g_strCountryName[117]= gameres.getString(R.string.Libya);
        g_strCountryName[118]= gameres.getString(R.string.Liechtenstein);
        g_strCountryName[119]= gameres.getString(R.string.Lithuania);
        g_strCountryName[120]= gameres.getString(R.string.Luxembourg);
        g_strCountryName[121]= gameres.getString(R.string.Macau);
        g_strCountryName[122]= gameres.getString(R.string.Macedonia);
        g_strCountryName[123]= gameres.getString(R.string.Madagascar);
        g_strCountryName[124]= gameres.getString(R.string.Malawi);
        g_strCountryName[125]= gameres.getString(R.string.Malaysia);
        g_strCountryName[126]= gameres.getString(R.string.Maldives);
        g_strCountryName[127]= gameres.getString(R.string.Mali);
        g_strCountryName[128]= gameres.getString(R.string.Malta);
        g_strCountryName[129]= gameres.getString(R.string.MarshallIslands);
        g_strCountryName[130]= gameres.getString(R.string.Mauritania);
        g_strCountryName[131]= gameres.getString(R.string.Mauritius);
        g_strCountryName[132]= gameres.getString(R.string.Mexico);
        g_strCountryName[133]= gameres.getString(R.string.Micronesia);
        g_strCountryName[134]= gameres.getString(R.string.Moldova);
        g_strCountryName[135]= gameres.getString(R.string.Monaco);
        g_strCountryName[136]= gameres.getString(R.string.Mongolia);
        // Slots 153 and 154 are consecutive filler entries, so code that steps through
        // neighbouring indices can see the same text twice in a row.
        g_strCountryName[137]= gameres.getString(R.string.Montenegro);
        g_strCountryName[138]= gameres.getString(R.string.Montserrat);
        g_strCountryName[139]= gameres.getString(R.string.Morocco);
        g_strCountryName[140]= gameres.getString(R.string.Mozambique);
        g_strCountryName[141]= gameres.getString(R.string.Myanmar);
        g_strCountryName[142]= gameres.getString(R.string.Namibia);
        g_strCountryName[143]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[144]= gameres.getString(R.string.Nauru);
        g_strCountryName[145]= gameres.getString(R.string.Nepal);
        g_strCountryName[146]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[147]= gameres.getString(R.string.Netherlands);
        g_strCountryName[148]= gameres.getString(R.string.NewZealand);
        g_strCountryName[149]= gameres.getString(R.string.Nicaragua);
        g_strCountryName[150]= gameres.getString(R.string.Niger);
        g_strCountryName[151]= gameres.getString(R.string.Nigeria);
        g_strCountryName[152]= gameres.getString(R.string.NorthKorea);
        g_strCountryName[153]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[154]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[155]= gameres.getString(R.string.Norway);
        g_strCountryName[156]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[157]= gameres.getString(R.string.Oman);
        g_strCountryName[158]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[159]= gameres.getString(R.string.Pakistan);
        g_strCountryName[160]= gameres.getString(R.string.Palau);
        g_strCountryName[161]= gameres.getString(R.string.Palestine);
        g_strCountryName[162]= gameres.getString(R.string.Panama);
        g_strCountryName[163]= gameres.getString(R.string.PapuaNewGuinea);
        g_strCountryName[164]= gameres.getString(R.string.Paraguay);
        g_strCountryName[165]= gameres.getString(R.string.Peru);
        g_strCountryName[166]= gameres.getString(R.string.Philippines);
        g_strCountryName[167]= gameres.getString(R.string.Poland);
        g_strCountryName[168]= gameres.getString(R.string.Portugal);
        g_strCountryName[169]= gameres.getString(R.string.PuertoRico);
        g_strCountryName[170]= gameres.getString(R.string.Qatar);
        g_strCountryName[171]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[172]= gameres.getString(R.string.Romania);
        g_strCountryName[173]= gameres.getString(R.string.Russia);
        g_strCountryName[174]= gameres.getString(R.string.Rwanda);
        g_strCountryName[175]= gameres.getString(R.string.SaintLucia);
        // The resource named Korea sits at 192, between South Africa and Spain, while NorthKorea
        // is at 152. A new entry must be placed by its number, not by its spelling.
        g_strCountryName[176]= gameres.getString(R.string.Samoa);
        g_strCountryName[177]= gameres.getString(R.string.SanMarino);
        g_strCountryName[178]= gameres.getString(R.string.SaoTomeAndPrincipe);
        g_strCountryName[179]= gameres.getString(R.string.SaudiArabia);
        g_strCountryName[180]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[181]= gameres.getString(R.string.Senegal);
        g_strCountryName[182]= gameres.getString(R.string.Serbia);
        g_strCountryName[183]= gameres.getString(R.string.Seychelles);
        g_strCountryName[184]= gameres.getString(R.string.SierraLeone);
        g_strCountryName[185]= gameres.getString(R.string.Singapore);
        g_strCountryName[186]= gameres.getString(R.string.Slovakia);
        // FrenchPolynesia sits at 203 among the T names, out of alphabetical order, so a scan that
        // assumes alphabetical order would miss it.
        g_strCountryName[187]= gameres.getString(R.string.Slovenia);
        g_strCountryName[188]= gameres.getString(R.string.SolomonIslands);
        g_strCountryName[189]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[190]= gameres.getString(R.string.Somalia);
        g_strCountryName[191]= gameres.getString(R.string.SouthAfrica);
        g_strCountryName[192]= gameres.getString(R.string.Korea);
        g_strCountryName[193]= gameres.getString(R.string.Spain);
        g_strCountryName[194]= gameres.getString(R.string.SriLanka);
        g_strCountryName[195]= gameres.getString(R.string.SaintKittsAndNevis);
        g_strCountryName[196]= gameres.getString(R.string.SaintVincentAndTheGrenadines);
        g_strCountryName[197]= gameres.getString(R.string.Sudan);
        g_strCountryName[198]= gameres.getString(R.string.Suriname);
        g_strCountryName[199]= gameres.getString(R.string.Swaziland);
        g_strCountryName[200]= gameres.getString(R.string.Sweden);
        g_strCountryName[201]= gameres.getString(R.string.Switzerland);
        g_strCountryName[202]= gameres.getString(R.string.Syria);
        g_strCountryName[203]= gameres.getString(R.string.FrenchPolynesia);
        g_strCountryName[204]= gameres.getString(R.string.Taiwan);
        g_strCountryName[205]= gameres.getString(R.string.Tajikistan);
        // Worked example: g_strCountryName[222] returns whatever the UnitedStates resource holds
        // in the current locale, while g_strCountryName[221] returns the United Nations text.
        g_strCountryName[206]= gameres.getString(R.string.Tanzania);
        g_strCountryName[207]= gameres.getString(R.string.Thailand);
        g_strCountryName[208]= gameres.getString(R.string.TimorLeste);
        g_strCountryName[209]= gameres.getString(R.string.Togo);
        g_strCountryName[210]= gameres.getString(R.string.Tonga);
        g_strCountryName[211]= gameres.getString(R.string.TrinidadAndTobago);
        g_strCountryName[212]= gameres.getString(R.string.Tunisia);
        // VirginIslands and VirginIslandsUS are distinct resources at 229 and 230, and each index
        // maps to exactly one resource id.
        g_strCountryName[213]= gameres.getString(R.string.Turkey);
        g_strCountryName[214]= gameres.getString(R.string.Turkmenistan);
        // Greenland sits at 231, after the Virgin Islands entries, rather than among the G names
        // near 83.
        g_strCountryName[215]= gameres.getString(R.string.TurksAndCaicosIslands);
        g_strCountryName[216]= gameres.getString(R.string.Tuvalu);
        g_strCountryName[217]= gameres.getString(R.string.Uganda);
        g_strCountryName[218]= gameres.getString(R.string.Ukraine);
        g_strCountryName[219]= gameres.getString(R.string.UnitedArabEmirates);
        // Afghanistan takes the last slot, 236, instead of a place near the start. This line sets
        // the array's required length, so adding a name after it means raising 237 in the
        // allocation as well.
        g_strCountryName[220]= gameres.getString(R.string.UnitedKingdom);
        g_strCountryName[221]= gameres.getString(R.string.UnitedNations);
        g_strCountryName[222]= gameres.getString(R.string.UnitedStates);
        g_strCountryName[223]= gameres.getString(R.string.Uruguay);
        g_strCountryName[224]= gameres.getString(R.string.Uzbekistan);
        g_strCountryName[225]= gameres.getString(R.string.Vanuatu);
        g_strCountryName[226]= gameres.getString(R.string.VaticanCityState);
        g_strCountryName[227]= gameres.getString(R.string.Venezuela);
        g_strCountryName[228]= gameres.getString(R.string.VietNam);
        g_strCountryName[229]= gameres.getString(R.string.VirginIslands);
        g_strCountryName[230]= gameres.getString(R.string.VirginIslandsUS);
        g_strCountryName[231]= gameres.getString(R.string.Greenland);
        g_strCountryName[232]= gameres.getString(R.string.WesternSahara);
        g_strCountryName[233]= gameres.getString(R.string.Yemen);
        g_strCountryName[234]= gameres.getString(R.string.Zambia);
        g_strCountryName[235]= gameres.getString(R.string.Zimbabwe);
        g_strCountryName[236]= gameres.getString(R.string.Afghanistan);
    }
}
