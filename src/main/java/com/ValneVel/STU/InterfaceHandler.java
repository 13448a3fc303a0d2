/*
 * Moves reports from an InterfaceQueue to listeners on the AWT event thread. The constructor
 * starts a daemon reader thread that blocks on the queue. Each report, or the STUException that
 * ends the loop, is wrapped in a Report and handed to a snapshot of the listener list. stop()
 * clears the listeners, sets the queue predicate and wakes waiters so the loop can finish.
 */
package com.ValneVel.STU;

import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InterfaceHandler implements Runnable
{
	private static final class InterfaceDispatch implements Runnable
	{
		private final IInterfaceHandler[] handlers;

		private final Report report;

		InterfaceDispatch(List<IInterfaceHandler> handlers, byte[] report)
		{
			// The snapshot is taken when the dispatch is queued, so listeners added or removed
			// later do not change it.
			this.handlers = handlers.toArray(new IInterfaceHandler[0]);
			this.report = new Report(report);
		}

		InterfaceDispatch(List<IInterfaceHandler> handlers, STUException e)
		{
			this.handlers = handlers.toArray(new IInterfaceHandler[0]);
			this.report = new Report(e);
		}

		@Override
		public final void run()
		{
			if(this.handlers != null)
			{
				for(IInterfaceHandler handler : this.handlers)
				{
					// A throwing listener is ignored so the rest still receive the report.
					try { handler.onReport(this.report); } catch(final Throwable e) { }
				}
			}
		}
	}

	@Override
	public final void run()
	{
		try
		{
			byte[] report;
			while ((report = this.interfaceQueue.wait_getReport_predicate()) != null)
			{
				// With no listeners the report is dropped rather than queued.
				if(!this.handlers.isEmpty())
					EventQueue.invokeLater(new InterfaceDispatch(this.handlers, report));
			}
		}
		catch(final STUException e)
		{
			if(!this.handlers.isEmpty())
				EventQueue.invokeLater(new InterfaceDispatch(this.handlers, e));
		}
		this.readerThread = null;
	}

	private final List<IInterfaceHandler> handlers = new CopyOnWriteArrayList<IInterfaceHandler>();

	private final InterfaceQueue interfaceQueue;

	private Thread readerThread;

	public InterfaceHandler(InterfaceQueue interfaceQueue)
	{
		this.interfaceQueue = interfaceQueue;

		// Create the reader thread.
		this.readerThread = new Thread(this, "InterfaceHandler.readerThread");
		this.readerThread.setDaemon(true);
		this.readerThread.start();
	}

	protected void stop() throws Throwable
	{
		try
		{
			// Clear current handlers to enforce that no future events will be dispatched.
			this.handlers.clear();

			// Set predicate to end the wait_getReport_predicate() method.
			this.interfaceQueue.set_predicate(true);

			// Fire off another notification just in case.
			this.interfaceQueue.notifyAll_getReport();
		} 
		finally
		{
			finalize();
		}
	}

	public final void addInterfaceHandler(IInterfaceHandler handler)
	{
		// The same handler may be added twice and then gets each report twice; remove drops one
		// occurrence.
		this.handlers.add(handler);
	}

	public final void removeInterfaceHandler(IInterfaceHandler handler)
	{
		this.handlers.remove(handler);
	}
}
