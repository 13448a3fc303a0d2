/*
 * Carries either a private copy of a report or the STUException that replaced it; getReport
 * returns a fresh copy or rethrows the exception.
 */
package com.ValneVel.STU;

public final class Report
{
	private final byte[] report;

	private final STUException e;

	public Report(byte[] report)
	{
		this.report = report.clone();
		this.e = null;
	}

	public Report(STUException e)
	{
		this.report = null;
		this.e = e;
	}

	public final byte[] getReport() throws STUException
	{
		if(this.e != null)
			throw this.e;
		return this.report.clone();
	}
}
