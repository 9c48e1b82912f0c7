/*
 * Moves a TimerAlarm's countdown forward on each timer tick: every run adds 10 to elapsedSeconds
 * and, once 30 have built up, passes remainingSeconds minus elapsedSeconds to updateRemaining,
 * which resets elapsedSeconds. Ticks do nothing while remainingSeconds is negative.
 */
package com.weltevio.bustracker.services;

import java.util.TimerTask;

/**
 * 在 Timer 裡面定時執行來更新剩餘的抵達時間
 */
class CountdownTask extends TimerTask {

    /**
     * 背景鬧鐘的實體
     */
    final TimerAlarm owner;

    /**
     * @param owner 背景鬧鐘的實體
     */
    CountdownTask(TimerAlarm owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.remainingSeconds < 0) {
            return;
        }

        owner.elapsedSeconds += 10;  // 每次執行間隔 10 秒
        if (owner.elapsedSeconds >= 30) {
            owner.updateRemaining(owner.remainingSeconds - owner.elapsedSeconds);
        }
    }
}
