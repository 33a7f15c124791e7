package com.ibm.micro.internal.transmissionControl.policies;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.exceptions.PriorityWatermarksEqualException;
import com.ibm.micro.internal.transmissionControl.exceptions.PriorityWatermarksReversedException;
import com.ibm.micro.internal.transmissionControl.exceptions.VolumeWatermarksEqualException;
import com.ibm.micro.internal.transmissionControl.exceptions.VolumeWatermarksReversedException;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.MessageBasedConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.ConnectFrequencyConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.DefaultDisconnectedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.ManualOverrideConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.MessagePriorityConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.MessageVolumeConnectionRule;
import com.ibm.micro.trace.core.Trace;

import java.util.ArrayList;

/**
 * Message Based Connection Policy. This connection policy defines a set of condition handlers and event handlers
 * that define the behaviour of the Transmission Control component when using a message based policy.
 * @see TransmissionControlPolicy
 */
public class MessageBasedConnectionPolicy
  implements TransmissionControlPolicy
{
  private Trace trace=null;
  private FFDC ffdc=null;
  private IComponentLog log=null;
  
  private ManagedConnectionRule rules[];
  private boolean ignorePriority=false;
  private boolean ignoreVolume=false;
  
  // ---------------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------------
  /**
   * Constructor that accepts the policy definition to be applied.
   * @param cpd
   * @throws TransmissionControlException
   */
  public MessageBasedConnectionPolicy(Trace trace, FFDC ffdc, IComponentLog log,MessageBasedConnectionPolicyDefinition cpd,PolicyTimer policyTimer) throws TransmissionControlException
  {
    // cpd is read by the trace call and by validation without a null check, so a null definition
    // fails with a NullPointerException before any rule or timer is built.
    this.trace=trace;
    this.ffdc=ffdc;
    this.log=log;
    
    // -------------------------------------------------------------------------
    // Validate the attributes in the policy definition
    // -------------------------------------------------------------------------
    trace.traceManyArgs ((byte) 1,this,(short) 17092,
      new Object[] {
          new Integer(cpd.getConnectionDelay()),
          new Integer(cpd.getConnectionRetryDuration()),
          new Integer(cpd.getConnectionRetryInterval()),
          new Integer(cpd.getIdleTimeout()),
          new Integer(cpd.getMaximumConnectionDuration()),  
          new Integer(cpd.getMessagePriorityHighWatermark()),
          new Integer(cpd.getMessagePriorityLowWatermark()),
          new Integer(cpd.getMesssageVolumeHighWatermark()),
          new Integer(cpd.getMesssageVolumeLowWatermark())
    });
        
    // Can't have equal low and high watermarks, unless the high one is zero
    // (which is a special value to encompass all possible priorities/volumes)
    if (cpd.getMessagePriorityHighWatermark() == cpd.getMessagePriorityLowWatermark())
    {
      // Equal priority watermarks are accepted only when both are 0. For example, high=low=4
      // throws, while high=low=0 drops the priority rule. high 2 with low 6 throws the reversed
      // exception.
      if (0 != cpd.getMessagePriorityHighWatermark())
      {
        throw new PriorityWatermarksEqualException(cpd.getMessagePriorityHighWatermark());
      }
      ignorePriority=true; // We don't need to register a rule for priority conditions
    }
    else if (cpd.getMessagePriorityHighWatermark() < cpd.getMessagePriorityLowWatermark() )
    {
      throw new PriorityWatermarksReversedException(cpd.getMessagePriorityHighWatermark(),cpd.getMessagePriorityLowWatermark()); 
    }
      
    // Can't have equal low and high watermarks, unless the high one is zero
    // (which is a special value to encompass all possible priorities/volumes)
    if (cpd.getMesssageVolumeHighWatermark() == cpd.getMesssageVolumeLowWatermark())
    {
      // Volume follows the same rules as priority. Both checks run before any timer is added to
      // policyTimer, so a rejected definition leaves the timer untouched.
      if (0 != cpd.getMesssageVolumeHighWatermark())
      {
        throw new VolumeWatermarksEqualException(cpd.getMesssageVolumeHighWatermark());
      }
      ignoreVolume=true;  // We don't need to register rule for volume conditions
    }
    else if (cpd.getMesssageVolumeHighWatermark() < cpd.getMesssageVolumeLowWatermark() )
    {
      throw new VolumeWatermarksReversedException(cpd.getMesssageVolumeHighWatermark(),cpd.getMesssageVolumeLowWatermark()); 
    }
    
    // -------------------------------------------------------------------------
    // Create the ManagedConnectionRules for this policy.
    // -------------------------------------------------------------------------
    ArrayList rulesList = new ArrayList();
    // The disconnected rule is always the first entry.
    rulesList.add(new DefaultDisconnectedConnectionRule(trace,ffdc,log));
    
    // The condition handlers are set up using high and low watermark values. It is possible to
    // obtain events for high and low watermark values within the context of distence connectionpending
    // states. For example the following behaviour is possible:-
    //
    // disconnected ----  High Watermark ----> connectionPending(HighWatermark,LowWatermark)
    //              ----  Low Watermark  ----> connectionPending(HighWatermark,LowWatermark)
    //              ----  High Watermark ----> connectionPending(HighWatermark,LowWatermark)
    //                                                              .
    //                                                              .
    //
    // Clearly this can lead to duplicate requests to the ConnectionManager to make a connection.
    // Duplicate calls are also still possible when transitioning out of a connected state to a state
    // which then resumes.
    if (!ignorePriority)
    {
      // This is reached only when the priority high watermark is strictly above the low one.
      rulesList.add(new MessagePriorityConnectionRule(trace,ffdc,log,cpd.getConnectionRetryInterval(),cpd.getConnectionRetryDuration(),cpd.getMessagePriorityHighWatermark(),cpd.getMessagePriorityLowWatermark()));    
    }
    
    // This is reached only when the volume high watermark is strictly above the low one.
    if (!ignoreVolume)
    {
      rulesList.add(new MessageVolumeConnectionRule(trace,ffdc,log,cpd.getConnectionRetryInterval(),cpd.getConnectionRetryDuration(),cpd.getMesssageVolumeHighWatermark(),cpd.getMesssageVolumeLowWatermark()));
    }
     
    // -------------------------------------------------------------------------
    // Create the timers for this policy 
    // -------------------------------------------------------------------------
    policyTimer.addTimerReconnectionInterval(cpd.getConnectionDelay());
    // The connection delay drives the reconnection-interval timer. These handles are taken before
    // the frequency rule is created, because that rule needs them.
    Object idleTimeoutHandle=policyTimer.addTimerIdleTimeout(cpd.getIdleTimeout());
    Object connectionDurationHandle=policyTimer.addTimerConnectionDuration(cpd.getMaximumConnectionDuration());
    
    // The same connection delay given to the reconnection timer is also handed to the rule, so the
    // two stay in step.
    rulesList.add(new ConnectFrequencyConnectionRule(trace,ffdc,log,cpd.getConnectionRetryInterval(),cpd.getConnectionRetryDuration(),cpd.getConnectionDelay(),cpd.getMaximumConnectionDuration(),cpd.getIdleTimeout(),policyTimer,connectionDurationHandle,idleTimeoutHandle));

    // The manual override is always the last entry.
    rulesList.add(new ManualOverrideConnectionRule(trace,ffdc,log));
    
    // A typed zero-length array makes toArray return a ManagedConnectionRule[] sized to the list.
    // There are 3 to 5 rules. With both pairs at 0, this gives [disconnected, frequency, manual
    // override].
    rules = new ManagedConnectionRule[0];           
    rules = (ManagedConnectionRule[]) rulesList.toArray(rules);
    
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
    return rules;
  }
  
}
