/*
 * Keeps the order in use plus a queue of upcoming orders, and notifies registered listeners of
 * changes. The in-use TLSBOrder is a single instance made in the constructor. useOrder, copyFrom
 * and queue advancement copy values into it rather than replacing it, so references from
 * getUsingOrder stay current. Changes go through Editor objects, which snapshot the order's id,
 * sub id, status and type when created. After a committing setter, an Editor posts a delayed
 * main-thread task that compares the order against that snapshot and calls the listeners. The
 * listener set is guarded by its own lock; the order fields and the queue are not locked.
 */
package com.tencent.map.lssupport.protocol;

import android.text.TextUtils;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBOrderType;
import com.tencent.map.lssupport.internal.MainThreadScheduler;
import com.tencent.map.lssupport.utils.Logger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class OrderManager implements Cloneable {
    private final TLSBOrder usingOrder;
    /**
     * Upcoming orders in insertion order: addNewOrder appends at the tail, and the head is the
     * next candidate to run.
     */
    private final LinkedList<TLSBOrder> nextOrders = new LinkedList<>();
    // 监听回调
    private final Set<OrderProtocol.OnOrderChangedListener> listeners = new HashSet<>();
    private final TLSAccount mAccount;

    public OrderManager(TLSAccount account) {
        usingOrder = new TLSBOrder();
        mAccount = account;
    }

    /**
     * Set semantics: registering the same listener twice keeps one entry, so it is notified once
     * per event.
     */
    public void registerChangedListener(OrderProtocol.OnOrderChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterChangedListener(OrderProtocol.OnOrderChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The in-use order is checked before the queued ones. Only the first match is returned, and
     * null means no order has that id. An order whose id is null matches only a null id.
     */
    public TLSBOrder getOrderById(String orderId) {
        if (TextUtils.equals(usingOrder.getOrderId(), orderId)) {
            return usingOrder;
        }
        for (TLSBOrder order : nextOrders) {
            if (TextUtils.equals(order.getOrderId(), orderId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Returns the live queue, so a caller's changes to the list change this manager's queue
     * directly.
     */
    public List<TLSBOrder> getNextOrders() {
        return nextOrders;
    }

    /**
     * 从其他OrderManager中复制内容
     * @param other
     */
    public void copyFrom(OrderManager other) {
        // The in-use order is copied by value, but addAll puts the other manager's TLSBOrder
        // objects themselves into this queue, so the two queues share them; listeners are not
        // copied.
        usingOrder.copy(other.usingOrder);
        nextOrders.clear();
        nextOrders.addAll(other.nextOrders);
    }

    public Editor editCurrent() {
        return new Editor(usingOrder);
    }

    /**
     * Appends a blank order to the queue and returns an editor over it; the editor's snapshot is
     * taken from that blank order.
     */
    private Editor addNewOrder() {
        TLSBOrder newOrder = new TLSBOrder();
        nextOrders.add(newOrder);
        return new Editor(newOrder);
    }

    public Editor addRelayOrder() {
        // setRelay does not commit, so marking the new order as relay sends no notification by
        // itself.
        return addNewOrder().setRelay(true);
    }

    /**
     * 删除接力单。
     */
    public void removeRelayOrder() {
        // The iterator's remove lets entries be dropped while walking; the in-use order is left
        // alone even if it is relay.
        for (ListIterator<TLSBOrder> it = nextOrders.listIterator(); it
                .hasNext();) {
            TLSBOrder order = it.next();
            if (order.isRelay()) {
                it.remove();
            }
        }
    }

    /**
     * 尝试返回接力单
     * @return null表示没有接力单
     */
    public TLSBOrder getRelayOrder() {
        // Returns the in-use object itself when it is relay; otherwise returns the first relay
        // order in the queue.
        if (usingOrder.isRelay()) {
            return usingOrder;
        }
        for (TLSBOrder order : nextOrders) {
            if (order.isRelay())
                return order;
        }
        return null;
    }

    /**
     * 将指定的订单作为使用中订单
     * @return 如果重新设置使用中订单返回true；
     *         传入null时返回false
     */
    public boolean useOrder(TLSBOrder order) {
        if (order != null) {
            // Values are copied into the existing in-use instance. The relay flag is then cleared
            // on that copy only, so the passed order keeps its own flag. No listener is notified
            // here.
            usingOrder.copy(order);
            if (order.isRelay()) {
                usingOrder.setRelay(false);
            }
            return true;
        }
        return false;
    }

    /**
     * 运行队列中下一个订单
     * @return 如果订单被执行返回true，否则返回false
     */
    private boolean runNextOrder() {
        // peek returns null on an empty queue, giving false with nothing changed. A head that is
        // not available also blocks the queue, because later orders are not tried.
        TLSBOrder next = nextOrders.peek();
        if (next != null && next.available()) {
            // The old in-use values are copied aside before being overwritten, so their id can
            // still be reported to listeners.
            TLSBOrder prev = new TLSBOrder();
            prev.copy(usingOrder);
            usingOrder.copy(next);
            nextOrders.remove(next);
            synchronized (listeners) {
                for (OrderProtocol.OnOrderChangedListener listener : listeners) {
                    listener.orderChanged(prev.getOrderId(),
                            usingOrder.getOrderId());
                }
            }
            return true;

        }
        return false;
    }

    public TLSBOrder getUsingOrder() {
        return usingOrder;
    }

    public int getTotalTime() {
        return usingOrder.getTotalTime();
    }

    public int getTotalDistance() {
        return usingOrder.getTotalDistance();
    }

    public String getOrderId() {
        return usingOrder.getOrderId();
    }

    public String getSubOrderId() {
        return usingOrder.getSubOrderId();
    }

    public int getOrderType() {
        return usingOrder.getOrderType();
    }

    // 订单当前任务状态
    public int getOrderStatus() {
        return usingOrder.getOrderStatus();
    }

    // 司机当前任务状态
    public int getDrvierStatus() {
        return usingOrder.getDriverStatus();
    }

    public String getCityCode() {
        return usingOrder.getCityCode();
    }

    public boolean isRelay() {
        return usingOrder.isRelay();
    }

    /**
     * 清除使用中的订单
     */
    public void reset() {
        // Clears the in-use order through an editor and commits, so listeners hear about any
        // snapshot field that differs afterwards.
        editCurrent().reset();
    }

    /**
     * 判断订单是否是可用的，使用{@link TLSBOrder#available()}判断，同时订单类型为1或2时
     * 还需要有子单Id
     */
    public boolean available() {
        if (!usingOrder.available()) {
            return false;
        }
        // For hitch-ride and ride-sharing orders, a non-empty sub order id is also required. An
        // empty string counts the same as null.
        if (usingOrder.getOrderType() == TLSBOrderType.TLSDOrderTypeHitchRide
                || usingOrder.getOrderType() == TLSBOrderType.TLSBOrderTypeRidesharing) {
            return !TextUtils.isEmpty(usingOrder.getSubOrderId());
        }
        return true;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy: the clone shares this manager's in-use order,
            // queue and listener set. The fallback runs only if that throws, and it copies the
            // in-use order alone.
            return super.clone();
        } catch (Exception e) {
            OrderManager clone = new OrderManager(mAccount);
            clone.usingOrder.copy(usingOrder);
            return clone;
        }
    }

    public class Editor {
        private final TLSBOrder theOrder;
        /**
         * Captured when the editor is made, and each commit compares against these, not against
         * the previous commit. Example: an editor made at status 1 gets setOrderStatus(2) and then
         * setOrderStatus(3); a task running after both reports statusChanged(id, 1, 3).
         */
        private final String orderId;
        private final String subOrderId;
        private final int orderStatus;
        private final int orderType;

        private Editor(TLSBOrder order) {
            this.theOrder = order;
            this.orderId = order.getOrderId();
            this.subOrderId = order.getSubOrderId();
            this.orderStatus = order.getOrderStatus();
            this.orderType = order.getOrderType();
        }

        /**
         * Writes the value as the sub order id, the same field that setSubOrderId sets.
         */
        public Editor setpOrderId(String pOrderId) {
            theOrder.setSubOrderId(pOrderId);
            Logger.devLog(mAccount, "set pOrderId: " + pOrderId);
            commit();
            return this;
        }

        public Editor setSubOrderId(String subOrderId) {
            theOrder.setSubOrderId(subOrderId);
            Logger.devLog(mAccount, "set Sub OrderId: " + subOrderId);
            commit();
            return this;
        }

        public Editor setOrderId(String orderId) {
            theOrder.setOrderId(orderId);
            Logger.devLog(mAccount, "set OrderId: " + orderId);
            commit();
            return this;
        }

        public Editor setOrderType(int orderType) {
            theOrder.setOrderType(orderType);
            Logger.devLog(mAccount, "set Order Type: " + orderType);
            commit();
            return this;
        }

        public Editor setOrderStatus(int orderStatus) {
            theOrder.setOrderStatus(orderStatus);
            Logger.devLog(mAccount, "set Order Status: " + orderStatus);
            commit();
            return this;
        }

        public Editor setDrvierStatus(int driverStatus) {
            theOrder.setDriverStatus(driverStatus);
            Logger.devLog(mAccount, "set Driver Status: " + driverStatus);
            commit();
            return this;
        }

        /**
         * The setters for city code, total time, distance and relay do not commit, so they notify
         * nobody; the listener task only compares id, sub id, status and type anyway.
         */
        public Editor setCityCode(String cityCode) {
            theOrder.setCityCode(cityCode);
            return this;
        }

        public Editor setTotalTime(int totalTime) {
            theOrder.setTotalTime(totalTime);
            return this;
        }

        public Editor setTotalDistance(int distance) {
            theOrder.setTotalDistance(distance);
            return this;
        }
        
        public Editor setRelay(boolean isRelay) {
            theOrder.setRelay(isRelay);
            return this;
        }

        public void reset() {
            theOrder.clear();
            commit();
        }

        /**
         * 提交修改内容，并延迟通知监听者
         */
        private void commit() {
            Logger.devLog(mAccount, "order commit ...." + theOrder);
            // Posted under the tag "order" with a 200 ms delay, so listeners run later on the main
            // thread and read the order's values at that moment, not at the setter call.
            MainThreadScheduler.postTaggedDelayed("order", 0, 200L, new Runnable() {

                @Override
                public void run() {
                    synchronized (listeners) {//依次进行状态，类型,以及id等变化通知
                        Logger.devLog(mAccount, "order listener ....");
                        // For each listener, a change is reported only when the current value
                        // differs from the snapshot; a null current order id or sub id is never
                        // reported.
                        for (OrderProtocol.OnOrderChangedListener listener : listeners) {
                            //订单号
                            if (theOrder.getOrderId() != null
                                    && !theOrder.getOrderId().equals(orderId)) {
                                // The snapshot order id is passed as both the order id and the old
                                // id.
                                listener.idChanged(orderId, orderId,
                                        theOrder.getOrderId());
                            }
                            //子订单号
                            if (theOrder.getSubOrderId() != null
                                    && !theOrder.getSubOrderId().equals(
                                            subOrderId)) {
                                // Sub id changes are reported under the current order id.
                                listener.idChanged(theOrder.getOrderId(),
                                        subOrderId, theOrder.getSubOrderId());
                            }
                            //订单状态
                            if (orderStatus != theOrder.getOrderStatus()) {
                                listener.statusChanged(theOrder.getOrderId(),
                                        orderStatus, theOrder.getOrderStatus());
                            }
                            //订单类型
                            if (orderType != theOrder.getOrderType()) {
                                listener.typeChanged(theOrder.getOrderId(),
                                        orderType, theOrder.getOrderType());
                            }
                        }
                    }
                }
            });
        }
    }

}
