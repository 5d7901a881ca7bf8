/*
 * Keeps a list of candidate routes plus one separate "using" route that most readers look at.
 * Choosing a route by index or id copies that candidate into the using route and records the index
 * in mMainRouteIndex. All writes go through Editor, which wraps one route and forwards chained
 * setters to it. Lookups by id, order id or selection flag check the using route first and then
 * the list. copyFrom merges another manager's state into this one, and the static helpers cut a
 * window of points out of a route.
 */
package com.tencent.map.lssupport.protocol;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSBRouteSegment;
import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 路由管理类
 */
public class RouteManager implements Serializable {

    private static final long serialVersionUID = -6037304528296331492L;

    /**
     * A CopyOnWriteArrayList, so the lookup loops iterate over a snapshot and do not fail if
     * routes are added or removed meanwhile. getRoutes hands out this same list, so callers'
     * changes apply to it directly.
     */
    private final List<TLSBRoute> routes;

    /**
     * 当前正在使用的路径
     */
    private final TLSBRoute usingRoute;

    /**
     * Used for log output, and its type is stamped on routes created by addNewRoute, which
     * dereferences it.
     */
    private final TLSAccount mAccount;

    /**
     * usingRoute is created once and never replaced, only overwritten, so references returned by
     * getUsingRoute stay current.
     */
    public RouteManager(TLSAccount account) {
        this.routes = new CopyOnWriteArrayList<TLSBRoute>();
        this.usingRoute = new TLSBRoute();
        this.mAccount = account;
    }

    /**
     * -1 until a route is chosen. It is set only by useRouteIndex and copyFrom and is not moved
     * when removeRouteById or copyFrom changes the list, so it can end up pointing at another
     * route or past the end.
     */
    private volatile int mMainRouteIndex = -1;

    /**
     * Converts the half-open range [indexStart, indexEnd) to a length; for example 3 and 7 give
     * length 4, covering points 3..6. Equal or reversed bounds return null.
     */
    public static TLSBRoute subRouteByRange(TLSBRoute route, int indexStart, int indexEnd) {
        if (indexStart >= indexEnd) {
            return null;
        }
        return subRouteByIndex(route, indexStart, indexEnd - indexStart);
    }

    /**
     * Returns null for a null route, a start past the last point, or an empty window. The window
     * holds length points from index, cut at the last point: with 10 points, index 2 and length
     * 20 give points 2..9.
     */
    public static TLSBRoute subRouteByIndex(TLSBRoute route, int index, int length) {
        if (route == null || route.getPoints() == null) {
            return null;
        }
        int size = route.getPoints().size();

        if (index >= size) {
            return null;
        }
        int end = Math.min(size, index + length);
        if (index >= end) {
            return null;
        }
        // subList is a view backed by the source route's list, so the new route shares storage
        // with it, and a later structural change to the source list invalidates the view. A
        // negative index is not rejected above, and subList throws for it.
        List<TLSLatlng> newPoints = route.getPoints().subList(index, end);
        List<TLSBRouteSegment> newSegments = new ArrayList<>();
        // Keeps segments that overlap [index, end) at all, so a kept segment may extend beyond the
        // cut; from and to stay in the source route's indexing. A route without segments or way
        // points gives empty lists.
        if (route.getSegments() != null) {
            for (TLSBRouteSegment segment : route.getSegments()) {
                if (segment.getFrom() < end && segment.getTo() >= index) {
                    newSegments.add(segment);
                }
            }
        }
        // Unlike segments, a way point is kept only if its own index lies inside [index, end);
        // pointIndex is not rebased to the window.
        List<TLSBWayPoint> newWayPoints = new ArrayList<>();
        if (route.getWayPoints() != null) {
            for (TLSBWayPoint wayPoint : route.getWayPoints()) {
                if (wayPoint.getPointIndex() >= index && wayPoint.getPointIndex() < end) {
                    newWayPoints.add(wayPoint);
                }
            }
        }
        TLSBRoute newRoute = new TLSBRoute();
        newRoute.copy(route);
        // The three cut lists are set after copy so they replace whatever copy brought over from
        // the full route.
        newRoute.setPoints(newPoints);
        newRoute.setSegments(newSegments);
        newRoute.setWayPoints(newWayPoints);
        return newRoute;
    }

