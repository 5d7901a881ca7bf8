/*
 * Connects a car navigation manager to the driver side of a location-sync protocol. Route searches
 * go through the navigation manager, their results are stored in the shared route manager, and
 * route changes and driver positions are pushed up through the base sync class. The navigation
 * callbacks are registered by initNaviManager, which runs from setNaviManager or onStart, and are
 * removed in onStop or when the manager is cleared. While navigation runs, the public
 * uploadPosition overloads drop positions, and snapped navigation locations are uploaded instead.
 * Passenger data pulled by the base class reaches driver listeners through PullInfoHandler, which
 * onStart registers on the sync delegate.
 */
package com.tencent.map.lsdriver;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.map.ama.data.route.BackupRoutePoint;
import com.tencent.map.lsdriver.internal.NaviCallbackAdapter;
import com.tencent.map.lsdriver.internal.NaviViewAdapter;
import com.tencent.map.lsdriver.internal.RouteConverter;
import com.tencent.map.lsdriver.lsd.listener.DriDataListener;
import com.tencent.map.lsdriver.protocol.DriverProtocol;
import com.tencent.map.lsdriver.protocol.NaviProtocol;
import com.tencent.map.lsdriver.protocol.OrderRouteSearchOptions;
import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBDriverPosition;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBOrderType;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSBRouteSegment;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSBWayPointType;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.BaseSyncProtocol;
import com.tencent.map.lssupport.protocol.OrderManager;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.protocol.SyncDelegate;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.ConvertUtil;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.lssupport.utils.Util;
import com.tencent.map.navi.CalcRouteCallback;
import com.tencent.map.navi.car.CarNaviView;
import com.tencent.map.navi.car.CarRouteSearchOptions;
import com.tencent.map.navi.car.TencentCarNaviManager;
import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteTrafficStatus;
import com.tencent.map.navi.data.TNKNaviToWayPointInfo;
import com.tencent.map.navi.data.TrafficItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with the DRIVER account, so the base class supplies the order manager, route manager,
 * upload and pull machinery that every method below works on.
 */
public class TSLDExtendManager extends BaseSyncProtocol implements DriverProtocol {
	
	/**
	 * Kept as one final instance so that onStop removes the same object onStart added.
	 */
	private final SyncDelegate.Listener mPullLsInfoListener = new PullInfoHandler();
	/**
	 * Set only by onCreate; until then addTLSDriverListener, removeTLSDriverListener, onStart and
	 * onStop skip the delegate.
	 */
	private SyncDelegate mSyncDelegate;
	private TencentCarNaviManager mNaviManager;
	private CarNaviView carNaviView;
	private NaviCallback mNaviCallBack;
	private NaviViewCallback mNaviViewCallBack;
	private DriDataListener.IRemoveWayByUserCallBack removeWayPointCallback;
	/**
	 * True while both callbacks are registered on mNaviManager; it stops initNaviManager from
	 * adding them twice and is reset wherever they are removed.
	 */
	private boolean mIsInitedNavi;
	/**
	 * Copied into every navigation-derived position in onUpdateAttachedLocation;
	 * setPositionExtraInfo maps null or empty input to "" so this is never null.
	 */
	private String mExtraInfo = "";
	//接力订单需要同步上报位置
	private boolean mRelayOrderPositionPush;
	/**
	 * Read by onOrderChanged and relayPositionPush only after onOrderNew has set the flag together
	 * with this id.
	 */
	private String mRelayOrderId;

	/**
	 * Both getInstance and newInstance construct through here, binding the base protocol to the
	 * driver account.
	 */
	private TSLDExtendManager(){
		super(TLSAccount.DRIVER);
	}

	/**
	 * The holder class is initialized on first call, so the shared instance is created once
	 * without explicit locking.
	 */
	public static TSLDExtendManager getInstance() {
		return SingletonHolder.instance;
	}

	private static final class SingletonHolder {
	    private static final TSLDExtendManager instance = new TSLDExtendManager();
	}

	/**
	 * Gives a separate instance with its own listeners, navigation manager and relay state, not
	 * the one getInstance returns.
	 */
	public static TSLDExtendManager newInstance() {
		return new TSLDExtendManager();
	}

	/**
	 * Must run before onStart, otherwise the pull listener is never registered on a delegate.
	 */
	protected final void onCreate(Context applicationContext, SyncDelegate syncDelegate) {
		mSyncDelegate = syncDelegate;
	}

	@Override
	public final void addTLSDriverListener(DriDataListener.ITLSDriverListener lsdListener) {
		if (mSyncDelegate != null) {
			mSyncDelegate.addListener(lsdListener);
		}
	}

	@Override
	public void removeTLSDriverListener(DriDataListener.ITLSDriverListener lsdListener) {
		if (mSyncDelegate != null) {
			mSyncDelegate.removeListener(lsdListener);
		}
	}
	
	@Override
	public final void fetchPassengerPositionsEnabled(boolean isFetch) {
		Logger.usrLog(TLSAccount.DRIVER, "fetchPassengerPositionsEnabled:" + isFetch);
		enablePullPosition(isFetch);
	}

