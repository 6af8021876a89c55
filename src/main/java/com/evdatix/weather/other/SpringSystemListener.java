/*
 * Declares callbacks that receive a rebound spring system before and after integration.
 */
package com.evdatix.weather.other;

import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener {

	public void onBeforeIntegrate(BaseSpringSystem springSystem);

	public void onAfterIntegrate(BaseSpringSystem springSystem);

}