    /**
     * 根据指定路径索引使用路径
     *
     * @param index
     * @return
     */
    public boolean useRouteIndex(int index) {
        Logger.devLog(mAccount, "main:" + mMainRouteIndex + "toIndex:" + index);
        // getRouteByIndex returns null when the index is out of range, so a bad index leaves both
        // mMainRouteIndex and the using route unchanged and returns false.
        final TLSBRoute route = getRouteByIndex(index);
        if (route != null) {
            mMainRouteIndex = index;
            // The list entry's data goes into usingRoute, which stays a separate object from the
            // list entry.
            editCurrent().copy(route);
            return true;
        }
        return false;
    }

    /**
     * 编辑当前正使用路径
     *
     * @return
     */
    public Editor editCurrent() {
        // Every call wraps the same usingRoute; the Editor holds no state of its own, so
        // discarding it loses nothing.
        return new Editor(usingRoute);
    }

    /**
     * 编辑指定Id的路径
     *
     * @param routeId
     * @return
     */
    public Editor editRoute(String routeId) {
        // Because getRouteById looks at usingRoute before the list, an id shared by both edits
        // usingRoute. With no match the Editor wraps null, and its first setter throws
        // NullPointerException.
        final TLSBRoute route = getRouteById(routeId);
        return new Editor(route);
    }

    /**
     * 新增一条路径
     *
     * @return
     */
    public Editor addNewRoute() {
        final TLSBRoute route = new TLSBRoute();
        route.setSourceFrom(mAccount.getType());
        // The empty route is appended before the caller fills it, so the list and getRouteByIndex
        // already expose it while it is being edited.
        routes.add(route);
        return new Editor(route);
    }

    /**
     * If this manager has no available using route, it adopts the first listed route of other and
     * sets the main index to 0. Otherwise it takes other's using route, but only if that route is
     * available. The candidate list is then replaced by other's list.
     */
    public synchronized void copyFrom(RouteManager other) {
        if (other == null) {
            return;
        }
        Logger.devLog(mAccount, "Route copyFrom start current: " + this);
        Logger.devLog(mAccount, "Route copyFrom start new: " + other);
        if (!this.usingRoute.available()) {
            TLSBRoute route = other.getRouteByIndex(0);
            if (route != null) {
                editCurrent().copy(route);
                mMainRouteIndex = 0;
                Logger.devLog(mAccount, "copyFrom main:" + mMainRouteIndex);
            }
        } else {
            if (other.getUsingRoute().available()) {
                usingRoute.copy(other.getUsingRoute());
            }
        }
        final List<TLSBRoute> oldRoutes = getRoutes();
        final List<TLSBRoute> newRoutes = other.getRoutes();
        // An empty list in other leaves the current candidates in place.
        if (newRoutes.isEmpty()) {
            return;
        }
        // clear and addAll are two separate writes, so a concurrent reader can see an empty list
        // in between. The added route objects are the same instances that other holds.
        oldRoutes.clear();
        oldRoutes.addAll(newRoutes);
        Logger.devLog(mAccount, "Route copyFrom end : " + this);
    }

    /**
     * The second condition matters when the index is no longer valid but is still the main index.
     * For example, with main index 2 and only 2 routes left, useRouteIndex(2) fails, yet the using
     * route is still marked on-trip selected if it was not already.
     */
    public boolean useRouteAndSelectedByIndex(int index) {
        boolean useRoute = useRouteIndex(index);
        if (useRoute || (mMainRouteIndex == index && !usingRoute.isOnTripSelected())) {
            editCurrent().setOnTripSelected(true);
            return true;
        }
        return false;
    }

