/*
 * Holds a list of Peer subjects and an int count of remaining time. The list is null until it is
 * set, and the count defaults to 0.
 */
package cz.gartelix.annie.networking.rest.responses;

import cz.gartelix.annie.app.model.Peer;

import java.util.ArrayList;

/**
 * Response for get subjects
 */
public class GetSubjectsResponseData {

    private ArrayList<Peer> subjects;

    private int timeRemaining;

    public ArrayList<Peer> getSubjects() {
        return subjects;
    }

    /**
     * Stores the caller's list itself, so later changes to that list also appear here.
     */
    public void setSubjects(ArrayList<Peer> subjects) {
        this.subjects = subjects;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(int timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

}
