package com.torvevia.report.web.shared;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the viewer's localized messages in the CrystalReportViewerMessages bundle. There is
 * no root bundle: languages without a bundle of their own get the English one.
 */
public final class CrystalReportViewerResourceManager {
    private static final String BUNDLE_NAME = "com.torvevia.report.web.shared.CrystalReportViewerMessages";

    private static final ResourceBundle.Control CONTROL = new ResourceBundle.Control() {
        @Override
        public List<String> getFormats(String baseName) {
            // Only .properties files are searched, so a ResourceBundle class of the same name is
            // never loaded.
            return ResourceBundle.Control.FORMAT_PROPERTIES;
        }

        @Override
        public Locale getFallbackLocale(String baseName, Locale locale) {
            // Unlike the default Control, the platform default locale is never tried. The chain
            // ends at English, and null for English stops the search there.
            return Locale.ENGLISH.equals(locale) ? null : Locale.ENGLISH;
        }
    };

    private CrystalReportViewerResourceManager() {
    }

    /**
     * Returns the bundle for the locale; a null locale means the default locale.
     */
    public static ResourceBundle getResource(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.getDefault() : locale, CONTROL);
    }

    /**
     * Returns the message for the key, or the key itself when the bundle has no such message.
     */
    public static String getString(String key, Locale locale) {
        try {
            return getResource(locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the message for the key with its {0}-style placeholders filled from params.
     */
    public static String getStringWithParams(String key, Locale locale, Object[] params) {
        // A single quote in the pattern starts quoted text, so a literal apostrophe must be
        // written as two. A missing key becomes the pattern itself.
        MessageFormat format = new MessageFormat(getString(key, locale), locale == null ? Locale.getDefault() : locale);
        return format.format(params);
    }
}
