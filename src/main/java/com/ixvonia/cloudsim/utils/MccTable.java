package com.ixvonia.cloudsim.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides methods for mapping MCC (Mobile Country Code) to a country
 * code.
 */
public final class MccTable {

    /**
     * Looks up an entry by MCC with a binary search over entries. This works only because the
     * static block sorts the list by MCC before any caller can reach the class. Returns null when
     * the MCC is not in the table, e.g. 999.
     */
    private static MccEntry findEntry(int mcc) {
        // The probe needs only its mcc, because compareTo looks at nothing else. Its null country
        // code and zero MNC length never take part in the search.
        MccEntry v = new MccEntry(mcc, null, 0);

        // A negative result encodes the insertion point of a missing key, not an index, hence the
        // check below.
        int index = Collections.binarySearch(entries, v);
        if (index < 0) {
            return null;
        }

        return entries.get(index);
    }

    /**
     * Returns every MCC whose country code matches, ignoring case, as boxed Integers in ascending
     * MCC order. "US" gives 310 through 316 and "gb" gives 234 and 235. An unknown code gives an
     * empty list, never null. A null countryCode throws NullPointerException from
     * compareToIgnoreCase.
     */
    public static List getMccsForCountry(String countryCode) {
        List rt = new ArrayList();
        // Linear scan, because entries are ordered by MCC, not by country, so no search shortcut
        // applies.
        for (int i = 0, iEnd = entries.size(); i < iEnd; i++) {
            MccEntry curEntry = entries.get(i);
            // Every row in the table has a non-null country code. A row added with null here would
            // throw on this call.
            if (curEntry.countryCode.compareToIgnoreCase(countryCode) == 0) {
                rt.add(curEntry.mcc);
            }
        }
        return rt;
    }

    /**
     * Maps an MCC to its lowercase two-letter country code, e.g. 460 to "cn". Unknown MCCs give ""
     * rather than null, so callers can test with isEmpty().
     */
    public static String getCountryCode(int mcc) {
        MccEntry entry = findEntry(mcc);
        return entry == null ? "" : entry.countryCode;
    }

    /**
     * One table row. Sorting and searching compare mcc only; country code, language and MNC length
     * are ignored by compareTo.
     */
    static class MccEntry implements Comparable<MccEntry> {
        int mcc;
        String countryCode;
        String language;
        int mncLength;

        /**
         * Form for rows without a default language, which stays null. The first argument is stored
         * as mcc and the second as countryCode, whatever the parameter names say.
         */
        MccEntry(int mnc, String iso, int smallestDigitsMnc) {
            this(mnc, iso, smallestDigitsMnc, null);
        }

        MccEntry(int mcc, String countryCode, int smallestDigitsMnc, String language) {
            this.mcc = mcc;
            this.countryCode = countryCode;
            this.mncLength = smallestDigitsMnc;
            this.language = language;
        }

        /**
         * Subtraction cannot overflow here because MCCs are three-digit values. Only the sign
         * matters: 202 - 204 = -2 puts Greece before the Netherlands.
         */
        public int compareByMcc(MccEntry o) {
            return this.mcc - o.mcc;
        }

        @Override
        public int compareTo(MccEntry o) {
            return this.compareByMcc(o);
        }
    }

    /**
     * Starts with room for 240 rows and the static block adds 234, so the list never grows while
     * loading. Any row added after the sort below breaks findEntry unless the list is sorted
     * again.
     */
    static ArrayList<MccEntry> entries = new ArrayList<>(240);

