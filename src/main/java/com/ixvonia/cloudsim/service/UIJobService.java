/*
 * Runs a JobScheduler job that hands its parameters through an AsyncTask and reports the job
 * finished once that task posts back on the main thread.
 */
package com.ixvonia.cloudsim.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.ixvonia.cloudsim.utils.AppLogger;

public class UIJobService extends JobService {
    private static long jobCount = 0;

    /**
     * Returns true because the work finishes later in onPostExecute; the job holds its wakelock
     * until jobFinished is called there.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        AppLogger.infoMsgWithTag("Job", "UI onStartJob++");
        // Hands the job parameters through a background task and finishes the job afterwards
        new AsyncTask<JobParameters, Void, JobParameters>() {
            @Override
            protected JobParameters doInBackground(JobParameters... params) {
                return params[0];
            }

            @Override
            protected void onPostExecute(JobParameters jobParameters) {
                // Passing false tells the scheduler not to reschedule this run.
                jobFinished(jobParameters, false);
            }
        }.execute(params);
        return true;
    }

    /**
     * Returning false means a stopped job is not rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
