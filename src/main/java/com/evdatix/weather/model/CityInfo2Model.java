package com.evdatix.weather.model;

import java.util.List;

/**
 * Place lookup reply with two or more matches: query.results.place is a list.
 */
public class CityInfo2Model {
    private Query query;

    public Query getQuery() {
        return query;
    }

    public static class Query {
        private Results results;

        public Results getResults() {
            return results;
        }
    }

    public static class Results {
        private List<CityInfoPlaceModel> place;

        public List<CityInfoPlaceModel> getPlace() {
            return place;
        }
    }
}