	@Override
	public final void setDriverPullTimenterval(int sec) {
		Logger.usrLog(TLSAccount.DRIVER, "setDriverPullTimeInterval:" + sec);
		setPullTimeInterval(sec);
	}

    @Override
    public OrderManager.Editor getTLSBOrder() {
        // Returns an editor over the current order held by the base order manager.
        return getOrderManager().editCurrent();
    }

	@Override
	public void setPositionExtraInfo(String info) {
		mExtraInfo = TextUtils.isEmpty(info) ? "" : info;
	}

	@Override
	public final void setNaviManager(TencentCarNaviManager naviManager) {
		Logger.usrLog(TLSAccount.DRIVER, "setNaviManager manager:" + naviManager);
		if(naviManager != null){
			// The callbacks leave the manager in use before they are added to the new one.
			setNaviManager(null);
			this.mNaviManager = naviManager;
			initNaviManager();
		}else{
			if(this.mNaviManager != null){
				this.mNaviManager.removeNaviView(mNaviViewCallBack);
				this.mNaviManager.removeTencentNaviCallback(mNaviCallBack);
				this.mNaviManager = null;
				mIsInitedNavi = false;
			}
		}
	}

	/**
	 * Registers the navigation callbacks if a manager was set before start, then the pull listener
	 * that feeds PullInfoHandler.
	 */
	protected final void onStart() {
		initNaviManager();
		if (mSyncDelegate != null) {
			mSyncDelegate.addListener(mPullLsInfoListener);
		}
	}
	
	/**
	 * The callback objects are created once and reused across re-registrations, so the remove
	 * calls in setNaviManager and onStop find the same references that were added.
	 */
	private void initNaviManager(){
		if(!mIsInitedNavi && mNaviManager != null){
			mIsInitedNavi = true;
			if(mNaviCallBack == null){
				mNaviCallBack = new NaviCallback();
			}
			if(mNaviViewCallBack == null){
				mNaviViewCallBack = new NaviViewCallback();
			}
			mNaviManager.addTencentNaviCallback(mNaviCallBack);
			mNaviManager.addNaviView(mNaviViewCallBack);
		}
	}

	@Override
	protected void onOrderNew(TLSBOrder usingOrder) {
		super.onOrderNew(usingOrder);
		if (usingOrder.isRelay()){
			Logger.devLog(TLSAccount.DRIVER, "new relay order ....");
			mRelayOrderPositionPush = true;
			mRelayOrderId = usingOrder.getOrderId();
		}
	}

	@Override
	protected void onOrderChanged(TLSBOrder order) {
		super.onOrderChanged(order);
		if (mRelayOrderPositionPush && mRelayOrderId.equals(order.getOrderId())){
			Logger.devLog(TLSAccount.DRIVER, "order change ....");
			mRelayOrderPositionPush = false;
		}
	}

	@Override
	public void uploadPosition(TLSBPosition position) {
		if (mNaviManager != null && mNaviManager.isNavigating()) {
			return;
		}
		super.uploadPosition(position);
		relayPositionPush(position);
	}

	@Override
	public void uploadPosition(TLSBOrder usingOrder, TLSBPosition position) {
		if (mNaviManager != null && mNaviManager.isNavigating()) {
			return;
		}
		super.uploadPosition(usingOrder, position);
	}

	/**
	 * Skips the navigating check so that the navigation callback can upload while navigation runs;
	 * it still adds the relay upload.
	 */
	private void innerUploadPosition(TLSBPosition position){
		super.uploadPosition(position);
		relayPositionPush(position);
	}

	/**
	 * If the relay order is no longer found in the order manager, no extra upload happens and the
	 * flag stays set.
	 */
	private void relayPositionPush(TLSBPosition position){
		if (mRelayOrderPositionPush){
			TLSBOrder relayOrder = getOrderManager().getOrderById(mRelayOrderId);
			if (relayOrder == null)
				return;
			super.uploadPosition(relayOrder, position);
		}
	}

	/**
	 * Keeps mNaviManager, so a later onStart registers the callbacks on the same manager again.
	 */
	protected final void onStop() {
		if(mNaviManager != null){
			mNaviManager.removeNaviView(mNaviViewCallBack);
			mNaviManager.removeTencentNaviCallback(mNaviCallBack);
			mIsInitedNavi = false;
		}
		if (mSyncDelegate != null) {
			mSyncDelegate.removeListener(mPullLsInfoListener);
		}
	}


	@Override
	public final void setCarNaviView(CarNaviView naviView) {
		Logger.usrLog(TLSAccount.DRIVER, "setCarNaviView naviView:" + naviView);
		this.carNaviView = naviView;
	}

	@Override
	public final void addRemoveWayPointCallBack(DriDataListener.IRemoveWayByUserCallBack callBack) {
		Logger.usrLog(TLSAccount.DRIVER, "addRemoveWayPointCallBack callBack:" + callBack);
		// Only one callback is kept; a new call replaces the previous one. It is invoked from
		// removeWayPointWithOrderId.
		this.removeWayPointCallback = callBack;
	}
	
