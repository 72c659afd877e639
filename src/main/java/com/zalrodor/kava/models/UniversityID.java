package com.zalrodor.kava.models;

/**
 * A university as the backend sends it (Gson field names): its id, name and state.
 */
public class UniversityID {
    private Integer universityID;
    private String name;
    private String state;

    public UniversityID() {
    }

    public UniversityID(int universityID, String name, String state) {
        this.universityID = universityID;
        this.name = name;
        this.state = state;
    }

    public Integer getUniversityID() {
        return universityID;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}
