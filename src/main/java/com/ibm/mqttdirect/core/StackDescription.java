package com.ibm.mqttdirect.core;

/**
 * Describes a stack: its name, its anchor and its modules, bottom first, with their parameters.
 */
public abstract class StackDescription {

	protected Class[] moduleClasses;
	protected Class anchorClass;
	protected String stackName;
	protected StackParameters params;

	public String getStackName() {
		return stackName;
	}

	/**
	 * @return the parameters parsed from the description, to hand to Initiator.init
	 */
	public StackParameters getParameters() {
		return params;
	}

	public abstract int getStackSize();

	public abstract String getModName(int i);

	public abstract String getAnchorName();

	protected abstract IStackAnchor instantiateAnchor(StackParameters params) throws InstantiationException, IllegalAccessException;

	protected abstract Stack instantiateStack(IStackAnchor anchor, StackParameters params, String localAddr, String peerAddr) throws MqttDirectException;
}
