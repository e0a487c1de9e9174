package com.pelvofen;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GetOutletWorkingHours, sent back to UpdateOutletWorkingHours. Read and written by
 * Gson: the field names are the JSON keys.
 */
public class WorkingHours {

    private List<WorkingHoursList> workingHoursList = new ArrayList<>();

    public List<WorkingHoursList> getWorkingHoursList() {
        return workingHoursList;
    }

    public void setWorkingHoursList(List<WorkingHoursList> workingHoursList) {
        this.workingHoursList = workingHoursList;
    }
}
