package com.ibm.mqttdirect.core.utils;

/**
 * A simple singly linked list, without depending on java.util.
 */
public class SimpleList {

	/**
	 * A node of the list.
	 */
	protected static class Element {
		public Object obj;
		public Element next;

		Element(Object obj, Element next) {
			this.obj = obj;
			this.next = next;
		}
	}

	protected Element root = null;
	protected Element last = null;
	private int size = 0;

	public SimpleList() {
	}

	public void addFirst(Object obj) {
		root = new Element(obj, root);
		if (last == null) {
			last = root;
		}
		size++;
	}

	public void addLast(Object obj) {
		if (last == null) {
			root = last = new Element(obj, null);
			size++;
		} else {
			addAfter(last, obj);
		}
	}

	/**
	 * Links a new element holding obj after the given element.
	 */
	protected void addAfter(Element e, Object obj) {
		e.next = new Element(obj, e.next);
		if (last == e) {
			last = e.next;
		}
		size++;
	}

	/**
	 * Links a new element holding obj before the given element.
	 */
	protected void addBefore(Element e, Object obj) {
		if (e == root) {
			root = new Element(obj, root);
			size++;
		} else {
			Element prev = root;
			while (prev.next != e) {
				prev = prev.next;
			}
			addAfter(prev, obj);
		}
	}

	/**
	 * @return the first object, or null when the list is empty
	 */
	public Object getFirst() {
		return root == null ? null : root.obj;
	}

	/**
	 * @return the first object, removed from the list, or null when the list is empty
	 */
	public Object removeFirst() {
		if (root == null) {
			return null;
		}
		Object obj = root.obj;
		root = root.next;
		if (root == null) {
			last = null;
		}
		size--;
		return obj;
	}

	public boolean isEmpty() {
		return root == null;
	}

	public int size() {
		return size;
	}

	public void clear() {
		root = last = null;
		size = 0;
	}

	public Iterator iterator() {
		return new Iterator() {
			private Element prev = null;    // element before the one last returned
			private Element current = null; // element last returned
			private Element nextElement = root;

			public boolean hasNext() {
				return nextElement != null;
			}

			public Object next() {
				if (current != null) {
					prev = current;
				}
				current = nextElement;
				nextElement = current.next;
				return current.obj;
			}

			public void remove() {
				if (current == null) {
					throw new IllegalStateException();
				}
				if (prev == null) {
					root = nextElement;
				} else {
					prev.next = nextElement;
				}
				if (last == current) {
					last = prev;
				}
				current = null;
				size--;
			}
		};
	}
}
