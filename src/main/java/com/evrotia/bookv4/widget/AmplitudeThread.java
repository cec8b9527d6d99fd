/*
 * Background poller that every 200 ms reads the owner's recorder peak amplitude, converts it to
 * decibels and posts a level from 0 to 6 as an empty message to the owner's handler. It runs until
 * exit() is called or the owner's recorder is null.
 */
package com.evrotia.bookv4.widget;

class AmplitudeThread extends Thread {

    private final RecordButton owner;
    /**
     * Volatile so that a call to exit() from another thread is seen by the polling loop.
     */
    private volatile boolean running = true;

    AmplitudeThread(RecordButton recordButton) {
        owner = recordButton;
    }

    public void exit() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // An interrupt is only printed and does not end the loop, so stopping relies on
                // exit() or a null recorder.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Checked after the sleep, so a stop or a cleared recorder during the wait prevents
            // one more read.
            if (owner.recorder == null || !running) {
                break;
            }
            int x = owner.recorder.getMaxAmplitude();
            // A zero reading sends no message; log(0) would be negative infinity.
            if (x != 0) {
                // amplitude in decibels, mapped to volume levels 0..6
                int f = (int) (20 * Math.log(x) / Math.log(10));
                // For example x = 100 gives 20*log10(100) = 40, below 43, so level 3; x = 10 gives
                // 20, level 0; x = 1000 gives 60, level 6.
                if (f < 30)
                    owner.handler.sendEmptyMessage(0);
                else if (f < 35)
                    owner.handler.sendEmptyMessage(1);
                else if (f < 38)
                    owner.handler.sendEmptyMessage(2);
                else if (f < 43)
                    owner.handler.sendEmptyMessage(3);
                else if (f < 48)
                    owner.handler.sendEmptyMessage(4);
                else if (f < 52)
                    owner.handler.sendEmptyMessage(5);
                else
                    owner.handler.sendEmptyMessage(6);
            }
        }
    }

}
