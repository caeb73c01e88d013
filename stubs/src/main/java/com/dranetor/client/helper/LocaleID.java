// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.client.helper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Windows locale identifier (LCID) of a Java locale. Language plus country is looked up
 * first, then the language alone; anything else, and a null locale, gives 1033 (en-US).
 */
public class LocaleID {

    private static final int DEFAULT_LCID = 1033;
    private static final int SPANISH_TRADITIONAL_SORT = 1034;

    private static final Map<String, Integer> LCIDS = new HashMap<String, Integer>();

    static {
        Object[] table = {
            // language alone: the primary locale of the language
            "ar", 1025, "bg", 1026, "ca", 1027, "cs", 1029, "da", 1030, "de", 1031, "el", 1032,
            "en", 1033, "es", 3082, "fi", 1035, "fr", 1036, "he", 1037, "iw", 1037, "hu", 1038,
            "is", 1039, "it", 1040, "ja", 1041, "ko", 1042, "nl", 1043, "nb", 1044, "no", 1044,
            "pl", 1045, "pt", 1046, "rm", 1047, "ro", 1048, "ru", 1049, "hr", 1050, "sk", 1051,
            "sq", 1052, "sv", 1053, "th", 1054, "tr", 1055, "ur", 1056, "id", 1057, "in", 1057,
            "uk", 1058, "be", 1059, "sl", 1060, "et", 1061, "lv", 1062, "lt", 1063, "fa", 1065,
            "vi", 1066, "hy", 1067, "eu", 1069, "mk", 1071, "af", 1078, "ka", 1079, "fo", 1080,
            "hi", 1081, "ms", 1086, "kk", 1087, "sw", 1089, "bn", 1093, "gu", 1095, "ta", 1097,
            "te", 1098, "kn", 1099, "ml", 1100, "mr", 1102, "mn", 1104, "gl", 1110, "zh", 2052,
            "sr", 2074, "nn", 2068,
            // language and country
            "ar_SA", 1025, "bg_BG", 1026, "ca_ES", 1027, "zh_TW", 1028, "cs_CZ", 1029, "da_DK", 1030,
            "de_DE", 1031, "el_GR", 1032, "en_US", 1033, "fi_FI", 1035, "fr_FR", 1036, "he_IL", 1037,
            "iw_IL", 1037, "hu_HU", 1038, "is_IS", 1039, "it_IT", 1040, "ja_JP", 1041, "ko_KR", 1042,
            "nl_NL", 1043, "nb_NO", 1044, "no_NO", 1044, "pl_PL", 1045, "pt_BR", 1046, "ro_RO", 1048,
            "ru_RU", 1049, "hr_HR", 1050, "sk_SK", 1051, "sq_AL", 1052, "sv_SE", 1053, "th_TH", 1054,
            "tr_TR", 1055, "ur_PK", 1056, "id_ID", 1057, "in_ID", 1057, "uk_UA", 1058, "be_BY", 1059,
            "sl_SI", 1060, "et_EE", 1061, "lv_LV", 1062, "lt_LT", 1063, "fa_IR", 1065, "vi_VN", 1066,
            "hy_AM", 1067, "eu_ES", 1069, "mk_MK", 1071, "af_ZA", 1078, "ka_GE", 1079, "hi_IN", 1081,
            "ms_MY", 1086, "kk_KZ", 1087, "sw_KE", 1089, "gl_ES", 1110,
            "ar_IQ", 2049, "zh_CN", 2052, "de_CH", 2055, "en_GB", 2057, "es_MX", 2058, "fr_BE", 2060,
            "it_CH", 2064, "nl_BE", 2067, "nn_NO", 2068, "pt_PT", 2070, "sr_CS", 2074, "sv_FI", 2077,
            "ms_BN", 2110, "ar_EG", 3073, "zh_HK", 3076, "de_AT", 3079, "en_AU", 3081, "es_ES", 3082,
            "fr_CA", 3084, "sr_RS", 3098, "ar_LY", 4097, "zh_SG", 4100, "de_LU", 4103, "en_CA", 4105,
            "es_GT", 4106, "fr_CH", 4108, "ar_DZ", 5121, "zh_MO", 5124, "de_LI", 5127, "en_NZ", 5129,
            "es_CR", 5130, "fr_LU", 5132, "ar_MA", 6145, "en_IE", 6153, "es_PA", 6154, "fr_MC", 6156,
            "ar_TN", 7169, "en_ZA", 7177, "es_DO", 7178, "ar_OM", 8193, "en_JM", 8201, "es_VE", 8202,
            "ar_YE", 9217, "en_029", 9225, "es_CO", 9226, "ar_SY", 10241, "en_BZ", 10249, "es_PE", 10250,
            "ar_JO", 11265, "en_TT", 11273, "es_AR", 11274, "ar_LB", 12289, "en_ZW", 12297,
            "es_EC", 12298, "ar_KW", 13313, "en_PH", 13321, "es_CL", 13322, "ar_AE", 14337,
            "es_UY", 14346, "ar_BH", 15361, "es_PY", 15370, "ar_QA", 16385, "en_IN", 16393,
            "es_BO", 16394, "en_MY", 17417, "es_SV", 17418, "en_SG", 18441, "es_HN", 18442,
            "es_NI", 19466, "es_PR", 20490, "es_US", 21514,
        };
        for (int i = 0; i < table.length; i += 2) {
            LCIDS.put((String) table[i], (Integer) table[i + 1]);
        }
    }

    private final int lcid;

    public LocaleID(Locale locale) {
        this.lcid = lookup(locale);
    }

    public int value() {
        return lcid;
    }

    private static int lookup(Locale locale) {
        if (locale == null) {
            return DEFAULT_LCID;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("es".equals(language) && ("ES".equals(country) || country.isEmpty())
                && ("trad".equals(locale.getUnicodeLocaleType("co"))
                    || "TRADITIONAL".equalsIgnoreCase(locale.getVariant()))) {
            return SPANISH_TRADITIONAL_SORT;
        }
        if ("zh".equals(language) && country.isEmpty()) {
            // Traditional script without a country means Taiwan; otherwise simplified (China).
            return "Hant".equals(locale.getScript()) ? 1028 : 2052;
        }
        Integer id = LCIDS.get(language + "_" + country);
        if (id == null) {
            id = LCIDS.get(language);
        }
        return id != null ? id.intValue() : DEFAULT_LCID;
    }
}