    public boolean useRouteId(String routeId) {
        // An index loop is used because useRouteIndex needs the position; the first matching id
        // wins.
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).getRouteId().equals(routeId)) {
                return useRouteIndex(i);
            }
        }
        return false;
    }

    /**
     * 获取指定索引的路径
     *
     * @param index
     * @return
     */
    public TLSBRoute getRouteByIndex(int index) {
        // The main index's initial value of -1 falls outside this check and yields null.
        if (index >= 0 && index < routes.size()) {
            return routes.get(index);
        }
        return null;
    }

    /**
     * 获取指定id的路径
     *
     * @param routeId
     * @return
     */
    public TLSBRoute getRouteById(String routeId) {
        // Checking usingRoute first returns its current, possibly edited, state in preference to a
        // list entry with the same id.
        if (usingRoute.getRouteId().equals(routeId)) {
            return usingRoute;
        }
        for (TLSBRoute route : routes) {
            if (route.getRouteId().equals(routeId)) {
                return route;
            }
        }
        return null;
    }

    /**
     * 获取指定订单id的路径
     *
     * @param orderId
     * @return
     */
    public TLSBRoute getRouteByOrderId(String orderId) {
        if (usingRoute.getOrderId().equals(orderId)) {
            return usingRoute;
        }
        for (TLSBRoute route : routes) {
            if (route.getOrderId().equals(orderId)) {
                return route;
            }
        }
        return null;
    }

    /**
     * Returns a new list built only from the candidates, never including usingRoute; it is empty
     * when nothing matches.
     */
    public List<TLSBRoute> getRoutesByOrderId(String orderId) {
        List<TLSBRoute> theRoutes = new ArrayList<>();
        for (TLSBRoute route : routes) {
            if (route.getOrderId().equals(orderId)) {
                theRoutes.add(route);
            }
        }
        return theRoutes;
    }

    /**
     * 获取正在使用的路径
     *
     * @return
     */
    public TLSBRoute getUsingRoute() {
        return usingRoute;
    }

    /**
     * Returns the first flagged route, with usingRoute taking precedence over the list.
     */
    public TLSBRoute getPickUpSelectRoute() {
        if (usingRoute.isPickUpSelected()) {
            return usingRoute;
        }
        for (TLSBRoute route : routes) {
            if (route.isPickUpSelected()) {
                return route;
            }
        }
        return null;
    }

    public TLSBRoute getOnTripSelectRoute() {
        if (usingRoute.isOnTripSelected()) {
            return usingRoute;
        }
        for (TLSBRoute route : routes) {
            if (route.isOnTripSelected()) {
                return route;
            }
        }
        return null;
    }


    /**
     * 移除指定id的路径
     *
     * @param routeId
     * @return
     */
    public boolean removeRouteById(String routeId) {
        // The route whose id matches the using route cannot be removed; in that case the list is
        // left untouched and false is returned.
        if (this.usingRoute.getRouteId().equals(routeId)) {
            return false;
        }
        TLSBRoute theRoute = null;
        boolean result = false;
        for (TLSBRoute route : routes) {
            if (route.getRouteId().equals(routeId)) {
                theRoute = route;
                break;
            }
        }

        if (theRoute != null) {
            routes.remove(theRoute);
            result = true;
        }
        return result;
    }

    public String getRouteId() {
        return usingRoute.getRouteId();
    }

    public int getMainRouteIndex() {
        return mMainRouteIndex;
    }

    /**
     * This getter and those that follow read the using route, not the candidate list.
     */
    public List<TLSLatlng> getPoints() {
        return usingRoute.getPoints();
    }

    public List<TLSBRouteTrafficItem> getTrafficItems() {
        return usingRoute.getTrafficItems();
    }

    public List<TLSBWayPoint> getWayPoints() {
        return usingRoute.getWayPoints();
    }

    public List<TLSDWayPointInfo> getOriginalWayPoints() {
        return usingRoute.getOriginalWayPoints();
    }

    public int getRemainingTime() {
        return usingRoute.getRemainingTime();
    }

    public int getRemainingDistance() {
        return usingRoute.getRemainingDistance();
    }

    public TLSLatlng getStartPosition() {
        return usingRoute.getStartPosition();
    }

    public TLSLatlng getDestPosition() {
        return usingRoute.getDestPosition();
    }

    /**
     * 重置当前路径信息
     */
    public void reset() {
        // Clears only the using route; the candidate list and mMainRouteIndex are kept.
        editCurrent().reset();
    }

    public List<TLSBRoute> getRoutes() {
        return routes;
    }

    public TLSAccount getAccount() {
        return mAccount;
    }

    @Override
    public String toString() {
        // The output lists both the candidates and the using route; it is what copyFrom writes to
        // the log.
        final StringBuffer sb = new StringBuffer("RouteManager{");
        sb.append("routes=").append(routes);
        sb.append(", usingRoute=").append(usingRoute);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Only RouteManager can create an Editor, since the constructor is private. Setters return
     * this for chaining, while reset returns nothing and ends a chain.
     */
    public static class Editor {

        private final TLSBRoute theRoute;

        private Editor(TLSBRoute route) {
            this.theRoute = route;
        }

        public Editor setRouteId(String routeId) {
            theRoute.setRouteId(routeId);
            return this;
        }

        public Editor setOrderId(String orderId) {
            theRoute.setOrderId(orderId);
            return this;
        }

        public Editor setPoints(List<TLSLatlng> routePoints) {
            theRoute.setPoints(routePoints);
            return this;
        }

        public Editor setSegments(List<TLSBRouteSegment> segments) {
            theRoute.setSegments(segments);
            return this;
        }

        public Editor setTrafficItems(List<TLSBRouteTrafficItem> trafficItems) {
            theRoute.setTrafficItems(trafficItems);
            return this;
        }

        public Editor setWayPoints(List<TLSBWayPoint> wayPoints) {
            theRoute.setWayPoints(wayPoints);
            return this;
        }

        public Editor setOriginalWayPoints(List<TLSDWayPointInfo> originalWayPoints) {
            theRoute.setOriginalWayPoints(originalWayPoints);
            return this;
        }

        public Editor setRemainingTime(int remainingTime) {
            theRoute.setRemainingTime(remainingTime);
            return this;
        }

        public Editor setRemainingDistance(int remainingDistance) {
            theRoute.setRemainingDistance(remainingDistance);
            return this;
        }

        /**
         * 清空路径信息
         */

        public void reset() {
            this.theRoute.clear();
        }

        public Editor setStartPosition(TLSLatlng position) {
            theRoute.setStartPosition(position);
            return this;
        }

        public Editor setDestPosition(TLSLatlng position) {
            theRoute.setDestPosition(position);
            return this;
        }

        public Editor setDestPositionChanged(boolean destPositionChanged) {
            theRoute.setDestChanged(destPositionChanged);
            return this;
        }

        public Editor setPickUpSelected(boolean isPickUpSelected) {
            theRoute.setPickUpSelected(isPickUpSelected);
            return this;
        }

        public Editor setOnTripSelected(boolean isOnTripSelected) {
            theRoute.setOnTripSelected(isOnTripSelected);
            return this;
        }

        /**
         * Stores only the account's type, the same value addNewRoute stamps on new routes.
         */
        public Editor setSourceFrom(TLSAccount account) {
            theRoute.setSourceFrom(account.getType());
            return this;
        }

        public Editor setRemainingTrafficCount(int remainingTrafficCount) {
            theRoute.setRemainingTrafficCount(remainingTrafficCount);
            return this;
        }

        public Editor setTags(String tags) {
            theRoute.setTags(tags);
            return this;
        }

        public Editor setRecalculateType(int recalculateType) {
            theRoute.setRecalculateType(recalculateType);
            return this;
        }

        public Editor setNaviSession(String naviSessionId) {
            theRoute.setNavSessionId(naviSessionId);
            return this;
        }

        public Editor copy(TLSBRoute newRoute) {
            theRoute.copy(newRoute);
            return this;
        }
    }
}
