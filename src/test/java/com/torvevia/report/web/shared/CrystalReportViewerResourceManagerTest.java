/*
 * For Locale.GERMANY the test expects the default bundle's English message, with "12x" substituted
 * into the placeholder.
 */
package com.torvevia.report.web.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class CrystalReportViewerResourceManagerTest {

    @Test
    void messageWithParametersFallsBackToTheDefaultBundle() {
        assertEquals("The parameter value 12x is not valid.",
                CrystalReportViewerResourceManager.getStringWithParams("Error_InvalidParameterValue", Locale.GERMANY,
                        new Object[] {"12x"}));
    }
}