	@Override
	public final void requestBestSortedWayPoints(NaviPoi from, List<TLSDWayPointInfo> wayPoints, DriDataListener.ISortedWayPointsCallBack callBack) {
		Logger.usrLog(TLSAccount.DRIVER, "requestBestSortedWayPoints from:" + from);
		// Passes a null destination, which the four-argument overload passes on as a null end
		// point.
		requestBestSortedWayPoints(from, null, wayPoints, callBack);
	}

	@Override
	public final void requestBestSortedWayPoints(NaviPoi fromPoi, NaviPoi toPoi, List<TLSDWayPointInfo> wayPoints, DriDataListener.ISortedWayPointsCallBack callBack) {
		JSONObject fromJsonObject = new JSONObject();
		if (fromPoi != null){
			try {
				fromJsonObject.put("latitude", fromPoi.getLatitude());
				fromJsonObject.put("longitude", fromPoi.getLongitude());
				fromJsonObject.put("poiId", fromPoi.getLatitude());
				fromJsonObject.put("poiName", fromPoi.getPoiName());
				fromJsonObject.put("searchNaviPoiType", fromPoi.getSearchNaviPoiType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject toJsonObject = new JSONObject();
		if (toPoi != null){
			try {
				toJsonObject.put("latitude", toPoi.getLatitude());
				toJsonObject.put("longitude", toPoi.getLongitude());
				toJsonObject.put("poiId", toPoi.getLatitude());
				toJsonObject.put("poiName", toPoi.getPoiName());
				toJsonObject.put("searchNaviPoiType", toPoi.getSearchNaviPoiType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logger.usrLog(TLSAccount.DRIVER, "requestBestSortedWayPoints from: " + fromJsonObject.toString() + " to: " + toJsonObject.toString());

		// Only the destination is optional here; the origin is converted whatever its value.
		TLSLatlng toLatlng = toPoi != null ? RouteConverter.toTlsLatLng(toPoi) : null;
		requestSortedWay(TLSAccount.DRIVER, RouteConverter.toTlsLatLng(fromPoi), toLatlng, wayPoints, callBack);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void searchCarRoutes(NaviPoi fromPoi, List<TLSDWayPointInfo> wayPoints, CarRouteSearchOptions options, DriDataListener.ISearchCallBack callback) {
		Logger.usrLog(TLSAccount.DRIVER, "searchCarRoutes from:" + fromPoi );
		if (wayPoints == null || wayPoints.size() == 0) {
			callback.onParamsInvalid(1005, "参数无效!!");
			return;
		}

		TLSDWayPointInfo endInfo = wayPoints.get(wayPoints.size() - 1);
		if (endInfo == null){
			callback.onParamsInvalid(1005, "参数无效!!");
			return;
		}

		NaviPoi endPoi = new NaviPoi(endInfo.getLat(), endInfo.getLng(), endInfo.getPoiId());
		searchCarRoutes(fromPoi, endPoi, wayPoints, options, callback);
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public final void searchCarRoutes(NaviPoi fromPoi, NaviPoi toPoi, List<TLSDWayPointInfo> wayPoints, CarRouteSearchOptions options, DriDataListener.ISearchCallBack callback) {
		Logger.usrLog(TLSAccount.DRIVER, "searchCarRoutes from:" + fromPoi + " to:" + toPoi + " ws:" + wayPoints + " options:" + options);
		// With no callback there is nobody to report to, so the method only logs and returns.
		if (callback == null || mNaviManager == null) {
			Logger.errLog(TLSAccount.DRIVER, "callback or manager null !!");
			if(callback!=null){
				callback.onParamsInvalid(ErrorCode.SDK_EXCEPTION.getCode(), ErrorCode.SDK_EXCEPTION.appendMsg("导航未初始化").getMessage());
			}
			return;
		}

		if (fromPoi == null || toPoi == null || wayPoints == null || options == null) {
			callback.onParamsInvalid(1005, "参数无效!!");
			return;
		}

		Logger.devLog(TLSAccount.DRIVER, "from: " + fromPoi.getPoiId() + ", " + fromPoi.getPoiName() + ", " + fromPoi.getLatitude() + ", " + fromPoi.getLongitude() +", " + fromPoi.getSearchNaviPoiType());
		Logger.devLog(TLSAccount.DRIVER, "to: " + toPoi.getPoiId() + ", " + toPoi.getPoiName() + ", " + toPoi.getLatitude() + ", " + toPoi.getLongitude() +", " + toPoi.getSearchNaviPoiType());

		for (TLSDWayPointInfo info: wayPoints){
			Logger.devLog(TLSAccount.DRIVER, "info: " + info.getPoiId() + ", " + info.getpOrderId()+ ", " + info.getImage()+ ", " + info.getWayPointType() + ", " + info.getLat() + ", " + info.getLng());
		}

		// Any exception while building the lists or starting the search is turned into an
		// onCalcRouteFailure with the SDK_EXCEPTION code instead of propagating.
		try {
			ArrayList<NaviPoi> naviWayPoints = new ArrayList<>();
			List<TLSBWayPoint> tlsWayPoints = new ArrayList<>();

			// Only OrderRouteSearchOptions can carry rejected way points; other options reject
			// none.
			TLSDWayPointInfo[] rejectWayPoints = null;
			if(options instanceof OrderRouteSearchOptions){
				rejectWayPoints = ((OrderRouteSearchOptions)options).getRejectWayPoints();
			}

			for (TLSDWayPointInfo info: wayPoints){
				// Rejected way points are matched by reference, not by value, so only the same
				// TLSDWayPointInfo instances held by the options are left out of the navigation
				// search. They still go into tlsWayPoints, so the stored way points keep every entry.
				if (!isContainOfWayPoints(rejectWayPoints, info)) {
					// A null entry in wayPoints is passed on as a null NaviPoi rather than skipped.
					naviWayPoints.add(info == null ? null : new NaviPoi(info.getLat(), info.getLng(), info.getPoiId()));
				}
				tlsWayPoints.add(ConvertUtil.convertToTLSBWayPoint(info));
			}


			// The search completes asynchronously; the way point lists built above are captured
			// for use in the callback.
			mNaviManager.searchRoute(fromPoi, toPoi, naviWayPoints, options, new CalcRouteCallback() {

				@Override
				public final void onCalcRouteSuccess(CalcRouteResult result) {
					Logger.usrLog(TLSAccount.DRIVER, "search success !!");
					List<RouteData> routes = result.getRoutes();
					boolean isSearchByRouteIdWorking = result.isSearchByRouteIDWorking();
					// A fresh local manager collects all returned routes before anything shared is
					// touched.
					RouteManager routeManager = new RouteManager(TLSAccount.DRIVER);
					for (RouteData routeData : routes){
						RouteManager.Editor routeEditor = routeManager.addNewRoute();
						RouteConverter.fillEditorWithRoute(routeEditor, routeData);
						// Each route's navigation way point info is merged onto the full stored
						// list built before the search.
						List<TLSBWayPoint> mergeWayPoints = RouteConverter.mergeWayPoints(tlsWayPoints, routeData.getToWayPointInfos());
						// The caller's original list is kept with each route;
						// removeWayPointWithOrderId later maps remaining way points back to these
						// entries.
						routeEditor.setOriginalWayPoints(wayPoints).setWayPoints(mergeWayPoints).setSourceFrom(TLSAccount.DRIVER).setOrderId(getOrderIdBySearchOptions(options));
					}
					// The local manager is filled completely before copyFrom, so the shared route
					// manager changes once and is never seen half-built. Its first route is the one in
					// use, so a later search replaces the route in use as well.
					routeManager.useRouteIndex(0);
					getRouteManager().copyFrom(routeManager);
					// Runs after copyFrom, so the pickup route lookup sees the new routes, and
					// before the caller's success callback.
					performBeforeTripPassengerSelectRoute(options, routes, isSearchByRouteIdWorking);
					callback.onCalcRouteSuccess(result);
				}

				@Override
				public final void onCalcRouteFailure(CalcRouteResult result) {
					int errCode = result.getErrorCode();
					String errMsg = result.getErrorMsg();
					Logger.errLog(TLSAccount.DRIVER, "search fail code: " + errCode + ", msg : " + errMsg);
					callback.onCalcRouteFailure(result);
				}
			});
		} catch (Exception e) {
			String msg = "search exception e : " + e.getMessage();
			Logger.errLog(TLSAccount.DRIVER, msg);
			// The failure result is built locally so the caller gets the same callback type as a
			// failed search.
			CalcRouteResult result = new CalcRouteResult();
			result.setErrorCode(ErrorCode.SDK_EXCEPTION.getCode());
			result.setErrorMsg(msg);
			callback.onCalcRouteFailure(result);
		}
	}

	/**
	 * Compares by identity; a null or empty reject array rejects nothing, and a null info matches
	 * a null element in the array.
	 */
	private boolean isContainOfWayPoints(TLSDWayPointInfo[] rejectWayPoints, TLSDWayPointInfo info) {
		if (rejectWayPoints == null || rejectWayPoints.length <= 0)
			return false;
		for (TLSDWayPointInfo rejectPoint : rejectWayPoints){
			if (rejectPoint == info){
				return true;
			}
		}
		return false;
	}


	/**
	 * With a route id the lookup is direct and may return null. Otherwise each candidate is scored
	 * as matching segment names times 100 divided by the candidate's segment count, and the best
	 * score must reach 70. Example: candidate with 10 segments, passenger with 8, compares indices
	 * 0 to 7; 7 equal names give 70.0 and can be chosen, 5 give 50.0 and are rejected.
	 */
	private TLSBRoute getMaxMatchRoute(RouteManager currentRouteManager, TLSBRoute psnRoute) {
		if (!TextUtils.isEmpty(psnRoute.getRouteId()))
			return currentRouteManager.getRouteById(psnRoute.getRouteId());

		List<TLSBRouteSegment> psnSeg = psnRoute.getSegments();
		if (psnSeg== null || psnSeg.isEmpty()){
			Logger.warnLog(TLSAccount.DRIVER, "待匹配的路线没有Segment");
			return null;
		}
		// Iterates over a copy of the route list, not the manager's own list.
		List<TLSBRoute> allRoutes = new ArrayList<>(currentRouteManager.getRoutes());
		double weight = 0;
		TLSBRoute maxMatchRoute = null;
		for (TLSBRoute route:allRoutes) {
			Logger.warnLog(TLSAccount.DRIVER, "当前路线：" + route.getRouteId());
			List<TLSBRouteSegment> currentSeg = route.getSegments();
			if (currentSeg != null && !currentSeg.isEmpty()){
				// Only the first min(current, passenger) segments are compared, index by index
				// from the end of that prefix.
				int maxDepth = Math.max(1,Math.min(currentSeg.size(), psnSeg.size()));
				int i, count = 0;
				for (i = maxDepth -1; i >= 0; i--){
					TLSBRouteSegment currentSegment = currentSeg.get(i);
					TLSBRouteSegment passengerSegment = psnSeg.get(i);
					if (currentSegment.getName().equals(passengerSegment.getName())){
						count ++;
					}
				}

				// The divisor is the candidate's segment count, so extra candidate segments lower
				// the score, while extra passenger segments are ignored.
				double routeWeight = count * 100.0 / currentSeg.size();
				// The strict comparison keeps the first route among equal top scores, and a route
				// with zero matches is never chosen because weight starts at 0.
				if (weight < routeWeight){
					weight = routeWeight;
					maxMatchRoute = route;
				}
				Logger.warnLog(TLSAccount.DRIVER, "匹配个数:" + count + "|" + "总个数:" + currentSeg.size());
			}else {
				Logger.warnLog(TLSAccount.DRIVER, "当前路线没有Segment");
			}
		}
		if (weight < 70){
			return null;
		}
		return maxMatchRoute;
	}

	/**
	 * Plain search options have no order id, so routes from them get "".
	 */
	private String getOrderIdBySearchOptions(CarRouteSearchOptions options){
		if(options instanceof OrderRouteSearchOptions){
			return ((OrderRouteSearchOptions)options).getOrderId();
		}
		return "";
	}
	
	@Override
	public final void arrivedPassengerStartPoint(String pOrderId) {
		Logger.usrLog(TLSAccount.DRIVER, "arrivedPassengerStartPoint:" + pOrderId);
		removeWayPointWithOrderId(pOrderId, TLSBWayPointType.TLSDWayPointTypeGetIn); // 1为出发点
	}

	@Override
	public final void arrivedPassengerEndPoint(String pOrderId) {
		Logger.usrLog(TLSAccount.DRIVER, "arrivedPassengerEndPoint:" + pOrderId);
		removeWayPointWithOrderId(pOrderId, TLSBWayPointType.TLSDWayPointTypeGetOff); // 2为目的点
	}

	@Override
	public void pullNaviSession(final NaviProtocol.NaviSessionDataCallback callback) {
		Logger.usrLog(TLSAccount.DRIVER, "pullNaviSession");
		boolean isForce = false;
		boolean isDefaultResult = false;
		requestPositionInfo(isForce, isDefaultResult, new SyncProtocol.IPullLsInfoListener() {

			public void onPullLsInfoSuc(String lsInfo) {
				TLSBOrder order = Util.getOrderFromJson(TLSAccount.DRIVER, lsInfo);
				RouteManager routeManager = Util.getRouteFromJson(TLSAccount.DRIVER, order, lsInfo);

				if (callback != null) {
					TLSBRoute route = routeManager.getPickUpSelectRoute();
					callback.onResult(route != null ? route.getNavSessionId() : "", route != null ? route.getRouteId() : "");
				}
			}

			public void onPullLsInfoFail(int errCode, String errMsg) {
				if (callback != null) {
					callback.onResult("", "");
				}
			}

		});
	}

	/**
	 * Removes the first stored way point whose passenger order id and type both match; if none
	 * matches, nothing changes and no callback fires. Example: stored [p1 GetIn, p1 GetOff, p2
	 * GetIn] with p1 and GetIn removes the first entry. The callback then gets the original
	 * entries for p1 GetOff and p2 GetIn.
	 */
	private void removeWayPointWithOrderId(String pOrderId, int type){
		List<TLSDWayPointInfo> originalWPs = getRouteManager().getOriginalWayPoints();
		List<TLSBWayPoint> tlsWayPoints = getRouteManager().getWayPoints();
		if (tlsWayPoints == null || tlsWayPoints.size() == 0){
			return;
		}

		int removeIndex = -1;
		for (int i = 0; i < tlsWayPoints.size(); i++){
			TLSBWayPoint info = tlsWayPoints.get(i);
			if (info.getPassengerOrderId() != null && info.getPassengerOrderId().equals(pOrderId) && info.getWayPointType() == type){
				removeIndex = i; 
				break;
			}
		}

		if (removeIndex == -1){ // 未追加过
			return;
		}

		if (removeIndex < tlsWayPoints.size()) {
			tlsWayPoints.remove(removeIndex);

			if (removeWayPointCallback != null){
				ArrayList<TLSDWayPointInfo> resultInfos = new ArrayList<>();
				// Each remaining way point maps to the first original with the same passenger
				// order id and type; a remaining way point with no such original is left out of
				// the result.
				for (TLSBWayPoint info : tlsWayPoints){
					for (TLSDWayPointInfo originalInfo : originalWPs){
						if (Util.isEqual(info.getPassengerOrderId(), originalInfo.getpOrderId()) && info.getWayPointType() == originalInfo.getWayPointType()){
							resultInfos.add(originalInfo);
							break;
						}
					}
				}
				removeWayPointCallback.onRemoveWayPoint(resultInfos);
			}
		}
	}

	/**
	 * 偏航后状态下同步的路线跟当前路线比较，只要途经点数一致即可
	 * @param routeData 从地图SDK返回的路线数据
     */
	private boolean isSameCountOfWayPoints(RouteData routeData){
		List<TLSBWayPoint> currentWayPoints = getRouteManager().getWayPoints();
		ArrayList<TNKNaviToWayPointInfo> routeWayPoints = routeData.getToWayPointInfos();
		if (getOrderManager().getOrderType() == TLSBOrderType.TLSDOrderTypeNormal){
			return true;
		}

		if (currentWayPoints == null && routeWayPoints == null){
			return true;
		}

		if (currentWayPoints == null || routeWayPoints == null || routeWayPoints.size() != currentWayPoints.size()){
			return false;
		}

		return true;
	}
	
	/**
	 * Acts only in pickup status, when both initial ids are set and the search returned routes. If
	 * the navigation result reports that search by route id worked, its first route is looked up
	 * in the shared manager, flagged as pickup-selected and sent to listeners, as null if not
	 * found. Otherwise listeners are told the initial route id was not found.
	 */
	private void performBeforeTripPassengerSelectRoute(CarRouteSearchOptions options, List<RouteData> naviRoutes, boolean isSearchByRouteIdWorking) {
		//出发前状态下，需要判断路线是否相匹配
		TLSBOrder usingOrder = getOrderManager().getUsingOrder();
		boolean isPickup = usingOrder.isPickUpStatus();
		if (isPickup) {
			String selectedRouteId = options.getInitialRouteID();
			String naviSessionId = options.getInitialNaviSessionID();
			if(TextUtils.isEmpty(selectedRouteId) || TextUtils.isEmpty(naviSessionId) || naviRoutes.isEmpty()){
				return;
			}
			List<SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener> listeners = mSyncDelegate.getListeners(SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener.class);
			if (isSearchByRouteIdWorking) {
				// 拉回当前路线的selected为true
				String serverSelectedId = naviRoutes.get(0).getRouteId();
				TLSBRoute selectedRoute = getRouteManager().getRouteById(serverSelectedId);
				if (selectedRoute != null) {
					selectedRoute.setPickUpSelected(true);
				}
				for (SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener listener : listeners) {
					listener.onSelectedRouteWantToChangeNotify(selectedRoute);
				}
			} else {
				for (SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener listener : listeners) {
					listener.onSelectedRouteNotFoundNotify(selectedRouteId);
				}
			}
		}
	}

	//行程开始后，直接以服务器为准
	private void performOnTripPassengerSelectRoute(RouteManager currentRouteManager){
		// The selected route comes from the pulled manager but is resolved against the local
		// shared manager, by id when it has one, by segment matching otherwise.
		TLSBRoute selectedRoute = currentRouteManager.getOnTripSelectRoute();
		if (selectedRoute == null){
			return;
		}
		String routeId = selectedRoute.getRouteId();
		if (TextUtils.isEmpty(routeId)) {
			selectedRoute = getMaxMatchRoute(getRouteManager(), selectedRoute);
		}else {
			selectedRoute = getRouteManager().getRouteById(routeId);
		}
		List<SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener> listeners = mSyncDelegate.getListeners(SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener.class);
		// Listeners hear of a change only when the resolved route has an id that differs from the
		// current route id; a resolved route equal to the current one triggers nothing.
		if (selectedRoute != null && !TextUtils.isEmpty(selectedRoute.getRouteId()) && !selectedRoute.getRouteId().equals(getRouteManager().getRouteId())) {
			for (SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener listener : listeners) {
				listener.onSelectedRouteWantToChangeNotify(selectedRoute);
			}
		} else if (selectedRoute == null) {
			for (SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener listener : listeners) {
				listener.onSelectedRouteNotFoundNotify(routeId);
			}
		}
	}

	// 将导航吸附位置转换为司机位置
	private static TLSBDriverPosition convertToDPosition(AttachedLocation location) {
		if (location == null) {
			return null;
		}
		TLSBDriverPosition position = new TLSBDriverPosition();
		position.setMatchedCourse(location.getRoadDirection());
		position.setAttachLat(location.getAttachedLatitude());
		position.setAttachLng(location.getAttachedLongitude());
		position.setPointIndex(location.getAttachedIndex());
		position.setLatitude(location.getLatitude());
		position.setLongitude(location.getLongitude());
		position.setAccuracy(location.getAccuracy());
		position.setBearing(location.getDirection());
		position.setVelocity(location.getVelocity());
		// The location time is multiplied by 1000 as a long, so for example 12 is stored as 12000.
		position.setTime(location.getTime() * 1000L);
		position.setAltitude(location.getAltitude());
		position.setProvider(location.getProvider());
		// The boolean mock flag is stored as 1 or 0.
		position.setMockGPS(location.isMockGPS() ? 1 : 0);
		return position;
	}

	/**
	 * Receives navigation events; every handler except onStartNavi returns at once unless
	 * isRuning() is true.
	 */
	final class NaviCallback extends NaviCallbackAdapter {
		
		@Override
		public final void onStartNavi() {
			if(!mIsInitedNavi || mNaviManager == null){
				return;
			}
			if(mNaviViewCallBack == null){
				mNaviViewCallBack = new NaviViewCallback();
			}
			mNaviManager.addNaviView(mNaviViewCallBack);
		}

		@Override
		public final void onRecalculateRouteSuccess(int type, ArrayList<RouteData> routes) {
			if (!isRuning())
				return;

			if (routes == null || routes.size() == 0){
				return;
			}
			RouteData firstRoute = routes.get(0);
			if (!isSameCountOfWayPoints(firstRoute)){
				Logger.errLog(TLSAccount.DRIVER, "偏航路线跟当前行驶路线途经点数量不一致");
				return; 
			}
			RouteManager routeManager = new RouteManager(TLSAccount.DRIVER);
			for (RouteData route : routes){
				RouteManager.Editor routeEditor = routeManager.addNewRoute();
				RouteConverter.fillEditorWithRoute(routeEditor, route);
				routeEditor.setWayPoints(RouteConverter.mergeWayPoints(getRouteManager().getWayPoints(), firstRoute.getToWayPointInfos())).setSourceFrom(TLSAccount.DRIVER).setOrderId(getOrderManager().getOrderId());
			}

			routeManager.useRouteIndex(0);
			getRouteManager().copyFrom(routeManager);
			// Selects index 0 on the shared manager as well, so setRecalculateType edits the first
			// recalculated route.
			getRouteManager().useRouteIndex(0);
			getRouteManager().editCurrent().setRecalculateType(type);

			uploadRoutes();
		}

		@Override
		public final void onUpdateAttachedLocation(AttachedLocation attachedLocation) {
			if (!isRuning())
				return;
			if(attachedLocation == null){
				return;
			}

			getRouteManager().editCurrent().setRemainingTrafficCount(attachedLocation.getRemainTrafficLightCount());
			getRouteManager().editCurrent().setRemainingDistance(attachedLocation.getLeftDistance());
			getRouteManager().editCurrent().setRemainingTime(attachedLocation.getLeftTime());

			ArrayList<BackupRoutePoint> backupRoutes = attachedLocation.getBackupRoutePoints();
			for (BackupRoutePoint route : backupRoutes){
				String routeId = route.getRouteID();
				TLSBRoute tlsbRoute = getRouteManager().getRouteById(routeId);
				if (tlsbRoute != null){
					RouteManager.Editor edit = getRouteManager().editRoute(routeId);
					edit.setRemainingTime(route.getRemaingTime());
					edit.setRemainingDistance(route.getRemaingDistance());
					edit.setRemainingTrafficCount(route.getRemainTrafficLightCount());
				}
			}
			// attachedLocation is non-null here, so convertToDPosition does not return null.
			TLSBDriverPosition position = convertToDPosition(attachedLocation);
			// These totals are read back from the route manager after being set from the same
			// location above.
			position.setRemainingDistance(getRouteManager().getRemainingDistance());
			position.setRemainingTime(getRouteManager().getRemainingTime());
			position.setWayPoints(getRouteManager().getWayPoints());

			position.setRouteId(getRouteManager().getRouteId());
			position.setExtraInfo(mExtraInfo);

			innerUploadPosition(position);
		}

	}

	/**
	 * Receives navigation view and route events; every handler returns at once unless isRuning()
	 * is true.
	 */
	final class NaviViewCallback extends NaviViewAdapter {

		@Override
		public final void onUpdateNavigationData(NavigationData nav) {
			if (!isRuning())
				return;

			if (nav != null) {
				getTLSBRoute().setRemainingDistance(nav.getLeftDistance());
				getTLSBRoute().setRemainingTime(nav.getLeftTime());
				getTLSBRoute().setRemainingTrafficCount(nav.getRemainTrafficLightCount());

				List<TNKNaviToWayPointInfo> naviWayPoints = nav.getToWayPointInfos();
				if (naviWayPoints == null){
					return;
				}
				List<TLSBWayPoint> tlsWayPoints = getRouteManager().getWayPoints();
				if (naviWayPoints.size() > tlsWayPoints.size()){
					Logger.errLog(TLSAccount.DRIVER, "导航面版数据跟当前行驶路线途经点数量不一致");
					return; 
				}

				getTLSBRoute().setWayPoints(RouteConverter.mergeWayPoints(tlsWayPoints, naviWayPoints));
			}
		}

		@Override
		public final void onAddBackupRoutes(ArrayList<RouteData> addRoutes) {
			if (!isRuning())
				return;
			Logger.devLog(TLSAccount.DRIVER, "[onAddBackupRoutes] before " + getRouteManager());
			for (RouteData route : addRoutes){
				//判断是否存在该路线
				if (getRouteManager().getRouteById(route.getRouteId()) != null){
					continue;
				}

				Logger.devLog(TLSAccount.DRIVER, "[onAddBackupRoutes]" + route.getRouteId());
				TLSBOrder usingOrder = getOrderManager().getUsingOrder();
				RouteManager.Editor editRoute = getRouteManager().addNewRoute();
				RouteConverter.fillEditorWithRoute(editRoute, route);
				editRoute.setWayPoints(RouteConverter.mergeWayPoints(getRouteManager().getWayPoints(), route.getToWayPointInfos())).setOrderId(usingOrder.getOrderId());
			}
			Logger.devLog(TLSAccount.DRIVER, "[onAddBackupRoutes] end " + getRouteManager());
			uploadRoutes();
		}

		@Override
		public final void onDeleteBackupRoutes(ArrayList<String> deleteRoutes) {
			if (!isRuning())
				return;

			if (deleteRoutes == null || deleteRoutes.isEmpty()) {
				return;
			}

			Logger.devLog(TLSAccount.DRIVER, "[onDeleteBackupRoutes]" + deleteRoutes);
			Logger.devLog(TLSAccount.DRIVER, "[onDeleteBackupRoutes] before " + getRouteManager());
			boolean isRemoved = false;
			for (String routeId : deleteRoutes){
				if (getRouteManager().removeRouteById(routeId)) {
					isRemoved = true;
				}
			}

			Logger.devLog(TLSAccount.DRIVER, "[onDeleteBackupRoutes] end" + getRouteManager());
			if (isRemoved) {
				uploadRoutes();
			}
		}

		@Override
		public final void onRouteDidChange(RouteData route, ArrayList<TrafficItem> trafficLightAndCameras) {
			if (!isRuning())
				return;

			if (route == null) {
				return;
			}
			Logger.devLog(TLSAccount.DRIVER, "[onRouteDidChange]" + route.getRouteId());
			//备选路线有可能已不存在
			if(getRouteManager().useRouteId(route.getRouteId())){
				// The current route's recalculate type is set to 1001 before uploading.
				getRouteManager().editCurrent().setRecalculateType(1001);
				uploadRoutes();
			}else{
				Logger.usrLog(TLSAccount.DRIVER, "route 切换路线失败");
			}
		}

		@Override
		public final void onUpdateTraffic(RouteTrafficStatus trafficStatus) {
			if (!isRuning())
				return;

			if (trafficStatus == null) {
				return;
			}

			String selectRouteId = getRouteManager().getRouteId();
			if(!selectRouteId.equals(trafficStatus.getRouteId())){
				Logger.errLog(TLSAccount.DRIVER, "当前路线ID和路况更新路线ID不匹配");
				return;
			}

			RouteConverter.fillEditorWithTrafficStatus(getRouteManager().editCurrent(), trafficStatus);

			uploadRoutes();
		}

		@Override
		public final void onUpdateBackupRoutesTraffic(ArrayList<RouteTrafficStatus> routes) {
			if (!isRuning())
				return;

			if (routes == null || routes.isEmpty()) {
				return;
			}

			for (RouteTrafficStatus status : routes) {
				TLSBRoute tlsbRoute = getRouteManager().getRouteById(status.getRouteId());
				if (tlsbRoute != null) {
					RouteConverter.fillEditorWithTrafficStatus(getRouteManager().editRoute(tlsbRoute.getRouteId()), status);
				}
			}

			uploadRoutes();
		}
	}

	/**
	 * Registered on the sync delegate in onStart and removed in onStop.
	 */
	final class PullInfoHandler implements SyncProtocol.PullInfoListener {

		public final void onPullInfoWith(TLSBOrder order, RouteManager routeManager, List<TLSBPosition> psPositions) {
			// Route selection is resolved before listeners hear about the pulled positions.
			performOnTripPassengerSelectRoute(routeManager);
			List<DriDataListener.ITLSDriverListener> listeners = mSyncDelegate.getListeners(DriDataListener.ITLSDriverListener.class);
			// A null position list is reported to listeners as a decode failure.
			if(psPositions != null){
				int psCount = psPositions.size();
				// The last entry's time becomes the last position time; an empty list or a null
				// last entry leaves it unchanged.
				if(psCount>0 && psPositions.get(psCount-1)!= null){
					TSLDExtendManager.this.setLastPositionTime(psPositions.get(psPositions.size()-1).getTime());
				}
				for (DriDataListener.ITLSDriverListener listener : listeners) {
					// Normal orders pass the positions to listeners; other order types send a null
					// list instead.
					if (getOrderManager().getOrderType() == TLSBOrderType.TLSDOrderTypeNormal){
						listener.onPullLsInfoSuc(psPositions);
					}else{
						listener.onPullLsInfoSuc((List<TLSBPosition>) null);
					}
				}
			}else{
				for (DriDataListener.ITLSDriverListener listener : listeners) {
					listener.onPullLsInfoFail(ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode(), "json解析异常!!");
				}
			}
		}

	}
}
