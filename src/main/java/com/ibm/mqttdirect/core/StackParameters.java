/*
 * Wraps a Hashtable of parameters, plus an optional StackDescription, for one stack.
 * Module-specific values are stored under a key formed by prefixing a class or module name to the
 * parameter name. getParamValue tries that key first and falls back to the plain name. The merge
 * methods skip null values. The instantiate and name methods, and the anchor and message-module
 * merges, delegate to the description, so they need an instance built with one.
 */
package com.ibm.mqttdirect.core;

import java.util.Enumeration;
import java.util.Hashtable;

public class StackParameters {
	
	public static final String PEERIPADDRESS   = "peeripaddress";
	public static final String PEERPORT        = "peerport";
	public static final String PEERCERTIFICATES= "peercertificates";
	public static final String LOCALPORT       = "localport";
	public static final String CLIENTNAME	   = "clientname";
	public static final String CLIENTPASSWD	   = "clientpasswd";
	

	protected Hashtable params;
	protected StackDescription stackDescr;
	
	private StackParameters(){}

	
	public StackParameters(StackDescription descr, Hashtable p){
		stackDescr = descr;
		params = p;
	}

	public StackParameters(Hashtable p){
		stackDescr = null;
		params = p;
	}

    
	/* Looks up the module-qualified parameter first, then the plain one */
	public Object getParamValue(Object mod, String param) {
		// For module class com.x.Mod and parameter "port" the key is "com.x.Modport", with no
		// separator.
		String fqpn = mod.getClass().getName()+param;
		Object val = params.get(fqpn);
		if (val == null){
			val = params.get(param);
		}
		return val;
	}
	
    public Object getStackParamValue(String param) {
        Object val = params.get(param);
        return val;
    }
	
    public void mergeModParams(String name, Object param, IBaseModule mod){
		String fqpn = mod.getClass().getName()+name;
		// Null values are skipped, since Hashtable.put throws on a null value.
		if (param != null) params.put(fqpn,param);
    }
    
    public void mergeAnchorParams(String name, Object param){
		String fqpn = stackDescr.getAnchorName() + name;
		if (param != null) params.put(fqpn,param);
    }

    
    public void mergeMsgModuleParams(String name, Object param){
		// The message module is taken as the top module, at index stack size minus one.
		String fqpn = stackDescr.getModName(stackDescr.getStackSize()-1) +name;
		if (param != null) params.put(fqpn,param);
    }
    
	public void mergeParams(String name, Object param){
		if (param != null) params.put(name,param);
	}


	/**
	 * The copy gets its own table, so later merges do not affect the original, but the values and
	 * the description are shared.
	 */
	public StackParameters copy() {
		StackParameters p = new StackParameters();
		p.params = copyHashtable(params);
		p.stackDescr = stackDescr;
		return p;
	}

	private Hashtable copyHashtable(Hashtable hashtable) {
		Hashtable h = new Hashtable(hashtable.size());
		Enumeration keys = hashtable.keys();
		while(keys.hasMoreElements()){
			Object k = keys.nextElement();
			Object v= hashtable.get(k);
			h.put(k, v);
		}
		return h;
	}


	public IStackAnchor instantiateAnchor() throws InstantiationException, IllegalAccessException {
		return stackDescr.instantiateAnchor(this);
	}

    public Stack instantiateStack(IStackAnchor anchor, String localID,String peerID) throws MqttDirectException{
		return stackDescr.instantiateStack(anchor, this, localID,peerID);
	}

	
	public StackDescription getStackDescription() {
		return stackDescr;
	}

	public String getStackName() {
		return stackDescr.getStackName();
	}

	
}
