// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

public interface IConnectionInfo extends IClone {
    PropertyBag getAttributes();

    ConnectionInfoKind getKind();

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    boolean isMatch(IConnectionInfo other, boolean checkCredentials);
}
