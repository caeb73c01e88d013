package com.torvevia.report.web.shared;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Utility class for determining target resource file names for
 * locales based on the contents of langpacks.properties.
 */
public class LangPacks {

    private static final String LANG_PACKS_PATH = "/WEB-INF/classes/langpacks.properties";
    private static final String INSTALLED_LANGUAGES_KEY = "INSTALLEDLANGUAGES";
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String LANGUAGE_ZH = "zh";
    private static final String LOCALE_ZH_TW = "zh_TW";
    private static final String LOCALE_ZH_CN = "zh_CN";
    // Other locales resolved to traditional Chinese.
    private static final String LOCALE_ZH_HK = "zh_HK";
    /**
     * These regions are treated as traditional Chinese, the same as zh_TW.
     */
    private static final String LOCALE_ZH_MO = "zh_MO";
    private static final String LOCALE_ZH_MY = "zh_MY";

    private static volatile LangPacks instance = null;
    
    private Map installedLanguages; 

    /**
     * Instances are created through getInstance, which reads the langpacks.properties file
     * for the list of languages that can be displayed in a translated viewer UI and
     * caches these values to avoid multiple file reads.
     */
    private LangPacks() {
    }
    
    private void loadInstalledLanguages(ServletContext context) {
        String languageList = null;
        installedLanguages = new HashMap();
        
        try {
            // determine which languages are installed
            InputStream is = context.getResourceAsStream(LANG_PACKS_PATH);
            Properties props = new Properties();
            props.load(is);
            is.close();
            languageList = props.getProperty(INSTALLED_LANGUAGES_KEY);
        }
        catch (Throwable th) {
            // assume no languages are installed. ignore this error.
        }
        
        if (languageList != null && languageList.length() > 0) {
            // INSTALLEDLANGUAGES is comma-separated; entries are trimmed, so "ja, zh_TW" yields
            // the keys "ja" and "zh_TW".
            String[] locales = languageList.split(",");
            for (int i = 0; i < locales.length; i++) {
                String language = locales[i].trim();
                installedLanguages.put(language, language);
            }
        }
    }

    /**
     * Resolves Chinese language locale to either a simplified or traditional Chinese resource.
     * <br>
     * If the client's locale information is specific to Taiwan, Hong Kong SAR of
     * China, Macau SAR of China or Malaysia, uses traditional Chinese resource file.
     * Otherwise, simplified Chinese resource file is used.
     * 
     * @param country country code of the client's locale
     * @return new locale for resourcing
     */
    private String resolveChineseLocale(String country) {
        // An empty or null country resolves to simplified Chinese, zh_CN.
        if (country != null && country.length() > 0) {
            String chineseLocale = LANGUAGE_ZH + "_" + country;
            if (chineseLocale.equals(LOCALE_ZH_TW) || chineseLocale.equals(LOCALE_ZH_HK) ||
                    chineseLocale.equals(LOCALE_ZH_MO) || chineseLocale.equals(LOCALE_ZH_MY)) {
                return LOCALE_ZH_TW;
            }
        }
        return LOCALE_ZH_CN;        
    }

    /**
     * Returns a singleton instance for this class.
     * @param context servlet context used to read langpacks.properties
     * @return the shared instance
     */
    public static LangPacks getInstance(ServletContext context) {
        // determine if this instance has been loaded already
        if (instance == null) {
            // The null check is repeated inside the lock so only one instance is built, and it
            // is published only after its languages are loaded.
            synchronized (LangPacks.class) {
                if (instance == null) {
                    // create the instance and load any installed languages
                    LangPacks langPacks = new LangPacks();
                    langPacks.loadInstalledLanguages(context);
                    instance = langPacks;
                }
            }
            
        }
        return instance;
    }
    
    /**
     * Returns false if any non-default languages are installed for use in the
     * localized viewer. 
     * @return true if no languages are listed as installed
     */
    public boolean isEmpty() {
        return installedLanguages.isEmpty();
    }
    
    /**
     * Determines if the client locale should map to a language-based resource file.
     * <br>
     * Locale value is set based on the localized language packs installed and
     * the client's locale. The maximum locale value is language_Country form
     * (ex: ja_JP).
     * <br> ---------------------------------------------------------------
     * <br>   if client locale is                        return locale
     * <br> ------------------------------------------------------------------
     * <br>   ja_JP, when ja_JP is installed            ja_JP
     * <br>   ja_JP, when ja_JP is not installed        ja
     * <br>   ja_JP, when ja is not installed           en
     * <br>   invalid locale                             en<br>
     * @param clientLocale the client's locale
     * @return the language to use for resources
     */
    public String getResourceLanguage(Locale clientLocale) {
        String language = null;
        String country = null;
        if (clientLocale != null) {
            language = clientLocale.getLanguage();
            country = clientLocale.getCountry();

            if (isEmpty()) {
                // no language packs are listed as installed.
                // Chinese locales still resolve to zh_CN or zh_TW.
                language = language.equals(LANGUAGE_ZH) && country != null && country.length() > 0 ? resolveChineseLocale(country) : language;
                return language;
            }
            else {
                // For a locale with no country this is e.g. "ja_", which never matches, so the
                // lookup falls through to the language alone.
                String combinedLang = language + "_" + country;
                // If the installed languages contain ja_JP then use that.
                // If the installed languages contain et_EE or de_AU then use that.
                if (installedLanguages.containsKey(combinedLang)) {
                    return combinedLang;
                }
                
                // If the language is Chinese zh, figure out the 2-letter ISO locale
                // and return either zh_TW or zh_CN.
                if (language.equals(LANGUAGE_ZH)) {
                    // Chinese never falls back to plain "zh": if the resolved zh_CN or zh_TW is
                    // not installed, the result is "en".
                    String supportedChineseLocale = resolveChineseLocale(country);
                    if (installedLanguages.containsKey(supportedChineseLocale)) {
                        return supportedChineseLocale;
                    }
                }
                // If the installed languages contain ja then use that
                else if (installedLanguages.containsKey(language)) {
                    return language;
                }
            }
        }
        return DEFAULT_LANGUAGE;
    }
}
