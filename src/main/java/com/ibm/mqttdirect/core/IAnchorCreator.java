package com.ibm.mqttdirect.core;

/**
 * IAnchorCreator is responsible for creating a new instance of an anchor .
 *
 */
public interface IAnchorCreator {
  
  /** 
   * Return an instance of an anchor. 
   * Instances should be used by at most 1 stack each.
   */
  public IStackAnchor getInstance();

  /**
   * The factory of anchors is responsible for resolving the first module on all stack description with which the anchor will be used.
   * @return the Class object of the first module in the specified description
   */
  public Class getNetModuleClass();

}
