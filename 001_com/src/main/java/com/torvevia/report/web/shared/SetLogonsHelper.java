/*
 * Works on a ConnectionInfos collection, cast to ArrayList for its size. One method copies a user
 * name and password onto every entry in place; the other returns the index of the first entry
 * matching a logon, or -1.
 */
package com.torvevia.report.web.shared;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;

import java.util.ArrayList;

public final class SetLogonsHelper {
	public static ConnectionInfos applyLogonToAll(IConnectionInfo logon, ConnectionInfos infos) {
		int numLogons = ((ArrayList) infos).size();
		for (int i = 0; i < numLogons; ++i) {
			IConnectionInfo aLogon = infos.getConnectionInfo(i);
			aLogon.setUserName(logon.getUserName());
			aLogon.setPassword(logon.getPassword());
		}
		return infos;
	}

	public static int findLogonInCollection(IConnectionInfo logon, ConnectionInfos infos, boolean checkPasswords) {

		int numInfos = ((ArrayList) infos).size();
		for (int i = 0; i < numInfos; ++i) {
			if (logon.isMatch(infos.getConnectionInfo(i), checkPasswords)) {
				return i;
			}
		}
		return -1;
	}
}
