/*
 * View model for one vehicle's arrival at a stop. It turns remainingSeconds into an ArrivalState
 * and turns that state into short status text, Chinese or English depending on the flag given at
 * construction. updateState must run after remainingSeconds changes, because setState formats
 * minutes from the current value. Observer calls go straight to the RouteTracker and do nothing
 * when there is no tracker.
 */
package com.weltevio.bustracker.model2;

import com.weltevio.bustracker.tracking.RouteTracker;

import java.util.List;
import java.util.Observer;

public class ArrivalInfo {

    /**
     * Chooses the Chinese status strings over the English ones in setState.
     */
    private boolean chinese;
    private RouteTracker tracker;
    private Trip trip;
    private Vehicle vehicle;
    
    public String description;
    public String scheduledTime;
    public String statusText;
    public ArrivalState state;
    public boolean arrived;
    /**
     * Seconds until arrival. -1 starts as "unknown", and in English the Unkown state shows -1, -2
     * and -3 as fixed codes.
     */
    public int remainingSeconds;
    public List timeList;
    
    public ArrivalInfo(RouteTracker tracker, Trip trip, Vehicle vehicle,
            boolean chinese) {
        this.tracker = tracker;
        this.trip = trip;
        this.vehicle = vehicle;
        this.chinese = chinese;
        // The constructor sets the fields before setState, because setState reads scheduledTime
        // and remainingSeconds.
        this.remainingSeconds = -1;
        this.scheduledTime = "";
        this.description = "";
        this.setState(ArrivalState.Loading);
    }
    
    public Trip getTrip() {
        return this.trip;
    }
    
    public Vehicle getVehicle() {
        return this.vehicle;
    }
    
    /**
     * Returns an empty string when there is no tracker.
     */
    public String getSubtitle() {
        return this.tracker != null ? this.tracker.getStatusText() : "";
    }
    
    public void addObserver(Observer o) {
        if (this.tracker != null) {
            this.tracker.addObserver(o);
        }
    }

    public void clearObservers() {
        if (this.tracker != null) {
            this.tracker.deleteObservers();
        }
    }
    
    public void removeObserver(Observer o) {
        if (this.tracker != null) {
            this.tracker.deleteObserver(o);
        }
    }

    /**
     * Maps seconds to a state: 0 to 90 is Arrived, 91 to 180 is Arriving (90 itself is caught by
     * the first branch), above 180 is OnTheWay, and any negative value is Unkown. arrived is set
     * to true in every case.
     */
    public void updateState() {
        this.arrived = true;
        if (this.remainingSeconds >= 0 && this.remainingSeconds <= 90) {
            this.setState(ArrivalState.Arrived);
        } else if (this.remainingSeconds >= 90 && this.remainingSeconds <= 180) {
            this.setState(ArrivalState.Arriving);
        } else if (this.remainingSeconds > 180) {
            this.setState(ArrivalState.OnTheWay);
        } else {
            this.setState(ArrivalState.Unkown);
        }
    }
    
    /**
     * Stores the state and rebuilds statusText for it, so statusText always matches the latest
     * state.
     */
    public void setState(ArrivalState state) {
        this.state = state;
        switch (state) {
            case Loading:
                this.statusText = this.chinese ? "讀取中" : "Wait";
                break;
            case Stopping:
                this.statusText = this.chinese ? "已停止" : "Stop";
                break;
            case Arrived:
                this.statusText = this.chinese ? "進站中" : "Approach";
                break;
            case Arriving:
            case OnTheWay:
                // The int division already truncates before Math.floor. For example, 150 seconds
                // gives 150 / 60 = 2, so the text reads "2 min".
                this.statusText =
                        String.format(this.chinese ? "%d分" : "%d min",
                        (int) Math.floor(this.remainingSeconds / 60)
                        );
                break;
            case ClientTimeout:
                this.statusText = this.chinese ? "前端逾時" : "Timeout";
                break;
            case ServerTimout:
                this.statusText = this.chinese ? "後端逾時" : "Timeout";
                break;
            case NoData:
                this.statusText = this.chinese ? "資料異動" : "No Data";
                break;
            // Handles Unkown and any other unlisted state. It shows scheduledTime, and in English,
            // when that is not an HH:mm time, it maps remainingSeconds -1, -2 and -3 to fixed
            // words. For example, an empty scheduledTime with -2 gives "Skip", while any other
            // value leaves the scheduledTime text.
            default:
                // check scheduled time
                this.statusText = this.scheduledTime;
                if (!this.chinese && !this.scheduledTime.matches("\\d{2}:\\d{2}")) {
                    if (this.remainingSeconds == -1) {
                        this.statusText = "Depart";
                    } else if (this.remainingSeconds == -2) {
                        this.statusText = "Skip";
                    } else if (this.remainingSeconds == -3) {
                        this.statusText = "Serv Over";
                    }
                }
                break;
        }
    }

}
