package com.ibm.mqttdirect.core.utils;

/**
 * Implementation of a sorted simple list. A SortedSimpleList only stores objects
 * that implement the IComparable interface.
 */
public class SortedSimpleList extends SimpleList {

	/**
	 * Both addFirst and addLast ignore position and insert in sorted order.
	 */
	public void addFirst(Object obj) {
		add(obj);
	}

	public void addLast(Object obj) {
		add(obj);
	}

	/**
	 * Adds the specified object to this list : place it in the correct place !
	 * 
	 * @param obj to add
	 */
	private void add(Object obj) {

		if (!(obj instanceof IComparable)) {
			throw new RuntimeException("Object is not comparable!");
		}

		IComparable comp = (IComparable)obj; // since we know the type
		Element current;

		//If empty, add to root.
		if (isEmpty()) {
			super.addFirst(comp);
		} else {

			//If object sorts at or after the last element, add at end.
			if (comp.compareTo(last.obj) >= 0) {
				addAfter(last,comp);
		
			} else {

				//Find the first element in the chain that IS after the object. 
				//The chain contains at least one element which is after the
				//object to be added. Locate that element, and insert before.

				for(current = root; comp.compareTo(current.obj) >= 0; current = current.next)
					;
				
				addBefore(current,comp);
			}
		}
	}
}
