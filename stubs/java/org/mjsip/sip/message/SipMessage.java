// Stands in for MjSip's org.mjsip.sip.message.SipMessage; the intercom code uses it only as a type.
package org.mjsip.sip.message;

/**
 * Empty here, whereas MjSip's SipMessage carries headers and a body.
 */
public class SipMessage {
}
