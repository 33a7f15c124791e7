package com.ibm.micro.registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registry of providers, keyed by component name and type, together
 * with the listeners interested in them.
 */
public class Registry
{

	/** singleton instance of Registry */
	private static Registry singleton;

	/**
	 * Each entry is one name/type pair. An entry can hold listeners but no component, which keeps
	 * interest alive until a provider with that pair registers.
	 */
	private Vector entries;

	/** list of listeners registered for a component type */
	private Hashtable typeListenerTable;

	/**
	 * Creates an empty registry. Use the getRegistry() method to obtain the shared Registry.
	 */
	public Registry()
	{
		entries = new Vector();
		typeListenerTable = new Hashtable(3);
	}

	/**
	 * Get an instance of the singleton client side registry.
	 */
	public static synchronized Registry getRegistry()
	{
		if (singleton == null)
		{
			singleton = new Registry();
		}

		return singleton;
	}

	/**
	 * Remove the singleton client side registry. The next 'getRegistry' call
	 * will create a new registry.
	 */
	public static synchronized void removeRegistry()
	{
		if (singleton != null)
		{
			// After this, methods on the old instance that use typeListenerTable throw
			// NullPointerException. getRegistry() returns a new, empty registry.
			singleton.typeListenerTable = null;
			singleton = null;
		}
	}

	/**
	 * Register the given object with a registry under the given componentName and componentType.
	 * All ComponentListeners interested in the registered component or type will be informed of the
	 * newly available component.
	 *
	 * @param service the component to register
	 * @throws AlreadyRegisteredException if the component has already been registered.
	 */
	public void registerComponent(Provider service) throws AlreadyRegisteredException
	{
		synchronized (entries)
		{
			// Lookup and insert run under the entries lock, so two registrations of the same
			// name/type cannot both add an entry.
			RegistryEntry entry = findEntry(service.getName(), service.getType());

			// if there is an entry without a component, then we'll
			// add the component to it. This will only be the case if
			// there is an interested user (or would-be user.)
			if (entry != null)
			{
				// if it's null, then we can register
				if (entry.getComponent() == null)
				{
					// A placeholder entry left by addComponentListener receives the component
					// here, and its waiting listeners are told now.
					entry.setComponent(service);

					Vector listeners = entry.getListeners();

					if (listeners != null)
					{
						Enumeration list = (entry.getListeners()).elements();

						while (list.hasMoreElements())
						{
							ProviderListener listener = (ProviderListener) list.nextElement();

							// notify all listeners that a component was registered
							listener.serviceRegistered(service);
						}
					}
				}
				else
				{
					// we've already got a component with that name / type so throw an error accordingly
					throw new AlreadyRegisteredException(entry.toString());
				}
			}
			else
			{
				// adding a new entry, then
				entry = new RegistryEntry(service);
				entry.setComponent(service);
				entries.add(entry);
			}

			// This runs for both new and filled entries. addComponentListener only notifies users
			// not already listed, so listeners told in the loop above are not told twice.
			addInterestedTypeListenersToEntry(entry);
		} // end sync
	}

	/**
	 * Attaches type listeners that were registered before this entry existed, and notifies them if
	 * the entry has a component.
	 */
	private void addInterestedTypeListenersToEntry(RegistryEntry entry)
	{
		Vector typeListeners = (Vector) typeListenerTable.get(entry.getType());
		if (typeListeners != null)
		{
			int count = typeListeners.size();
			ProviderListener listener = null;

			for (int i = 0; i < count; i++)
			{
				listener = (ProviderListener) typeListeners.elementAt(i);

				addComponentListener(entry.getName(), entry.getType(), listener);
			}
		}
	}

