package com.torvevia.report.web.shared;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;

/**
 * Static helpers over a ConnectionInfos collection; allInfos and connectionInfo must be non-null.
 */
public final class SetLogonsHelper
{

    /**
     * Applies the user name and password to all of the Connections in the given ConnectionInfos.
     *
     *
     * @param connectionInfo
     *            IConnectionInfo containing the Connection info to apply
     * @param allInfos
     *            ConnectionInfos containing all of the ConnectionInfo objects to apply user name and password to
     * @return ConnectionInfos with the new user name and password applied to all connection objects
     */
    public static ConnectionInfos applyLogonToAll(IConnectionInfo connectionInfo, ConnectionInfos allInfos)
    {
        // The entries are changed in place; the returned object is the same allInfos that was
        // passed in.
        int count = allInfos.size();

        for (int i = 0; i < count; i++)
        {
            IConnectionInfo ci = allInfos.getConnectionInfo(i);
            ci.setUserName(connectionInfo.getUserName());
            ci.setPassword(connectionInfo.getPassword());
        }

        return allInfos;
    }

    /**
     * Finds the given IConnectionInfo in the given ConnectionInfos.
     *
     *
     * @param connectionInfo
     *            Connection infos to match the details of in the collection
     * @param allInfos
     *            ConnectionInfos containing all of the ConnectionInfo objects being searched
     * @param matchUserName
     *            passed on to IConnectionInfo.isMatch
     * @return index in the given ConnectionInfos of the matching IConnectionInfo object, or -1 if none matches
     */
    public static int findLogonInCollection(IConnectionInfo connectionInfo, ConnectionInfos allInfos, boolean matchUserName)
    {
        int count = allInfos.size();

        // Returns the first match only, so later duplicates are never reported.
        for (int itNum = 0; itNum < count; itNum++)
        {
            IConnectionInfo ci = allInfos.getConnectionInfo(itNum);

            // If a matching Connection is found, return the index of the
            // Connection in allInfos
            if (connectionInfo.isMatch(ci, matchUserName))
            {
                return itNum;
            }
        }

        return -1;
    }

}
