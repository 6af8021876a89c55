package com.evdatix.weather.model;

/**
 * Place lookup reply with exactly one match: query.results.place is one object.
 */
public class CityInfo1Model {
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
        private CityInfoPlaceModel place;

        public CityInfoPlaceModel getPlace() {
            return place;
        }
    }
}
