/*
 * Answers requests with JSON. setContentType sends application/json with the given charset.
 * getViewState is inherited from ViewStateHandler, which reads the posted view-state parameter and
 * returns the nested object stored under this viewer's name.
 */
package com.torvevia.report.web;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

public class JsonResponse extends ViewStateHandler {

    JsonResponse(final ViewerController viewer, final DeviceInfo deviceInfo, final CrystalRequestWrapper request) {
        super(viewer, deviceInfo, request);
    }

    @Override
    String formatViewState(JSONObject json) throws WebReportingException {
        return null;
    }

    @Override
    void setContentType(HttpServletResponse response, String contentType) {
        // The second argument is appended as the charset, so UTF-8 gives application/json;
        // charset=UTF-8.
        response.setContentType("application/json; charset=" + contentType);
    }

    @Override
    public void writeContent(Writer writer, String title, boolean flag) throws IOException {

    }

    @Override
    void writeFooter(Writer writer) throws IOException {

    }

    @Override
    void writeHtmlEnd(Writer writer) throws IOException {

    }

    @Override
    void writeHtmlHead(Writer writer) throws IOException {

    }

    @Override
    void writeReportBody(Writer writer) throws IOException, WebReportingException {

    }

    @Override
    void writeResponse(Writer writer, String encodedState) throws IOException {

    }

    @Override
    void writeTrailer(Writer writer) throws IOException {

    }
}
