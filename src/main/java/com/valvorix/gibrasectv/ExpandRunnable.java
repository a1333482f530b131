/*
 * Blocks the thread that runs it for 1580 milliseconds; an interrupt ends the wait early and
 * prints its stack trace.
 */
package com.valvorix.gibrasectv;

class ExpandRunnable implements Runnable
{
    @Override
    public void run()
    {
        // Only waits; does nothing else
        try
        {
            Thread.sleep(1580);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
