/*
 * Chains an array of modules into a stack, with index 0 at the bottom and the last module on top.
 * Each module above the bottom is the requestor of the one below it. The bottom module uses the
 * anchor as its provider when the anchor is part of the stack. Construction links all modules and
 * then initialises each of them. Start, stop and cleanup walk the modules bottom-up. Stop and
 * cleanup have to happen in that order, because cleanup refuses a started stack.
 */
package com.ibm.mqttdirect.core;

import java.util.Hashtable;

public class Stack {

	private int size;
	private IBaseModule[] modules;
	private IStackAnchor anchor;
	private volatile boolean isStarted;
	/**
	 * First module to call checkAndSetClosing since the last start or stop; null means no shutdown
	 * is under way.
	 */
	private IBaseModule shutdownInitiator;
	private StackParameters params;
    private String localAddr  ;
    private String peerAddr ;
	private Object[] arguments;
	
	public Stack(IBaseModule[] mods, IStackAnchor anchor, StackParameters params, String localAddr, String peerAddr) throws MqttDirectException{
		this.size = mods.length;
		this.modules = mods;
		this.anchor = anchor;
		isStarted = false;
		arguments = null;
		this.params = params;
		this.localAddr = localAddr;
		this.peerAddr = peerAddr;
		
		/* Link each module to its neighbours (and the bottom one to the anchor if it is part of the stack) */
		for(int i = 0; i<size;i++){

			// With three modules, module 1 gets module 0 as down and module 2 gets module 1;
			// module 0's up is set when i is 1, and the top module never gets an up module.
			if(i>0){
				IRequestor r = (IRequestor)modules[i];
				IProvider p = (IProvider)modules[i-1];
				r.setDownModule(p);
				p.setUpModule(r);
			} else if(this.anchor.isPartOfStack()){
				IRequestor r = (IRequestor)modules[i];
				r.setDownModule((IProvider)anchor);
			} 
			
		}
		
		// Initialisation runs only after all links exist, so each module already sees its
		// neighbours.
		for(int i = 0; i< size;i++){
			modules[i].initModule(this.anchor, this, params);
		}
		
	}
	
	/**
	 * Synchronized so that only the first caller becomes initiator; that caller gets false and
	 * later callers get true.
	 */
	public synchronized boolean checkAndSetClosing(IBaseModule initiator){
		boolean closing = (shutdownInitiator != null);
		if (!closing){
			shutdownInitiator = initiator;
		}
		return closing;
	}
	
	public synchronized boolean isShutdownInitiator(IBaseModule module){
		return shutdownInitiator == module;
	}
	
	public void verifyStack() throws MqttDirectException{
		
		// An empty stack passes verification.
		if(modules.length == 0){
			return;
		}
		
		if(anchor.isPartOfStack()){
			IRequestor r = (IRequestor)modules[0];
			IProvider p = (IProvider)anchor;
			Hashtable prop = p.getServiceProperties();
			// A provider with no property table fails with message 1200, naming the requestor and
			// the provider.
			if(prop==null){
                Object[] inserts = {r.getName(),p.getName()};
				throw new MqttDirectException(1200L, inserts);
			}

			r.checkServiceProperties(prop);
		}
		for(int i = 1; i< size;i++){
			IRequestor r = (IRequestor)modules[i];
			IProvider p = (IProvider)modules[i-1];
			Hashtable prop = p.getServiceProperties();
			if(prop==null){
                Object[] inserts = {r.getName(),p.getName()};
				throw new MqttDirectException(1200L, inserts);
			}
			r.checkServiceProperties(prop);
		}
	}
	
	public void startStack(Object[] arguments) throws MqttDirectException{
		shutdownInitiator = null;
		this.arguments = arguments;
		for(int i = 0; i < size; i++)
		{
			// Module i receives arguments[i]; with two arguments and three modules, module 2 gets
			// null.
			if((arguments!=null)&&(i<arguments.length)){
				modules[i].startModule(arguments[i]);
			} else {
				modules[i].startModule(null);
			}
		}
		// Set only after every module started, so a throwing startModule leaves the stack not
		// started.
		isStarted = true;
	}

	public Object [] getStartArguments(){
		return arguments;
	}
	
	public void stopStack(){
		isStarted = false;
		arguments = null;
		shutdownInitiator = null;
	}

	public void cleanupStoppedStack() throws MqttDirectException {
		// A stack that is still started is rejected with message 1011 before any module is
		// cleaned.
		if (isStarted()){
			throw new MqttDirectException(1011L,null);
		}
		for(int i = 0; i < size; i++)
    		{
			modules[i].cleanUp();
		}
	}
	
	public boolean isStarted(){
		return isStarted;
	}
	
	public IBaseModule getNetModule(){
        IBaseModule p = null;
        // The anchor counts as the network module when it is part of the stack; otherwise the
        // bottom module does, or null for an empty stack.
        if (anchor.isPartOfStack()){
         p = (IBaseModule) anchor;
        }
        else if (modules!=null && modules.length>0)
            p = modules[0];
        return p;
	}

	public IBaseModule getModule(int idx) {
		IBaseModule mod = null;
		if (idx >=0 && idx<size) {
			mod = modules[idx];
		}
		return mod;
	}
	
    public void setLocalAddr(String local){this.localAddr = local;}
    public void setPeerAddr(String peer){this.peerAddr = peer;}
    public String getLocalAddr(){return this.localAddr;}
    public String getPeerAddr(){return this.peerAddr;}	
	
	public String toString(){
		return params.getStackName()+":"+getLocalAddr()+"-"+getPeerAddr();
	}

	public int getSize() {
		return size;
	}
	
	public StackParameters getParameters(){
		return params;
	}
	
	public IStackAnchor getAnchor(){
		return anchor;
	}
	
}
