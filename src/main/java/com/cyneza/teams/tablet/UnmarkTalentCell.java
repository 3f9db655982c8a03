package com.cyneza.teams.tablet;

public class UnmarkTalentCell {

    /**
     * The list position that TeamsFragment assigned as the contestant id.
     */
    private int id;

    // carries the id of the newly selected cell; the other cells unmark themselves.
    public UnmarkTalentCell(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
