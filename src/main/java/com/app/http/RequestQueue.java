/*
 * Runs enqueued tasks on new threads in FIFO order, at most five at a time: enqueue starts one
 * task if fewer than five are running, and finish frees a slot and starts the next. dispatchNext
 * is only called from these synchronized methods, so both lists change under the queue's lock.
 */
package com.app.http;

import java.util.ArrayList;

/**
 *http请求列表
 */
public final class RequestQueue
{
  //实例化
  private static RequestQueue instance;
  //已加入队列的运行线程列表
  private ArrayList running = new ArrayList();
  //等待的运行线程列表
  private ArrayList pending = new ArrayList();

  public static RequestQueue getInstance()
  {
    if (instance == null)
      instance = new RequestQueue();
    	return instance;
  }
    
  /**
   * 调度下一个请求
   */
  private void dispatchNext()
  {
	//等待列表中若还有等待线程
    if (!pending.isEmpty())
    {
      Runnable runnable = (Runnable)pending.get(0);
      pending.remove(0);
      running.add(runnable);
      new Thread(runnable).start();
    }
  }
  /**
   * 入队新线程
   */
  public final synchronized void enqueue(Runnable runnable)
  {
	//将新的线程加入到等待列表中
    pending.add(runnable);
    //运行中的线程少于5个时执行线程
    if (running.size() < 5)
      dispatchNext();
  }
  /**
   * 线程执行完毕后，call这个方法
   */
  public final synchronized void finish(Runnable runnable)
  {
    running.remove(runnable);
    // Each finish starts at most one pending task, so the running count never goes above five.
    dispatchNext();
  }
}
