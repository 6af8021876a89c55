/*
 * Declares four callbacks that receive a rebound Spring: update, at rest, activation and end-state
 * change.
 */
package com.evdatix.weather.other;

import com.facebook.rebound.Spring;

public interface SpringListener {

	public void onSpringUpdate(Spring spring);

	public void onSpringAtRest(Spring spring);

	public void onSpringActivate(Spring spring);

	public void onSpringEndStateChange(Spring spring);

}