	/**
	 * Remove a previously registered component. This does nothing if the component does not exist.
	 *
	 * @param service     the component to remove
	 */
	public void unregisterComponent(Provider service) throws RegistryException
	{
		synchronized (entries)
		{
			// The entry is found by name and type, not by identity. Any provider with the same
			// pair therefore unregisters the registered one.
			RegistryEntry entry = findEntry(service.getName(), service.getType());
			if (entry != null)
			{
				Vector listeners = entry.getListeners();

				// An entry whose listener Vector exists is kept with its component cleared, even
				// if the Vector is empty. It is removed only when getListeners() returns null.
				if (listeners != null)
				{
					Enumeration list = (entry.getListeners()).elements();

					// inform all previously interested parties that the component has been removed.
					while (list.hasMoreElements())
					{
						ProviderListener listener = (ProviderListener) list.nextElement();

						listener.serviceUnregistered(service);
					}

					// keep the entry for its listeners, but clear the component
					entry.setComponent(null);
				}
				else
				{
					// this value is no longer needed in the vector entries.
					entries.removeElement(entry);
				}
			} // the component is now removed

			// When no entries and no type listeners remain, the shared registry is dropped. The
			// instance stays usable for a caller that kept it, and the next getRegistry() builds a
			// fresh one.
			if (entries.isEmpty() && typeListenerTable.isEmpty())
			{
				synchronized (Registry.class)
				{
					if (singleton == this)
					{
						singleton = null;
					}
				}
			}
		} // end sync
	}

	/**
	 * Get the component registered under componentName and componentType.
	 * If a component is found, user is added to the list of ComponentListeners interested
	 * in the component with componentName/componentType.
	 *
	 * @param compName interested in this component name
	 * @param compType interested in this component type
	 * @param user user to pass the component to
	 * @return The component for componentName or null if componentName not registered.
	 */
	public Provider getComponent(String compName, String compType, ProviderListener user)
	{
		// Returns null both when no entry exists and when an entry only holds listeners. In
		// neither case is the user recorded.
		RegistryEntry entry = findEntry(compName, compType);
		if (entry != null && entry.getComponent() != null)
		{
			// If user's not in the vector of notifiees for this compName/compType pair
			// then add the user to the observers vector for that name/type.
			if (!entry.getListeners().contains(user))
			{
				// Lookup records the caller as a listener, so it later receives
				// serviceUnregistered for this pair.
				entry.getListeners().addElement(user);
			}

			return entry.getComponent();
		}

		return null;
	}

	/**
	 * Get all components with the given componentType.
	 */
	public Provider[] listComponents(String compType)
	{
		// Entries without a component are skipped, so the array may be empty but never holds null.
		Vector reg = new Vector();

		// A copy is walked, so a concurrent removal cannot disturb the enumeration.
		Enumeration enumeration = ((Vector) entries.clone()).elements();
		while (enumeration.hasMoreElements())
		{
			RegistryEntry element = (RegistryEntry) enumeration.nextElement();
			if (element.getType().equals(compType))
			{
				if (element.getComponent() != null)
				{
					reg.add(element.getComponent());
				}
			}
		}

		Provider[] allComps = new Provider[reg.size()];
		for (int i = 0, count = reg.size(); i < count; i++)
		{
			allComps[i] = (Provider) reg.elementAt(i);
		}

		return allComps;
	}

	/**
	 * Return all registry entries with the given componentType.
	 *
	 * @param compType return all entries which have this type.
	 * @return Vector a Vector of entries which correspond to this componentType
	 */
	private Vector getRegistryEntriesForComponentType(String compType)
	{
		Vector matchedEntries = new Vector();
		// Iterate through our entries and see which posses our required type
		Enumeration enumeration = entries.elements();
		while (enumeration.hasMoreElements())
		{
			RegistryEntry entry = (RegistryEntry) enumeration.nextElement();
			if (entry.getType().equals(compType))
			{
				matchedEntries.add(entry);
			}
		}
		return matchedEntries;
	}

