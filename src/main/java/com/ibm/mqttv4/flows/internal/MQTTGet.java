/*
 * Builds and decodes the get flow, which requests messages for a given session and resource under
 * a selection context. On the sending side each context setting flagged as set becomes a header
 * property. On the receiving side a new context is filled from whichever of those properties are
 * present, so settings that were not sent keep the context's own defaults. Session and resource
 * IDs are mandatory when decoding.
 */
package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.types.internal.MQTTGetContext;

/**
 * Get message flow.
 */
public class MQTTGet extends MQTTMessage {

  /**
   * Holds the context passed in by the client, or the one rebuilt by the decoder from the header
   * properties.
   */
  private MQTTGetContext context = null;

  /**
   * Standard client-side constructor.
   * @param msgID The message ID.
   * @param resID The resource ID, i.e. listener or session that this contextual get pertains to.
   * @param sessionID The session ID that this contextual get pertains to.
   * @param ctx The resulting message selection context.
   */
  public MQTTGet(int msgID, int resID, int sessionID, MQTTGetContext ctx) {
    super(MESSAGE_TYPE_GET);
    context = ctx;
    this.setMessageID(msgID);
    this.setResourceID(resID);
    this.setSessionID(sessionID);
    // Settings are written only when the context reports them as set, so an unset value is absent
    // from the flow rather than sent as a default; ctx must be non-null because its methods are
    // called here.
    if (ctx.isMessagesToRetrieveSet())
      this.getHeaderProperties().put("MQTT_MESSAGES_TO_RETRIEVE",
            new MQTTTypedAttribute("MQTT_MESSAGES_TO_RETRIEVE", ctx.getMessagesToRetrieve(),
                                   true));
    if (ctx.isRetrieveOffsetSet())
      this.getHeaderProperties().put("MQTT_RETRIEVE_OFFSET",
            new MQTTTypedAttribute("MQTT_RETRIEVE_OFFSET", ctx.getRetrieveOffset(),
                                   true));
    if (ctx.isTimeoutSet())
      this.getHeaderProperties().put("MQTT_GET_TIMEOUT",
            new MQTTTypedAttribute("MQTT_GET_TIMEOUT", ctx.getTimeout()));
    if (ctx.isCopySet())
      this.getHeaderProperties().put("MQTT_COPY",
            new MQTTTypedAttribute("MQTT_COPY", ctx.isCopy()));
    if (ctx.isAllSet())
      this.getHeaderProperties().put("MQTT_ALL",
            new MQTTTypedAttribute("MQTT_ALL", ctx.isAll()));
  }

  /**
   * Constructor used by decoder.
   * @param buffer A buffer that contains the get flow.
   */
  public MQTTGet(MqttPayload buffer) throws MQTTException {
    // The first byte is the fixed header, and the offset is advanced past it before the rest is
    // decoded.
    super(buffer.payload[buffer.offset++]);
    context = new MQTTGetContext();
    try {
      // The remaining length is read but its value is not used; property decoding continues from
      // the buffer after it.
      MQTTEncoderUtils.decodeRemainingLength(buffer);
      this.decodeHeaderPropertiesWithMessageID(buffer);
      MQTTTypedAttribute sessID = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_SESSION_ID");
      // Both session and resource IDs are required; a flow lacking either is rejected.
      if (sessID == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
      this.setSessionID(sessID);
      MQTTTypedAttribute resourceID = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RESOURCE_ID");
      if (resourceID == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
      this.setResourceID(resourceID);
      MQTTTypedAttribute mtrID = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_MESSAGES_TO_RETRIEVE");
      // Each optional property is copied into the context only when present, leaving the context's
      // own value otherwise.
      if (mtrID != null) context.setMessagesToRetrieve(mtrID.getIntValue());
      MQTTTypedAttribute roID = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RETRIEVE_OFFSET");
      if (roID != null) context.setRetrieveOffset(roID.getIntValue());
      MQTTTypedAttribute gt = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_GET_TIMEOUT");
      if (gt != null) context.setTimeout(gt.getLongValue());
      MQTTTypedAttribute copy = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_COPY");
      if (copy != null) context.setCopy(copy.getBooleanValue());
      MQTTTypedAttribute all = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_ALL");
      if (all != null) context.setAll(all.getBooleanValue());
    } catch (Exception e) {
      // Every failure, missing IDs included, surfaces as a corrupted-message error.
      throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
    }
  }

  /**
   * Returns the get context.
   * @return The context.
   */
  public MQTTGetContext getContext() {
    return context;
  }

}
