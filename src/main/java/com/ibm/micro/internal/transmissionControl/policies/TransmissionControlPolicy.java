package com.ibm.micro.internal.transmissionControl.policies;

import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;

/**
 * Interface presented by the Policies that describe the behaviour of the Transmission Control component.
 */

public interface TransmissionControlPolicy
{
    /**
     * Gets the ManagedConnectionRules associated with a this policy
     * @return the rules of this policy
     */
    public ManagedConnectionRule[] getManagedConnectionRules();    
}
