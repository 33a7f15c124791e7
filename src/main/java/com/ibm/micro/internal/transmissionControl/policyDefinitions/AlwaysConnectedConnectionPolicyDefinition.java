package com.ibm.micro.internal.transmissionControl.policyDefinitions;

/**
 * Definition for the Always Connected Connection Policy.
 * <p>
 * The Always Connected Policy is to provide 24x7 MQTT Connectivity.
 * <p>
 */
public interface AlwaysConnectedConnectionPolicyDefinition extends ConnectionPolicyDefinition {
}
