package com.nornezo.wasudisk.act;

/**
 * Waits 2 seconds, then sends message 0 to BaseAct.uiHandler.
 */
final class SplashDelayThread extends Thread
{
	final UploadTaskHandler activity;
	
	SplashDelayThread(UploadTaskHandler activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		try
		{
			sleep(2000);
			BaseAct.uiHandler.sendEmptyMessage(0);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
