// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import java.io.Serializable;
import java.util.Objects;

public class ConnectionInfo implements IConnectionInfo, Serializable {
    private static final long serialVersionUID = 1L;

    private PropertyBag attributes = new PropertyBag();
    private ConnectionInfoKind kind = ConnectionInfoKind.unknown;
    private String userName;
    private String password;

    public ConnectionInfo() {
    }

    public PropertyBag getAttributes() {
        return attributes;
    }

    public void setAttributes(PropertyBag attributes) {
        this.attributes = attributes;
    }

    public ConnectionInfoKind getKind() {
        return kind;
    }

    public void setKind(ConnectionInfoKind kind) {
        this.kind = kind;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    // The same connection: kind and attributes agree; with checkCredentials also user name and password.
    public boolean isMatch(IConnectionInfo other, boolean checkCredentials) {
        if (other == null) {
            return false;
        }
        if (!Objects.equals(kind, other.getKind()) || !Objects.equals(attributes, other.getAttributes())) {
            return false;
        }
        return !checkCredentials
                || (Objects.equals(userName, other.getUserName()) && Objects.equals(password, other.getPassword()));
    }

    public Object clone(boolean deep) {
        ConnectionInfo copy = new ConnectionInfo();
        copy.attributes = (deep && attributes != null) ? (PropertyBag) attributes.clone(true) : attributes;
        copy.kind = kind;
        copy.userName = userName;
        copy.password = password;
        return copy;
    }

    public boolean equals(Object other) {
        if (!(other instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo that = (ConnectionInfo) other;
        return Objects.equals(attributes, that.attributes) && Objects.equals(kind, that.kind)
                && Objects.equals(userName, that.userName) && Objects.equals(password, that.password);
    }

    public int hashCode() {
        return Objects.hash(attributes, kind, userName);
    }
}
