/*
 * Holds a non-null search text together with an integer degree value.
 */
package com.evdatix.weather.other;

import android.support.annotation.NonNull;

public class SearchParam {

    public String content;
    public int degree;

    public SearchParam(@NonNull String content, int degree) {
        this.content = content;
        this.degree = degree;
    }

}
