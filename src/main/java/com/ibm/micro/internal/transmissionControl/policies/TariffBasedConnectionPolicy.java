/*
 * Builds the fixed rule set for a tariff-based policy from its definition. It traces the
 * definition's values, then registers three timers on the shared PolicyTimer: a reconnection
 * interval driven by the connection frequency, an idle timeout and a maximum connection duration.
 * The frequency rule is then given that same PolicyTimer and the two handles returned at
 * registration, so the timers must be registered before the rules are built. Unlike the
 * watermark-based policies, no definition value is checked here.
 */
package com.ibm.micro.internal.transmissionControl.policies;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.TariffBasedConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.ConnectFrequencyConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.DefaultDisconnectedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.ManualOverrideConnectionRule;
import com.ibm.micro.trace.core.Trace;

public class TariffBasedConnectionPolicy
  implements TransmissionControlPolicy
{
  private Trace trace=null;
  private FFDC ffdc=null;
  private IComponentLog log=null;
  
  /**
   * Set once in the constructor and never reassigned, in the order disconnected, frequency, manual
   * override.
   */
  private ManagedConnectionRule rules[];
  
  /**
   * A null cpd fails at the trace call, before any timer is registered on policyTimer.
   */
  public TariffBasedConnectionPolicy(Trace trace, FFDC ffdc, IComponentLog log, TariffBasedConnectionPolicyDefinition cpd,PolicyTimer policyTimer) throws TransmissionControlException
  {
    this.trace=trace;
    this.ffdc=ffdc;
    this.log=log;
    
    // -------------------------------------------------------------------------
    // Validate the attributes in the policy definition
    // -------------------------------------------------------------------------
    trace.traceManyArgs ((byte) 1,this,(short) 17093,
        new Object[] {
          new Integer(cpd.getConnectionFrequency()),
          new Integer(cpd.getConnectionRetryDuration()),
          new Integer(cpd.getConnectionRetryInterval()),
          new Integer(cpd.getIdleTimeout()),
          new Integer(cpd.getMaximumConnectionDuration())
    });
    
    // -------------------------------------------------------------------------
    // Create the timers for this policy 
    // -------------------------------------------------------------------------
    policyTimer.addTimerReconnectionInterval(cpd.getConnectionFrequency());
    // These handles are held only in locals and passed to the frequency rule, so this policy keeps
    // no reference to them.
    Object idleTimeoutHandle=policyTimer.addTimerIdleTimeout(cpd.getIdleTimeout());
    Object connectionDurationHandle=policyTimer.addTimerConnectionDuration(cpd.getMaximumConnectionDuration());   
    
    // Create the rules
    rules = new ManagedConnectionRule[]
     {
       new DefaultDisconnectedConnectionRule(trace,ffdc,log),                                   // disconnected behaviour
       new ConnectFrequencyConnectionRule(trace,ffdc,log,cpd.getConnectionRetryInterval(),cpd.getConnectionRetryDuration(),cpd.getConnectionFrequency(),cpd.getMaximumConnectionDuration(),cpd.getIdleTimeout(),policyTimer,connectionDurationHandle,idleTimeoutHandle),        // connection delay specified
       new ManualOverrideConnectionRule(trace,ffdc,log)             // connected user indicator
     };
  }
  
  /**
   * Returns the ManagedConnectionRule instances associated with this policy.
   * 
   * @return ManagedConnectionRule[]
   */
  public ManagedConnectionRule[] getManagedConnectionRules()
  {
    // Returns the field itself, so replacing an element in the returned array changes this
    // policy's rules.
    return rules;
  }


}
