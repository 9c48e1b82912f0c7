/*
 * Posted with a delay by BikeLoadTask. When it runs, it asks the task's activity to load stops
 * again.
 */
package com.weltevio.bustracker.activities;

class BikeRefreshRunnable implements Runnable
{
    final BikeLoadTask task;

    BikeRefreshRunnable( final BikeLoadTask task )
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.activity.loadStops();
    }
}
