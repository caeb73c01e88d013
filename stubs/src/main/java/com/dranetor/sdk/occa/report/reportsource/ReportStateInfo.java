// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import java.io.Serializable;

// What the viewer tells the engine about the report's state: parameter values, logons, formulae and sorts.
public class ReportStateInfo implements IReportStateInfo, Serializable {
    private static final long serialVersionUID = 1L;

    private Fields parameterFields;
    private ConnectionInfos databaseLogOnInfos;
    private String selectionFormula;
    private String viewTimeSelectionFormula;
    private SortInfos interactiveSortInfos;
    private boolean clientSupportsCaching;

    public ReportStateInfo() {
    }

    public Fields getParameterFields() {
        return parameterFields;
    }

    public void setParameterFields(Fields fields) {
        parameterFields = fields;
    }

    public ConnectionInfos getDatabaseLogOnInfos() {
        return databaseLogOnInfos;
    }

    public void setDatabaseLogOnInfos(ConnectionInfos infos) {
        databaseLogOnInfos = infos;
    }

    public String getSelectionFormula() {
        return selectionFormula;
    }

    public void setSelectionFormula(String formula) {
        selectionFormula = formula;
    }

    public String getViewTimeSelectionFormula() {
        return viewTimeSelectionFormula;
    }

    public void setViewTimeSelectionFormula(String formula) {
        viewTimeSelectionFormula = formula;
    }

    public SortInfos getInteractiveSortInfos() {
        return interactiveSortInfos;
    }

    public void setInteractiveSortInfos(SortInfos sortInfos) {
        interactiveSortInfos = sortInfos;
    }

    public boolean getClientSupportsCaching() {
        return clientSupportsCaching;
    }

    public void setClientSupportsCaching(boolean supportsCaching) {
        clientSupportsCaching = supportsCaching;
    }
}
