package com.gt.track.model.response;

import com.gt.track.model.Driver;

import java.util.List;

/**
 * The drivers of the user's fleet, as data.results.
 */
public class GetAllDriversResponse extends AbstractResponse {

    public GetAllDriversResponse() {
        super(Driver.class);
    }

    @SuppressWarnings("unchecked")
    public List<Driver> getDrivers() {
        return (List<Driver>) getData().getResults();
    }
}
