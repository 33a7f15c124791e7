package com.ibm.micro.internal.transmissionControl.policies;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.AlwaysConnectedConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.DefaultConnectedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.ManualOverrideConnectionRule;
import com.ibm.micro.trace.core.Trace;

/**
 * Always connected connection policy. This connection policy defines a set of condition handlers and event handlers
 * that define the behaviour of the Transmission Control component when it is configured using an always connected
 * policy.
 * @see TransmissionControlPolicy
 */
public class AlwaysConnectedConnectionPolicy
  implements TransmissionControlPolicy
{
  private Trace trace=null;
  private FFDC ffdc=null;
  private IComponentLog log=null;
  
  private AlwaysConnectedConnectionPolicyDefinition cpd;
  private PolicyTimer policyTimer;
  private ManagedConnectionRule rules[];
  
  // ---------------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------------
  /**
   * Constructor that accepts the policy definition to be applied.
   * @param trace the tracer for this object
   * @param cpd the policy definition to apply to the Transmission Control component
   */
  public AlwaysConnectedConnectionPolicy(Trace trace, FFDC ffdc, IComponentLog log, AlwaysConnectedConnectionPolicyDefinition cpd, PolicyTimer policyTimer)
  {
    this.trace=trace;
    this.ffdc=ffdc;
    this.log=log;
    
    this.cpd=cpd;
    this.policyTimer=policyTimer;
    
    // cpd must be non-null here: this trace call reads from it before any rule exists, so a null
    // definition fails with a NullPointerException. The other constructor is the route to the
    // built-in defaults.
    trace.traceTwoArgs ((byte) 1,this,(short) 17088,new Integer(cpd.getConnectionRetryDuration()),new Integer(cpd.getConnectionRetryInterval()));
    
    createManagedConnectionRules();
  }
  
  /**
   * Constructor that causes default properties to be used for certain attributes. 
   * @param trace the tracer for this object
   */
  public AlwaysConnectedConnectionPolicy(Trace trace, FFDC ffdc, IComponentLog log, PolicyTimer policyTimer)
  {
    this.trace=trace;
    this.ffdc=ffdc;
    this.log=log;
    // A null definition is the signal createManagedConnectionRules uses to choose its fixed retry
    // values.
    this.cpd=null;
    this.policyTimer=policyTimer;
    
    trace.traceNoArgs(Trace.MIN,this, (short) 17089);
    
    createManagedConnectionRules();
  }
  
  // ---------------------------------------------------------------------------
  // Public methods 
  // ---------------------------------------------------------------------------
  /**
   * Returns the ManagedConnectionRule instances associated with this policy.
   * 
   * @return ManagedConnectionRule[]
   */
  public ManagedConnectionRule[] getManagedConnectionRules()
  {
    // This is the array held by the policy, not a copy, so a change to an element is seen by every
    // later caller.
    return rules;
  }
  
  // ---------------------------------------------------------------------------
  // Private methods 
  // ---------------------------------------------------------------------------
  /**
   * Create the ManagedConnectionRules associated with this policy.
   */
  private void createManagedConnectionRules()
  {
    int connectionRetryInterval;  
    int connectionRetryDuration;
    
    // With no definition the rule gets an interval of 30 and a duration of -2. Both are passed on
    // unchanged, and their meaning is left to DefaultConnectedConnectionRule.
    if (null == cpd)
    {
      connectionRetryInterval = Constants.CONNECTION_RETRY_INTERVAL_DEFAULT;
      connectionRetryDuration = Constants.CONNECTION_RETRY_DURATION_FOREVER;  
    }
    else
    {
      connectionRetryInterval = cpd.getConnectionRetryInterval(); 
      connectionRetryDuration = cpd.getConnectionRetryDuration();
    }
    // There are always two rules, in this order: the connected rule first, the manual override
    // last.
    rules = new ManagedConnectionRule[]
    {
        new DefaultConnectedConnectionRule(trace, ffdc, log, connectionRetryInterval,connectionRetryDuration),
        new ManualOverrideConnectionRule(trace, ffdc, log)
    };          
  }

}
