/*
 * Sleeps 2000 ms on its own thread, so the caller is not blocked, then posts message 0 to
 * BaseAct.pendingUploadHandler. An interrupt skips the message.
 */
package com.nornezo.wasudisk.act;

/**
 * Waits 2 seconds, then sends message 0 to BaseAct.pendingUploadHandler.
 */
final class PendingUploadDelayThread extends Thread
{
	final UploadTaskHandler handler;
	
	PendingUploadDelayThread(UploadTaskHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public final void run()
	{
		try
		{
			sleep(2000);
			BaseAct.pendingUploadHandler.sendEmptyMessage(0);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
