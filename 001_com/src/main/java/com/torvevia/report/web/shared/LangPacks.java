package com.torvevia.report.web.shared;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Resolves the resource language for a locale from the languages installed in langpacks.properties.
 */
public class LangPacks
{
	/**
	 * The properties are read from the web application's resources through the ServletContext.
	 */
	private static final String PROPERTIES_PATH = "/WEB-INF/classes/langpacks.properties";
	
	private static final String INSTALLED_LANGUAGES_KEY = "INSTALLEDLANGUAGES";

	private static final String ENGLISH = "en";
	private static final String CHINESE = "zh";

	private static final String TRADITIONAL_CHINESE = "zh_TW";
	private static final String SIMPLIFIED_CHINESE = "zh_CN";
	
	/** Chinese codes that are treated as traditional Chinese */
	private static final String HONG_KONG_CHINESE = "zh_HK";
	private static final String MACAU_CHINESE = "zh_MO";
	private static final String MALAYSIA_CHINESE = "zh_MY";
	
	private static volatile LangPacks instance = null;
	
	private Map installedLanguages;

	private LangPacks()
	{}
	
	private void loadInstalledLanguages(ServletContext context)
	{
		String installed = null;
		
		installedLanguages = new HashMap();
		
		try
		{
			InputStream inStream = context.getResourceAsStream(PROPERTIES_PATH);
			
			Properties properties = new Properties();
			
			properties.load(inStream);
			
			inStream.close();
			
			installed = properties.getProperty(INSTALLED_LANGUAGES_KEY);
		}
		catch (Throwable t)
		{
			// Any load failure, including a missing file, leaves the map empty, which switches off
			// the lookup in getResourceLanguage.
			return;
		}

		if (installed != null && installed.length() > 0)
		{
			// Entries are comma-separated and trimmed, e.g. "en, zh_TW" gives "en" and "zh_TW".
			String[] languages = installed.split(",");
			
			for (int i = 0; i < languages.length; i++)
			{
				String language = languages[i].trim();
				installedLanguages.put(language, language);
			}
		}
	}
	
    /**
     * Normalize the region part of Traditional Chinese codes.
     * @param region An empty or full or 2 letter code for Traditional chinese or Simplified chinese
     * @return Simplified chinese code = "zh_CN", full or 2 letter Traditional chinese code = "zh_TW".
     */
    private String normalizeChineseRegion(String region)
    {
        if(region != null && region.length() > 0)
        {
            // a bare country code such as "TW" is compared in its full "zh_TW" form
            String code = region.indexOf('_') < 0 ? CHINESE + "_" + region : region;
            if(code.equals(TRADITIONAL_CHINESE) || code.equals(HONG_KONG_CHINESE) || code.equals(MACAU_CHINESE) || code.equals(MALAYSIA_CHINESE) )
            {
                region = TRADITIONAL_CHINESE;
            }
            else
            {
                region = SIMPLIFIED_CHINESE;
            }
        }
        else
        {
            region = SIMPLIFIED_CHINESE;
        }
        
        return region;
    }	
    
	public static LangPacks getInstance(ServletContext context)
	{
		// The load runs only on the first call, and later calls ignore their context argument. The
		// null check is repeated inside the lock, and the instance is published only after loading.
		if (instance == null){
			synchronized (LangPacks.class) {			
				if (instance == null) {
					LangPacks langPacks = new LangPacks();
					
					langPacks.loadInstalledLanguages(context);
					
					instance = langPacks;
				}
			}
		}	
		
		return instance;
	}
	
	public boolean isEmpty()
	{
		return installedLanguages.isEmpty();
	}
	
	/**
	 * <br>Purpose: Uses a Locale that looks like "en_US" or "zh_TW" or "en" or "zh".
	 * <br>Assumes both language and country fields of the Locale are valid and consistent, e.g. "en_US".
	 * <br>If the "lang_country" combo of the Locale is in the installed languages, return the "lang_country".
	 * <br>If no "lang_country", return the first match on "lang".
	 * <br>If no "lang" after a full search through the installed languages, return "en".
	 * 
	 * @return The language part of the full "lang_country" in the locale that is installed (has lang packs).
	 */
	public String getResourceLanguage(Locale locale)
	{	
		if (locale != null)
		{
			String lang = locale.getLanguage();
			
			String country = locale.getCountry();
			
			if (this.isEmpty())
			{// if no .properties file, don't activate this functionality
                // With no installed list, Chinese is still narrowed to zh_CN or zh_TW, while other
                // languages return the bare language code.
                if(lang.equals(LangPacks.CHINESE) && country != null && country.length() > 0)
                    return normalizeChineseRegion(country);
				
				return lang;
			}
			
			// An empty country gives "lang_", e.g. "en_", which usually misses and falls back to
			// the bare language.
			String langCtry = new StringBuffer().append(lang).append("_").append(country).toString();

			if (installedLanguages.containsKey(langCtry))
				return langCtry;
	          //For Chinese, fall back to the normalized simplified or traditional code.
             else if(lang.equals(LangPacks.CHINESE)){
                 
	             //Normalize the region part for supported Simplified or Traditional chinese languages.
	             country = normalizeChineseRegion(country);
                 
                 // Chinese falls back only to the normalized code, never to a bare "zh".
                 if(installedLanguages.containsKey(country)) 
                 {    
                       //If "zh_CN" or "zh_TW" is available in langpacks.properties, return the "zh_CN" or "zh_TW" as the locale.   
                       return country;
                 }
                 
             }else if(installedLanguages.containsKey(lang))
                       return lang;
			
		}
		//If no "lang" after a full search through the installed languages, return "en".
		return ENGLISH;
	}
}
