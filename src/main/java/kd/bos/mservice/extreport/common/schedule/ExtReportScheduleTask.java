/*
 * Maps a failed scheduled report run to a result state, setting storage exhaustion apart from
 * other errors.
 */
package kd.bos.mservice.extreport.common.schedule;

import com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceNoSpaceException;
import com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceSizeLimitedException;
import com.dornemex.bos.qing.filesystem.exception.QingFileStorageLimitException;
import com.dornemex.bos.qing.schedule.model.ExecuteStateEnum;

import kd.bos.exception.KDException;
import kd.bos.mservice.qingshared.common.schedule.AbstractQingScheduleTask;

public class ExtReportScheduleTask extends AbstractQingScheduleTask {

    @Override
    protected ExecuteStateEnum handleExcpetion(Exception e) {
        ExecuteStateEnum executeStateEnum = ExecuteStateEnum.EXCEPTION;
        Throwable cause = e.getCause();
        if(cause != null && ( cause instanceof DataSourcePersistenceSizeLimitedException || cause instanceof DataSourcePersistenceNoSpaceException || cause.getCause() instanceof QingFileStorageLimitException)){
            executeStateEnum = ExecuteStateEnum.NOFILESTORAGE;
        }
        return executeStateEnum;
    }

    @Override
    public void setTaskId(String taskId) {
    }

    @Override
    public void stop() throws KDException {

    }
}
