package com.ibm.micro.internal.transmissionControl.policyDefinitions;

/**
 * Definition for the Manual Connection Policy.
 * <p>
 * The Manual Policy is to permit the user to manage the connection.
 * <p>
 */
public interface ManualConnectionPolicyDefinition extends ConnectionPolicyDefinition {
}
