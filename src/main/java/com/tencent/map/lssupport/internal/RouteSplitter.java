/*
 * Builds a copy of a route that ends at a given waypoint. The copy keeps the waypoints, traffic
 * items and points up to that waypoint's point index. If the waypoint, traffic or point lists are
 * null or empty, or either argument is null, the result is null.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.protocol.RouteManager;

import java.util.ArrayList;
import java.util.List;

public final class RouteSplitter {
	
	/**
	 * Builds a copy of the route cut off at the given waypoint's point index.
	 */
	private final static RouteManager splitRoute(RouteManager oriRouteManager, TLSBWayPoint waypoint) {
		
		if ( oriRouteManager!=null && waypoint!=null ) {
			
			List<TLSBRouteTrafficItem> newTrafficItems = new ArrayList<TLSBRouteTrafficItem>();
			List<TLSLatlng>            newPoints       = new ArrayList<TLSLatlng>();
			List<TLSBWayPoint>         newWayPoints    = new ArrayList<TLSBWayPoint> ();
			List<TLSBRouteTrafficItem> oriTrafficItems = oriRouteManager.getTrafficItems();
			List<TLSBWayPoint>         oriWayPoints    = oriRouteManager.getWayPoints();
			List<TLSLatlng>            oriPoints       = oriRouteManager.getPoints();
			
			// A null or empty waypoint list gives null, before any traffic or points are looked
			// at.
			if ( oriWayPoints!=null) {
				
				if (  oriWayPoints.size()>0 ) {
					
					for (int i=0; i< oriWayPoints.size(); i++) {
						
						// Waypoints are kept by point index, at or before the cut, without regard
						// to list order.
						if ( oriWayPoints.get(i).getPointIndex()<=waypoint.getPointIndex() ) {
							newWayPoints.add(oriWayPoints.get(i));
						}
					}
					
				} else {
					return null;
				}
				
			} else {
				return null;
			}
			
			if (oriTrafficItems != null && oriTrafficItems.size()!=0) {
				
				for(int i=0; i < oriTrafficItems.size(); i++) {
					
					TLSBRouteTrafficItem oriItem = oriTrafficItems.get(i);
					// This loop assumes traffic items are sorted by position along the route.
					// Items that end at or before the cut are kept as they are. An item that
					// straddles the cut is clipped: with the cut at 10, an item from 8 to 15
					// becomes 8 to 10. The first item that starts after the cut ends the loop.
					if ( oriItem.getTo()<= waypoint.getPointIndex() ) {
						newTrafficItems.add(oriItem);
					} else {
						
						if ( oriItem.getFrom() <= waypoint.getPointIndex() && 
								   oriItem.getTo()> waypoint.getPointIndex() ) {
							
							TLSBRouteTrafficItem newItem = new TLSBRouteTrafficItem();
							newItem.setFrom(oriItem.getFrom());
							newItem.setTo((waypoint.getPointIndex()));
							newItem.setColor(oriItem.getColor());
							newTrafficItems.add(newItem);
						} else {
							break;
						}
					}
				}
			} else {
				return null;
			}
			
			if ( oriPoints!=null && oriPoints.size()!=0 ) {
				
				for (int i=0; i< oriPoints.size();i++) {
					
					// Points 0 through the cut index are kept inclusively, so a cut at 10 keeps 11
					// points.
					if (i <=waypoint.getPointIndex() ) {
						newPoints.add(oriPoints.get(i));
					}
				}
				
			} else {
				return null;
			}

			// The new route belongs to the same account and keeps the original route id.
			RouteManager newRoute = new RouteManager(oriRouteManager.getAccount());
			newRoute.editCurrent()
					.setRouteId(oriRouteManager.getRouteId())
					.setPoints(newPoints)
					.setTrafficItems(newTrafficItems)
					.setWayPoints(newWayPoints);
			
			return newRoute;
			
		} else {
			return null;
		}
	}
	
	
	

}
