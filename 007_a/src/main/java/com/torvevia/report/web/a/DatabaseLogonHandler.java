/*
 * Gathers database logon information for a report request by asking the request's prompting object
 * which connections need credentials. It reconciles those with logons supplied through
 * setLogOnInfos and with the logons already held in the request's report state. processPrompt
 * drives this: it resolves the logons, either storing them into the report state when nothing was
 * supplied or merging the supplied credentials into them. It then decides whether a web prompt is
 * still needed because some connection has no password. applyPendingLogOn uses the supplied logons
 * later and then clears them, so the logOnInfos and promptPending fields carry state from one call
 * to the next.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ap;
import com.torvevia.report.web.event.ay;
import com.torvevia.report.web.event.bm;
import com.torvevia.report.web.shared.SetLogonsHelper;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContextBase;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;

import java.util.EventListener;
import java.util.HashMap;

public class DatabaseLogonHandler extends g
{

	public DatabaseLogonHandler()
	{
		super();
		a(false);
	}

	public void queueModelEvents(IEventQueue queue)
	{
		ay e = new ay(this);
		queue.queueEvent(e);
	}

	public void setLogOnInfos(ConnectionInfos infos)
	{
		// Kept until applyPendingLogOn or processPrompt uses it; while it is null, processPrompt
		// stores the prompted logons instead of merging into them.
		logOnInfos = infos;
	}

	ConnectionInfos getLogOnInfos()
	{
		return logOnInfos;
	}

	public ConnectionInfos getDatabaseLogOnInfos(com.torvevia.report.web.b.a request)
	{
		ConnectionInfos logonInfos = null;
		// Returns null when the context has no report state, so callers must handle a missing
		// logon collection.
		if (((RequestContextBase) request.U()).getReportStateInfo() != null)
		{
			logonInfos = ((RequestContextBase) request.U()).getReportStateInfo().getDatabaseLogOnInfos();
		}
		return logonInfos;
	}

	/**
	 * Always prompts first; storeOnly chooses between writing the prompted logons into the report
	 * state and merging the held logOnInfos credentials into them, which leaves the state
	 * untouched.
	 */
	public ConnectionInfos resolveLogOnInfos(com.torvevia.report.web.b.a request, boolean storeOnly)
			throws ReportSDKExceptionBase
	{
		ConnectionInfos newLogonInfos = null;
		String subreportName = getSubreportName(request);
		newLogonInfos = promptLogOnInfos(request, subreportName);
		ConnectionInfos result;
		if (storeOnly)
		{
			result = storeLogOnInfos(request, newLogonInfos);
		} else
		{
			result = mergeLogOnInfos(request, logOnInfos, newLogonInfos);
		}
		return result;
	}

	/**
	 * Returns null when the request offers no prompting object. A non-empty subreport name limits
	 * the prompt to that subreport, with on-demand subreports included; otherwise on-demand
	 * subreports are excluded.
	 */
	private ConnectionInfos promptLogOnInfos(com.torvevia.report.web.b.a request, String subreportName)
			throws ReportSDKExceptionBase
	{
		ConnectionInfos result = null;
		
		if (request.af() != null)
		{
			IPromptingRequestInfo promptingRequestInfo = new PromptingRequestInfo();
			if (subreportName != null && subreportName.length() != 0)
			{
				promptingRequestInfo.setAll(false);
				promptingRequestInfo.setReportName(subreportName);
				promptingRequestInfo.setIncludeOndemandSubreport(true);
			} else
			{
				promptingRequestInfo.setAll(false);
				promptingRequestInfo.setIncludeOndemandSubreport(false);
			}
			if (request.U() != null
					&& ((RequestContextBase) request.U()).getReportStateInfo() != null)
			{
				ConnectionInfos existingLogonInfos = ((RequestContextBase) request.U())
						.getReportStateInfo().getDatabaseLogOnInfos();
				Fields parameterFields = ((RequestContextBase) request.U()).getReportStateInfo()
						.getParameterFields();
				// Current logons and parameter values go along with the prompt request only when
				// at least one of them exists; otherwise no report state info is set on it.
				if (existingLogonInfos != null || parameterFields != null)
				{
					ReportStateInfo rsi = new ReportStateInfo();
					rsi.setDatabaseLogOnInfos(existingLogonInfos);
					rsi.setParameterFields(parameterFields);
					promptingRequestInfo.setReportStateInfo(rsi);
				}
			}
			result = request.af()
					.getPromptDatabaseLogOnInfos(promptingRequestInfo);			
			if(result != null)
			{				
				// passwords are never handed back with the prompted logons
				for(int i = 0; i < result.size(); i++)
				{
					ConnectionInfo ci = (ConnectionInfo) result.getConnectionInfo(i);	
					if(ci != null)
					{
						// Because of this, hasMissingPassword counts every prompted connection as
						// missing a password until a merge or store puts one back.
						ci.setPassword(null);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Nothing held returns the prompted list as is, and nothing prompted returns null. Otherwise
	 * held credentials are copied into matching prompted entries and unmatched held entries are
	 * appended, so the prompted collection is changed in place and returned.
	 */
	private ConnectionInfos mergeLogOnInfos(com.torvevia.report.web.b.a request,
			ConnectionInfos existingLogonInfos, ConnectionInfos newLogonInfos)
	{
		ConnectionInfos result = null;
		if (existingLogonInfos == null)
		{
			result = newLogonInfos;
		} else if (newLogonInfos == null)
		{
			result = null;
		} else
		{
			int count = existingLogonInfos.size();
			// With exactly one held logon, it is applied to every prompted entry through
			// applyLogonToAll when it has no attributes, or when one logon was prompted and the
			// stored state holds a non-null collection of at most one.
			if (count == 1)
			{
				final IConnectionInfo cInfo = existingLogonInfos
						.getConnectionInfo(0);
				HashMap attrs = cInfo.getAttributes();
				if (attrs == null
						|| attrs.isEmpty()
						|| ((newLogonInfos.size() == 1)
								&& (request.U() != null)
								&& (((RequestContextBase) request.U()).getReportStateInfo() != null)
								&& (((RequestContextBase) request.U()).getReportStateInfo()
										.getDatabaseLogOnInfos() != null) && (((RequestContextBase) request
								.U()).getReportStateInfo().getDatabaseLogOnInfos()
								.size() <= 1)))
				{
					return SetLogonsHelper.applyLogonToAll(cInfo, newLogonInfos);
				}
			}

			// Example: held [A with user u, password p], prompted [A, B]; A matches and gets u and
			// p, giving [A(u,p), B], and B's password stays null, so processPrompt still sees a
			// missing password.
			for (int i = 0; i < count; i++)
			{
				final IConnectionInfo cInfo = existingLogonInfos
						.getConnectionInfo(i);
				int index = SetLogonsHelper.findLogonInCollection(cInfo,
						newLogonInfos, false);
				if (index != -1)
				{
					IConnectionInfo nInfo = newLogonInfos
							.getConnectionInfo(index);
					nInfo.setUserName(cInfo.getUserName());
					nInfo.setPassword(cInfo.getPassword());
				} else
				{
					newLogonInfos.add(cInfo);
				}
			}
			result = newLogonInfos;
		}
		return result;
	}

	/**
	 * Works the other way round from the merge: new credentials overwrite matching stored entries
	 * and unmatched new entries are appended, or the new collection is set directly when nothing
	 * is stored. A fresh ReportStateInfo is used if the context has none, and the state is always
	 * written back, so the return value is what the state now holds (null if both sides were
	 * null).
	 */
	static ConnectionInfos storeLogOnInfos(com.torvevia.report.web.b.a request, ConnectionInfos newLogOnInfos)
	{
		IReportStateInfo reportStateInfo = ((RequestContextBase) request.U()).getReportStateInfo();
		if (reportStateInfo == null)
			reportStateInfo = new ReportStateInfo();
		ConnectionInfos existingLogonInfos = reportStateInfo
				.getDatabaseLogOnInfos();
		if (existingLogonInfos == null)
		{
			reportStateInfo.setDatabaseLogOnInfos(newLogOnInfos);
		} else if (newLogOnInfos != null)
		{
			int count = newLogOnInfos.size();
			for (int i = 0; i < count; i++)
			{
				IConnectionInfo nInfo = newLogOnInfos.getConnectionInfo(i);
				int index = SetLogonsHelper.findLogonInCollection(nInfo,
						existingLogonInfos, false);
				if (index != -1)
				{
					IConnectionInfo eInfo = existingLogonInfos
							.getConnectionInfo(index);
					eInfo.setUserName(nInfo.getUserName());
					eInfo.setPassword(nInfo.getPassword());
				} else
				{
					existingLogonInfos.add(nInfo);
				}
			}
		}
		((RequestContextBase) request.U()).setReportStateInfo(reportStateInfo);
		return reportStateInfo.getDatabaseLogOnInfos();
	}

	/**
	 * Null when the request has no context or the context carries no subreport request context.
	 */
	private String getSubreportName(com.torvevia.report.web.b.a request)
	{
		String subreportName = null;
		SubreportRequestContext srs = null;
		if (request.U() != null)
		{
			srs = (SubreportRequestContext) request.U()
					.getSubreportRequestContext();
		}
		if (srs != null)
		{
			subreportName = srs.getSubreportName();
		}

		return subreportName;
	}

	/**
	 * Returns false when nothing was resolved, when a needed web prompt is not to be shown, or
	 * when a prompt is already pending; it returns true when a web prompt is to be shown or when
	 * the prompt was run.
	 */
	public boolean processPrompt(p requestHolder, ap prompt,
			EventListener finder) throws ReportSDKExceptionBase
	{
		a(false);
		// With no supplied logons the prompted ones are stored; with supplied logons they are only
		// merged, and the report state is left as it was.
		boolean storeOnly = logOnInfos == null;
		com.torvevia.report.web.b.a request = requestHolder.b();
		ConnectionInfos result = resolveLogOnInfos(request, storeOnly);
		if (result == null)
		{
			return false;
		}
		// A null password means credentials must still be collected; request.int__4() then decides
		// between returning true with a(true) set and returning false.
		if (hasMissingPassword(result))
		{
			boolean showWebPrompt = true;
			if (requestHolder != null && request != null)
			{
				showWebPrompt = request.int__4();
			}
			if (showWebPrompt)
			{
				a(true);

				if (prompt instanceof bm)
				{
					request.m(prompt.toString());
				}
				return true;
			} else
			{
				return false;
			}
		} else if (promptPending)
		{
			return false;
		}
		promptPending = true;
		try
		{
			if (prompt.a(finder))
			{
				prompt.a(finder, requestHolder);
			}
		} catch (ReportSDKExceptionBase e)
		{
			requestHolder.a(e, prompt, finder);
		}
		return true;
	}

	/**
	 * A null or empty collection counts as having no missing password; each entry is read
	 * directly, with no null check on the entry.
	 */
	public boolean hasMissingPassword(ConnectionInfos logonInfos)
	{
		if (logonInfos == null)
			return false;
		int count = logonInfos.size();
		for (int i = 0; i < count; i++)
		{
			IConnectionInfo info = logonInfos.getConnectionInfo(i);
			if (info.getPassword() == null)
				return true;
		}
		return false;
	}

	/**
	 * Does work only when logons were supplied and hasNewLogOn finds them new. It prompts, merges
	 * the supplied credentials in and stores the result. An empty prompt result returns early and
	 * keeps logOnInfos; every other path clears it.
	 */
	void applyPendingLogOn(com.torvevia.report.web.b.a request) throws ReportSDKExceptionBase
	{
		if (logOnInfos != null && hasNewLogOn(request, logOnInfos))
		{
			ConnectionInfos newLogonInfos = null;
			String subreportName = getSubreportName(request);
			newLogonInfos = promptLogOnInfos(request, subreportName);
			if (newLogonInfos == null || newLogonInfos.size() == 0)
			{
				return;
			}
			ConnectionInfos result = mergeLogOnInfos(request, logOnInfos, newLogonInfos);
			storeLogOnInfos(request, result);
		}
		logOnInfos = null;
	}

	/**
	 * Returns true when exactly one side is null and false when both are null or they are equal.
	 * Otherwise it returns true only if some entry of newInfos has no match in the stored
	 * collection through findLogonInCollection.
	 */
	private boolean hasNewLogOn(com.torvevia.report.web.b.a request, ConnectionInfos newInfos)
	{
		ConnectionInfos existingInfos = getDatabaseLogOnInfos(request);
		if (existingInfos == null && newInfos == null)
			return false;
		else if (existingInfos == null && newInfos != null
				|| existingInfos != null && newInfos == null)
			return true;
		else if (existingInfos.equals(newInfos))
			return false;
		else
		{
			int count = newInfos.size();
			for (int i = 0; i < count; i++)
			{
				ConnectionInfo info = (ConnectionInfo) newInfos.get(i);
				int index = SetLogonsHelper.findLogonInCollection(info, existingInfos, false);
				if (index == -1)
					return true;
			}
			return false;
		}
	}

	public com.torvevia.report.web.render.a getRenderer()
	{
		return new com.torvevia.report.web.render.n();
	}

	public void setPromptPending(boolean promptPending)
	{
		this.promptPending = promptPending;
	}

	/**
	 * Logons supplied from outside that are waiting to be used; null means none were supplied.
	 */
	private ConnectionInfos logOnInfos = null;
	/**
	 * Set when processPrompt first runs the prompt; only setPromptPending resets it.
	 */
	private boolean promptPending = false;
}
