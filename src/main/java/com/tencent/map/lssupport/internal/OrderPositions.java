/*
 * Pairs one order with a set of its positions so they can be batched and serialized together for
 * position upload. copyFrom turns this object into a deep copy of another one by cloning the order
 * and each position.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;

import java.io.Serializable;
import java.util.Set;

public final class OrderPositions implements Serializable {

	private static final long serialVersionUID = -5158602047301551949L;
	
	public  	  TLSBOrder 		  	order;
	public final Set<TLSBPosition>    	positions;
	
	public OrderPositions(
			TLSBOrder 	   		order,
			Set<TLSBPosition>   positions) {
		
		this.order 		= order 	;
		this.positions  = positions ;
	}
	
	private TLSBOrder getOrder() {
		return order ;
	}
	
	private Set<TLSBPosition> getPositions() {
		return positions ;
	}
	
	private int getPositionCount() {
		return positions.size();
	}

	/**
	 * 最简单的有效性验证
	 */
	private boolean isValid() {
		return order!=null&&positions!=null&&positions.size()>0 ;
	}

	private void addPosition(TLSBPosition pos) {
		if ( positions!=null ) {
			positions.add(pos);
		}
	}

	private void clearPositions() {
		if ( positions!=null ) {
			positions.clear();
		}
	}

	/**
	 * Clears and refills the existing set in place, because the positions field is final and
	 * cannot be replaced. The target's order and positions must be non-null. Any positions this
	 * object held before are dropped.
	 */
	public final void copyFrom(OrderPositions target) {
		this.order = target.order.clone();
		this.positions.clear();
		for (TLSBPosition position : target.positions) {
			this.positions.add(position.clone());
		}
	}
}
