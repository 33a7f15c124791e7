package com.ibm.micro.internal.transmissionControl.policies;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.exceptions.PriorityWatermarksEqualException;
import com.ibm.micro.internal.transmissionControl.exceptions.PriorityWatermarksReversedException;
import com.ibm.micro.internal.transmissionControl.exceptions.VolumeWatermarksEqualException;
import com.ibm.micro.internal.transmissionControl.exceptions.VolumeWatermarksReversedException;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.CalendarConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.ConnectTimeConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.DefaultDisconnectedConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.ManualOverrideConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.MessagePriorityConnectionRule;
import com.ibm.micro.internal.transmissionControl.rules.impl.MessageVolumeConnectionRule;
import com.ibm.micro.trace.core.Trace;

import java.util.ArrayList;

/**
 * Calendar Based Connection Policy. This connection policy defines a set of condition handlers and event handlers
 * that define the behaviour of the Transmission Control component when configured using a calendar based policy.
 * @see TransmissionControlPolicy
 */
public class CalendarConnectionPolicy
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
   * @param trace
   * @param ffdc
   * @param log
   * @param cpd
   * @throws TransmissionControlException
   */
  public CalendarConnectionPolicy(Trace trace, FFDC ffdc, IComponentLog log, CalendarConnectionPolicyDefinition cpd, PolicyTimer policyTimer)
    throws TransmissionControlException
  {
    // cpd is read by the trace call and by validation without a null check, so a null definition
    // fails with a NullPointerException before any rule or timer is built.
    this.trace=trace;
    this.ffdc=ffdc;
    this.log=log;
    
    // -------------------------------------------------------------------------
    // Validate the attributes in the policy definition and apply back edge conditions
    // -------------------------------------------------------------------------
    getTrace().traceManyArgs ((byte) 1,this,(short) 17090,
        new Object[] {
          traceFormat(cpd.getConnectDaysOfWeek()),
          traceFormat(cpd.getConnectHours()),
          traceFormat(cpd.getConnectMinutes()),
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
      // Equal priority watermarks are accepted only when both are 0. For example, high=low=5
      // throws, while high=low=0 drops the priority rule. A low above the high, such as high 3 and
      // low 7, throws the reversed exception.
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
      
    // Can't have equal low and high watermarks, unless the hight one is zero
    // (which is a special value to encompas all possible priorities/volumes)
    if (cpd.getMesssageVolumeHighWatermark() == cpd.getMesssageVolumeLowWatermark())
    {
      // Volume follows the same rules as priority. Both checks run before anything is added to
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
    // The disconnected rule is always the first entry, whatever the watermarks are.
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
    policyTimer.addTimerConnectionStartTime(cpd.getConnectDaysOfWeek(),cpd.getConnectHours(),cpd.getConnectMinutes());
    // Timers are registered on the shared policyTimer before ConnectTimeConnectionRule is built,
    // because that rule needs the idle-timeout and duration handles returned here. The start-time
    // registration returns no handle that is kept.
    Object idleTimeoutHandle=policyTimer.addTimerIdleTimeout(cpd.getIdleTimeout());
    Object connectionDurationHandle=policyTimer.addTimerConnectionDuration(cpd.getMaximumConnectionDuration());
    
    // Add the connect time handler to the rule for fixed connect times
    rulesList.add(new ConnectTimeConnectionRule(trace,ffdc,log,cpd.getConnectionRetryInterval(),cpd.getConnectionRetryDuration(),
                                                        cpd.getConnectDaysOfWeek(),cpd.getConnectHours(),cpd.getConnectMinutes(),
                                                        cpd.getMaximumConnectionDuration(),cpd.getIdleTimeout(),
                                                        policyTimer,connectionDurationHandle,idleTimeoutHandle));    
    
    // The manual override is always the last entry.
    rulesList.add(new ManualOverrideConnectionRule(trace,ffdc,log));
    
    // toArray with a zero-length ManagedConnectionRule[] returns an array of that type sized to
    // the list, which makes the cast hold. There are 3 to 5 rules. With both watermark pairs at 0,
    // this gives [disconnected, connect time, manual override].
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
  
  // ---------------------------------------------------------------------------
  // Private methods 
  // ---------------------------------------------------------------------------
  private String traceFormat(int[] array)
  {
    // Formats an int array for trace. null gives "null", {} gives "[]", and {1,3,5} gives
    // "[1,3,5]".
    String s;
    
    if (null == array)
    {
      s="null";  
    }
    else
    {
      int i;
      s="[";
      for (i=0;i<array.length;i++)
      {
        int value=array[i];
        // A comma goes only before the second and later values, so no separator trails.
        s=s+(0 == i ? "" : ",")+value;
      }
      s=s+"]";
    }
    return s;
  }
  
  // ---------------------------------------------------------------------------
  // Accessors
  // ---------------------------------------------------------------------------
  private Trace getTrace()
  {
    return trace;
  }
  
  
}