    static {
        // MCC, ISO 3166-1 country code, smallest MNC length and optional default language;
        // sorted by MCC afterwards so that findEntry can use a binary search.
        entries.add(new MccEntry(202, "gr", 2)); // Greece
        entries.add(new MccEntry(204, "nl", 2, "nl")); // Netherlands (Kingdom of the)
        entries.add(new MccEntry(206, "be", 2)); // Belgium
        entries.add(new MccEntry(208, "fr", 2, "fr")); // France
        entries.add(new MccEntry(212, "mc", 2)); // Monaco (Principality of)
        entries.add(new MccEntry(213, "ad", 2)); // Andorra (Principality of)
        entries.add(new MccEntry(214, "es", 2, "es")); // Spain
        entries.add(new MccEntry(216, "hu", 2)); // Hungary (Republic of)
        entries.add(new MccEntry(218, "ba", 2)); // Bosnia and Herzegovina
        entries.add(new MccEntry(219, "hr", 2)); // Croatia (Republic of)
        entries.add(new MccEntry(220, "rs", 2)); // Serbia and Montenegro
        entries.add(new MccEntry(222, "it", 2, "it")); // Italy
        entries.add(new MccEntry(225, "va", 2, "it")); // Vatican City State
        entries.add(new MccEntry(226, "ro", 2)); // Romania
        entries.add(new MccEntry(228, "ch", 2, "de")); // Switzerland (Confederation of)
        entries.add(new MccEntry(230, "cz", 2, "cs")); // Czech Republic
        entries.add(new MccEntry(231, "sk", 2)); // Slovak Republic
        entries.add(new MccEntry(232, "at", 2, "de")); // Austria
        entries.add(new MccEntry(234, "gb", 2, "en")); // United Kingdom of Great Britain and Northern Ireland
        entries.add(new MccEntry(235, "gb", 2, "en")); // United Kingdom of Great Britain and Northern Ireland
        entries.add(new MccEntry(238, "dk", 2)); // Denmark
        entries.add(new MccEntry(240, "se", 2, "sv")); // Sweden
        entries.add(new MccEntry(242, "no", 2)); // Norway
        entries.add(new MccEntry(244, "fi", 2)); // Finland
        entries.add(new MccEntry(246, "lt", 2)); // Lithuania (Republic of)
        entries.add(new MccEntry(247, "lv", 2)); // Latvia (Republic of)
        entries.add(new MccEntry(248, "ee", 2)); // Estonia (Republic of)
        entries.add(new MccEntry(250, "ru", 2)); // Russian Federation
        entries.add(new MccEntry(255, "ua", 2)); // Ukraine
        entries.add(new MccEntry(257, "by", 2)); // Belarus (Republic of)
        entries.add(new MccEntry(259, "md", 2)); // Moldova (Republic of)
        entries.add(new MccEntry(260, "pl", 2)); // Poland (Republic of)
        entries.add(new MccEntry(262, "de", 2, "de")); // Germany (Federal Republic of)
        entries.add(new MccEntry(266, "gi", 2)); // Gibraltar
        entries.add(new MccEntry(268, "pt", 2)); // Portugal
        entries.add(new MccEntry(270, "lu", 2)); // Luxembourg
        entries.add(new MccEntry(272, "ie", 2, "en")); // Ireland
        entries.add(new MccEntry(274, "is", 2)); // Iceland
        entries.add(new MccEntry(276, "al", 2)); // Albania (Republic of)
        entries.add(new MccEntry(278, "mt", 2)); // Malta
        entries.add(new MccEntry(280, "cy", 2)); // Cyprus (Republic of)
        entries.add(new MccEntry(282, "ge", 2)); // Georgia
        entries.add(new MccEntry(283, "am", 2)); // Armenia (Republic of)
        entries.add(new MccEntry(284, "bg", 2)); // Bulgaria (Republic of)
        entries.add(new MccEntry(286, "tr", 2)); // Turkey
        entries.add(new MccEntry(288, "fo", 2)); // Faroe Islands
        // This shares "ge" with 282, so getMccsForCountry("ge") returns both 282 and 289.
        entries.add(new MccEntry(289, "ge", 2)); // Abkhazia (Georgia)
        entries.add(new MccEntry(290, "gl", 2)); // Greenland (Denmark)
        entries.add(new MccEntry(292, "sm", 2)); // San Marino (Republic of)
        entries.add(new MccEntry(293, "si", 2)); // Slovenia (Republic of)
        entries.add(new MccEntry(294, "mk", 2)); // The Former Yugoslav Republic of Macedonia
        entries.add(new MccEntry(295, "li", 2)); // Liechtenstein (Principality of)
        entries.add(new MccEntry(297, "me", 2)); // Montenegro (Republic of)
        entries.add(new MccEntry(302, "ca", 3, "en")); // Canada
        entries.add(new MccEntry(308, "pm", 2)); // Saint Pierre and Miquelon (Collectivité territoriale de la République française)
        // Several MCCs can map to one country; getMccsForCountry("us") collects all seven rows
        // from 310 to 316.
        entries.add(new MccEntry(310, "us", 3, "en")); // United States of America
        entries.add(new MccEntry(311, "us", 3, "en")); // United States of America
        entries.add(new MccEntry(312, "us", 3, "en")); // United States of America
        entries.add(new MccEntry(313, "us", 3, "en")); // United States of America
        entries.add(new MccEntry(314, "us", 3, "en")); // United States of America
        entries.add(new MccEntry(315, "us", 3, "en")); // United States of America
        entries.add(new MccEntry(316, "us", 3, "en")); // United States of America
        entries.add(new MccEntry(330, "pr", 2)); // Puerto Rico
        entries.add(new MccEntry(332, "vi", 2)); // United States Virgin Islands
        entries.add(new MccEntry(334, "mx", 3)); // Mexico
        entries.add(new MccEntry(338, "jm", 3)); // Jamaica
        entries.add(new MccEntry(340, "gp", 2)); // Guadeloupe (French Department of)
        entries.add(new MccEntry(342, "bb", 3)); // Barbados
        entries.add(new MccEntry(344, "ag", 3)); // Antigua and Barbuda
        entries.add(new MccEntry(346, "ky", 3)); // Cayman Islands
        entries.add(new MccEntry(348, "vg", 3)); // British Virgin Islands
        entries.add(new MccEntry(350, "bm", 2)); // Bermuda
        entries.add(new MccEntry(352, "gd", 2)); // Grenada
        entries.add(new MccEntry(354, "ms", 2)); // Montserrat
        entries.add(new MccEntry(356, "kn", 2)); // Saint Kitts and Nevis
        entries.add(new MccEntry(358, "lc", 2)); // Saint Lucia
        entries.add(new MccEntry(360, "vc", 2)); // Saint Vincent and the Grenadines
        entries.add(new MccEntry(362, "an", 2)); // Netherlands Antilles
        entries.add(new MccEntry(363, "aw", 2)); // Aruba
        entries.add(new MccEntry(364, "bs", 2)); // Bahamas (Commonwealth of the)
        entries.add(new MccEntry(365, "ai", 3)); // Anguilla
        entries.add(new MccEntry(366, "dm", 2)); // Dominica (Commonwealth of)
        entries.add(new MccEntry(368, "cu", 2)); // Cuba
        entries.add(new MccEntry(370, "do", 2)); // Dominican Republic
        entries.add(new MccEntry(372, "ht", 2)); // Haiti (Republic of)
        entries.add(new MccEntry(374, "tt", 2)); // Trinidad and Tobago
        entries.add(new MccEntry(376, "tc", 2)); // Turks and Caicos Islands (United Kingdom of Great Britain and Northern Ireland)
        entries.add(new MccEntry(400, "az", 2)); // Azerbaijani Republic
        entries.add(new MccEntry(401, "kz", 2)); // Kazakhstan (Republic of)
        entries.add(new MccEntry(402, "bt", 2)); // Bhutan (Kingdom of)
        entries.add(new MccEntry(404, "in", 2)); // India (Republic of)
        entries.add(new MccEntry(405, "in", 2)); // India (Republic of)
        entries.add(new MccEntry(410, "pk", 2)); // Pakistan (Islamic Republic of)
        entries.add(new MccEntry(412, "af", 2)); // Afghanistan
        entries.add(new MccEntry(413, "lk", 2)); // Sri Lanka (Democratic Socialist Republic of)
        entries.add(new MccEntry(414, "mm", 2)); // Myanmar (Union of)
        entries.add(new MccEntry(415, "lb", 2)); // Lebanon
        entries.add(new MccEntry(416, "jo", 2)); // Jordan (Hashemite Kingdom of)
        entries.add(new MccEntry(417, "sy", 2)); // Syrian Arab Republic
        entries.add(new MccEntry(418, "iq", 2)); // Iraq (Republic of)
        entries.add(new MccEntry(419, "kw", 2)); // Kuwait (State of)
        entries.add(new MccEntry(420, "sa", 2)); // Saudi Arabia (Kingdom of)
        entries.add(new MccEntry(421, "ye", 2)); // Yemen (Republic of)
        entries.add(new MccEntry(422, "om", 2)); // Oman (Sultanate of)
        entries.add(new MccEntry(423, "ps", 2)); // Palestine
        entries.add(new MccEntry(424, "ae", 2)); // United Arab Emirates
        entries.add(new MccEntry(425, "il", 2)); // Israel (State of)
        entries.add(new MccEntry(426, "bh", 2)); // Bahrain (Kingdom of)
        entries.add(new MccEntry(427, "qa", 2)); // Qatar (State of)
        entries.add(new MccEntry(428, "mn", 2)); // Mongolia
        entries.add(new MccEntry(429, "np", 2)); // Nepal
        entries.add(new MccEntry(430, "ae", 2)); // United Arab Emirates
        entries.add(new MccEntry(431, "ae", 2)); // United Arab Emirates
        entries.add(new MccEntry(432, "ir", 2)); // Iran (Islamic Republic of)
        entries.add(new MccEntry(434, "uz", 2)); // Uzbekistan (Republic of)
        entries.add(new MccEntry(436, "tj", 2)); // Tajikistan (Republic of)
        entries.add(new MccEntry(437, "kg", 2)); // Kyrgyz Republic
        entries.add(new MccEntry(438, "tm", 2)); // Turkmenistan
        entries.add(new MccEntry(440, "jp", 2, "ja")); // Japan
        entries.add(new MccEntry(441, "jp", 2, "ja")); // Japan
        entries.add(new MccEntry(450, "kr", 2, "ko")); // Korea (Republic of)
        entries.add(new MccEntry(452, "vn", 2)); // Viet Nam (Socialist Republic of)
        entries.add(new MccEntry(454, "hk", 2)); // "Hong Kong, China"
        entries.add(new MccEntry(455, "mo", 2)); // "Macao, China"
        entries.add(new MccEntry(456, "kh", 2)); // Cambodia (Kingdom of)
        entries.add(new MccEntry(457, "la", 2)); // Lao People's Democratic Republic
        entries.add(new MccEntry(460, "cn", 2, "zh")); // "China (People's Republic of)"
        entries.add(new MccEntry(461, "cn", 2, "zh")); // "China (People's Republic of)"
        entries.add(new MccEntry(466, "tw", 2)); // "Taiwan, China"
        entries.add(new MccEntry(467, "kp", 2)); // Democratic People's Republic of Korea
        entries.add(new MccEntry(470, "bd", 2)); // Bangladesh (People's Republic of)
        entries.add(new MccEntry(472, "mv", 2)); // Maldives (Republic of)
        entries.add(new MccEntry(502, "my", 2)); // "Malaysia"
        entries.add(new MccEntry(505, "au", 2, "en")); // "Australia"
        entries.add(new MccEntry(510, "id", 2)); // "Indonesia (Republic of)"
        entries.add(new MccEntry(514, "tl", 2)); // "Democratic Republic of Timor-Leste"
        entries.add(new MccEntry(515, "ph", 2)); // "Philippines (Republic of the)"
        entries.add(new MccEntry(520, "th", 2)); // "Thailand"
        entries.add(new MccEntry(525, "sg", 2, "en")); // "Singapore (Republic of)"
        entries.add(new MccEntry(528, "bn", 2)); // "Brunei Darussalam"
        entries.add(new MccEntry(530, "nz", 2, "en")); // "New Zealand"
        entries.add(new MccEntry(534, "mp", 2)); // "Northern Mariana Islands (Commonwealth of the)"
        entries.add(new MccEntry(535, "gu", 2)); // "Guam"
        entries.add(new MccEntry(536, "nr", 2)); // "Nauru (Republic of)"
        entries.add(new MccEntry(537, "pg", 2)); // "Papua New Guinea"
        entries.add(new MccEntry(539, "to", 2)); // "Tonga (Kingdom of)"
        entries.add(new MccEntry(540, "sb", 2)); // "Solomon Islands"
        entries.add(new MccEntry(541, "vu", 2)); // "Vanuatu (Republic of)"
        entries.add(new MccEntry(542, "fj", 2)); // "Fiji (Republic of)"
        entries.add(new MccEntry(543, "wf", 2)); // "Wallis and Futuna (Territoire français d'outre-mer)"
        entries.add(new MccEntry(544, "as", 2)); // "American Samoa"
        entries.add(new MccEntry(545, "ki", 2)); // "Kiribati (Republic of)"
        entries.add(new MccEntry(546, "nc", 2)); // "New Caledonia (Territoire français d'outre-mer)"
        entries.add(new MccEntry(547, "pf", 2)); // "French Polynesia (Territoire français d'outre-mer)"
        entries.add(new MccEntry(548, "ck", 2)); // "Cook Islands"
        entries.add(new MccEntry(549, "ws", 2)); // "Samoa (Independent State of)"
        entries.add(new MccEntry(550, "fm", 2)); // "Micronesia (Federated States of)"
        entries.add(new MccEntry(551, "mh", 2)); // "Marshall Islands (Republic of the)"
        entries.add(new MccEntry(552, "pw", 2)); // "Palau (Republic of)"
        entries.add(new MccEntry(602, "eg", 2)); // "Egypt (Arab Republic of)"
        entries.add(new MccEntry(603, "dz", 2)); // "Algeria (People's Democratic Republic of)"
        entries.add(new MccEntry(604, "ma", 2)); // "Morocco (Kingdom of)"
        entries.add(new MccEntry(605, "tn", 2)); // "Tunisia"
        entries.add(new MccEntry(606, "ly", 2)); // "Libya (Socialist People's Libyan Arab Jamahiriya)"
        entries.add(new MccEntry(607, "gm", 2)); // "Gambia (Republic of the)"
        entries.add(new MccEntry(608, "sn", 2)); // "Senegal (Republic of)"
        entries.add(new MccEntry(609, "mr", 2)); // "Mauritania (Islamic Republic of)"
        entries.add(new MccEntry(610, "ml", 2)); // "Mali (Republic of)"
        entries.add(new MccEntry(611, "gn", 2)); // "Guinea (Republic of)"
        entries.add(new MccEntry(612, "ci", 2)); // "Côte d'Ivoire (Republic of)"
        entries.add(new MccEntry(613, "bf", 2)); // "Burkina Faso"
        entries.add(new MccEntry(614, "ne", 2)); // "Niger (Republic of the)"
        entries.add(new MccEntry(615, "tg", 2)); // "Togolese Republic"
        entries.add(new MccEntry(616, "bj", 2)); // "Benin (Republic of)"
        entries.add(new MccEntry(617, "mu", 2)); // "Mauritius (Republic of)"
        entries.add(new MccEntry(618, "lr", 2)); // "Liberia (Republic of)"
        entries.add(new MccEntry(619, "sl", 2)); // "Sierra Leone"
        entries.add(new MccEntry(620, "gh", 2)); // "Ghana"
        entries.add(new MccEntry(621, "ng", 2)); // "Nigeria (Federal Republic of)"
        entries.add(new MccEntry(622, "td", 2)); // "Chad (Republic of)"
        entries.add(new MccEntry(623, "cf", 2)); // "Central African Republic"
        entries.add(new MccEntry(624, "cm", 2)); // "Cameroon (Republic of)"
        entries.add(new MccEntry(625, "cv", 2)); // "Cape Verde (Republic of)"
        entries.add(new MccEntry(626, "st", 2)); // "Sao Tome and Principe (Democratic Republic of)"
        entries.add(new MccEntry(627, "gq", 2)); // "Equatorial Guinea (Republic of)"
        entries.add(new MccEntry(628, "ga", 2)); // "Gabonese Republic"
        entries.add(new MccEntry(629, "cg", 2)); // "Congo (Republic of the)"
        entries.add(new MccEntry(630, "cg", 2)); // "Congo (Republic of the)"
        entries.add(new MccEntry(631, "ao", 2)); // "Angola (Republic of)"
        entries.add(new MccEntry(632, "gw", 2)); // "Guinea-Bissau (Republic of)"
        entries.add(new MccEntry(633, "sc", 2)); // "Seychelles (Republic of)"
        entries.add(new MccEntry(634, "sd", 2)); // "Sudan (Republic of the)"
        entries.add(new MccEntry(635, "rw", 2)); // "Rwanda (Republic of)"
        entries.add(new MccEntry(636, "et", 2)); // "Ethiopia (Federal Democratic Republic of)"
        entries.add(new MccEntry(637, "so", 2)); // "Somali Democratic Republic"
        entries.add(new MccEntry(638, "dj", 2)); // "Djibouti (Republic of)"
        entries.add(new MccEntry(639, "ke", 2)); // "Kenya (Republic of)"
        entries.add(new MccEntry(640, "tz", 2)); // "Tanzania (United Republic of)"
        entries.add(new MccEntry(641, "ug", 2)); // "Uganda (Republic of)"
        entries.add(new MccEntry(642, "bi", 2)); // "Burundi (Republic of)"
        entries.add(new MccEntry(643, "mz", 2)); // "Mozambique (Republic of)"
        entries.add(new MccEntry(645, "zm", 2)); // "Zambia (Republic of)"
        entries.add(new MccEntry(646, "mg", 2)); // "Madagascar (Republic of)"
        entries.add(new MccEntry(647, "re", 2)); // "Réunion (French Department of)"
        entries.add(new MccEntry(648, "zw", 2)); // "Zimbabwe (Republic of)"
        entries.add(new MccEntry(649, "na", 2)); // "Namibia (Republic of)"
        entries.add(new MccEntry(650, "mw", 2)); // "Malawi"
        entries.add(new MccEntry(651, "ls", 2)); // "Lesotho (Kingdom of)"
        entries.add(new MccEntry(652, "bw", 2)); // "Botswana (Republic of)"
        entries.add(new MccEntry(653, "sz", 2)); // "Swaziland (Kingdom of)"
        entries.add(new MccEntry(654, "km", 2)); // "Comoros (Union of the)"
        entries.add(new MccEntry(655, "za", 2, "en")); // "South Africa (Republic of)"
        entries.add(new MccEntry(657, "er", 2)); // "Eritrea"
        entries.add(new MccEntry(702, "bz", 2)); // "Belize"
        entries.add(new MccEntry(704, "gt", 2)); // "Guatemala (Republic of)"
        entries.add(new MccEntry(706, "sv", 2)); // "El Salvador (Republic of)"
        entries.add(new MccEntry(708, "hn", 3)); // "Honduras (Republic of)"
        entries.add(new MccEntry(710, "ni", 2)); // "Nicaragua"
        entries.add(new MccEntry(712, "cr", 2)); // "Costa Rica"
        entries.add(new MccEntry(714, "pa", 2)); // "Panama (Republic of)"
        entries.add(new MccEntry(716, "pe", 2)); // "Peru"
        entries.add(new MccEntry(722, "ar", 3)); // "Argentine Republic"
        entries.add(new MccEntry(724, "br", 2)); // "Brazil (Federative Republic of)"
        entries.add(new MccEntry(730, "cl", 2)); // "Chile"
        entries.add(new MccEntry(732, "co", 3)); // "Colombia (Republic of)"
        entries.add(new MccEntry(734, "ve", 2)); // "Venezuela (Bolivarian Republic of)"
        entries.add(new MccEntry(736, "bo", 2)); // "Bolivia (Republic of)"
        entries.add(new MccEntry(738, "gy", 2)); // "Guyana"
        entries.add(new MccEntry(740, "ec", 2)); // "Ecuador"
        entries.add(new MccEntry(742, "gf", 2)); // "French Guiana (French Department of)"
        entries.add(new MccEntry(744, "py", 2)); // "Paraguay (Republic of)"
        entries.add(new MccEntry(746, "sr", 2)); // "Suriname (Republic of)"
        entries.add(new MccEntry(748, "uy", 2)); // "Uruguay (Eastern Republic of)"
        entries.add(new MccEntry(750, "fk", 2)); // "Falkland Islands (Malvinas)"

        // Runs once during class initialisation, after every row is added, so lookups always see a
        // sorted list. MCC values are unique, so the resulting order is fully determined.
        Collections.sort(entries);
    }
}
