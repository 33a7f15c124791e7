/*
 * Runs one protocol stack on behalf of a caller and owns the dispatcher that the stack's modules
 * use. init starts the dispatcher, then builds a stack from the parameters, checks it and cleans
 * it up, and finally drops it again. startStack and stopStack run under stackLock. stopStack asks
 * the network module to shut down and then blocks until stackHasStopped tears the stack down and
 * notifies it. A one-slot thread array tracks the single InitiatorThread, so teardown can wait for
 * that thread to finish.
 */
package com.ibm.mqttdirect.core;

import com.ibm.micro.eventlog.common.IComponentLog;

public abstract class Initiator implements IStackAnchor, IAnchorCreator {
	
	protected Stack 				stack;
	protected StackParameters 		stackParams;
	protected IDispatcher 			dispatcher;
	protected IComponentLog 				logger;
	/**
	 * Monitor for start and stop: stopStack waits on it and stackHasStopped notifies it.
	 */
	protected Object				stackLock = new Object();
	protected CommsMgrCallback 		callBack;
	/**
	 * Copied from callBack on start and cleared by stopStack, so stackHasStopped reports only
	 * stops that stopStack did not request.
	 */
	protected CommsMgrCallback 		activeCallBack;
	/**
	 * One-element array that is both the slot for the live InitiatorThread and the monitor for
	 * waiting on it.
	 */
	private Thread [] 				thread;
	
	private static final String CLASS_NAME = "com.ibm.mqttdirect.core.Initiator";
	
	
	public Initiator(){
		this.stack = null;
		this.thread = new Thread[1];
	}

    public void init(int numThreads, IComponentLog l, StackParameters params, CommsMgrCallback callBack) throws MqttDirectException {
        
        // The dispatcher thread name is optional; without it the dispatcher's default constructor
        // is used.
        Object dispName = params.getStackParamValue("DISPATCHER_THREAD_NAME");
        if (dispName != null) {
        	dispatcher    = new FlowCtrlDispatcher(l,(String) dispName);
        } else{
        	dispatcher    = new FlowCtrlDispatcher(l);
        }	   
	    
	    dispatcher.startDispatcher();
	    logger        = l;  
	    stackParams     = params;
	    this.callBack = callBack;
	    
		/* Create and initialise the stack */
		stack = stackParams.instantiateStack(this, null, null);
		
		/* Check stack is compatible */
		stack.verifyStack();
		
		/* Clean up the stack (to be sure no leftovers of a previous build are left) */
		stack.cleanupStoppedStack();
		
		// This stack was only built to check compatibility and clear leftovers, so stack must be
		// assigned again before startStack runs.
		stack = null;

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.mqttdirect.core.IStackAnchor#getInstance
	 */
	public IStackAnchor getInstance(){
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.mqttdirect.core.IStackAnchor#getNetModuleClass
	 */
	public Class getNetModuleClass(){
		return null;
	}
	
	public void stackHasStopped(Stack stack, Throwable ex) {
        final String METHOD_NAME = "stackHasStopped";
		synchronized(stackLock){
			if(this.stack!=null){
		
				this.stack.stopStack();
				try{
					this.stack.cleanupStoppedStack();
				}catch(MqttDirectException e){
					logger.ffdc(new Long(e.getMsgId()).toString(), e.getInserts(), e, true);
				}
				this.stack = null;
				/* Wait for the stack thread to finish */
				synchronized(thread){
					// Blocks until InitiatorThread.run clears the slot after its runnable returns.
					while (thread[0] != null){
						try{
							thread.wait();
						} catch(InterruptedException e){}
					}
				}
				// Wakes a stopStack call blocked in stackLock.wait.
				stackLock.notify();
				
				if(activeCallBack!=null){
					 activeCallBack.stackHasStopped(stackParams, ex);
				}
			}
		}
	}
	
	public Thread createThread(Runnable run, String name) {
        final String METHOD_NAME = "createThread";
		synchronized(thread){
			// An occupied slot is only reported; the new thread still overwrites it in the
			// InitiatorThread constructor.
			if (thread[0] != null){
				logger.ffdc(new IllegalStateException(), true);
			}
		}
		return new InitiatorThread(this, run,name);
	}
	
	public IDispatcher getDispatcher(){
		return dispatcher;
	}
	
	public IComponentLog getLogger(){
		return logger;
	}
	
	protected void startStack(Object[] arguments) throws MqttDirectException {
		synchronized(stackLock){
			activeCallBack = callBack;
			stack.startStack(arguments);
		} 
	}
	
	public boolean isStarted(){
	    return (stack!=null) && (stack.isStarted());
	}
	
	public void stopAllStacks() throws MqttDirectException {
		stopStack();
	}
	
	protected void stopStack() throws MqttDirectException {
		
		synchronized(stackLock){
			if(isStarted()){
				activeCallBack = null;
				IBaseModule mod = stack.getNetModule();
				if (mod == null){
					throw new IllegalStateException("Malformed stack for anchor "+ getName());
				}
				// checkAndSetClosing returns true when another module already began shutdown, so
				// shutdown is dispatched at most once.
				if (!stack.checkAndSetClosing(mod))
					dispatcher.dispatchShutdownReceive(mod, null, null);
				try {
					// wait releases stackLock so stackHasStopped can enter; an interrupt surfaces
					// as message 1009.
					stackLock.wait();
				} catch (InterruptedException e) {
					throw new MqttDirectException(1009L,null,e);
				}
			}
		}
	}

	public void terminate() throws MqttDirectException {
		// Nulling the field makes a second call do nothing.
		if (dispatcher != null){
			dispatcher.stopDispatcher();
			dispatcher = null;
		}
	}
	
	protected static class InitiatorThread extends Thread {
		private final Initiator owner;
		
		public InitiatorThread(Initiator initiator, Runnable run, String name){
			super(run,name);
			this.owner = initiator;
			// The thread registers when it is constructed, not when it is started.
			synchronized(initiator.thread){
				initiator.thread[0] =this;
			}
		}
		
		public void run(){
			super.run();
			synchronized(owner.thread){
				owner.thread[0] = null;
				// Wakes stackHasStopped waiting on the slot.
				owner.thread.notifyAll();
			}
		}
	}
	
}