	/**
	 * Add a listener as an observer for a component of componentType and name componentName.
	 *
	 * @param componentName the name of the component
	 * @param componentType the type of the component
	 * @param user the user to inform of the component's status.
	 */
	public void addComponentListener(String componentName, String componentType, ProviderListener user)
	{
		// The lookup and the insert run under the entries lock, as in registerComponent, so a
		// concurrent registration of the same name/type cannot add a second entry.
		synchronized (entries)
		{
			// With no entry yet, a placeholder holding only this listener is created.
			// registerComponent later fills it and notifies the listener.
			RegistryEntry entry = findEntry(componentName, componentType);
			if (entry == null)
			{
				entry = new RegistryEntry();
				entry.setName(componentName);
				entry.setType(componentType);
				entry.getListeners().addElement(user);
				entries.addElement(entry);
			}
			else if (!entry.getListeners().contains(user))
			{
				// ok, have the entry, but user is not in the list of notifiees
				// so we add the user now
				entry.getListeners().addElement(user);

				// if there's now a valid component, then update the user.
				if (entry.getComponent() != null)
				{
					// A newly listed user is told at once if a component is present. An already listed
					// user is neither added nor told again.
					user.serviceRegistered(entry.getComponent());
				}
			}
		}
	}

	/**
	 * Add a component type listener
	 *
	 * @param componentType the type of interest
	 * @param user to be notified of the component
	 */
	public void addTypeListener(String componentType, ProviderListener user)
	{
		// get the list of typeListeners
		Vector componentListeners = null;

		if (typeListenerTable.containsKey(componentType))
		{
			componentListeners = (Vector) typeListenerTable.get(componentType);
		}
		else
		{
			componentListeners = new Vector(3);
			typeListenerTable.put(componentType, componentListeners);
		}

		// add the user to the list of Listeners for this type
		componentListeners.addElement(user);

		// Existing entries of this type get the user too, and it is told of each current
		// component. Calling this twice with the same user lists it twice, both in the type table
		// and on each entry.
		Vector regEntries = getRegistryEntriesForComponentType(componentType);
		RegistryEntry entry = null;

		int count = regEntries.size();

		for (int i = 0; i < count; i++)
		{
			entry = (RegistryEntry) regEntries.elementAt(i);
			entry.getListeners().add(user);

			if (entry.getComponent() != null)
			{
				user.serviceRegistered(entry.getComponent());
			}
		}
	}

	/**
	 * Remove a component listener
	 *
	 * @param componentName the name of the component
	 * @param componentType the type of the component
	 * @param user to be removed
	 */
	public void removeComponentListener(String componentName, String componentType, ProviderListener user)
	{
		RegistryEntry entry = findEntry(componentName, componentType);
		if (entry != null)
		{
			Vector listeners = entry.getListeners();
			if (listeners != null && listeners.contains(user))
			{
				// Vector.remove drops only the first occurrence, so a user listed twice stays
				// listed once.
				listeners.remove(user);
			}
		}
	}

	/**
	 * Remove a component type listener
	 *
	 * @param componentType the type of interest
	 * @param user to be removed
	 */
	public void removeTypeListener(String componentType, ProviderListener user)
	{
		if (typeListenerTable.containsKey(componentType))
		{
			Vector componentListeners = (Vector) typeListenerTable.get(componentType);
			componentListeners.remove(user);
		}

		// The user is removed from every entry of this type, including entries it joined through
		// addComponentListener.
		Vector regEntries = getRegistryEntriesForComponentType(componentType);
		RegistryEntry entry = null;
		int count = regEntries.size();

		for (int i = 0; i < count; i++)
		{
			entry = (RegistryEntry) regEntries.elementAt(i);
			entry.getListeners().remove(user);
		}
	}

	/**
	 * Finds a component entry in the current vector.
	 *
	 * @param compName name of the component
	 * @param compType component type
	 * @return the component that matches, or NULL if no match
	 */
	private RegistryEntry findEntry(String compName, String compType)
	{
		// A null name or type never matches. Registering such a provider therefore always adds a
		// new entry.
		if (compName == null || compType == null)
		{
			return null;
		}

		RegistryEntry retVal = null;
		Enumeration enumeration = entries.elements();
		while (enumeration.hasMoreElements())
		{
			RegistryEntry element = (RegistryEntry) enumeration.nextElement();
			// The first match wins. Names and types are compared with equals, so matching is case
			// sensitive.
			if (compName.equals(element.getName()) && compType.equals(element.getType()))
			{
				retVal = element;
				break;
			}
		}

		return retVal;
	}

} // end Registry
