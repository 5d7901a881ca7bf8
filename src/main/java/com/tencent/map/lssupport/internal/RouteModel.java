/*
 * Holds an order with its main route and an optional list of alternative routes. The alternative
 * list is filled by updateOthers, which never lets it contain a route with the main route's id.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBRoute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RouteModel {
	
	public final TLSBOrder	order     ;
	public final TLSBRoute 	mainRoute ;
	/**
	 * Stays null until updateOthers receives a non-null list. A null list makes RequestJsonBuilder
	 * skip back_routes.
	 */
	public List<TLSBRoute>	others ;

	public RouteModel(
			TLSBOrder 	order,
			TLSBRoute   mainRoute) {
		
		this.order     = order     ;
		this.mainRoute = mainRoute ;
	}

	/**
	 * A null argument keeps the previous list, which stays null if others was never set.
	 */
	public final void updateOthers(List<TLSBRoute> others) {
		if (others != null) {
			if (this.others==null) {
				// The list is copied, so changes to the caller's list afterwards do not reach this
				// model.
				this.others = new ArrayList<>(others);
			} else {
				this.others.clear();
				this.others.addAll(others);
			}
		}
		if (this.others == null) {
			return;
		}

		// 剔除主路线
		for (Iterator<TLSBRoute> iterator = this.others.iterator(); iterator.hasNext(); ) {
			TLSBRoute route = iterator.next();
			// Every alternative and the main route need a route id, because equals is called on
			// the alternative's id. For example, main route "A" with alternatives [A, B] leaves
			// [B].
			if (route.getRouteId().equals(mainRoute.getRouteId())) {
				iterator.remove();
			}
		}
	}

	private TLSBOrder getOrder() {
		return order ;
	}
	
	private TLSBRoute getMainRoute() {
		return mainRoute ;
	}
	
	private List<TLSBRoute> getOthers() {
		return others ;
	}

	@Override
	public final String toString() {
		final StringBuffer sb = new StringBuffer("RouteModel{");
		sb.append("mainRoute=").append(mainRoute);
		sb.append(", others=").append(others);
		sb.append('}');
		return sb.toString();
	}
}
