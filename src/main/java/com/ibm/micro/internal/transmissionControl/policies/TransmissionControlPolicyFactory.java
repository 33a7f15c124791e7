/*
 * Builds the transmission control policy that matches a connection policy definition. The public
 * method checks the definition against each definition interface in a fixed order and casts it to
 * the first match. It then forwards to a package-private overload for that type, which constructs
 * the matching policy with the same trace, FFDC, log and timer objects. A null or unrecognised
 * definition is traced and falls back to an always connected policy built without a definition.
 */
package com.ibm.micro.internal.transmissionControl.policies;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.AlwaysConnectedConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.CalendarConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.ConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.ManualConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.MessageBasedConnectionPolicyDefinition;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.TariffBasedConnectionPolicyDefinition;
import com.ibm.micro.trace.core.Trace;

/**
 * Creates transmission control policies for the transmission control engine
 */
public class TransmissionControlPolicyFactory {

   /**
    * Create a transmission control policy to manage the configured connection policy
    * 
    * @param trace a trace object for notification of trace messages
    * @param log a log object for notification of diagnostic messages
    * @param ffdc an FFDC object for notification of first failure data capture
    * @param cpd configuration information describing the connection policy to be used.
    * @param tcTimers
    * @return created transmission control policy
    */
   public static TransmissionControlPolicy createTransmissionControlPolicy(final Trace trace, final FFDC ffdc, final IComponentLog log, final ConnectionPolicyDefinition cpd, final PolicyTimer tcTimers) throws TransmissionControlException {
      // The checks run in order, so a definition that implements several of these interfaces gets
      // the first match. instanceof is false for null, so a null definition drops through to the
      // final else.
      if (cpd instanceof AlwaysConnectedConnectionPolicyDefinition) {
         AlwaysConnectedConnectionPolicyDefinition accpd = (AlwaysConnectedConnectionPolicyDefinition) cpd;
         // The cast makes the compiler pick the overload for that subtype. Without it, the call
         // would resolve to this same public method and recurse without end.
         return createTransmissionControlPolicy(trace, ffdc, log, accpd, tcTimers);
         
      } else if (cpd instanceof CalendarConnectionPolicyDefinition) {
         CalendarConnectionPolicyDefinition ccpd = (CalendarConnectionPolicyDefinition) cpd;
         return createTransmissionControlPolicy(trace, ffdc, log, ccpd, tcTimers);
         
      } else if (cpd instanceof ManualConnectionPolicyDefinition) {
         ManualConnectionPolicyDefinition mcpd = (ManualConnectionPolicyDefinition) cpd;
         return createTransmissionControlPolicy(trace, ffdc, log, mcpd, tcTimers);
         
      } else if (cpd instanceof MessageBasedConnectionPolicyDefinition) {
         MessageBasedConnectionPolicyDefinition mbcpd = (MessageBasedConnectionPolicyDefinition) cpd;
         return createTransmissionControlPolicy(trace, ffdc, log, mbcpd, tcTimers);

      } else if (cpd instanceof TariffBasedConnectionPolicyDefinition) {
         TariffBasedConnectionPolicyDefinition tbcpd = (TariffBasedConnectionPolicyDefinition) cpd;
         return createTransmissionControlPolicy(trace, ffdc, log, tbcpd, tcTimers);
         
      } else {
         // Null needs its own check here so that getClass is never called on it below.
         if (null == cpd) {
            trace.traceNoArgs(Trace.MIN, TransmissionControlPolicyFactory.class, (short) 17040);
         } else {
            // An unrecognised definition is traced by class name. The caller still receives the
            // default policy instead of an error.
            trace.traceOneArg(Trace.MIN, TransmissionControlPolicyFactory.class, (short) 17041, cpd.getClass().getName());
         }
         
         // Return the default policy
         return new AlwaysConnectedConnectionPolicy(trace, ffdc, log, tcTimers);
      }
   }

   /**
    * The fallback path uses a different constructor that takes no definition, whereas this one
    * passes the definition on.
    */
   static TransmissionControlPolicy createTransmissionControlPolicy(Trace trace, FFDC ffdc, IComponentLog log, AlwaysConnectedConnectionPolicyDefinition accpd, PolicyTimer tcTimers) {
      return new AlwaysConnectedConnectionPolicy(trace, ffdc, log, accpd, tcTimers);
   }

   /**
    * Unlike the always connected and manual overloads, this one and the two below declare
    * TransmissionControlException. It is propagated unchanged to the public method's caller.
    */
   static TransmissionControlPolicy createTransmissionControlPolicy(Trace trace, FFDC ffdc, IComponentLog log, CalendarConnectionPolicyDefinition ccpd, PolicyTimer tcTimers) throws TransmissionControlException {
      return new CalendarConnectionPolicy(trace, ffdc, log, ccpd, tcTimers);
   }

   static TransmissionControlPolicy createTransmissionControlPolicy(Trace trace, FFDC ffdc, IComponentLog log, ManualConnectionPolicyDefinition mcpd, PolicyTimer tcTimers) {
      // The manual policy receives the definition and the timer, just like the other kinds.
      return new ManualConnectionPolicy(trace, ffdc, log, mcpd, tcTimers);
   }

   static TransmissionControlPolicy createTransmissionControlPolicy(Trace trace, FFDC ffdc, IComponentLog log, MessageBasedConnectionPolicyDefinition mbcpd, PolicyTimer tcTimers) throws TransmissionControlException {
      return new MessageBasedConnectionPolicy(trace, ffdc, log, mbcpd, tcTimers);
   }

   static TransmissionControlPolicy createTransmissionControlPolicy(Trace trace, FFDC ffdc, IComponentLog log, TariffBasedConnectionPolicyDefinition tbcpd, PolicyTimer tcTimers) throws TransmissionControlException {
      return new TariffBasedConnectionPolicy(trace, ffdc, log, tbcpd, tcTimers);
   }

}
