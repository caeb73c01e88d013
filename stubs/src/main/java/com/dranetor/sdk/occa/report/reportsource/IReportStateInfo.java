// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;

public interface IReportStateInfo {
    Fields getParameterFields();

    void setParameterFields(Fields fields);

    ConnectionInfos getDatabaseLogOnInfos();

    void setDatabaseLogOnInfos(ConnectionInfos infos);

    String getSelectionFormula();

    void setSelectionFormula(String formula);

    String getViewTimeSelectionFormula();

    void setViewTimeSelectionFormula(String formula);

    SortInfos getInteractiveSortInfos();

    void setInteractiveSortInfos(SortInfos sortInfos);

    boolean getClientSupportsCaching();

    void setClientSupportsCaching(boolean supportsCaching);
}
