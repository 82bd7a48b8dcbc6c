/*
 * Handles the response to a migration export request: it logs the time elapsed since the task's
 * startTime, then passes the response's result code to the task's onResult.
 */
package com.qiyukf;

class MigrationExportCallback extends BaseSessionTask {

    final MigrationExportTask exportTask;

    public MigrationExportCallback(MigrationExportTask catchTask, Request session) {
        super(session);
        this.exportTask = catchTask;
    }

    @Override
    public void onResponse(ServiceEvent packet) {

        Logger.info("MigrationExportTask", "[final] after send request  , coast total time  =  " + (System.currentTimeMillis() - exportTask.startTime) + " , result = " + packet.getResultCode());
        exportTask.onResult(packet.getResultCode());
    }
}
