package com.ibm.micro.internal.transmissionControl.policies;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.ManualConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.DefaultManualConnectionRule;
import com.ibm.micro.trace.core.Trace;

/**
 * Manual connection policy. This connection policy defines a set of condition handlers and event handlers
 * that define the behaviour of the Transmission Control component when it is configured using a mnaual
 * connection policy.
 * @see TransmissionControlPolicy
 */

public class ManualConnectionPolicy
  implements TransmissionControlPolicy
{
  private Trace trace=null;
  private FFDC ffdc=null;
  private IComponentLog log=null;
  
  ManualConnectionPolicyDefinition cpd;
  PolicyTimer policyTimer;
  private ManagedConnectionRule rules[];
  
  // ---------------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------------
  /**
   * Constructor that accepts the policy definition to be applied.
   * @param trace the tracer for this object
   * @param ffdc
   * @param cpd the polcy definition to apply to the Transmission Control component
   */
  public ManualConnectionPolicy(Trace trace, FFDC ffdc, IComponentLog log, ManualConnectionPolicyDefinition cpd, PolicyTimer policyTimer)
  {
    // cpd must be non-null: this trace call reads from it, so a null definition fails with a
    // NullPointerException.
    this.trace=trace;
    this.ffdc=ffdc;
    this.log=log;
    
    // The definition and timer are kept in package-visible fields. The single rule below is built
    // from trace, ffdc and log only, so the retry values in the definition reach nothing but
    // trace.
    this.cpd=cpd;
    this.policyTimer=policyTimer;
    
    trace.traceTwoArgs ((byte) 1,this,(short) 17091,new Integer(cpd.getConnectionRetryDuration()),new Integer(cpd.getConnectionRetryInterval()));
    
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
    // This returns the held one-element array itself, not a copy.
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
    // We only need a single rule for a regular policy
    rules = new ManagedConnectionRule[]
     {
       new DefaultManualConnectionRule(trace, ffdc, log)             // connected user indicator
     };
  }

}
