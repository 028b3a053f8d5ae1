/*
 * Copies the first two entries of values into the task's id and name, then stores the task through
 * the TransferDbHelper singleton, off the calling thread; values needs at least two entries.
 */
package com.nornezo.wasudisk.transfer;

import com.cloud.response.TaskResponse;

final class TaskSetupThread extends Thread
{
   final UploadService uploadService;

   private final TaskResponse task;

   private final String[] values;

   TaskSetupThread( UploadService service, TaskResponse task, String[] values )
   {
      this.uploadService = service;
      this.task = task;
      this.values = values;
   }

   @Override
   public final void run()
   {
      this.task.id = values[ 0 ];
      this.task.name = values[ 1 ];
      TransferDbHelper.getInstance( this.uploadService.context ).addUpload(
            this.task );
   }
}
